/*
 * Binds FinderFragment's title bar, refresh layout and list to the views with matching ids inside
 * the given source view, and clears those fields again on unbind. The constructor must run before
 * the fragment touches these fields, and unbind may run only once.
 */
package com.pelsatra.reader.finder;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.pelsatra.reader.R;
import com.pelsatra.reader.common.BaseFragment_ViewBinding;
import com.pelsatra.reader.view.MainTitleBarWithSearchBox;

public class FinderFragment_ViewBinding extends BaseFragment_ViewBinding {
    private FinderFragment target;

    @UiThread
    public FinderFragment_ViewBinding(FinderFragment target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws, naming the field, when the view is missing or is of another type.
        target.mMainTitleBar = Utils.findRequiredViewAsType(source, R.id.MainTitleBar, "field 'mMainTitleBar'", MainTitleBarWithSearchBox.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.RefreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FinderFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw instead of clearing the fields again.
        this.target = null;

        target.mMainTitleBar = null;
        target.mRefreshLayout = null;
        target.mRecyclerView = null;

        super.unbind();
    }
}
