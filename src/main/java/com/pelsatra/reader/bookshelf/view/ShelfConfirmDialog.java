/*
 * Confirmation dialog that shows how many items are selected and runs the caller's listener when
 * the delete view is tapped. The constructor inflates the layout and binds its views, so
 * mSelectNum and mDelete can be used right away. show() then installs that view into the dialog
 * window, which needs the window that super.show() has set up.
 */
package com.pelsatra.reader.bookshelf.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelsatra.reader.R;
import com.pelsatra.reader.util.DisplayUtils;

public class ShelfConfirmDialog extends AlertDialog {
    @BindView(R.id.selectNum)
    public TextView mSelectNum;
    @BindView(R.id.delete)
    public TextView mDelete;

    private View contentView;

    public ShelfConfirmDialog(Context context, int selectNum, final View.OnClickListener listener) {
        super(context);

        setCancelable(true);

        contentView = LayoutInflater.from(context)
                .inflate(R.layout.layout_book_shelf_confirm_dialog, null);
        ButterKnife.bind(this, contentView);

        mSelectNum.setText(String.valueOf(selectNum));
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before calling back, so the dialog is gone whatever the listener does;
                // a null listener just closes it.
                dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();

        Window window = getWindow();
        window.setContentView(contentView);
        window.setWindowAnimations(R.style.DialogAlphaAnim);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams attributes = window.getAttributes();
        // Stretches the dialog to the full screen width and leaves the height as the window had
        // it.
        attributes.width = DisplayUtils.getScreenWidth();
        window.setAttributes(attributes);
    }

    /**
     * Reached from the cancel view's bound click handler; it only dismisses and does not call
     * super.cancel().
     */
    @OnClick(R.id.cancel)
    @Override
    public void cancel() {
        dismiss();
    }
}
