/*
 * Exposes methods that page script inside a WebView can call to reach native features: the
 * balance, login, the recharge screens, sharing, web pages, the browser, book details and the
 * reader. The share, page, browser and article methods expect a Base64 string holding JSON, decode
 * it and read named keys through JsonUtils. Each screen is started through the Activity given to
 * the constructor, with FLAG_ACTIVITY_NEW_TASK. Script calls arrive on a WebView background
 * thread, so the share dialog is posted to the main thread.
 */
package com.pelsatra.reader.view.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.pelsatra.reader.WebActivity;
import com.pelsatra.reader.bookdetail.BookDetailActivity;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.common.view.SharePanelDialog;
import com.pelsatra.reader.util.JsonUtils;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.read.ReadActivity;
import com.pelsatra.reader.user.CoinRechargeActivity;
import com.pelsatra.reader.user.NoAdReadActivity;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONObject;

public class JsBridge {

    public static final String JS_NAME = "JsAndroid";

    /**
     * Starts every screen and hosts the share dialog. It is held as long as the bridge lives.
     */
    private Activity activity;

    public JsBridge(Activity context) {
        this.activity = context;
    }

    /**
     * 刷新余额
     */
    @JavascriptInterface
    public void refreshMoney() {
        GlobalApp.getSettings().refreshFinance();
    }

    /**
     * 充值书币操作
     *
     * @param result
     */
    @JavascriptInterface
    public void getRecharge(String result) {
        activity.startActivity(CoinRechargeActivity.createIntent(activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 充值免广告
     *
     * @param result
     */
    @JavascriptInterface
    public void getRechargeVip(String result) {
        activity.startActivity(NoAdReadActivity.createIntent(activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 分享
     *
     * @param result
     */
    @JavascriptInterface
    public void getShareUrl(String result) {
        // Decodes the bytes with the platform default charset. The JSON is read for the keys st,
        // su, title, desc and image.
        String jsonResult = new String(Base64.decode(result, Base64.DEFAULT));
        JSONObject jsonObject = JsonUtils.parseJsonObject(jsonResult);
        final int shareType = JsonUtils.getInt(jsonObject, "st");
        String shareUrl = JsonUtils.getString(jsonObject, "su");
        final String title = JsonUtils.getString(jsonObject, "title");
        final String desc = JsonUtils.getString(jsonObject, "desc");
        String image = JsonUtils.getString(jsonObject, "image");
        final UMWeb shareMedia = new UMWeb(shareUrl);
        shareMedia.setTitle(title);
        shareMedia.setDescription(desc);
        // The image string is passed as given and becomes the share thumbnail.
        UMImage imageContent = new UMImage(activity, image);
        shareMedia.setThumb(imageContent);
        // JavascriptInterface methods run on a background thread, so the dialog is shown by
        // posting to the main looper. The values it uses are final so the Runnable can capture
        // them.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SharePanelDialog.showShare(activity, shareType, 0, shareMedia);
            }
        });
    }

    /**
     * 登录
     *
     * @param result
     */
    @JavascriptInterface
    public void getLoginUrl(String result) {
        GlobalApp.getSettings().loginDevice(true);
    }

    /***
     * 跳转目标Activity
     * @param result
     */
    @JavascriptInterface
    public void getPageUrl(String result) {
        String jsonResult = new String(Base64.decode(result, Base64.DEFAULT));
        JSONObject jsonObject = JsonUtils.parseJsonObject(jsonResult);
        int isPay = JsonUtils.getInt(jsonObject, "recharge");
        String url = JsonUtils.getString(jsonObject, "ht");
        String title = JsonUtils.getString(jsonObject, "path");
        // The integers become flags. ps 0 sets showPstitle, is 1 sets isScroll, and ifreash 0 sets
        // isRefresh. For example, ps=1, is=1, ifreash=0 gives false, true, true.
        boolean showPstitle = JsonUtils.getInt(jsonObject, "ps") == 0;
        boolean isScroll = JsonUtils.getInt(jsonObject, "is") == 1;
        boolean isRefresh = JsonUtils.getInt(jsonObject, "ifreash") == 0;
        final int shareType = JsonUtils.getInt(jsonObject, "st");
        String shareUrl = JsonUtils.getString(jsonObject, "su");
        final String shareTitle = JsonUtils.getString(jsonObject, "title");
        final String shareDesc = JsonUtils.getString(jsonObject, "desc");
        final String shareImage = JsonUtils.getString(jsonObject, "image");
        Intent intent;
        // recharge picks the target: 1 opens coin recharge, 2 opens the no-ad purchase, and any
        // other value opens WebActivity. WebActivity gets url ht, the title from path and the
        // share fields, so those fields matter only in that branch.
        if (isPay == 1) {
            // 充值书币
            intent = CoinRechargeActivity.createIntent(activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (isPay == 2) {
            // 充值免广告
            intent = NoAdReadActivity.createIntent(activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = WebActivity.createIntent(activity, url, title, showPstitle, isScroll, isRefresh, shareType, shareUrl,
                    shareTitle, shareDesc, shareImage).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    /**
     * 跳转浏览器
     * @param result
     */
    @JavascriptInterface
    public void getAdUrl(String result) {
        String jsonResult = new String(Base64.decode(result, Base64.DEFAULT));
        JSONObject jsonObject = JsonUtils.parseJsonObject(jsonResult);
        String url = JsonUtils.getString(jsonObject, "url");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setFlags replaces any earlier flags. ACTION_VIEW hands the url to whichever app handles
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * 跳转书籍详情或者直接阅读
     *
     * @param result
     */
    @JavascriptInterface
    public void getArticleInfo(String result) {
        String jsonResult = new String(Base64.decode(result, Base64.DEFAULT));
        JSONObject resultObj = JsonUtils.parseJsonObject(jsonResult);
        int articleId = JsonUtils.getInt(resultObj, "wid");
        int recId = JsonUtils.getInt(resultObj, "rec_id");
        // readflag 0 opens the book detail page. Any other value opens the reader directly at a
        // chapter.
        if (JsonUtils.getInt(resultObj, "readflag") == 0) {
            activity.startActivity(BookDetailActivity.createIntent(activity, articleId, recId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            int order = JsonUtils.getInt(resultObj, "cid_index");
            // Only id, recId and lastOrder are set on a new Book; other fields keep their
            // defaults.
            Book book = new Book();
            book.id = articleId;
            book.recId = recId;
            // One is subtracted from cid_index and the result is clamped at 0. cid_index 5 gives
            // lastOrder 4, while 0 or 1 both give 0.
            book.lastOrder = Math.max(order - 1, 0);
            activity.startActivity(ReadActivity.createIntent(activity, book).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

    }

}
