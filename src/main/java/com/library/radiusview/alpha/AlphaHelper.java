/*
 * Holds three alpha values, for normal, pressed and disabled, and applies the one matching a
 * target view's state to a wrapped view. The view is held weakly, so each method does nothing once
 * it has been collected, and every method returns this for chaining. All alphas default to 1, so
 * nothing visibly changes until they are set.
 */
package com.library.radiusview.alpha;

import android.view.View;

import java.lang.ref.WeakReference;

public class AlphaHelper {
    /**
     * Weak so the helper does not keep a detached view alive.
     */
    private WeakReference<View> viewRef;

    private float normalAlpha = 1f;
    private float pressedAlpha = 1f;
    private float disabledAlpha = 1f;

    public AlphaHelper(View view) {
        viewRef = new WeakReference<>(view);
    }

    public AlphaHelper(View view, float pressedAlpha, float disabledAlpha) {
        viewRef = new WeakReference<>(view);
        this.pressedAlpha = pressedAlpha;
        this.disabledAlpha = disabledAlpha;
    }

    /**
     * 根据状态设置透明度
     */
    public AlphaHelper setAlphaForState(View target, boolean pressed) {
        View view = this.viewRef.get();
        if (view == null) {
            return this;
        } else {
            // Disabled wins over pressed, and pressed counts only for clickable targets; for
            // example, an enabled, non-clickable target pressed down gets normalAlpha.
            if (target.isEnabled()) {
                float alpha = (pressed && target.isClickable()) ? this.pressedAlpha : this.normalAlpha;
                view.setAlpha(alpha);
            } else {
                view.setAlpha(this.disabledAlpha);
            }
            return this;
        }
    }

    /**
     * 设置enable与透明度
     */
    public AlphaHelper setEnabledAndAlpha(View target, boolean enable) {
        View view = this.viewRef.get();
        if (view == null) {
            return this;
        } else {
            float alpha = enable ? this.normalAlpha : this.disabledAlpha;
            // The enabled flag is copied only onto a wrapped view other than the target, and only
            // when it differs; the alpha is applied in every case.
            if (target != view && view.isEnabled() != enable) {
                view.setEnabled(enable);
            }

            view.setAlpha(alpha);
            return this;
        }
    }

    /**
     * 设置透明度
     */
    public AlphaHelper setAlphas(float normal, float pressed, float disabled) {
        this.normalAlpha = normal;
        this.pressedAlpha = pressed;
        this.disabledAlpha = disabled;
        return this;
    }

    /**
     * 正常状态透明度
     */
    public AlphaHelper setNormalAlpha(float alpha) {
        this.normalAlpha = alpha;
        return this;
    }

    /**
     * 按下透明度
     */
    public AlphaHelper setPressedAlpha(float alpha) {
        this.pressedAlpha = alpha;
        return this;
    }

    /**
     * 禁用透明度
     */
    public AlphaHelper setDisabledAlpha(float alpha) {
        this.disabledAlpha = alpha;
        return this;
    }
}
