/*
 * Combines a pull-to-refresh layout, an XWebView and a progress bar, all inflated from one layout,
 * and forwards each call to the child that owns the behavior. Loading, reloading, the script
 * bridge and the client setters go to the web view. Enabling refresh, the refresh listener,
 * finishing and the refresh state go to the SmartRefreshLayout.
 */
package com.pelsatra.reader.view.webview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelsatra.reader.R;

public class RefreshWebView extends FrameLayout {

    private ProgressBar progressBar;
    private SmartRefreshLayout refreshLayout;
    private XWebView        webView;

    public RefreshWebView(@NonNull Context context) {
        this(context, null);
    }

    public RefreshWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's children directly, so the lookups
        // below can find them. If an id is missing from that layout, findViewById returns null and
        // the field stays null.
        LayoutInflater.from(context).inflate(R.layout.view_refresh_webview, this);

        refreshLayout = findViewById(R.id.RefreshLayout);
        webView = findViewById(R.id.WebView);
        progressBar = findViewById(R.id.ProgressBar);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void reload() {
        webView.reload();
    }

    /**
     * Returns this so configuration calls can be chained.
     */
    public RefreshWebView setJsAndroid(JsBridge jsAndroid) {
        webView.setJsAndroid(jsAndroid);
        return this;
    }

    public void setRefreshEnable(boolean enable) {
        refreshLayout.setEnableRefresh(enable);
    }

    public RefreshWebView setRefreshListener(OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener);
        return this;
    }

    public RefreshWebView setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
        return this;
    }

    public RefreshWebView setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
        return this;
    }

    public void setProgress(int newProgress) {
        progressBar.setProgress(newProgress);
        // The bar is hidden only at exactly 100 and shown for any other value. A new load
        // reporting a lower value brings the bar back.
        progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
    }

    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    public boolean isRefreshing() {
        // True only in the Refreshing state; states such as pulling or finishing count as false.
        return refreshLayout.getState() == RefreshState.Refreshing;
    }

    public JsBridge getJsAndroid() {
        return webView.getJsAndroid();
    }
}
