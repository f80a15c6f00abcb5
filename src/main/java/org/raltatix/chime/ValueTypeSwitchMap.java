/*
 * Maps ValueType ordinals to case numbers: BUCKET gives 1, GROUP gives 2, and every other constant
 * gives 0.
 */
package org.raltatix.chime;

class ValueTypeSwitchMap {
    static final int[] CASE_BY_ORDINAL = new int[ValueType.values().length];

    static {
        // If a constant is absent at run time, the NoSuchFieldError is ignored and its entry stays
        // 0.
        try {
            CASE_BY_ORDINAL[ValueType.BUCKET.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            CASE_BY_ORDINAL[ValueType.GROUP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
