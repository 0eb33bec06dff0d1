package com.pelsatra.reader.read.model;

/**
 * description：行间距，行高为字号减去 offset
 */
public enum LineSpacing {
    /**
     * The index is what gets stored, and getEnum looks it up, so indices must stay unique. An
     * unknown index gives L.
     */
    L(0, 4),    // 大
    M(1, 8),    // 中
    S(2, 12);   // 小

    private final int index;
    private final int offset;

    LineSpacing(int index, int offset) {
        this.index = index;
        this.offset = offset;
    }

    public int getIndex() {
        return index;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Turns a stored index back into a spacing. Any unknown index gives L.
     */
    public static LineSpacing getEnum(int index) {
        for (LineSpacing spacing : values()) {
            if (spacing.index == index) {
                return spacing;
            }
        }
        return L;
    }
}
