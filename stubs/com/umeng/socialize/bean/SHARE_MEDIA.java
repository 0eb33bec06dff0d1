// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: the members the app calls only.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
