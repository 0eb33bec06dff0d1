/*
 * Walks a web page through one screen: initViews wires the view and its callbacks, initData makes
 * the first load, and onReload retries after an error. The WebViewClient ties the page's end to
 * hiding the loading view and to ending a pull refresh. The chrome client feeds it progress and
 * the page title. mTitleBar and the show methods are the state it shares with BaseActivity.
 */
package com.pelsatra.reader.common;

import android.support.annotation.NonNull;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelsatra.reader.R;
import com.pelsatra.reader.view.webview.JsBridge;
import com.pelsatra.reader.view.webview.RefreshWebView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A BaseActivity showing the page at getUrl() in a RefreshWebView with the JsBridge. The loading view shows until
 * the page has loaded, a failed main page shows the error view, the page title goes to the title bar, and a pull
 * reloads the page.
 */
public abstract class BaseWebActivity extends BaseActivity {

    /**
     * Set in initViews and used by initData and onReload, so both rely on initViews having run
     * first.
     */
    protected RefreshWebView mRefreshWebView;

    public abstract String getUrl();

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_web;
    }

    @Override
    public void initViews() {
        // Shown before any callback exists that could hide it again.
        showLoading(true);
        mRefreshWebView = findViewById(R.id.refreshWebView);
        mRefreshWebView.setJsAndroid(new JsBridge(this)).setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mRefreshWebView.reload();
            }
        }).setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                showLoading(false);
                // Only a refresh started by a pull is ended, so a plain load leaves the refresh
                // layout alone.
                if (mRefreshWebView.isRefreshing()) mRefreshWebView.finishRefresh();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // A failed image or script does not cover the page; only a failed main document
                // shows the error view.
                if (request.isForMainFrame()) showError(true);
            }
        }).setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mRefreshWebView.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTitleBar.setMiddleText(title);
            }
        });
    }

    @Override
    public void initData() {
        mRefreshWebView.loadUrl(getUrl());
    }

    @Override
    public void onReload() {
        // The error is cleared before the new load, and the next onPageFinished hides the loading
        // view again.
        showError(false);
        showLoading(true);
        mRefreshWebView.loadUrl(getUrl());
    }
}
