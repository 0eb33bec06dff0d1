package com.pelsatra.reader.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelsatra.reader.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * A BaseFragment whose page is a RecyclerView in a SmartRefreshLayout; the subclass sets the adapter and the refresh
 * and load-more listeners.
 */
public abstract class BaseRecyclerFragment extends BaseFragment {

    protected RecyclerView mRecyclerView;
    protected SmartRefreshLayout mRefreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.layout_base_recycler;
    }

    @Override
    public View createView() {
        // Looked up as soon as the layout is inflated, so both fields are set before onViewCreated
        // and initViews run.
        View root = super.createView();
        mRecyclerView = root.findViewById(R.id.RecyclerView);
        mRefreshLayout = root.findViewById(R.id.RefreshLayout);
        return root;
    }
}
