package com.pelsatra.reader.user;

import android.content.Context;
import android.content.Intent;

import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.entity.UserManager;
import com.pelsatra.reader.util.TimeUtils;

/**
 * Buys ad-free reading. The time bought is the server's month_end, read again after a paid
 * purchase; the reader's expiry check decides from that alone.
 */
public class NoAdReadActivity extends CoinRechargeActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, NoAdReadActivity.class);
    }

    public static Intent createIntent(Context context) {
        return newIntent(context);
    }

    @Override
    protected String getTitleText() {
        return "免广告阅读";
    }

    @Override
    protected String getProductText() {
        return "开通30天免广告";
    }

    @Override
    protected void showStatus() {
        UserManager user = GlobalApp.getSettings();
        // Any end time not after the current time shows as not opened.
        mStatus.setText(user.vipEndTime > TimeUtils.currentSeconds()
                ? "免广告至：" + TimeUtils.formatTimestamp(user.vipEndTime, "yyyy-MM-dd") : "未开通免广告");
    }

    @Override
    protected void refreshAccount() {
        // The reloaded user info carries the new end time that showStatus reads.
        GlobalApp.getSettings().refreshUserInfo();
    }
}
