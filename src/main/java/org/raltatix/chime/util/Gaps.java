package org.raltatix.chime.util;

/**
 * An immutable pair of horizontal and vertical gaps.
 */
public class Gaps {

    private final int hgap;
    private final int vgap;

    public Gaps(int hgap, int vgap) {
        this.hgap = hgap;
        this.vgap = vgap;
    }

    public int getHorizontalGap() {
        return hgap;
    }

    public int getVerticalGap() {
        return vgap;
    }
}
