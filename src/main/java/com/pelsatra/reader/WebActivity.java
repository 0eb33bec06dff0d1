/*
 * Builds an intent that carries a page address, a title, display switches and optional share data.
 * On setup it reads those extras back to configure the title bar, pull-to-refresh and share
 * button. The share payload is put together only when the share button is tapped, from the same
 * extras.
 */
package com.pelsatra.reader;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.pelsatra.reader.common.BaseWebActivity;
import com.pelsatra.reader.common.view.SharePanelDialog;
import com.pelsatra.reader.entity.Recommend;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * A web page opened from a recommendation, a push or the JS bridge, with its title, refresh
 * switch and, when a share link is given, a share button.
 */
public class WebActivity extends BaseWebActivity {

    /**
     * Extra keys: createIntent writes them and initViews and getUrl read them, so both sides must
     * use the same names.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_SHOW_TITLE = "showTitle";
    private static final String EXTRA_REFRESH = "refresh";
    private static final String EXTRA_SHARE_TYPE = "shareType";
    private static final String EXTRA_SHARE_URL = "shareUrl";
    private static final String EXTRA_SHARE_TITLE = "shareTitle";
    private static final String EXTRA_SHARE_DESC = "shareDesc";
    private static final String EXTRA_SHARE_IMAGE = "shareImage";

    /**
     * A web recommendation carries the page's fields as the parser names them: ht the address,
     * path the title, ps 0 a shown title, is a scrolling page, ifreash 0 pull-to-refresh, st/su
     * the share type and link.
     */
    public static Intent createIntent(Context context, Recommend recommend) {
        // Fields map by position: label is the URL, extra the title, isTop the title switch, isHot
        // isScroll, isNew the refresh switch, count the share type, desc the share link, and
        // nameA, nameB and nameC the share title, description and image.
        return createIntent(context, recommend.label, recommend.extra, recommend.isTop, recommend.isHot, recommend.isNew,
                recommend.count, recommend.desc, recommend.nameA, recommend.nameB, recommend.nameC);
    }

    public static Intent createIntent(Context context, String url, String title, boolean showTitle, boolean isScroll,
                                      boolean isRefresh, int shareType, String shareUrl, String shareTitle,
                                      String shareDesc, String shareImage) {
        // Null strings are stored as they are; the reading side supplies the defaults for the
        // booleans and the share type.
        return new Intent(context, WebActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_SHOW_TITLE, showTitle)
                .putExtra(EXTRA_REFRESH, isRefresh)
                .putExtra(EXTRA_SHARE_TYPE, shareType)
                .putExtra(EXTRA_SHARE_URL, shareUrl)
                .putExtra(EXTRA_SHARE_TITLE, shareTitle)
                .putExtra(EXTRA_SHARE_DESC, shareDesc)
                .putExtra(EXTRA_SHARE_IMAGE, shareImage);
    }

    @Override
    public void initViews() {
        super.initViews();
        final Intent intent = getIntent();
        // A missing extra shows the title bar, while a missing refresh extra below leaves
        // pull-to-refresh off.
        showTitleBar(intent.getBooleanExtra(EXTRA_SHOW_TITLE, true));
        mTitleBar.setMiddleText(intent.getStringExtra(EXTRA_TITLE));
        mTitleBar.setLeftImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRefreshWebView.setRefreshEnable(intent.getBooleanExtra(EXTRA_REFRESH, false));
        // TextUtils.isEmpty treats a missing (null) share link and an empty one the same way, so
        // either one hides the right-hand share icon.
        if (TextUtils.isEmpty(intent.getStringExtra(EXTRA_SHARE_URL))) {
            mTitleBar.getRightImageView().setVisibility(View.GONE);
        } else {
            mTitleBar.setRightImageViewOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extras are read at tap time from the captured intent, and the share type
                    // falls back to 0 when it is absent.
                    UMWeb web = new UMWeb(intent.getStringExtra(EXTRA_SHARE_URL));
                    web.setTitle(intent.getStringExtra(EXTRA_SHARE_TITLE));
                    web.setDescription(intent.getStringExtra(EXTRA_SHARE_DESC));
                    web.setThumb(new UMImage(context, intent.getStringExtra(EXTRA_SHARE_IMAGE)));
                    SharePanelDialog.showShare(context, intent.getIntExtra(EXTRA_SHARE_TYPE, 0), 0, web);
                }
            });
        }
    }

    @Override
    public String getUrl() {
        // Null when the intent has no url extra.
        return getIntent().getStringExtra(EXTRA_URL);
    }
}
