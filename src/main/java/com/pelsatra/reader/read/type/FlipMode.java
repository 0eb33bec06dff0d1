/*
 * Page flip styles, each with a stored index. getEnum maps 1, 2 and 3 back to their modes. Any
 * other value, including 0 and out-of-range numbers like 7, maps to COVER.
 */
package com.pelsatra.reader.read.type;

/**
 * description：翻转模式
 */
public enum FlipMode {
    COVER(0),            // 覆盖
    TRANSLATION(1),     // 平移
    LIKE_BOOK(2),       // 翻书
    NONE(3);            // 无效果

    private int index;

    private FlipMode(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public static FlipMode getEnum(int index) {
        switch (index) {
            case 1:
                return TRANSLATION;
            case 2:
                return LIKE_BOOK;
            case 3:
                return NONE;
            default:
                return COVER;
        }
    }
}
