/*
 * Runs the launch screen: it checks runtime permissions, then starts the app by showing a splash
 * ad or waiting on a timer, initializing the SDKs and one-time app state, and finally moving on to
 * MainActivity or PreferSexActivity. Control enters through the overridden base hooks onBootStart,
 * initViews and onPermissionCheck, and leaves through jumpToNextPage, which the timer handler, the
 * ad's dismiss callback or a resume after a pause can trigger. The adStarted and paused flags,
 * shared across the lifecycle methods, decide when the back key is swallowed and when resuming
 * should skip straight ahead.
 */
package com.pelsatra.reader;

import android.Manifest;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.library.hipermission.HiPermission;
import com.library.hipermission.PermissionCallback;
import com.fenbetec.ad.AdManager;
import com.fenbetec.ad.AdView;
import com.pelsatra.reader.ad.AdCallback;
import com.pelsatra.reader.ad.AdExpiryChecker;
import com.pelsatra.reader.ad.TtAdManagerHolder;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.api.ReportUploader;
import com.pelsatra.reader.bookshelf.store.BookShelfSaver;
import com.pelsatra.reader.catalog.RecommendManager;
import com.pelsatra.reader.common.BaseActivity;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.common.observer.EmptyObserver;
import com.pelsatra.reader.jpush.JPushReceiver;
import com.pelsatra.reader.user.PreferSexActivity;
import com.pelsatra.reader.util.DisplayUtils;
import com.pelsatra.reader.util.PrefsUtils;
import com.pelsatra.reader.util.StorageUtils;
import com.pelsatra.reader.util.ToastUtils;
import com.pelsatra.reader.util.notch.RomDetector;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatCrashReporter;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

public class SplashActivity extends BaseActivity {

  @BindView(R.id.welcome) ImageView mWelcome;
  @BindView(R.id.AdContainer) ViewGroup mAdContainer;

  /**
   * Set once startApp runs; from then on the back key is consumed and a resume that follows a
   * pause jumps ahead.
   */
  private boolean adStarted;
  /**
   * Set on any pause and never cleared, so after startApp every later resume leaves the splash.
   */
  private boolean paused;
  private AdView adView;

  /**
   * Main-looper handler whose every message moves on; message 1001 is the delayed jump used when
   * no splash ad is loaded.
   */
  private Handler splashHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      jumpToNextPage();
    }
  };

  private void jumpToNextPage() {
    // When the KEY_PREFER_SEX_SET flag reads true, go straight to MainActivity, otherwise to
    // PreferSexActivity.
    if (PrefsUtils.getBoolean(globalPrefs, "KEY_PREFER_SEX_SET")) {
      startActivity(MainActivity.newIntent(context));
    } else {
      startActivity(PreferSexActivity.newIntent(context));
    }
    // Finishing takes the splash off the back stack, and the zero transition replaces the default
    // animation with none.
    finish();
    overridePendingTransition(0, 0);
  }

  @Override
  public void onBootStart() {
    setupStatusBar();
    setStatusBarVisible(false);
  }

  @Override
  public void initViews() {
    // The splash fills the screen: no title bar, and no loading view over the welcome image and ad.
    showTitleBar(false);
    setupBaseViews();
  }

  @Override
  public void onPermissionCheck() {
    // When isMarshmallowOrAbove is false, or both permissions are already granted, the app starts
    // at once; otherwise the permission flow decides.
    if (RomDetector.isMarshmallowOrAbove() && !hasRequiredPermissions()) {
      requestPermissions();
    } else {
      startApp();
    }
  }

  private boolean hasRequiredPermissions() {
    return HiPermission.checkPermission(context, Manifest.permission.READ_PHONE_STATE)
            && HiPermission.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  private void requestPermissions() {
    HiPermission.create(context).checkMutiPermission(new PermissionCallback() {
      @Override
      public void onFinish() {
        startApp();
      }

      @Override
      public void onClose() {
        // Closing the permission dialog shows a toast and finishes the activity 2000 ms later
        // through the splash handler's queue.
        ToastUtils.showIconToast(2, "权限被拒绝，无法开启应用！");
        splashHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            finish();
          }
        }, 2000);
      }
    });
  }

  private void startApp() {
    // Set before anything else, so the back key is blocked even while the ad loads.
    adStarted = true;
    // With an empty LAST_ACCESS_DATE no ad is loaded and the screen moves on after a fixed 3000 ms
    // instead.
    if (!TextUtils.isEmpty(PrefsUtils.getString(globalPrefs, "LAST_ACCESS_DATE"))) {
      AdManager.log("开屏广告策略start..");
      adView = AdView.create(this, "1");
      mAdContainer.addView(adView);
      // The callback is set after the view is attached; onAdDismiss moves on, and onAdResult only
      // cancels any pending 1001 message.
      adView.setSplashAdCallback(new AdCallback() {
        @Override
        public void onAdDismiss() {
          jumpToNextPage();
        }

        @Override
        public void onAdResult(boolean result) {
          splashHandler.removeMessages(1001);
        }
      });
      AdManager.log("开屏广告策略end..");
      adView.loadAd();
    } else {
      AdManager.log("开屏广告策略无..");
      splashHandler.sendEmptyMessageDelayed(1001, 3000L);
    }

    /// 初始化操作 ///
    initSdks();
    // If the app is already initialized, it is marked as a warm start and skips the one-time
    // uploads, shelf save and push registration below.
    if (GlobalApp.getInstance().isInitialized()) {
      GlobalApp.getInstance().setWarmStart(true);
    } else {
      GlobalApp.getInstance().initialize();

      ReportUploader.uploadAll();
      BookShelfSaver.save();

      // JPush
      JPushReceiver.uploadRegistrationId();
      JPushReceiver.setUserAlias();
      JPushReceiver.setUserTags();
    }

    // These two calls run on both cold and warm starts.
    requestStartAdvertise();
    AdExpiryChecker.schedule();
  }

  private void initSdks() {
    // Initialization
    StorageUtils.initStorageDirs();
    // Rewrites ver_code only when it differs from the build's VERSION_CODE, e.g. an upgrade from
    // 120 stores 121.
    if (PrefsUtils.getInt("global_settings", "ver_code") != AppConfig.VERSION_CODE) {
      PrefsUtils.putInt("global_settings", "ver_code", AppConfig.VERSION_CODE);
    }
    // Init AD SDK
    AdManager.createInstance(context);
    MobclickAgent.openActivityDurationTrack(false);
    MobclickAgent.setScenarioType(app, MobclickAgent.EScenarioType.E_UM_NORMAL);
    MobclickAgent.setCatchUncaughtExceptions(true);
    // 友盟Analytics
    UMConfigure.setLogEnabled(false);
    UMConfigure.setEncryptEnabled(true);
    UMConfigure.init(context, AppConfig.UMENG_APP_KEY, AppConfig.CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, null);
    // Umeng share
    Config.DEBUG = false;
    UMShareConfig uMShareConfig = new UMShareConfig();
    uMShareConfig.isNeedAuthOnGetUserInfo(true);
    UMShareAPI.get(app).setShareConfig(uMShareConfig);
    TtAdManagerHolder.getAdManager();

    // Statistics
    initStatistics();

    // Baidu Mobile Ads
    com.baidu.mobads.b_2.a(true);
  }

  private void initStatistics() {
    StatConfig.setInstallChannel(AppConfig.CHANNEL);
    // 启用memory cache
    StatConfig.setNumEventsCachedInMemory(20);
    // 设置刷新本地存储时间为30秒
    StatConfig.setFlushDBSpaceMS(30 * 1000);
    // 设置是否开启debug
    StatConfig.setDebugEnable(false);
    StatConfig.setAutoExceptionCaught(true);
    //  设置策略为定期发送
    StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD);
    // 定期发送周期为10分钟
    StatConfig.setSendPeriodMinutes(10);
    // 智能启停
    StatConfig.setEnableSmartReporting(true);
    // Binds the crash reporter to the application context and enables instant reporting plus both
    // the Java and native crash handlers.
    StatCrashReporter reporter = StatCrashReporter.getStatCrashReporter(GlobalApp.getAppContext());
    reporter.setEnableInstantReporting(true);
    reporter.setJavaCrashHandlerStatus(true);
    reporter.setJniNativeCrashStatus(true);
    StatService.setContext(GlobalApp.getAppContext());
    StatService.registerActivityLifecycleCallbacks(GlobalApp.getInstance());
  }

  /// 生命周期 ///

  @Override
  public int getLayoutId() {
    return R.layout.activity_splash;
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      DisplayUtils.setImmersive(getWindow(), false);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Once startApp has run, back presses are consumed and never reach the base handler.
    if (adStarted && keyCode == KeyEvent.KEYCODE_BACK) return true;
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (adView != null) {
      adView.resume();
    }
    // The first resume follows no pause and does nothing here, while a resume after any pause
    // jumps on.
    if (adStarted && paused) {
      jumpToNextPage();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (adView != null) {
      adView.pause();
    }
    paused = true;
  }

  @Override
  protected void onDestroy() {
    // Cancels the pending timed jump so it cannot start a new activity once this one is gone.
    splashHandler.removeMessages(1001);
    if (adView != null) {
      adView.destroy();
    }
    super.onDestroy();
  }

  private void requestStartAdvertise() {
    RecommendManager.syncUpdateTime();
    String endPoint = "/index/recommend_v0200/start_advertise";
    // Subscribed with EmptyObserver, so the response is not used here.
    ApiClient.post(endPoint, ApiClient.buildParams(endPoint, "")).subscribe(new EmptyObserver<>());
  }
}
