/*
 * Holds build-wide constants: app identity and version, release and test flags, the channel tag, a
 * retry limit, and the keys and ids passed to the SDKs. Most are final compile-time constants;
 * BOOK_ID, BOOK_NAME and CHAPTER_ID alone are mutable static strings.
 */
package com.pelsatra.reader;

public final class AppConfig {
  public static final String PACKAGE_NAME = "com.hnovl.novel.loader";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;

  /**
   * Passed as the install channel both to the Umeng init call and to the statistics config in
   * SplashActivity.
   */
  public static final String CHANNEL = "mfxsxz";

  /**
   * A build may preset a book (and chapter) that a fresh install opens on first start; blank
   * means none.
   */
  public static String BOOK_ID = "";
  /**
   * Not final, so code can assign it at run time; blank here like BOOK_ID.
   */
  public static String BOOK_NAME = "";
  public static String CHAPTER_ID = "";

  public static final String VERSION_NAME = "1.2.1";
  /**
   * SplashActivity writes this under "ver_code" in global settings whenever the saved value
   * differs, e.g. a saved 120 becomes 121.
   */
  public static final int VERSION_CODE = 121;

  public static final String API_VERSION = "v1.0";
  public static final int MAX_RETRY_COUNT = 10;

  public static final boolean IS_ENABLED = true;

  public static final String SECRET_KEY = "YOUR_SECRET_KEY";

  public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";

  public static final boolean IS_TEST = false;
  public static final boolean IS_DEBUG_AD = false;
  public static final int FLAVOR_ID = 0;

  public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

  public static final String BAIDU_APP_ID = "YOUR_BAIDU_APP_ID";

  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

  public static final String SHARE_SECRET = "YOUR_SHARE_SECRET";

  public static final String SIGNATURE_MD5 = "YOUR_SIGNATURE_MD5";
}
