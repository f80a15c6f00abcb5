package org.raltatix.chime;

class Chime$16 {
    /**
     * Indexed by ValueType ordinal; 0 means no case matches.
     */
    static final int[] $SwitchMap$org$raltatix$chime$ValueType = new int[ValueType.values().length];

    static {
        // A missing constant is skipped, leaving its slot 0.
        try {
            $SwitchMap$org$raltatix$chime$ValueType[ValueType.BUCKET.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$org$raltatix$chime$ValueType[ValueType.GROUP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
