/*
 * Modal prompt with cancel and add buttons, whose click listeners come from the caller. The
 * content view is inflated once in the constructor but only attached in show, after super.show has
 * created the window. The window is then dimmed, made transparent behind the content and sized to
 * 80% of the screen width.
 */
package com.pelsatra.reader.read.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelsatra.reader.R;
import com.pelsatra.reader.util.DisplayUtils;

/**
 * description：加入到书架提示弹窗
 */
public class AddShelfTipDialog extends AlertDialog {

    private View contentView;
    public AddShelfTipDialog(Context context, View.OnClickListener cancelListener, View.OnClickListener addListener) {
        super(context);
        setCanceledOnTouchOutside(false);
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_add_shelf_tip_dialog, null);
        contentView.findViewById(R.id.cancel).setOnClickListener(cancelListener);
        contentView.findViewById(R.id.add).setOnClickListener(addListener);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if(window == null) {
            // Without a window nothing can be laid out, so the dialog closes at once.
            dismiss();
            return;
        }
        window.setContentView(contentView);
        window.setDimAmount(0.5f);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams params = window.getAttributes();
        // For example, a 1080-pixel-wide screen gives a width of 864.
        params.width = (int) (DisplayUtils.getScreenWidth() * 0.8f);
        window.setAttributes(params);
        DisplayUtils.setSystemUiHidden(window, true);
        DisplayUtils.setFullscreen(window, false);
    }
}
