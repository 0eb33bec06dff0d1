package com.pelsatra.reader.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsatra.reader.R;
import com.pelsatra.reader.util.StatusBarUtils;

import butterknife.ButterKnife;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's tab pages. Puts the layout of getLayoutId() under a loading view (shown while the page calls for it), an error view
 * (a tap calls onReload) and an empty view; binds the views with ButterKnife and runs initViews, then initData the
 * first time the page is shown. onVisible and onInvisible follow the page on and off screen. Requests added with
 * addDisposable end with the page.
 */
public abstract class BaseFragment extends LazyFragment implements AppConstants {

    protected Activity context;
    protected View headerView;
    protected View loadingView;
    protected View errorView;
    protected View emptyView;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity; attaching to any other Context throws ClassCastException
        // here.
        this.context = (Activity) context;
    }

    @Override
    public View createView() {
        // Inflated without a parent, so the layout params of fragment_base's root are not applied.
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fragment_base, null, false);
        // Index 0 puts the page's own layout below the loading, error and empty views, which are
        // drawn over it when visible.
        root.addView(LayoutInflater.from(context).inflate(getLayoutId(), root, false), 0);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views are bound first so that initViews and the show methods find them set.
        ButterKnife.bind(this, view);
        initViews();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void lazyLoad() {
        initData();
    }

    @Override
    public void onDestroy() {
        // clear() disposes what was added and leaves the container open, so a disposable added
        // after this is held, not disposed.
        disposables.clear();
        super.onDestroy();
    }

    public void initViews() {}

    /** The error view's retry. */
    public void onReload() {}

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /** Shows the content at once, without the loading or error view. */
    public void setupBaseViews() {
        showLoading(false);
        showError(false);
    }

    public void showLoading(boolean show) {
        // Valid only once onViewCreated has bound the views; before that loadingView is null.
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showError(boolean show) {
        errorView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showEmpty(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Draws the page under a transparent status bar. */
    public void setupStatusBar() {
        StatusBarUtils.setTransparentStatusBar(context);
    }

    public void setLightStatusBar(boolean light) {
        StatusBarUtils.setLightStatusBar(context, light);
    }

    public void setFitsSystemWindows(boolean fits) {
        // getView() is null before createView and after the view is destroyed.
        getView().setFitsSystemWindows(fits);
    }

    /** Keeps the view clear of a status bar that the page is drawn under. */
    public void addTopPaddingToViewWithStatusBarHeight(View view) {
        // Adds to the padding the view already has, so a second call adds the height again. With a
        // top padding of 8px and a 24px status bar, the top becomes 32px.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + StatusBarUtils.getStatusBarHeight(),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /** The page's own title bar becomes its header, clear of the status bar. */
    public void setupTitleBar(View titleBar) {
        headerView = titleBar;
        addTopPaddingToViewWithStatusBarHeight(titleBar);
    }
}
