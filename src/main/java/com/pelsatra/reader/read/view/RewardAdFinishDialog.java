/*
 * Shows a dialog whose text includes the given number of minutes and whose single button closes
 * it. The custom view is inflated in the constructor but only installed into the window after
 * show(). show() also sizes the dialog to 80% of the screen width, clears the window background
 * and dims what lies behind it by half.
 */
package com.pelsatra.reader.read.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.util.DisplayUtils;

public class RewardAdFinishDialog extends AlertDialog {
    private View dialogView;

    public RewardAdFinishDialog(Context context, int minute) {
        super(context);
        dialogView = LayoutInflater.from(context).inflate(R.layout.layout_reward_ad_finish_dialog, null);
        TextView minuteView = dialogView.findViewById(R.id.minute);
        // The minute count is concatenated into the fixed message exactly as it is given.
        minuteView.setText("已获得免广告" + minute + "分钟福利!");
        View IKnow = dialogView.findViewById(R.id.IKnow);
        IKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // super.show() must run first because the dialog builds its default layout on its first
        // show. Calling setContentView afterwards replaces that layout with dialogView.
        super.show();
        Window window = getWindow();
        if (window == null) {
            dismiss();
            return;
        }

        window.setContentView(dialogView);
        window.setDimAmount(0.5f);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = window.getAttributes();
        // The product is truncated to an int, so a screen 1080 px wide gives a width of 864 px.
        lp.width = (int) (DisplayUtils.getScreenWidth() * 0.8f);
        window.setAttributes(lp);
        DisplayUtils.setImmersive(window, false);
    }
}
