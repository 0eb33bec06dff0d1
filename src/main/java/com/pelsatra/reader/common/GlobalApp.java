/*
 * Application subclass created first in each process, holding app-wide singletons: lazily built
 * OkHttp clients, the two SharedPreferences stores, UserManager and the BookCacheHelper database.
 * onCreate stores the instance and installs CrashHandler. It then registers itself on the default
 * EventBus and, only in the main process, starts the two ad SDKs. A lifecycle callback counts
 * started activities: the first start records the time and resumes ads, and the last stop pauses
 * ads, flushes the shelf and statistics, and reports foreground time. Messages received through
 * EventBus drive shelf sync, weekly counter resets and preferred-sex handling.
 */
package com.pelsatra.reader.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.check.ox.sdk.LionSDK;
import com.fenbetec.ad.AdManager;
import com.pelsatra.reader.AppConfig;
import com.pelsatra.reader.WeeklyReadCounter;
import com.pelsatra.reader.api.ReportUploader;
import com.pelsatra.reader.bookshelf.store.BookShelfSaver;
import com.pelsatra.reader.cache.BookCacheHelper;
import com.pelsatra.reader.entity.UserManager;
import com.pelsatra.reader.jpush.JPushReceiver;
import com.pelsatra.reader.read.ReadActivity;
import com.pelsatra.reader.util.Logger;
import com.pelsatra.reader.util.NumberFormatUtil;
import com.pelsatra.reader.util.PrefsUtils;
import com.pelsatra.reader.util.TimeUtils;
import com.pelsatra.reader.view.adapter.ActivityLifecycleAdapter;
import com.tencent.stat.StatService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class GlobalApp extends MultiDexApplication implements MessageCodes, AppConstants {
	
	/**
	 * Set in onCreate to AppConfig.DEBUG; public and writable from any class.
	 */
	public static boolean visible;
	
	private static GlobalApp instance;
	private static SharedPreferences globalPrefs2;
	private static SharedPreferences cachePrefs2;
	/**
	 * True from the 0-to-1 step of startedActivityCount until the next step back to 0.
	 */
	private static boolean foreground;
	private static OkHttpClient httpClient;
    private static OkHttpClient downloadHttpClient;
	private static UserManager settings;

	/**
	 * Number of activities between onStart and onStop; the steps between 0 and 1 mark the
	 * foreground and background switches.
	 */
	private int startedActivityCount;
	/**
	 * TimeUtils.currentSeconds at the last switch to foreground; 0 means no switch yet, which
	 * reportExtraTime treats as nothing to report.
	 */
	private int foregroundStartTime;
	/**
	 * Set when a ReadActivity is created and cleared when one is destroyed; the MSG_AD_REFRESH
	 * branch checks it.
	 */
	private boolean readActivityOpen;
	
	private BookCacheHelper database;
	private boolean initialized;
	private boolean warmStart;
	
	public static boolean isForeground() {
		return foreground;
	}
	
	public static GlobalApp getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return getInstance().getApplicationContext();
	}

	public BookCacheHelper getDatabase() {
		return database;
	}

	/**
	 * True once the splash has done the one-time startup work in this process.
	 */
	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * One-way: nothing here resets it, so it stays true for the life of the process.
	 */
	public void initialize() {
		initialized = true;
	}

	public void setWarmStart(boolean warmStart) {
		this.warmStart = warmStart;
	}

	/**
	 * Built on first use with 20-second connect, read and write timeouts; double-checked locking
	 * on GlobalApp.class gives racing threads a single client.
	 */
	public static OkHttpClient getHttpClient() {
		if (httpClient == null) {
			synchronized (GlobalApp.class) {
				if (httpClient == null) {
					OkHttpClient.Builder builder = new OkHttpClient.Builder();
					builder.connectTimeout(20, TimeUnit.SECONDS);
					builder.readTimeout(20, TimeUnit.SECONDS);
					builder.writeTimeout(20, TimeUnit.SECONDS);
					httpClient = builder.build();
				}
			}
		}
		return httpClient;
	}

	/**
	 * Same timeouts as getHttpClient but a separate instance, so the two clients do not share a
	 * connection pool.
	 */
	public static OkHttpClient getDownloadHttpClient() {
        if (downloadHttpClient == null) {
            synchronized (GlobalApp.class) {
                if (downloadHttpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(20, TimeUnit.SECONDS);
                    builder.readTimeout(20, TimeUnit.SECONDS);
                    builder.writeTimeout(20, TimeUnit.SECONDS);
                    downloadHttpClient = builder.build();
                }
            }
        }
        return downloadHttpClient;
    }

    /**
     * Opens the file named by globalSettingsName through PrefsUtils on the first call and returns
     * the same object afterwards.
     */
    public static SharedPreferences getGlobalPrefs() {
		if (globalPrefs2 == null) {
			synchronized (GlobalApp.class) {
				if (globalPrefs2 == null) {
					globalPrefs2 = PrefsUtils.getPrefs(globalSettingsName);
				}
			}
		}
		return globalPrefs2;
	}
	
	public static SharedPreferences getCachePrefs() {
		if (cachePrefs2 == null) {
			synchronized (GlobalApp.class) {
				if (cachePrefs2 == null) {
					cachePrefs2 = PrefsUtils.getPrefs(cacheFileName);
				}
			}
		}
		return cachePrefs2;
	}
	
	/**
	 * Caches UserManager.getInstance() on the first call.
	 */
	public static UserManager getSettings() {
		if (settings == null) {
			synchronized (GlobalApp.class) {
				if (settings == null) {
					settings = UserManager.getInstance();
				}
			}
		}
		return settings;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install must run here, before onCreate, so classes in secondary dex files can
		// be loaded during the rest of startup.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, because getAppContext, used further down, reads it.
		instance = this;
		visible = AppConfig.DEBUG;
		// Installed early so that crashes in the rest of onCreate are also written to file.
		CrashHandler.getInstance().init(this);

		database = BookCacheHelper.getInstance(this);

		EventBus.getDefault().register(this);

		// The SDKs start only in the main process; other processes of the app still get the
		// database, EventBus registration and crash handler.
		if (NumberFormatUtil.isMainProcess(this)) {
			LionSDK.init(GlobalApp.getAppContext());
			AdManager.createInstance(GlobalApp.getAppContext());
		}

		registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
			@Override
			public void onActivityStarted(Activity activity) {
				startedActivityCount++;
				// Fires only on the 0-to-1 step; moving from one activity to another does not fire
				// it, because the new activity's onStart comes before the old one's onStop and the
				// count goes 1, 2, 1.
				if (startedActivityCount == 1) {
					Logger.error("--------------------------------");
					Logger.error("|          foreground          |");
					Logger.error("--------------------------------");
					foreground = true;
					foregroundStartTime = TimeUtils.currentSeconds();
					AdManager.onResume();
					WeeklyReadCounter.resetWeeklyReadTimes();
				}
			}
			
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				if (activity instanceof ReadActivity) {
					readActivityOpen = true;
					Logger.info("--------------------------------");
					Logger.info("|          read start          |");
					Logger.info("--------------------------------");
				}
			}
			
			@Override
			public void onActivityDestroyed(Activity activity) {
				if (activity instanceof ReadActivity) {
					readActivityOpen = false;
					Logger.info("--------------------------------");
					Logger.info("|           read end           |");
					Logger.info("--------------------------------");
				}
			}
			
			@Override
			public void onActivityStopped(Activity activity) {
				startedActivityCount--;
				// Runs only when the last started activity stops, so the flushes and the time
				// report happen once per trip to the background.
				if (startedActivityCount == 0) {
					Logger.error("--------------------------------");
					Logger.error("|          background          |");
					Logger.error("--------------------------------");
					foreground = false;
					AdManager.onPause();
					BookShelfSaver.flush();
					StatService.flushDataToDB(getAppContext());
					reportExtraTime();
				}
			}
		});
	}

	private void reportExtraTime() {
		// 0 means the app never reached the foreground in this process, so there is no interval to
		// measure.
		if (this.foregroundStartTime == 0) {
			return;
		}
		String currentDate = TimeUtils.formatCurrentTime("yyyyMMdd");
		// Example: foreground at 1000 s and background at 1600 s gives 600; if EXT_DATE equals
		// today and EXT_TIME is 300, the upload sends 900.
		int readTime = TimeUtils.currentSeconds() - this.foregroundStartTime;
		SharedPreferences globalPrefs = getGlobalPrefs();
		String extDate = PrefsUtils.getString(globalPrefs, extDateKey);
		int extTime = PrefsUtils.getInt(globalPrefs, extTimeKey);
		// add the time already stored for today
		if (currentDate.equals(extDate)) {
			readTime += extTime;
		}
		ReportUploader.uploadExtTime(currentDate, readTime);
	}

	@Subscribe
	public void onEventBus(Message msg) {
		// Syncs the shelf, then refreshes the push alias, tags and registration id.
		if (msg.what == MSG_BOOKSHELF_SYNC) {
			BookShelfSaver.sync();
			JPushReceiver.setUserAlias();
			JPushReceiver.setUserTags();
			JPushReceiver.uploadRegistrationId();
		} else if (msg.what == MSG_AD_REFRESH) {
			// The Monday reset is skipped while a reading screen is open.
			if (!readActivityOpen) {
				WeeklyReadCounter.resetWeeklyReadTimesOnMonday();
			}
		} else if (msg.what == MSG_PREFER_SEX_SET) {
			// Marks the preferred sex as set; the shelf is reloaded only when msg.obj is Boolean
			// true, and any other obj, including null, skips that.
			PrefsUtils.putBoolean(globalPrefs2, preferSexSetKey, true);
			if (msg.obj instanceof Boolean && (Boolean) msg.obj) {
				BookShelfSaver.reload();
			}
		}
	}
}
