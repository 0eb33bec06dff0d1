/*
 * Collects the preference keys, cache names, analytics event names and share texts used across the
 * app, and lets implementing classes such as GlobalApp use them unqualified. It extends Endpoints,
 * so implementers also inherit its members. Most fields are compile-time String constants. The
 * last five are computed once, when the interface is first initialized, and they read the
 * GlobalApp singleton and its preference stores.
 */
package com.pelsatra.reader.common;

import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.pelsatra.reader.api.Endpoints;

public interface AppConstants extends Endpoints {

	/**
	 * Each key is a fixed string stored in preference files, so renaming one leaves values saved
	 * under the old name unreachable to code using the new one.
	 */
	String signDaysKey 					= "KEY_SIGN_DAYS";
	String signDateKey 					= "KEY_SIGN_DATE";
	String backgroundKey 				= "KEY_BACKGROUND";
	String nightModeKey 				= "KEY_NIGHT_MODE";
	String textSizeKey 					= "KEY_TEXT_SIZE";
	String flipModeKey 					= "KEY_FLIP_MODE";
	String lineSpaceKey 				= "KEY_LINE_SPACE";

	String shelfTimeKey					= "SHELF_TIME";

	String readGuideKey 				= "READ_GUIDE";

	String readDateKey					= "READ_DATE";
	String readTimeKey					= "READ_TIME";
	String extDateKey					= "EXT_DATE";
	String extTimeKey					= "EXT_TIME";

	String weekOfYearKey				= "WEEK_OF_YEAR";
	String weekReadTimesKey				= "WEEK_READ_TIMES";

	String lastAccessDateKey			= "LAST_ACCESS_DATE";

	/**
	 * File name passed to PrefsUtils.getPrefs by GlobalApp.getCachePrefs; globalSettingsName plays
	 * the same role for getGlobalPrefs.
	 */
	String cacheFileName 				= "cache_file";
	String bookShelfRecKey 				= "book_shelf_rec";
	String searchRecKey					= "search_rec_120";
	String searchSortKey 				= "search_sort_120";
	String boyRank1Key					= "boy_rank_1";
	String boyRank2Key 					= "boy_rank_2";
	String boyRank3Key 					= "boy_rank_3";
	String boyRank4Key					= "boy_rank_4";
	String girlRank1Key					= "girl_rank_1";
	String girlRank2Key 				= "girl_rank_2";
	String girlRank3Key					= "girl_rank_3";
	String girlRank4Key 				= "girl_rank_4";
	String sortConditionKey				= "sort_condition";
	String boySortKey 					= "boy_sort";
	String girlSortKey 					= "girl_sort";
	String cacheFinderKey				= "cache_finder";

	String hotRecTimeKey				= "hot_rec_time";
	String cacheHotRecKey				= "cache_hot_rec";
	String boyRecTimeKey				= "boy_rec_time";
	String cacheBoyRecKey				= "cache_boy_rec";
	String girlRecTimeKey				= "girl_rec_time";
	String cacheGirlRecKey				= "cache_girl_rec";

	String snCode						= "SN000";

	String splashAdFetchKey				= "splash_ad_fetch";
	String splashAdShowKey				= "splash_ad_show";
	String splashAdClickKey				= "splash_ad_click";

	String umeventApiRetKey				= "umevt_api_ret";
	String umeventDirFailedKey			= "umevt_dir_failed";
	String umeventContentFailedKey		= "umevt_content_failed";
	String umeventGetAdDataFailedKey	= "umevt_get_ad_data_failed";

	String umeventRewardVideoShowKey	= "umevt_tt_reward_video_view_show";
	String umeventRewardVideoHideKey	= "umevt_tt_reward_video_view_hide";
	String umeventRewardVideoOpenKey	= "umevt_tt_reward_video_view_open";
	String umeventRewardSuccessKey		= "umevt_tt_reward_video_reward_success";
	String umeventRewardCanceledKey		= "umevt_tt_reward_video_reward_canceled";
	String umeventRewardFailedKey		= "umevt_tt_reward_video_reward_failed";

	String sharePromptText 				= "我发现了一本有趣的小说，快来陪我一起看哇~";
	String globalSettingsName 			= "global_settings";
	String userInfoPrefix 				= "user_info_";
	String lastUidKey 					= "last_uid";
	String userTokenKey 				= "user_token";
	String userTokenTimeKey 			= "user_token_time";
	String isVisitorKey 				= "KEY_IS_VISITOR";
	String preferSexKey 				= "KEY_PREFER_SEX";
	String preferSexSetKey 				= "KEY_PREFER_SEX_SET";
	String preferSexFirstSetKey			= "KEY_PREFER_SEX_FIRST_SET";
	String headKey 						= "KEY_HEAD";
	String nicknameKey 					= "KEY_NICKNAME";
	String sexKey 						= "KEY_SEX";
	String moneyKey						= "KEY_MONEY";
	String vipEndKey 					= "KEY_VIP_END";
	String readVipEndKey 				= "KEY_READ_VIP_END";
	String msgKey 						= "KEY_MSG";

	/**
	 * These five fields are not compile-time constants, so they are computed together on the first
	 * read of any of them; reading the String constants above is inlined and does not trigger
	 * that. If the first read comes before GlobalApp.onCreate has stored the instance, app is null
	 * and the getAssets call below throws.
	 */
	GlobalApp app 						= GlobalApp.getInstance();
	SharedPreferences globalPrefs 		= GlobalApp.getGlobalPrefs();
	SharedPreferences cachePrefs 		= GlobalApp.getCachePrefs();
	/**
	 * Loaded once from the APK assets and then shared by every reader of this field.
	 */
	Typeface typeface 					= Typeface.createFromAsset(app.getAssets(), "fonts/FandolSong-Bold-Min.ttf");
	/**
	 * Built from the app_name string resource at initialization time, so it keeps the locale
	 * active then and never changes afterwards.
	 */
	String downloadShareText 			= "闹书荒？又无聊？快来和我一起下载" + app.getString(com.pelsatra.reader.R.string.app_name) + "！";
}
