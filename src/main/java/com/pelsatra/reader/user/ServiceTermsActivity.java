/*
 * Shows a web page in the shared web screen: the base class provides the title bar and the
 * refreshing web view. This class wires the back button, hides the right icon and turns off
 * pull-to-refresh. onReload loads the same address that getUrl builds.
 */
package com.pelsatra.reader.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.common.BaseWebActivity;

public class ServiceTermsActivity extends BaseWebActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, ServiceTermsActivity.class);
    }

    @Override
    public void initViews() {
        super.initViews();
        mTitleBar.setLeftImageViewOnClickListener(backClickListener);
        mTitleBar.getRightImageView().setVisibility(View.GONE);

        // With refresh turned off, onReload is the only path shown here that reloads the page.
        mRefreshWebView.setRefreshEnable(false);
    }

    @Override
    public String getUrl() {
        // The path goes through ApiClient.buildUrl with an empty second argument and is appended
        // to the server's base URL.
        return ApiClient.getBaseUrl() + ApiClient.buildUrl("/sc/system/fuwuinfo", "");
    }

    @Override
    public void onReload() {
        // Rebuilds the address on each call, so a change in the base URL is picked up.
        mRefreshWebView.loadUrl(getUrl());
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

}
