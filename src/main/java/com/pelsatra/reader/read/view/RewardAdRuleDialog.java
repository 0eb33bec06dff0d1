/*
 * Has the same structure as the finish dialog but uses its own layout and a two-line message built
 * around the minute count. The button dismisses the dialog. show() installs the inflated view,
 * dims behind it by half, clears the window background and sets the width to 80% of the screen.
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

public class RewardAdRuleDialog extends AlertDialog {
    private View dialogView;

    public RewardAdRuleDialog(Context context, int minute) {
        super(context);
        dialogView = LayoutInflater.from(context).inflate(R.layout.layout_reward_ad_rule_dialog, null);
        TextView minuteView = dialogView.findViewById(R.id.minute);
        // The \n breaks the message so that the minute count sits on the second line.
        minuteView.setText("完成观看视频\n可免广告" + minute + "分钟");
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
        super.show();
        Window window = getWindow();
        // With no window there is nothing to attach dialogView to, so the dialog is closed at
        // once.
        if (window == null) {
            dismiss();
            return;
        }

        window.setContentView(dialogView);
        window.setDimAmount(0.5f);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = window.getAttributes();
        // The product is truncated to an int, so a screen 720 px wide gives a width of 576 px.
        lp.width = (int) (DisplayUtils.getScreenWidth() * 0.8f);
        window.setAttributes(lp);
        DisplayUtils.setImmersive(window, false);
    }
}
