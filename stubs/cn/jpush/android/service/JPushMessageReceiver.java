// Stand-in for the JPush client (cn.jpush.android): receives the alias and tag results that JPushInterface answers.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Turns each broadcast into a tag or alias result that always carries error code 0, whereas JPush
 * reports failed requests with nonzero codes.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<String> tags = intent.getStringArrayListExtra("tags");
        if (tags != null) {
            onTagOperatorResult(context, new JPushMessage(0, null, new HashSet<>(tags)));
        } else {
            onAliasOperatorResult(context, new JPushMessage(0, intent.getStringExtra("alias"), null));
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }
}
