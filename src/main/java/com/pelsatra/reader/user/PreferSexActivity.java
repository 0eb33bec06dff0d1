package com.pelsatra.reader.user;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.pelsatra.reader.MainActivity;
import com.pelsatra.reader.R;
import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.common.BaseActivity;
import com.pelsatra.reader.common.MessageCodes;
import com.pelsatra.reader.util.PrefsUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The reading preference: boy (1) or girl (2) books. Chosen on the first run, when the splash
 * comes here instead of the main screen, and again from the side menu.
 */
public class PreferSexActivity extends BaseActivity implements MessageCodes, AppConstants {

    public static Intent newIntent(Context context) {
        return new Intent(context, PreferSexActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_prefer_sex;
    }

    @Override
    public void initViews() {
        showTitleBar(false);
        setupBaseViews();
        findViewById(R.id.boy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(1);
            }
        });
        findViewById(R.id.girl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(2);
            }
        });
    }

    private void choose(int sex) {
        // Read before posting: GlobalApp sets this flag when it gets MSG_PREFER_SEX_SET, so
        // afterwards it would no longer tell the first run apart.
        boolean firstRun = !PrefsUtils.getBoolean(globalPrefs, preferSexSetKey);
        // A missing key reads as 0, so the first choice always counts as changed.
        boolean changed = PrefsUtils.getInt(globalPrefs, preferSexKey) != sex;
        PrefsUtils.putInt(globalPrefs, preferSexKey, sex);
        // GlobalApp marks the choice as made; the shelf and store reload for a changed preference.
        Message message = Message.obtain();
        message.what = MSG_PREFER_SEX_SET;
        // Boxed Boolean that is true only when the stored value differed from the new one.
        message.obj = changed;
        EventBus.getDefault().post(message);
        // On the first run the splash came here instead of the main screen, so the main screen is
        // opened. From the side menu, finishing returns to it.
        if (firstRun) {
            startActivity(MainActivity.newIntent(context));
        }
        finish();
    }
}
