/*
 * Receives JPush broadcasts and acts on two of them: when a registration id arrives it reports
 * that id to the server, and when the user opens a notification it turns the notification's JSON
 * extras into a Recommend and opens it. The static helpers register the user's alias and the app's
 * tags with JPush, and those results arrive in XJPushMessageReceiver. A static flag shared by all
 * instances records a successful report, so later upload calls skip the request while the process
 * lives.
 */
package com.pelsatra.reader.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.pelsatra.reader.MainActivity;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.common.observer.EmptyObserver;
import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.common.MessageCodes;
import com.pelsatra.reader.util.JsonUtils;
import com.pelsatra.reader.util.Logger;
import com.pelsatra.reader.AppConfig;
import com.pelsatra.reader.entity.Recommend;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver implements AppConstants {

    private static final String TAG = "JIGUANG-JPush";

    // Set once the server has accepted the registration id mapping
    private static volatile boolean registrationReported = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // The message and rich-push actions, and any action not listed, are ignored; the id from
        // the extras is only logged, since uploadRegistrationId reads it again from
        // JPushInterface.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Logger.logInfo(TAG, "regId = " + regId);
            uploadRegistrationId();
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Logger.logInfo(TAG, "notifactionId = " + notifactionId);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            handleNotificationOpened(context, intent);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Logger.logInfo(TAG, "connected = " + connected);
        }
    }

    private void handleNotificationOpened(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        for (String key : bundle.keySet()) {
            Logger.logInfo(TAG, key + " = " + bundle.get(key));
        }
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        JSONObject extraJson = JsonUtils.parseJsonObject(extra);
        // The "t" field picks which Recommend kind and fields to fill; any value other than 12 to
        // 16 or 18 leaves recommend null, and that null is still passed on below.
        int type = JsonUtils.getInt(extraJson, "t");
        Recommend recommend = null;
        if (type == 12) {
            recommend = new Recommend(2);
            recommend.label = JsonUtils.getString(extraJson, "ht");
            recommend.extra = JsonUtils.getString(extraJson, "pt");
            // isTop is set when "ps" is 0, while isHot and isNew are set when their fields are 1.
            recommend.isTop = JsonUtils.getInt(extraJson, "ps") == 0;
            recommend.isHot = JsonUtils.getInt(extraJson, "is") == 1;
            recommend.desc = JsonUtils.getString(extraJson, "su");
            recommend.count = JsonUtils.getInt(extraJson, "st");
            recommend.isNew = JsonUtils.getInt(extraJson, "if") == 1;
            recommend.nameA = JsonUtils.getString(extraJson, "title");
            recommend.nameB = JsonUtils.getString(extraJson, "desc");
            recommend.nameC = JsonUtils.getString(extraJson, "img");
        } else if (type == 13) {
            recommend = new Recommend(1);
            recommend.book.id = JsonUtils.getInt(extraJson, "bid");
            recommend.openMode = 1;
            int id = JsonUtils.getInt(extraJson, "cid");
            // The stored order is one less than "cid", floored at zero: cid 5 gives 4, and cid 0
            // or a negative value gives 0.
            recommend.book.lastOrder = Math.max(0, id - 1);
        } else if (type == 14) {
            recommend = new Recommend(1);
            recommend.book.id = JsonUtils.getInt(extraJson, "bid");
        } else if (type == 15) {
            recommend = new Recommend(6);
            recommend.weight = JsonUtils.getInt(extraJson, "zid");
            recommend.sortId = JsonUtils.getInt(extraJson, "rid");
        } else if (type == 16) {
            recommend = new Recommend(7);
            recommend.sortInfo.sortId = JsonUtils.getInt(extraJson, "sid");
            recommend.sortInfo.title = JsonUtils.getString(extraJson, "title");
        } else if (type == 18) {
            recommend = new Recommend(3);
            recommend.url = JsonUtils.getString(extraJson, "url");
        }

        // In the foreground the recommend opens at once; otherwise it is posted as a sticky
        // EventBus event so a subscriber that registers after MainActivity starts still receives
        // it.
        if (GlobalApp.isForeground()) {
            Recommend.openRecommend(context, recommend);
        } else {
            Message message = Message.obtain();
            message.what = MessageCodes.MSG_OPEN_RECOMMEND;
            message.obj = recommend;
            EventBus.getDefault().postSticky(message);

            Intent mainIntent = MainActivity.newIntent(context);
            // Android requires this flag when starting an activity from a context that is not an
            // Activity, such as the one given to a receiver.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);
        }
    }

    public static void uploadRegistrationId() {
        String regId = JPushInterface.getRegistrationID(app);

        // Blanking the id for guests means no upload is made for them.
        if (GlobalApp.getSettings().isGuest()) {
            regId = "";
        }

        // A rejected or failed report leaves the flag false, so the next call sends the id again.
        if (!TextUtils.isEmpty(regId) && !registrationReported) {
            JSONObject data = JsonUtils.createJsonObject();
            JsonUtils.putValue(data, "jpushid", regId);

            ApiClient.post("/index/push/user_mapping", ApiClient.buildParams("/index/push/user_mapping", ApiClient.encodeParams(data))).subscribe(new EmptyObserver() {
                @Override
                public void onNext(Object o) {
                    handleRegisterResponse((String) o);
                }

                public void handleRegisterResponse(String response) {
                    JSONObject json = JsonUtils.parseJsonObject(response);
                    // The flag is set only when ServerNo is "SN000" and ResultData.status is 1;
                    // any other response is ignored.
                    if ("SN000".equals(JsonUtils.getString(json, "ServerNo"))) {
                        final JSONObject resultData = JsonUtils.getJsonObject(json, "ResultData");
                        int status = JsonUtils.getInt(resultData, "status");
                        if (status == 1) {
                            registrationReported = true;
                            Logger.logInfo(TAG, "RegID上报成功！");
                        }
                    }
                }
            });
        }
    }

    public static void setUserAlias() {
        // The user id becomes the alias; 0 is the sequence number JPush returns with the result in
        // onAliasOperatorResult.
        JPushInterface.setAlias(AppConstants.app, 0, String.valueOf(GlobalApp.getSettings().userId));
    }

    public static void setUserTags() {
        Set<String> tags = new HashSet<>();
        tags.add(AppConfig.VERSION_NAME);
        tags.add(AppConfig.CHANNEL);
        // The tags are the app's version name and channel, sent under sequence number 1.
        JPushInterface.setTags(AppConstants.app, 1, tags);
    }
}
