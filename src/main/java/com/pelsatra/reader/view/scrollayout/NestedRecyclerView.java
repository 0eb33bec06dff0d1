/*
 * Wraps a RecyclerView created in code inside a FrameLayout, so that a ScrollHelper can reach the
 * list through the ScrollViewProvider interface. The inner list fills the frame. getScrollView
 * hands back that same instance, so scroll-position checks and flings act on it.
 */
package com.pelsatra.reader.view.scrollayout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 可嵌套滑动 {@link RecyclerView}，内置一个 {@link RecyclerView} 对象。
 */
public class NestedRecyclerView extends FrameLayout implements ScrollHelper.ScrollViewProvider {

    /**
     * Created and added in the constructor, so it is set for the whole life of the view.
     */
    private RecyclerView recyclerView;

    public NestedRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public NestedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        //设置 RecyclerView 的默认样式参数（MATCH_PARENT, MATCH_PARENT）
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public View getScrollView() {
        return recyclerView;
    }


}
