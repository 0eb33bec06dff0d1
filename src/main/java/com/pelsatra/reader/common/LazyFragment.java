/*
 * Fragment base that delays its first data load until the fragment both has a view and is visible
 * by the setUserVisibleHint mechanism, as pager adapters set it. It reports later visibility
 * changes through onVisible and onInvisible. Whichever of setUserVisibleHint and onViewCreated
 * comes second triggers lazyLoad, and firstLoad keeps it to one run per onCreate.
 */
package com.pelsatra.reader.common;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LazyFragment extends Fragment {

    /**
     * Reset to true in onCreate, so a recreated fragment loads again.
     */
    private boolean firstLoad;

    /**
     * Last reported visibility, so onInvisible is sent only after an onVisible.
     */
    private boolean userVisible;

    private View rootView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the view exists is only stored by super; onViewCreated reads
        // it back through getUserVisibleHint.
        if (rootView == null) {
            return;
        }
        if (firstLoad && isVisibleToUser) {
            firstLoad = false;
            lazyLoad();
        }
        // A repeated visible hint calls onVisible again, while a hidden hint calls onInvisible
        // only if visible was the last state reported.
        if (isVisibleToUser) {
            userVisible = true;
            dispatchVisibility(true);
        } else if (userVisible) {
            userVisible = false;
            dispatchVisibility(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstLoad = true;
        userVisible = false;
        rootView = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // rootView is captured once per onCreate, which also resets it to null.
        if (rootView == null) {
            rootView = view;
            if (getUserVisibleHint()) {
                if (firstLoad) {
                    firstLoad = false;
                    lazyLoad();
                }
                userVisible = true;
                dispatchVisibility(true);
            }
        }
        super.onViewCreated(rootView, savedInstanceState);
    }

    private void dispatchVisibility(boolean visible) {
        if (visible) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    public void onVisible() { }

    public void onInvisible() { }

    public abstract View createView();

    public abstract void lazyLoad();

    public abstract void initData();
}
