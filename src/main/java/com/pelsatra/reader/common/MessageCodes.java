package com.pelsatra.reader.common;

/**
 * Message.what codes counted down from Integer.MAX_VALUE, so they sit far from small codes. The
 * value MAX_VALUE - 11 is not used. New codes must stay unique.
 */
public interface MessageCodes {

	int MSG_WHAT_0						=	Integer.MAX_VALUE;
	int MSG_BOOKSHELF_SYNC				=	Integer.MAX_VALUE - 1;
	int MSG_WHAT_2						=	Integer.MAX_VALUE - 2;
	int MSG_WHAT_3						=	Integer.MAX_VALUE - 3;
	int MSG_WHAT_4						=	Integer.MAX_VALUE - 4;
	int MSG_WHAT_5						=	Integer.MAX_VALUE - 5;
	int MSG_WHAT_6						=	Integer.MAX_VALUE - 6;
	int MSG_WHAT_7						=	Integer.MAX_VALUE - 7;
	int MSG_WHAT_8						=	Integer.MAX_VALUE - 8;
	int MSG_WHAT_9						=	Integer.MAX_VALUE - 9;
	int MSG_WHAT_10						=	Integer.MAX_VALUE - 10;
	int MSG_WHAT_12						=	Integer.MAX_VALUE - 12;
	int MSG_WHAT_13						=	Integer.MAX_VALUE - 13;
	int MSG_WHAT_14						=	Integer.MAX_VALUE - 14;
	int MSG_WHAT_15						=	Integer.MAX_VALUE - 15;
	int MSG_WHAT_16						=	Integer.MAX_VALUE - 16;
	int MSG_WHAT_17						=	Integer.MAX_VALUE - 17;
	int MSG_AD_REFRESH					=	Integer.MAX_VALUE - 18;
	int MSG_PREFER_SEX_SET				=	Integer.MAX_VALUE - 19;
}
