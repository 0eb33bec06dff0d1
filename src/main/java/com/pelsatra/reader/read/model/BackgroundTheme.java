/*
 * Five reading themes, each with an index for storage and a background and text color as ARGB
 * ints; getEnum maps a stored index back to its theme.
 */
package com.pelsatra.reader.read.model;

/**
 * description：阅读背景主题，FOUR 是夜间模式
 */
public enum BackgroundTheme {
    ZERO(0, 0xFFF5F1E6, 0xFF333333),    // 米白
    ONE(1, 0xFFCDE5CC, 0xFF2E3B2D),     // 护眼绿
    TWO(2, 0xFFE9DAB8, 0xFF4A3A22),     // 羊皮纸
    THREE(3, 0xFFD3E0EA, 0xFF283645),   // 浅蓝
    FOUR(4, 0xFF1E1E20, 0xFF7A7A7A);    // 夜间

    /**
     * The stored form; getEnum matches on it, not on the ordinal, though here the two are equal.
     */
    private final int index;
    private final int backgroundColor;
    private final int textColor;

    BackgroundTheme(int index, int backgroundColor, int textColor) {
        this.index = index;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    public int getIndex() {
        return index;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Turns a stored index back into a theme. Any unknown index gives ZERO.
     */
    public static BackgroundTheme getEnum(int index) {
        // Linear search over all five values; for example, 3 gives THREE and 4 gives FOUR.
        for (BackgroundTheme theme : values()) {
            if (theme.index == index) {
                return theme;
            }
        }
        return ZERO;
    }
}
