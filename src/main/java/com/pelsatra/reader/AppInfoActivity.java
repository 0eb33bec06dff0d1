/*
 * A screen made of one padded text view that lists the build's version name and code, channel and
 * package, all read from AppConfig.
 */
package com.pelsatra.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.pelsatra.reader.util.DensityUtil;

/**
 * The build's info (version, channel, package), opened by five quick taps on the shelf's title bar.
 */
public class AppInfoActivity extends Activity {

    public static Intent newIntent(Context context) {
        return new Intent(context, AppInfoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView info = new TextView(this);
        // 16 dp converted to pixels and used on all four sides.
        int padding = DensityUtil.dpToPx(16);
        info.setPadding(padding, padding, padding, padding);
        // One line per value, with the values taken straight from the AppConfig constants.
        info.setText("版本：" + AppConfig.VERSION_NAME + " (" + AppConfig.VERSION_CODE + ")\n渠道：" + AppConfig.CHANNEL
                + "\n包名：" + AppConfig.PACKAGE_NAME);
        setContentView(info);
    }
}
