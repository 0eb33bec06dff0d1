/*
 * Builds a shaped, state-dependent background for a view from RadiusSwitch XML attributes:
 * per-state background and stroke colours, stroke dashes, corner radii, ripple and fade durations.
 * The constructor loads attributes once and then setSelected builds the first background. Most
 * setters only store values, so callers must call updateBackground afterwards;
 * setAllBackgroundColor and setSelected rebuild by themselves. Integer.MAX_VALUE marks a colour as
 * unset, and the choice between a ripple and a state list depends on API level, ripple flag and
 * the view's state.
 */
package com.library.radiusview.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.library.radiusview.R;
import com.library.radiusview.RadiusHelper;

public class RadiusSwitchHelper {

    private OnCheckedChangeListener listener;

    protected RadiusHelper radiusHelper;

    protected TypedArray typedArray;

    protected View view;

    private Context context;

    private boolean selected;

    private int backgroundColor;
    private int backgroundPressedColor;
    private int backgroundDisabledColor;
    private int backgroundSelectedColor;
    private int backgroundCheckedColor;

    private int strokeColor;
    private int strokePressedColor;
    private int strokeDisabledColor;
    private int strokeSelectedColor;
    private int strokeCheckedColor;
    private int strokeWidth;
    private float strokeDashWidth;
    private float strokeDashGap;

    private float radius;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    private boolean radiusHalfHeightEnable;
    private boolean widthHeightEqualEnable;

    private int rippleColor;
    private boolean rippleEnable;


    private int enterFadeDuration = 0;
    private int exitFadeDuration = 0;

    private GradientDrawable normalDrawable = new GradientDrawable();
    private GradientDrawable pressedDrawable = new GradientDrawable();
    private GradientDrawable disabledDrawable = new GradientDrawable();
    private GradientDrawable selectedDrawable = new GradientDrawable();
    private GradientDrawable checkedDrawable = new GradientDrawable();

    /**
     * Negating state_enabled makes a state set that matches when the view is not enabled.
     */
    protected int checkedState = android.R.attr.state_checked;
    protected int selectedState = android.R.attr.state_selected;
    protected int pressedState = android.R.attr.state_pressed;
    protected int disabledState = -android.R.attr.state_enabled;

    /**
     * Reused buffer of eight floats, x and y radius pairs in the order top-left, top-right,
     * bottom-right, bottom-left.
     */
    private float[] cornerRadii = new float[8];

    public RadiusSwitchHelper(View view, Context context, AttributeSet attrs) {
        this.view = view;
        this.context = context;
        // Recycled at the end of loadAttributes, so loadAttributes must run only once per helper.
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadiusSwitch);
        radiusHelper = new RadiusHelper(context);

        // 获取属性
        loadAttributes(context, attrs);

        // The field already equals the argument, so setSelected fires no listener here but still
        // builds the background.
        view.setSelected(selected);
        setSelected(selected);
    }

    protected void loadAttributes(Context context, AttributeSet attrs) {

        // Integer.MAX_VALUE means no background colour; the other state colours fall back to it,
        // so they are unset too unless given.
        backgroundColor = typedArray.getColor(R.styleable.RadiusSwitch_rv_backgroundColor, Integer.MAX_VALUE);
        backgroundPressedColor = typedArray.getColor(R.styleable.RadiusSwitch_rv_backgroundPressedColor, backgroundColor);
        backgroundDisabledColor = typedArray.getColor(R.styleable.RadiusSwitch_rv_backgroundDisabledColor, backgroundColor);
        backgroundSelectedColor = typedArray.getColor(R.styleable.RadiusSwitch_rv_backgroundSelectedColor, backgroundColor);
        backgroundCheckedColor = typedArray.getColor(R.styleable.RadiusSwitch_rv_backgroundCheckedColor, backgroundColor);

        // Stroke state colours fall back to the stroke colour, which defaults to gray.
        strokeColor = typedArray.getColor(R.styleable.RadiusSwitch_rv_strokeColor, Color.GRAY);
        strokePressedColor = typedArray.getColor(R.styleable.RadiusSwitch_rv_strokePressedColor, strokeColor);
        strokeDisabledColor = typedArray.getColor(R.styleable.RadiusSwitch_rv_strokeDisabledColor, strokeColor);
        strokeSelectedColor = typedArray.getColor(R.styleable.RadiusSwitch_rv_strokeSelectedColor, strokeColor);
        strokeCheckedColor = typedArray.getColor(R.styleable.RadiusSwitch_rv_strokeCheckedColor, strokeColor);
        // Width is rounded to whole pixels, while dash width and gap stay fractional.
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.RadiusSwitch_rv_strokeWidth, 0);
        strokeDashWidth = typedArray.getDimension(R.styleable.RadiusSwitch_rv_strokeDashWidth, 0);
        strokeDashGap = typedArray.getDimension(R.styleable.RadiusSwitch_rv_strokeDashGap, 0);

        radiusHalfHeightEnable = typedArray.getBoolean(R.styleable.RadiusSwitch_rv_radiusHalfHeightEnable, false);
        widthHeightEqualEnable = typedArray.getBoolean(R.styleable.RadiusSwitch_rv_widthHeightEqualEnable, false);
        radius = typedArray.getDimension(R.styleable.RadiusSwitch_rv_radius, 0);
        topLeftRadius = typedArray.getDimension(R.styleable.RadiusSwitch_rv_topLeftRadius, 0);
        topRightRadius = typedArray.getDimension(R.styleable.RadiusSwitch_rv_topRightRadius, 0);
        bottomLeftRadius = typedArray.getDimension(R.styleable.RadiusSwitch_rv_bottomLeftRadius, 0);
        bottomRightRadius = typedArray.getDimension(R.styleable.RadiusSwitch_rv_bottomRightRadius, 0);

        rippleColor = typedArray.getColor(R.styleable.RadiusSwitch_rv_rippleColor, Color.parseColor("#C8CCCCCC"));
        rippleEnable = typedArray.getBoolean(R.styleable.RadiusSwitch_rv_rippleEnable, false);

        selected = typedArray.getBoolean(R.styleable.RadiusSwitch_rv_selected, false);

        enterFadeDuration = typedArray.getInteger(R.styleable.RadiusSwitch_rv_enterFadeDuration, 0);
        exitFadeDuration = typedArray.getInteger(R.styleable.RadiusSwitch_rv_exitFadeDuration, 0);

        typedArray.recycle();
    }

    //是否是普通View
    private boolean isPlainView() {
        //不是EditText和CompoundButton即是普通View
        return !(view instanceof CompoundButton) && !(view instanceof EditText);
    }

    /**
     * 设置背景颜色(正常状态)
     */
    public RadiusSwitchHelper setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /**
     * 设置所有状态下的背景颜色
     */
    public RadiusSwitchHelper setAllBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        this.backgroundPressedColor = this.backgroundColor;
        this.backgroundDisabledColor = this.backgroundColor;
        this.backgroundSelectedColor = this.backgroundColor;
        this.backgroundCheckedColor = this.backgroundColor;
        updateBackground();
        return this;
    }

    /**
     * 设置Pressed状态的背景颜色
     * @param strokePressedColor 颜色值
     */
    public RadiusSwitchHelper setPressedBackgroundColor(int strokePressedColor) {
        this.backgroundPressedColor = strokePressedColor;
        return this;
    }

    /**
     * 设置Disabled状态的背景颜色
     * @param strokeDisabledColor 颜色值
     */
    public RadiusSwitchHelper setDisabledBackgroundColor(int strokeDisabledColor) {
        this.backgroundDisabledColor = strokeDisabledColor;
        return this;
    }

    /**
     * 设置Selected状态的背景颜色
     */
    public RadiusSwitchHelper setSelectedBackgroundColor(int strokeSelectedColor) {
        this.backgroundSelectedColor = strokeSelectedColor;
        return this;
    }

    /**
     * 设置Checked状态的背景颜色
     */
    public RadiusSwitchHelper setCheckedBackgroundColor(int strokeCheckedColor) {
        this.backgroundCheckedColor = strokeCheckedColor;
        return this;
    }

    /**
     * 描边颜色
     * @param strokeColor 颜色值
     */
    public RadiusSwitchHelper setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    /**
     * 按下时描边颜色
     * @param strokePressedColor 颜色值
     */
    public RadiusSwitchHelper setPressedStrokeColor(int strokePressedColor) {
        this.strokePressedColor = strokePressedColor;
        return this;
    }

    /**
     * 禁用时描边颜色
     * @param strokeDisabledColor 颜色值
     */
    public RadiusSwitchHelper setDisabledStrokeColor(int strokeDisabledColor) {
        this.strokeDisabledColor = strokeDisabledColor;
        return this;
    }

    /**
     * 设置Selected状态的描边颜色
     */
    public RadiusSwitchHelper setSelectedStrokeColor(int strokeSelectedColor) {
        this.strokeSelectedColor = strokeSelectedColor;
        return this;
    }

    public RadiusSwitchHelper setCheckedStrokeColor(int strokeCheckedColor) {
        this.strokeCheckedColor = strokeCheckedColor;
        return this;
    }

    /**
     * 描边大小
     */
    public RadiusSwitchHelper setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    /**
     * 描边线段宽度
     */
    public RadiusSwitchHelper setStrokeDashWidth(float strokeDashWidth) {
        this.strokeDashWidth = strokeDashWidth;
        return this;
    }

    /**
     * 描边线段间隔
     */
    public RadiusSwitchHelper setStrokeDashGap(float strokeDashGap) {
        this.strokeDashGap = strokeDashGap;
        return this;
    }

    /**
     * 圆角半径是控件高度一半
     */
    public RadiusSwitchHelper setRadiusHalfHeightEnable(boolean radiusHalfHeightEnable) {
        this.radiusHalfHeightEnable = radiusHalfHeightEnable;
        return this;
    }

    /**
     * 高度等于宽度
     */
    public RadiusSwitchHelper setWidthHeightEqualEnable(boolean widthHeightEqualEnable) {
        this.widthHeightEqualEnable = widthHeightEqualEnable;
        return this;
    }

    /**
     * 圆角半径(统一)
     */
    public RadiusSwitchHelper setRadius(float radius) {
        this.radius = radius;
        return this;
    }

    /**
     * 圆角半径(左上)
     */
    public RadiusSwitchHelper setTopLeftRadius(float topLeftRadius) {
        this.topLeftRadius = topLeftRadius;
        return this;
    }

    /**
     * 圆角半径(右上)
     */
    public RadiusSwitchHelper setTopRightRadius(float topRightRadius) {
        this.topRightRadius = topRightRadius;
        return this;
    }

    /**
     * 圆角半径(左下)
     */
    public RadiusSwitchHelper setBottomLeftRadius(float bottomLeftRadius) {
        this.bottomLeftRadius = bottomLeftRadius;
        return this;
    }

    /**
     * 圆角半径(右下)
     */
    public RadiusSwitchHelper setBottomRightRadius(float bottomRightRadius) {
        this.bottomRightRadius = bottomRightRadius;
        return this;
    }

    /**
     * 水波纹颜色
     */
    public RadiusSwitchHelper setRippleColor(int rippleColor) {
        this.rippleColor = rippleColor;
        return this;
    }

    /**
     * 启用水波纹
     */
    public RadiusSwitchHelper setRippleEnable(boolean rippleEnable) {
        this.rippleEnable = rippleEnable;
        return this;
    }

    /**
     * 设置选中状态监听
     */
    public RadiusSwitchHelper setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置为选择状态
     */
    public void setSelected(boolean selected) {
        // The listener fires only on an actual change with a non-null view, but the background is
        // rebuilt on each call; the view's own selected flag is not changed here.
        if (view != null) {
            if (selected != this.selected) {
                this.selected = selected;
                if (listener != null) {
                    listener.onCheckedChanged(view, this.selected);
                }
            }
        }
        updateBackground();
    }

    /**
     * 淡入时间
     */
    public RadiusSwitchHelper setEnterFadeDuration(int durationMillis) {
        // Negative durations are ignored; zero is accepted.
        if (durationMillis >= 0) {
            enterFadeDuration = durationMillis;
        }
        return this;
    }

    /**
     * 淡出时间
     */
    public RadiusSwitchHelper setExitFadeDuration(int durationMillis) {
        // Zero and negative durations are ignored, so the exit fade cannot be reset to zero
        // through this setter.
        if (durationMillis > 0) {
            exitFadeDuration = durationMillis;
        }
        return this;
    }

    /**
     * 获取当前圆角半径
     */
    public float getRadius() {
        return radius;
    }

    /**
     * 圆角是否控件一半
     */
    public boolean isRadiusHalfHeightEnable() {
        return radiusHalfHeightEnable;
    }

    /**
     * 是否高度等于宽度
     */
    public boolean isWidthHeightEqualEnable() {
        return widthHeightEqualEnable;
    }

    /**
     * Any positive corner radius switches to per-corner mode, where unset corners stay square; for
     * example, topLeftRadius 8 with the rest 0 gives {8,8,0,0,0,0,0,0}. Otherwise the uniform
     * radius is used. A dash width of 0 draws a solid stroke.
     */
    private void applyDrawable(GradientDrawable gd, int color, int strokeColor) {
        // 设置圆角半径
        if (topLeftRadius > 0 || topRightRadius > 0 || bottomRightRadius > 0 || bottomLeftRadius > 0) {
            // 为0的话arr保持为0
            cornerRadii[0] = topLeftRadius;
            cornerRadii[1] = topLeftRadius;
            cornerRadii[2] = topRightRadius;
            cornerRadii[3] = topRightRadius;
            cornerRadii[4] = bottomRightRadius;
            cornerRadii[5] = bottomRightRadius;
            cornerRadii[6] = bottomLeftRadius;
            cornerRadii[7] = bottomLeftRadius;
            gd.setCornerRadii(cornerRadii);
        } else {
            gd.setCornerRadius(radius);
        }
        gd.setStroke(strokeWidth, strokeColor, strokeDashWidth, strokeDashGap);
        gd.setColor(color);
    }

    public void updateBackground() {
        Drawable drawable = view.getBackground();
        // A custom background is built only when some background colour is set or a stroke width
        // or radius is positive; otherwise the existing background is kept unless a ripple
        // applies.
        boolean needRadius = backgroundColor != Integer.MAX_VALUE || backgroundPressedColor != Integer.MAX_VALUE || backgroundDisabledColor != Integer.MAX_VALUE || backgroundSelectedColor != Integer.MAX_VALUE || backgroundCheckedColor != Integer.MAX_VALUE || strokeWidth > 0 || radius > 0 || topLeftRadius > 0 || topRightRadius > 0 || bottomLeftRadius > 0 || bottomRightRadius > 0 ;
        // These drawables are shaped before the branch so the ripple path can use them as its
        // content.
        applyDrawable(checkedDrawable, backgroundCheckedColor, strokeCheckedColor);
        applyDrawable(selectedDrawable, backgroundPressedColor, strokeSelectedColor);
        applyDrawable(normalDrawable, backgroundColor, strokeColor);

        // A ripple is used only on API 21 and later when enabled, and only while the view is
        // enabled and not selected; otherwise the state list is used when needRadius is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && rippleEnable && view.isEnabled() && !view.isSelected()) {
            // API Level大于等于21(5.0)设置点击水波纹
            RippleDrawable rippleDrawable = new RippleDrawable(new ColorStateList(new int[][]{new int[]{pressedState}, new int[]{}},
                    new int[]{rippleColor != Integer.MAX_VALUE ? rippleColor : backgroundPressedColor, rippleColor}), resolveRippleDrawable(drawable, needRadius), null);
            view.setBackground(rippleDrawable);
        } else if (needRadius) {
            // 低版本不支持水波纹效果
            StateListDrawable sd = new StateListDrawable();

            // 设置动画
            sd.setEnterFadeDuration(enterFadeDuration);
            sd.setExitFadeDuration(exitFadeDuration);

            // 设置背景状态

            if (backgroundPressedColor != Integer.MAX_VALUE || strokePressedColor!= Integer.MAX_VALUE) {
                // 设置渐变
                applyDrawable(pressedDrawable, backgroundPressedColor, strokePressedColor);
                // StateListDrawable picks the first matching entry, so the order sets priority:
                // pressed, then selected, checked and disabled.
                sd.addState(new int[]{pressedState}, pressedDrawable);
            }
            if (backgroundSelectedColor != Integer.MAX_VALUE || strokeSelectedColor != Integer.MAX_VALUE) {
                // 设置渐变
                applyDrawable(selectedDrawable, backgroundSelectedColor, strokeSelectedColor);
                sd.addState(new int[]{selectedState}, selectedDrawable);
            }
            if (backgroundCheckedColor != Integer.MAX_VALUE || strokeCheckedColor != Integer.MAX_VALUE) {
                // 设置渐变
                applyDrawable(checkedDrawable, backgroundCheckedColor, strokeCheckedColor);
                sd.addState(new int[]{checkedState}, checkedDrawable);
            }

            if (backgroundDisabledColor != Integer.MAX_VALUE || strokeDisabledColor != Integer.MAX_VALUE) {
                // 设置渐变
                applyDrawable(disabledDrawable, backgroundDisabledColor, strokeDisabledColor);
                sd.addState(new int[]{disabledState}, disabledDrawable);
            }
            // The empty state set matches any state, so it must come last as the fallback.
            sd.addState(new int[]{}, normalDrawable);

            // setBackground exists only from API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(sd);
            } else {
                view.setBackgroundDrawable(sd);
            }
        }
    }

    /**
     * Chooses the ripple's content layer from current state: for compound buttons checked beats
     * selected beats normal, other views only look at selected. Without needRadius the view's
     * existing background is kept.
     */
    private Drawable resolveRippleDrawable(Drawable shape, boolean needRadius) {
        if (view instanceof CompoundButton) {
            // checkbox | radiobutton | switch
            if (needRadius) {
                if (((CompoundButton) view).isChecked()) {
                    return checkedDrawable;
                } else if (view.isSelected()) {
                    return selectedDrawable;
                } else {
                    return normalDrawable;
                }
            } else {
                return shape;
            }
        } else {
            // common
            if (needRadius) {
                if (view.isSelected()) {
                    return selectedDrawable;
                } else {
                    return normalDrawable;
                }
            } else {
                return shape;
            }
        }
    }




    /**
     * dp转px
     *
     * @param dp 尺寸
     */
    protected int dpToPx(float dp) {
        // Uses the system display density, rounded to nearest; for example, 3 dp at density 2.75
        // gives 8.25 + 0.5 = 8.75, cast to 8 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 选中监听接口
     */
    public interface OnCheckedChangeListener {
        /**
         * Receives the view and its new selected value, only from setSelected when that value
         * changes.
         */
        void onCheckedChanged(View v, boolean isChecked);
    }
}
