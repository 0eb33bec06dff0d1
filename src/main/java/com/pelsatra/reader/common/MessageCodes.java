/*
 * Defines the what codes of android.os.Message objects passed over EventBus, which
 * GlobalApp.onEventBus compares. Values count down from Integer.MAX_VALUE and are all distinct,
 * and implementing classes use them unqualified.
 */
package com.pelsatra.reader.common;

public interface MessageCodes {

	int MSG_TOGGLE_MENU					=	Integer.MAX_VALUE;
	int MSG_BOOKSHELF_SYNC				=	Integer.MAX_VALUE - 1;
	int MSG_WHAT_2						=	Integer.MAX_VALUE - 2;
	int MSG_PROFILE_SAVED				=	Integer.MAX_VALUE - 3;
	int MSG_SHELF_CHANGED				=	Integer.MAX_VALUE - 4;
	int MSG_SHOW_STORE					=	Integer.MAX_VALUE - 5;
	int MSG_WHAT_6						=	Integer.MAX_VALUE - 6;
	int MSG_STORE_SCROLLED				=	Integer.MAX_VALUE - 7;
	int MSG_HISTORY_CHANGED				=	Integer.MAX_VALUE - 8;
	int MSG_SEARCH_WORD					=	Integer.MAX_VALUE - 9;
	int MSG_SHOW_SHELF					=	Integer.MAX_VALUE - 10;
	int MSG_OPEN_RECOMMEND				=	Integer.MAX_VALUE - 12;
	int MSG_AD_FREE_GRANTED				=	Integer.MAX_VALUE - 13;
	int MSG_AD_FREE_EXPIRED				=	Integer.MAX_VALUE - 14;
	int MSG_AD_TICK						=	Integer.MAX_VALUE - 15;
	int MSG_WHAT_16						=	Integer.MAX_VALUE - 16;
	int MSG_CATALOG_EXPIRED				=	Integer.MAX_VALUE - 17;
	int MSG_AD_REFRESH					=	Integer.MAX_VALUE - 18;
	int MSG_PREFER_SEX_SET				=	Integer.MAX_VALUE - 19;
}
