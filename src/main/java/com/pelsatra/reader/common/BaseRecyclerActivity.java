package com.pelsatra.reader.common;

import android.support.v7.widget.RecyclerView;

import com.pelsatra.reader.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * A BaseActivity whose page is a RecyclerView in a SmartRefreshLayout; the subclass sets the adapter and the refresh
 * and load-more listeners.
 */
public abstract class BaseRecyclerActivity extends BaseActivity {

    protected RecyclerView mRecyclerView;
    protected SmartRefreshLayout mRefreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.layout_base_recycler;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        mRecyclerView = findViewById(R.id.RecyclerView);
        mRefreshLayout = findViewById(R.id.RefreshLayout);
    }
}
