/*
 * Keeps the current user's session and profile in one shared instance, loaded lazily from
 * SharedPreferences and written back after each server update. The global prefs remember the last
 * user id, and each user has a separate prefs file named from that id, so changing users means
 * repointing prefs before saving anything. Device login runs two chained requests on an io thread,
 * keeps the new credentials in pending fields, and commits them on the main thread only when the
 * user-info reply succeeds. The profile and finance refreshes use the same reply check, ServerNo
 * SN000 with status 1.
 */
package com.pelsatra.reader.entity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.SharedPreferences;
import android.os.Message;

import com.pelsatra.reader.ad.AdExpiryChecker;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.common.JsonEntityParser;
import com.pelsatra.reader.common.MessageCodes;
import com.pelsatra.reader.common.observer.EmptyObserver;
import com.pelsatra.reader.common.view.FreshUserTipDialog;
import com.pelsatra.reader.util.JsonUtils;
import com.pelsatra.reader.util.PrefsUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @Description: 用户管理类
 */

public class UserManager implements MessageCodes, AppConstants {


    /**
     * Created once by getInstance; the methods below read and write through getInstance rather
     * than this, so they act on this shared object.
     */
    private static UserManager instance;

    public String token;
    public int tokenTime;
    public boolean isVisitor;

    public int userId;
    public int sex;
    public String avatar;
    public String nickname;
    public int money;

    public int vipEndTime;
    public int readVipEndTime=0;
    public int messageCount;
    public int signDays;
    public String signDate;

    /**
     * Per-user prefs file, opened by getInstance and switchUser as user_info_ followed by userId;
     * it must be reopened whenever userId changes.
     */
    public SharedPreferences prefs;

    /**
     * Credentials from the device-login reply, set on the io thread inside flatMap and copied into
     * the public fields only in the main-thread handler once the follow-up request succeeds; a
     * failed login leaves the current user as it was.
     */
    private int pendingUserId;
    private String pendingToken;
    private int pendingTokenTime;
    private boolean pendingIsVisitor;

    /**
     * 是否为游客登录
     */
    public boolean isGuest(){
        // Any userId of zero or below counts as a guest, checked on the shared instance rather
        // than on this object.
        UserManager userManager = getInstance();
        if (userManager.userId <= 0) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from building two instances.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                    // 加载上次登录的用户信息
                    instance.userId = PrefsUtils.getInt(globalPrefs, "last_uid");
                    instance.prefs = PrefsUtils.getPrefs("user_info_" + instance.userId);
                    instance.token = PrefsUtils.getString(instance.prefs, "user_token");
                    instance.tokenTime = PrefsUtils.getInt(instance.prefs, "user_token_time");
                    instance.isVisitor = PrefsUtils.getBoolean(instance.prefs, "KEY_IS_VISITOR");
                    instance.avatar = PrefsUtils.getString(instance.prefs, "KEY_HEAD");
                    instance.nickname = PrefsUtils.getString(instance.prefs, "KEY_NICKNAME");
                    instance.sex = PrefsUtils.getInt(instance.prefs, "KEY_SEX");
                    instance.money = PrefsUtils.getInt(instance.prefs, "KEY_MONEY");
                    instance.vipEndTime = PrefsUtils.getInt(instance.prefs, "KEY_VIP_END");
                    instance.readVipEndTime = PrefsUtils.getInt(instance.prefs, "KEY_READ_VIP_END");
                    instance.messageCount = PrefsUtils.getInt(instance.prefs, "KEY_MSG");
                    instance.signDays = PrefsUtils.getInt(instance.prefs, "KEY_SIGN_DAYS");
                    instance.signDate = PrefsUtils.getString(instance.prefs, "KEY_SIGN_DATE");
                }
            }
        }
        return instance;
    }

    /**
     * Order matters: last_uid and prefs move to the new userId before saveToken, otherwise the
     * token would go into the previous user's file. The profile is not saved here; callers do that
     * with saveProfile. MSG_BOOKSHELF_SYNC is posted afterwards.
     */
    public void switchUser() {
        UserManager manager = UserManager.getInstance();
        PrefsUtils.putInt(globalPrefs,"last_uid",manager.userId);
        manager.prefs = PrefsUtils.getPrefs("user_info_" + manager.userId);
        saveToken();

        Message msg = Message.obtain();
        msg.what = MSG_BOOKSHELF_SYNC;
        EventBus.getDefault().post(msg);
    }

    /**
     * Writes the token, token time and visitor flag to whichever file prefs points to at call
     * time.
     */
    private void saveToken() {
        UserManager manager = UserManager.getInstance();
        PrefsUtils.putString(manager.prefs,"user_token",manager.token);
        PrefsUtils.putInt(manager.prefs,"user_token_time", manager.tokenTime);
        PrefsUtils.putBoolean(manager.prefs, "KEY_IS_VISITOR", manager.isVisitor);
    }

    /**
     * Rewrites every profile field, not only the changed one, and posts MSG_PROFILE_SAVED on each
     * call, so a money-only refresh still notifies listeners.
     */
    public void saveProfile() {
        UserManager manager = UserManager.getInstance();
        PrefsUtils.putString(manager.prefs,"KEY_HEAD", manager.avatar);
        PrefsUtils.putString(manager.prefs,"KEY_NICKNAME", manager.nickname);
        PrefsUtils.putInt(manager.prefs, "KEY_SEX",  manager.sex);
        PrefsUtils.putInt(manager.prefs, "KEY_MONEY", manager.money);
        PrefsUtils.putInt(manager.prefs, "KEY_VIP_END", manager.vipEndTime);
        PrefsUtils.putInt(manager.prefs, "KEY_READ_VIP_END", manager.readVipEndTime);
        PrefsUtils.putInt(manager.prefs, "KEY_MSG", manager.messageCount);
        PrefsUtils.putInt(manager.prefs, "KEY_SIGN_DAYS", manager.signDays);
        PrefsUtils.putString(manager.prefs, "KEY_SIGN_DATE",  manager.signDate);

        Message msg = Message.obtain();
        msg.what = MSG_PROFILE_SAVED;
        EventBus.getDefault().post(msg);
    }

    public void loginDevice(boolean experienceMode) {
        // experienceMode builds params with uid 0, an empty token and token time 0; otherwise the
        // two-argument buildParams overload is used. The reply handled in onNext is the user-info
        // reply, not the device-login one.
        Map<String, String> params = (experienceMode) ?
                ApiClient.buildParams(0, "", 0, "/index/login_v102/device_login", "") : ApiClient.buildParams("/index/login_v102/device_login", "");
        ApiClient.getInstance().request("/index/login_v102/device_login", params)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String response) throws Exception {
                        return parseLoginResponse(response);
                    }

                    // On SN000 with status 1 it stages the credentials, sets the new-user dialog
                    // flags from is_newuser and freeday, and returns the user-info request built
                    // from the staged credentials, since the shared instance still holds the old
                    // ones. Other ServerNo values go to handleServerError first, while SN000 with
                    // any other status skips it.
                    public ObservableSource<String> parseLoginResponse(String response) throws Exception {
                        JSONObject res = JsonUtils.parseJsonObject(response);
                        String serverNo = JsonUtils.getString(res, "ServerNo");
                        if ("SN000".equals(serverNo)) {
                            JSONObject data = JsonUtils.getJsonObject(res, "ResultData");
                            int status = JsonUtils.getInt(data, "status");
                            if (status == 1) {
                                pendingUserId = JsonUtils.getInt(data, "uid");
                                pendingToken = JsonUtils.getString(data, "token");
                                pendingTokenTime = JsonUtils.getInt(data, "token_time");
                                pendingIsVisitor = JsonUtils.getInt(data, "is_visitor") == 1;

                                boolean isNew = JsonUtils.getInt(data, "is_newuser") == 1;
                                int freeday = JsonUtils.getInt(data, "freeday");
                                FreshUserTipDialog.setExperienceEnabled(isNew);
                                FreshUserTipDialog.setExperienceHours(freeday);
                                Map<String, String> params = ApiClient.buildParams(pendingUserId, pendingToken, pendingTokenTime, "/index/user_v0200/index", "");
                                return ApiClient.getInstance().request("/index/user_v0200/index", params).subscribeOn(Schedulers.io());
                            }
                        } else {
                            ApiClient.handleServerError(serverNo);
                        }
                        // Every failure path resets the dialog state and emits an error, so onNext
                        // never runs and EmptyObserver receives the error.
                        FreshUserTipDialog.reset();
                        return Observable.create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(ObservableEmitter<String> e) throws Exception {
                                e.onError(new Throwable());
                            }
                        });
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver() {
            @Override
            public void onNext(Object response) {
                handleLoginResponse((String) response);
            }

            // Checks the user-info reply with the same SN000 and status 1 test as the first step.
            public void handleLoginResponse(String response) {
                JSONObject res = JsonUtils.parseJsonObject(response);
                String serverNo = JsonUtils.getString(res, "ServerNo");
                if ("SN000".equals(serverNo)) {
                    JSONObject data = JsonUtils.getJsonObject(res, "ResultData");
                    int status = JsonUtils.getInt(data, "status");
                    if (status == 1) {

                        // Commits the staged credentials first. switchUser then repoints prefs and
                        // saves the token, and only after that is the user info applied and
                        // saveProfile called, so the profile lands in the new user's file.
                        UserManager manager = UserManager.getInstance();
                        manager.userId = pendingUserId;
                        manager.token = pendingToken;
                        manager.tokenTime = pendingTokenTime;
                        manager.isVisitor = pendingIsVisitor;
                        switchUser();

                        JsonEntityParser.applyUserInfo(data);
                        saveProfile();
                        AdExpiryChecker.schedule();
                        // The return skips the dialog reset that every failure path below runs.
                        return;
                    }
                } else {
                    ApiClient.handleServerError(serverNo);
                }
                FreshUserTipDialog.reset();
            }
        });
    }

    public void refreshUserInfo() {
        // Uses the two-argument buildParams and handles only onNext; on failure it reports
        // non-SN000 codes but changes no state and does not reset the dialog.
        Map<String, String> params = ApiClient.buildParams("/index/user_v0200/index", "");
        ApiClient.getInstance().request("/index/user_v0200/index", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver() {
                    @Override
                    public void onNext(Object response) {
                        handleUserInfo((String) response);
                    }

                    public void handleUserInfo(String response) {
                        JSONObject res = JsonUtils.parseJsonObject(response);
                        String serverNo = JsonUtils.getString(res, "ServerNo");
                        if ("SN000".equals(serverNo)) {
                            JSONObject data = JsonUtils.getJsonObject(res, "ResultData");
                            int status = JsonUtils.getInt(data, "status");
                            if (status == 1) {
                                JsonEntityParser.applyUserInfo(data);
                                saveProfile();
                                AdExpiryChecker.schedule();
                            }
                        } else {
                            ApiClient.handleServerError(serverNo);
                        }
                    }
                });
    }

    public void refreshFinance() {
        Map<String, String> params = ApiClient.buildParams("/index/user_v0200/finance", "");
        ApiClient.getInstance().request("/index/user_v0200/finance", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver() {
                    @Override
                    public void onNext(Object response) {
                        handleFinance((String) response);
                    }

                    public void handleFinance(String response) {
                        JSONObject res = JsonUtils.parseJsonObject(response);
                        String serverNo = JsonUtils.getString(res, "ServerNo");
                        if ("SN000".equals(serverNo)) {
                            JSONObject data = JsonUtils.getJsonObject(res, "ResultData");
                            int status = JsonUtils.getInt(data, "status");
                            if (status == 1) {
                                // Only money comes from the finance reply; saveProfile then
                                // rewrites the other profile fields unchanged.
                                UserManager.getInstance().money = JsonUtils.getInt(data, "money");
                                saveProfile();
                            }
                        } else {
                            ApiClient.handleServerError(serverNo);
                        }
                    }
                });
    }
}
