package com.pelsatra.reader.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pelsatra.reader.R;
import com.pelsatra.reader.common.view.LoadingDialog;
import com.pelsatra.reader.util.StatusBarUtils;
import com.pelsatra.reader.view.TitleBar;

import butterknife.ButterKnife;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's screens. Puts the layout of getLayoutId() under a title bar, over which it lays a loading view
 * (shown while a page calls for it), an error view (a tap calls onReload) and an empty view; binds the views with ButterKnife; then
 * runs onBootStart (before the layout), initViews, initData and onPermissionCheck. Requests added with addDisposable
 * end with the screen, and a swipe from the left edge closes it unless setSwipeBackEnabled(false).
 */
public abstract class BaseActivity extends AppCompatActivity implements AppConstants {

    protected Activity context;
    protected TitleBar mTitleBar;
    protected View rootView;
    protected View mContentView;
    protected View mNightMask;
    protected View loadingView;
    protected View errorView;
    protected View emptyView;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private LoadingDialog loadingDialog;
    private boolean swipeBackEnabled = true;
    private float swipeStartX = -1;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        onBootStart();
        View root = LayoutInflater.from(this).inflate(R.layout.activity_base, null);
        ViewGroup content = root.findViewById(R.id.contentView);
        content.addView(LayoutInflater.from(this).inflate(getLayoutId(), content, false), 0);
        setContentView(root);
        ButterKnife.bind(this);
        initViews();
        initData();
        onPermissionCheck();
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        hideLoading();
        super.onDestroy();
    }

    /** Runs before the layout is set. */
    public void onBootStart() {}

    public void initViews() {}

    public void initData() {}

    /** Runs last in onCreate, once the views are ready. */
    public void onPermissionCheck() {}

    /** The error view's retry. */
    public void onReload() {}

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void showTitleBar(boolean show) {
        mTitleBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Shows the content at once, without the loading or error view. */
    public void setupBaseViews() {
        showLoading(false);
        showError(false);
    }

    public void showLoading(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showError(boolean show) {
        errorView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showEmpty(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** A loading dialog with the tip; closing it disposes the request. */
    public void showLoading(String tip, Disposable disposable) {
        hideLoading();
        loadingDialog = new LoadingDialog(this, tip);
        loadingDialog.setDisposable(disposable);
        loadingDialog.show();
    }

    /** Hides the loading view and closes the loading dialog. */
    public void hideLoading() {
        if (loadingView != null) showLoading(false);
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        loadingDialog = null;
    }

    /** Draws the screen under a transparent status bar. */
    public void setupStatusBar() {
        StatusBarUtils.setTransparentStatusBar(this);
    }

    public void setLightStatusBar(boolean light) {
        StatusBarUtils.setLightStatusBar(this, light);
    }

    public void setStatusBarVisible(boolean visible) {
        if (visible) getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Keeps the view clear of a status bar that the screen is drawn under. */
    public void addTopPaddingToViewWithStatusBarHeight(View view) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + StatusBarUtils.getStatusBarHeight(),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public void setSwipeBackEnabled(boolean enabled) {
        swipeBackEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnabled) {
            float edge = 24 * getResources().getDisplayMetrics().density;
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                swipeStartX = ev.getX() < edge ? ev.getX() : -1;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && swipeStartX >= 0
                    && ev.getX() - swipeStartX > getWindow().getDecorView().getWidth() / 3f) {
                swipeStartX = -1;
                finish();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
