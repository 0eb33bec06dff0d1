/*
 * Holds the permission string for push messages in a nested class.
 */
package com.pelsatra.reader;

public final class PushConstants {

  public static final class PushPermission {
    public static final String JPUSH_MESSAGE_PERMISSION =
        "com.hnovl.novel.loader.permission.JPUSH_MESSAGE";
  }
}
