/*
 * initViews builds the screen and registers with EventBus. A tap on the buy button hands the
 * product text to Billing.pay, and a paid result asks the settings to refresh the account's
 * finances. The balance text is redrawn when a MSG_PROFILE_SAVED message arrives, and it always
 * comes from the GlobalApp settings, never from the payment result. The text, status and refresh
 * methods are protected, so a subclass can change the product and what is shown.
 */
package com.pelsatra.reader.user;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.common.BaseActivity;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.common.MessageCodes;
import com.pelsatra.reader.util.ToastUtils;

import billing.Billing;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Buys coins. The payment goes to the billing service; what the account holds afterwards is the
 * server's answer, fetched again after a paid purchase.
 */
public class CoinRechargeActivity extends BaseActivity implements MessageCodes {

    public static Intent newIntent(Context context) {
        return new Intent(context, CoinRechargeActivity.class);
    }

    /**
     * Same intent as newIntent, for callers that use this name.
     */
    public static Intent createIntent(Context context) {
        return newIntent(context);
    }

    protected TextView mStatus;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    public void initViews() {
        setupBaseViews();
        mTitleBar.setMiddleText(getTitleText());
        mTitleBar.setLeftImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mStatus = findViewById(R.id.status);
        TextView buy = findViewById(R.id.buy);
        buy.setText(getProductText());
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same text that labels the button names the product being paid for.
                Billing.pay(context, getProductText(), new Billing.PayCallback() {
                    @Override
                    public void onResult(boolean paid) {
                        if (paid) {
                            // The balance is not changed here; the screen updates when the
                            // profile-saved message comes back.
                            refreshAccount();
                        } else {
                            ToastUtils.showIconToast(ToastUtils.TYPE_FAIL, "支付未完成");
                        }
                    }
                });
            }
        });
        // Registered only after mStatus is found, because onEventBus writes to it.
        EventBus.getDefault().register(this);
        showStatus();
    }

    protected String getTitleText() {
        return "书币充值";
    }

    protected String getProductText() {
        return "充值600书币";
    }

    protected void showStatus() {
        // A negative balance shows as 0, so -50 reads 书币余额：0.
        mStatus.setText("书币余额：" + Math.max(GlobalApp.getSettings().money, 0));
    }

    protected void refreshAccount() {
        GlobalApp.getSettings().refreshFinance();
    }

    /**
     * MAIN thread mode, so setText runs on the UI thread even when the message is posted from
     * another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Message msg) {
        // Posted by UserManager.saveProfile whenever the account was read again.
        if (msg.what == MSG_PROFILE_SAVED) {
            showStatus();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the screen goes, so no later message reaches a finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
