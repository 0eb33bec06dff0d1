/*
 * Shows short toasts built from inflated custom layouts, using the application context from
 * GlobalApp. All three methods share the static toast field: each cancels the previous toast
 * before creating and showing a new one, so a new message replaces the old one instead of queuing
 * behind it. showIconToast adds an icon chosen by type and centres the toast, showToast keeps the
 * default placement, and showCenteredToast centres plain text. Each returns the toast it showed.
 */
package com.pelsatra.reader.util;

import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsatra.reader.R;
import com.pelsatra.reader.common.GlobalApp;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ToastUtils {

    /**
     * Icon-type codes accepted by showIconToast; they select which drawable goes into the image
     * view.
     */
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_INFO = 2;
    public static final int TYPE_FAIL = 3;


    /**
     * Has source retention and no members, so the compiler discards it and it has no effect at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface ToastIconType {
    }

    /**
     * Holds the most recently shown toast so the next call can cancel it first.
     */
    private static Toast toast;

    /**
     * 带icon的toast
     *
     * @param resId   icon type
     * @param content content to show
     */
    public static Toast showIconToast(int resId, @NonNull String content) {
        if (toast != null) {
            toast.cancel();
        }

        // Inflating with a null parent means the layout's root is not attached to any view
        // hierarchy; the Toast hosts it instead.
        View toastView = LayoutInflater.from(GlobalApp.getInstance()).inflate(R.layout.view_toast_text_icon, null);
        ImageView imageView = toastView.findViewById(R.id.imageView);
        TextView textView = toastView.findViewById(R.id.textView);

        textView.setText(content);

        // Any value other than the three TYPE_ constants sets no image, so the view shows whatever
        // the layout defines.
        switch (resId) {
            case TYPE_SUCCESS:
                imageView.setImageResource(R.drawable.toast_icon_success);
                break;
            case TYPE_INFO:
                imageView.setImageResource(R.drawable.toast_icon_info);
                break;
            case TYPE_FAIL:
                imageView.setImageResource(R.drawable.toast_icon_fail);
                break;
        }

        // A Toast made with the constructor has no view of its own, so setView must come before
        // show.
        toast = new Toast(GlobalApp.getInstance());
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    /**
     * 默认位置的文字提示
     */
    public static Toast showToast(@NonNull String content) {
        if (toast != null) {
            toast.cancel();
        }

        View toastView = LayoutInflater.from(GlobalApp.getInstance()).inflate(R.layout.view_toast_text, null);
        TextView textView = toastView.findViewById(R.id.textView);
        textView.setText(content);

        toast = new Toast(GlobalApp.getInstance());
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        // No setGravity call here, so the platform's default toast position applies.
        toast.show();

        return toast;
    }


    /**
     * 居中位置的文字提示
     *
     * @param content content to show
     */
    public static Toast showCenteredToast(@NonNull String content) {
        if (toast != null) {
            toast.cancel();
        }

        // Uses the same text-only layout as showToast; the only difference is the CENTER gravity
        // set below.
        View toastView = LayoutInflater.from(GlobalApp.getInstance()).inflate(R.layout.view_toast_text, null);
        TextView textView = toastView.findViewById(R.id.textView);

        textView.setText(content);


        toast = new Toast(GlobalApp.getInstance());
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }
}
