/*
 * Lets a tester type an ad position id and shows the AdView created for it in a container below
 * the button, keeping at most one ad alive at a time. The activity's resume, pause and destroy are
 * passed on to that ad, so its lifecycle follows the screen's.
 */
package com.pelsatra.reader;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenbetec.ad.AdView;

/**
 * The hidden ad test screen (six quick taps on the rank tab's title bar): shows the ad of a typed
 * ad position.
 */
public class ADTestActivity extends Activity {

    /**
     * The ad currently shown, or null before the first tap and after destroyAd; the lifecycle
     * methods check it for null.
     */
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText position = new EditText(this);
        position.setHint("广告位");
        Button show = new Button(this);
        show.setText("展示");
        final FrameLayout container = new FrameLayout(this);
        root.addView(position);
        root.addView(show);
        root.addView(container);
        setContentView(root);
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed, so spaces alone count as empty and the tap does nothing.
                String adPosId = position.getText().toString().trim();
                if (TextUtils.isEmpty(adPosId)) {
                    return;
                }
                // The old ad is destroyed and its view removed before a new one is made, so
                // repeated taps never leave two ads in the container.
                destroyAd();
                container.removeAllViews();
                adView = AdView.create(ADTestActivity.this, adPosId);
                container.addView(adView);
                // Created after onResume, so it is resumed here.
                adView.resume();
            }
        });
    }

    private void destroyAd() {
        // Nulling the field after destroy keeps onResume and onPause from reaching an ad that is
        // already destroyed.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The ad is destroyed before the activity's own teardown runs.
        destroyAd();
        super.onDestroy();
    }
}
