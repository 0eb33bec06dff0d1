package com.pelsatra.reader.user;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.pelsatra.reader.R;
import com.pelsatra.reader.common.BaseActivity;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.common.MessageCodes;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Signs a visitor in with the app's own device account: the server's device login, then the user
 * info it hands back. The screen closes once that profile has been saved.
 */
public class LoginActivity extends BaseActivity implements MessageCodes {

    public static Intent newIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews() {
        setupBaseViews();
        mTitleBar.setMiddleText("登录");
        mTitleBar.setLeftImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Paired with the unregister in onDestroy. Without it the profile-saved message never
        // reaches onEventBus, and the screen stays open after a successful login.
        EventBus.getDefault().register(this);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result does not come back from this call. It arrives later as
                // MSG_PROFILE_SAVED, which closes the screen.
                GlobalApp.getSettings().loginDevice(false);
            }
        });
        findViewById(R.id.terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ServiceTermsActivity.createIntent(context));
            }
        });
    }

    /**
     * MAIN thread mode lets finish() run on the UI thread whatever thread posted the message.
     * Every other message code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Message msg) {
        // UserManager.saveProfile posts this once the logged-in user's info is stored.
        if (msg.what == MSG_PROFILE_SAVED) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Must match the register in initViews. A subscriber left registered would still receive
        // events after this activity is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
