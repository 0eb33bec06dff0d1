/*
 * Holds the reader's display settings as static fields, loading flip mode, night mode, background
 * theme, text size and line spacing from globalPrefs when the class is first used. Each setter
 * writes its change back to globalPrefs. Line height and its doubled value are derived from text
 * size and line spacing, so every setter that changes either one recomputes both. createPaint
 * turns the current theme colour and text size into a fresh Paint for each page part.
 */
package com.pelsatra.reader.read.view;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.read.model.BackgroundTheme;
import com.pelsatra.reader.read.model.LineSpacing;
import com.pelsatra.reader.read.type.FlipMode;
import com.pelsatra.reader.read.type.PageType;
import com.pelsatra.reader.util.DensityUtil;
import com.pelsatra.reader.util.PrefsUtils;

public class ReaderSettings implements AppConstants {
    public static float scaleFactor = 1.f;

    /* UI 尺寸资源 */

    public static final int paddingLarge = DensityUtil.dpToPx(20);

    public static final int paddingMedium = DensityUtil.dpToPx(10);

    public static final int paddingSmall = DensityUtil.dpToPx(2);

    public static final int spacingSmall = DensityUtil.dpToPx(6);

    public static final int spacingMedium = DensityUtil.dpToPx(15);

    public static final int coverWidth = DensityUtil.dpToPx(50);

    public static final int coverHeight = DensityUtil.dpToPx(50);

    public static final int itemSize = DensityUtil.dpToPx(50);

    public static final int iconSize = DensityUtil.dpToPx(20);

    public static int textPaddingX = DensityUtil.dpToPx(10);

    public static int textPaddingY = DensityUtil.dpToPx(10);

    /* 阅读相关配置参数 */

    private static Paint sharedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static FlipMode flipMode = FlipMode.getEnum(PrefsUtils.getInt(globalPrefs, "KEY_FLIP_MODE"));

    public static boolean nightMode = PrefsUtils.getBoolean(globalPrefs, "KEY_NIGHT_MODE");

    public static BackgroundTheme background = BackgroundTheme.getEnum(PrefsUtils.getInt(globalPrefs, "KEY_BACKGROUND"));

    /**
     * Text size is read with a default of 18 when nothing is stored. The two size setters keep it
     * between 12 and 30.
     */
    public static int textSize = globalPrefs.getInt("KEY_TEXT_SIZE", 18);

    public static LineSpacing lineSpacing = LineSpacing.getEnum(PrefsUtils.getInt(globalPrefs, "KEY_LINE_SPACE"));

    /**
     * Static fields are initialised in textual order, so this line must stay below textSize and
     * lineSpacing. For example, with a spacing offset of 2 and a size of 18 it becomes dpToPx(16).
     */
    public static int lineHeight = DensityUtil.dpToPx(textSize - lineSpacing.getOffset());

    /**
     * The gap between paragraphs; the setters below recompute it with the line height.
     */
    public static int doubleLineHeight = lineHeight * 2;

    public static void setBackground(int backgroundId) {
        // The id is compared against the stored preference rather than the background field, so
        // passing the stored id again writes nothing and leaves the field as it is.
        if (backgroundId == PrefsUtils.getInt(globalPrefs, "KEY_BACKGROUND"))
            return;

        /* 更新背景颜色 */
        PrefsUtils.putInt(globalPrefs, "KEY_BACKGROUND", backgroundId);

        background = BackgroundTheme.getEnum(backgroundId);
    }

    public static void setNightMode(boolean enabled) {
        /* 更新阅读模式，是否夜间模式 */
        PrefsUtils.putBoolean(globalPrefs, "KEY_NIGHT_MODE", enabled);

        nightMode = enabled;

        // Night mode also switches the background theme, stored like any other choice.
        setBackground(enabled ? BackgroundTheme.FOUR.getIndex() : BackgroundTheme.ZERO.getIndex());
    }

    public static boolean isNightMode() {
        return nightMode;
    }

    /**
     * Returns false without changing or saving anything once the size is at 12. From 13, one call
     * gives 12 and the next call returns false.
     */
    public static boolean decreaseTextSize() {
        if (textSize <= 12)
            return false;

        textSize -= 1;

        // lineHeight does not follow textSize on its own, so both derived heights must be rebuilt
        // before the size is saved.
        lineHeight = DensityUtil.dpToPx(textSize - lineSpacing.getOffset());
        doubleLineHeight = lineHeight * 2;

        /* 保存阅读配置 */
        PrefsUtils.putInt(globalPrefs, "KEY_TEXT_SIZE", textSize);

        return true;
    }

    /**
     * Mirrors decreaseTextSize with a ceiling of 30. At 29, one call gives 30 and the next call
     * returns false.
     */
    public static boolean increaseTextSize() {
        if (textSize >= 30)
            return false;

        textSize += 1;

        lineHeight = DensityUtil.dpToPx(textSize - lineSpacing.getOffset());
        doubleLineHeight = lineHeight * 2;

        /* 保存阅读配置 */
        PrefsUtils.putInt(globalPrefs, "KEY_TEXT_SIZE", textSize);

        return true;
    }

    public static void setFlipMode(int index) {
        // An index at or past the number of modes wraps to 0, and the wrapped value is the one
        // stored. With three modes, for example, index 3 selects and saves mode 0.
        if (index >= FlipMode.values().length)
            index = 0;

        flipMode = FlipMode.getEnum(index);

        PrefsUtils.putInt(globalPrefs, "KEY_FLIP_MODE", index);
    }

    public static void setLineSpacing(int index) {
        // Passing the current index returns early, so neither the heights nor the preferences are
        // touched.
        if (index == lineSpacing.getIndex())
            return;

        lineSpacing = LineSpacing.getEnum(index);

        lineHeight = DensityUtil.dpToPx(textSize - lineSpacing.getOffset());
        doubleLineHeight = lineHeight * 2;

        PrefsUtils.putInt(globalPrefs, "KEY_LINE_SPACE", index);
    }

    /**
     * Builds a new Paint on every call, so colour and size reflect the background and textSize
     * current at call time. A type that matches no case gets a Paint with default settings.
     */
    public static Paint createPaint(PageType type) {
        Paint paint = new Paint();

        switch (type) {
            case HEADER:
                paint.setColor(background.getTextColor());
                // Header text stays at 12 sp whatever the text size is.
                paint.setTextSize(DensityUtil.spToPx(12));
                return paint;

            case TITLE:
                paint.setColor(background.getTextColor());
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                // Titles are bold and 4 sp larger than body text, so 22 sp at the default size of
                // 18.
                paint.setTextSize(DensityUtil.spToPx(textSize + 4));
                return paint;

            case CONTENT:
                paint.setColor(background.getTextColor());
                paint.setTextSize(DensityUtil.spToPx(textSize));
                return paint;
        }

        return paint;
    }
}
