/*
 * Shows a titled screen with a list of checkable rows and two buttons that check or uncheck every
 * row at once. Each row is a PushItem whose checked flag lives in the shared items list, and the
 * adapter reads that list by position. A row tap and both bulk buttons all go through
 * setAllChecked, which updates the flags, redraws the list and then recomputes which bulk buttons
 * are enabled. initViews must fill items before the adapter is attached, so the first layout
 * already sees every row.
 */
package com.pelsatra.reader.user;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelsatra.reader.R;
import com.pelsatra.reader.common.BaseActivity;
import com.pelsatra.reader.entity.Book;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PushUpdateActivity extends BaseActivity {

    /**
     * The adapter reads this list directly by position, so any change to it has to be followed by
     * a notify call, as setAllChecked does.
     */
    List<PushItem> items = new ArrayList<>();

    @BindView(R.id.closeAll)
    TextView mCloseAll;

    @BindView(R.id.openAll)
    TextView mOpenAll;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private PushAdapter adapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, PushUpdateActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_push_manage;
    }

    @Override
    public void initViews() {
        showTitleBar(true);

        mTitleBar.setMiddleText("推送通知");
        mTitleBar.setLeftImageViewOnClickListener(backClickListener);
        // Adds ten rows with no book and checked left false, so every row starts unchecked.
        for (int i = 0; i < 10; i ++) {
            PushItem item = new PushItem();
            items.add(item);
        }
        adapter = new PushAdapter();
        mRecyclerView.setAdapter(adapter);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    public void onReload() {
        showLoading(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // Enables "open all" unless every item is checked, and "close all" if any item is checked.
    private void updateToggleState() {
        // With no rows there is nothing to open or close, so both buttons are disabled.
        if (items.size() == 0) {
            mOpenAll.setEnabled(false);
            mCloseAll.setEnabled(false);
            return;
        }
        boolean allChecked = true;
        boolean anyChecked = false;
        for (PushItem item : items) {
            allChecked = allChecked && item.checked;
            anyChecked = anyChecked || item.checked;
            // Once one unchecked and one checked item have been seen, neither flag can change
            // again; for [true, false, true] the loop stops after the second item.
            if (!allChecked && anyChecked) {
                break;
            }
        }
        if (allChecked) {
            mOpenAll.setEnabled(false);
            mCloseAll.setEnabled(true);
        } else {
            mOpenAll.setEnabled(true);
            if (anyChecked) {
                mCloseAll.setEnabled(true);
            } else {
                mCloseAll.setEnabled(false);
            }
        }
    }

    @OnClick(R.id.openAll)
    void onOpenAllClick() {
        // A value of 1 means checked, and null applies it to every row.
        setAllChecked(1, null);
    }

    @OnClick(R.id.closeAll)
    void onCloseAllClick() {
        setAllChecked(0, null);
    }

    /**
     * Only checked == 1 sets the flag, so any other value clears it; a non-null item is matched by
     * reference, not by equality.
     */
    private void setAllChecked(int checked, PushItem item) {
        // A null item means every row.
        for (PushItem pushItem : items) {
            if (item == null || pushItem == item) {
                pushItem.checked = checked == 1;
            }
        }
        // Redraws every row even when only one item changed.
        adapter.notifyDataSetChanged();
        updateToggleState();
    }

    private class PushAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // All rows share one layout, so a single constant view type is enough.
            return 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Passing the parent with attachToRoot false gives correct layout params while leaving
            // it to the RecyclerView to add the view.
            return new PushItemHolder(LayoutInflater.from(getBaseContext()).inflate(R.layout.item_push_manage, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Holders are recycled, so the check state and the click listener are both reset on
            // every bind to match this position's item.
            PushItem item = items.get(position);
            ((PushItemHolder)holder).checkBox.setChecked(item.checked);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the item's flag, then refreshes the rows and the bulk buttons.
                    setAllChecked(item.checked ? 0 : 1, item);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count follows the shared list, so adding or removing items changes what is shown
            // on the next notify.
            return items.size();
        }
    }

    private class PushItem {
        public Book book;
        public boolean checked;
    }

    private class PushItemHolder extends RecyclerView.ViewHolder {

        public ImageView cover;
        public TextView title;
        public CheckBox checkBox;

        PushItemHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            title = itemView.findViewById(R.id.title);
            checkBox = itemView.findViewById(R.id.checkBox);
        }
    }
}
