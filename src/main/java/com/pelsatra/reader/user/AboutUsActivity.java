/*
 * A page with nothing to load: initViews sets the title, the back button and the version text from
 * AppConfig.VERSION_NAME, and a tap on the terms row opens ServiceTermsActivity.
 */
package com.pelsatra.reader.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelsatra.reader.AppConfig;
import com.pelsatra.reader.R;
import com.pelsatra.reader.common.BaseActivity;

/**
 * The app's name and version, and the way to the service terms.
 */
public class AboutUsActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, AboutUsActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initViews() {
        setupBaseViews();
        mTitleBar.setMiddleText("关于我们");
        mTitleBar.setLeftImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's back arrow acts like the system back key.
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.version)).setText("v" + AppConfig.VERSION_NAME);
        // The terms page builds its own intent through ServiceTermsActivity.createIntent.
        findViewById(R.id.terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ServiceTermsActivity.createIntent(context));
            }
        });
    }
}
