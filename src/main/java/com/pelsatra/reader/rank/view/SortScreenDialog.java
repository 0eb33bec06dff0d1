/*
 * Shows a bottom sheet of filter condition groups with a confirm button. The constructor inflates
 * the content, binds mRecyclerView and mConfirm through ButterKnife before the dialog is shown,
 * and lists conditionGroupList through ParentConditionAdapter. show() puts that content into the
 * window and sizes it to the full screen width and the given height. Callers set an
 * OnConfirmListener, which confirm() notifies when the button is tapped.
 */
package com.pelsatra.reader.rank.view;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelsatra.reader.R;
import com.pelsatra.reader.rank.adapter.ParentConditionAdapter;
import com.pelsatra.reader.rank.entity.ConditionGroup;
import com.pelsatra.reader.util.DisplayUtils;

import java.util.List;

public class SortScreenDialog extends AlertDialog {

    private View contentView;

    private int height;

    @BindView(R.id.RecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.confirm)
    TextView mConfirm;

    private OnConfirmListener listener;

    public SortScreenDialog(Context context,int height,List<ConditionGroup> conditionGroupList) {
        super(context,R.style.ShelfManageDialogStyle);
        this.height = height;
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_sort_screen_dialog,null);
        ButterKnife.bind(this,contentView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        ParentConditionAdapter mParentConditionAdapter = new ParentConditionAdapter(context,conditionGroupList);
        mRecyclerView.setAdapter(mParentConditionAdapter);
    }

    @Override
    public void show() {
        // The content view and layout attributes are set after super.show(), because AlertDialog
        // installs its own layout when first shown and would otherwise replace contentView.
        super.show();
        Window window = this.getWindow();
        window.setContentView(contentView);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DisplayUtils.getScreenWidth();
        lp.height = height;
        window.setAttributes(lp);
    }

    @OnClick(R.id.confirm)
    public void confirm(){
        // Without a listener a tap leaves the dialog open; with one, the listener runs before
        // dismiss().
        if(listener != null){
            listener.onConfirm();
            dismiss();
        }
    }

    public SortScreenDialog setConfirmListener(OnConfirmListener listener){
        this.listener = listener;
        return this;
    }

    public interface OnConfirmListener{
        void onConfirm();
    }
}
