/*
 * Receives the results of the alias and tag requests made through JPushInterface and only logs
 * them.
 */
package com.pelsatra.reader.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.pelsatra.reader.util.Logger;

import java.util.Set;

public class XJPushMessageReceiver extends JPushMessageReceiver {

    private static final String TAG = "JIGUANG-JPush";

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage message) {
        // An error code of 0 is logged as success and any other as failure; the alias is logged in
        // both cases.
        int errorCode = message.getErrorCode();
        Logger.logInfo(TAG, "onAliasOperatorResult = " + (errorCode == 0 ? "success" : "failed"));
        String alias = message.getAlias();
        Logger.logInfo(TAG, "alias = " + alias);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage message) {
        int errorCode = message.getErrorCode();
        Logger.logInfo(TAG, "onTagOperatorResult = " + (errorCode == 0 ? "success" : "failed"));
        Set<String> tags = message.getTags();
        // Each returned tag is logged on its own line.
        for (String tag : tags) {
            Logger.logInfo(TAG, "tag = " + tag);
        }
    }
}
