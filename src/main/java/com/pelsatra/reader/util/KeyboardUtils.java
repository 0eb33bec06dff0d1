/*
 * Shows or hides the soft keyboard through the system InputMethodManager, doing nothing if the
 * service lookup returns null.
 */
package com.pelsatra.reader.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {




    public static void toggleKeyboard(Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void hideKeyboard(EditText editText, Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // The EditText only supplies the window token; flag 0 puts no condition on how the
            // keyboard was shown.
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);//隐藏键盘
        }
    }

}
