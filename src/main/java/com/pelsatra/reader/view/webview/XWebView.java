/*
 * Sets up the WebView in its constructor and keeps the current JsBridge so it can be read back or
 * replaced.
 */
package com.pelsatra.reader.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView with JavaScript on that hands the app's JsBridge to pages under JsBridge.JS_NAME.
 */
public class XWebView extends WebView {

    private JsBridge jsAndroid;

    public XWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // DOM storage is turned on too, for pages that use local or session storage.
        getSettings().setDomStorageEnabled(true);
    }

    @SuppressLint("JavascriptInterface")
    public void setJsAndroid(JsBridge jsAndroid) {
        // The previous bridge is removed under the same name first, so only the newest object
        // answers the page's calls.
        if (this.jsAndroid != null) removeJavascriptInterface(JsBridge.JS_NAME);
        this.jsAndroid = jsAndroid;
        addJavascriptInterface(jsAndroid, JsBridge.JS_NAME);
    }

    public JsBridge getJsAndroid() {
        // Returns null until setJsAndroid has been called.
        return jsAndroid;
    }
}
