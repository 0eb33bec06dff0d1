/*
 * Shows Baidu native ads on a reading page one at a time, taken from a local queue that the a_2
 * loader refills. bind() either renders at once or hides the view and requests ads. The loader
 * then calls a(List<e>), which queues and preloads the ads, tells listeners data arrived, and
 * renders if nothing is on screen; on failure it calls a(d), which reports the error. render()
 * takes the next queued ad, fills text plus image or video views according to its r() type, and
 * notifies listeners of exposure. It asks for more ads when one or none is left.
 */
package com.pelsatra.reader.ad.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.a.a.a_2;
import com.baidu.a.a.d;
import com.baidu.a.a.e;
import com.baidu.a.a.f;
import com.baidu.mobads.component.XNativeView;
import com.fenbetec.ad.AdItem;
import com.fenbetec.ad.AdManager;
import com.fenbetec.ad.AdView;
import com.fenbetec.ad.render.AdDisplay;
import com.fenbetec.ad.listener.AdListener;
import com.pelsatra.reader.R;
import com.pelsatra.reader.ad.AdStatReporter;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.util.ImageLoader;
import com.pelsatra.reader.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class BDSDKFeed_ReadAdView extends ConstraintLayout implements a_2.b, AdDisplay {
    /**
     * True only after a NORMAL or VIDEO ad is on screen. render() clears it first, so an HTML ad
     * or an empty queue leaves it false and the next loaded batch renders at once.
     */
    private  boolean exposed;
    private TextView titleView;
    private TextView sourceView;
    private TextView descView;
    private ImageView imageView;
    private ImageView logoView;
    private ImageView baiduLogoView;
    private ImageView adLogoView;
    private AdItem adPosition;
    private AdView adView;
    private List<AdListener> listeners;
    private a_2 ttAdNative;
    private Activity activity;

    private XNativeView videoView;

    /**
     * Ads received but not yet shown, in arrival order. render() polls one per call and a(List<e>)
     * appends to the end.
     */
    private Queue<e> adQueue = new LinkedList<>();
    /**
     * The click listener reads this field at click time, so a click that comes after a later
     * render goes to the newer ad.
     */
    private e currentAd;

    public BDSDKFeed_ReadAdView(@NonNull Activity context) {
        super(context);
        setBackgroundColor(0xFFFFFFFF);

        this.activity = context;
        // Inflating with this view as root attaches the layout's children here, which is why the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_bd_read_ad, this);
        titleView = findViewById(R.id.tv_native_ad_title);
        sourceView = findViewById(R.id.tv_native_ad_source);
        descView = findViewById(R.id.tv_native_ad_desc);
        imageView = findViewById(R.id.iv_native_image);
        logoView = findViewById(R.id.iv_ad_logo);
        baiduLogoView = findViewById(R.id.iv_bdlogo);
        adLogoView = findViewById(R.id.iv_ic_logo);
        videoView = findViewById(R.id.xn_videoview);
    }

    @Override
    public void bind(@NonNull AdItem adPosition) {
        this.adPosition = adPosition;
        // A null item returns before any load, since loadAd() and getTTAdNative() read adPosition.
        if (this.adPosition == null) {
            return;
        }

        exposed = false;
        if (adView != null && adView.canRender()) {
            render();
        } else {
            // The view stays hidden until ads arrive. The load callback then calls render(),
            // because exposed was just reset.
            setVisibility(View.GONE);
            loadAd();
        }
    }

    @Override
    public void render() {
        exposed = false;
        if (adView != null && adView.canRender()) {
            // With an empty queue nothing changes on screen beyond a log line, and the refill
            // check below still requests more.
            e next = adQueue.poll();
            if (next != null) {
                currentAd = next;
                // This layout does not display HTML ads, so the whole view is hidden for such an
                // entry.
                if (currentAd.r() == e.a_2.HTML) {//格式匹配错误
                    AdManager.log("出错了，格式匹配错误");
                    setVisibility(View.GONE);
                } else if (currentAd.r() == e.a_2.NORMAL) {
                    setVisibility(View.VISIBLE);
                    titleView.setText(currentAd.a());
                    descView.setText(currentAd.b());

                    if (TextUtils.isEmpty(currentAd.g())) {
                        sourceView.setVisibility(GONE);
                    } else {
                        sourceView.setVisibility(VISIBLE);
                        sourceView.setText(currentAd.g());
                    }

                    imageView.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.GONE);
                    // Each image shows the default banner drawable until its URL loads.
                    // preloadImages() has usually fetched these URLs already.
                    ImageLoader.loadUrlWithPlaceholder(getContext(), currentAd.d(), R.drawable.default_banner, imageView);
                    ImageLoader.loadUrlWithPlaceholder(getContext(), currentAd.h(), R.drawable.default_banner, logoView);
                    ImageLoader.loadUrlWithPlaceholder(getContext(), currentAd.i(), R.drawable.default_banner, baiduLogoView);
                    ImageLoader.loadUrlWithPlaceholder(getContext(), currentAd.c(), R.drawable.default_banner, adLogoView);
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentAd != null) {
                                currentAd.b(v);
                            }
                        }
                    });

                    // In both the NORMAL and VIDEO branches, this view is passed to the ad's
                    // a(...) only after the content is in place.
                    currentAd.a(this);

                    for (int i = 0; listeners != null && i < listeners.size(); i++) {
                        listeners.get(i).onExposed();
                    }

                    exposed = true;
                } else if (currentAd.r() == e.a_2.VIDEO) {
                    setVisibility(View.VISIBLE);
                    titleView.setText(currentAd.a());
                    descView.setText(currentAd.b());

                    if (TextUtils.isEmpty(currentAd.g())) {
                        sourceView.setVisibility(GONE);
                    } else {
                        sourceView.setVisibility(VISIBLE);
                        sourceView.setText(currentAd.g());
                    }

                    // Video ads swap the still image for the XNativeView, which is given the ad
                    // and rendered after the logos are set.
                    imageView.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    videoView.setNativeItem(currentAd);
                    videoView.setNativeViewClickListener(new XNativeView.INativeViewClickListener() {
                        @Override
                        public void onNativeViewClick(XNativeView view) {
                        }
                    });

                    ImageLoader.loadUrlWithPlaceholder(getContext(), currentAd.h(), R.drawable.default_banner, logoView);
                    ImageLoader.loadUrlWithPlaceholder(getContext(), currentAd.i(), R.drawable.default_banner, baiduLogoView);
                    ImageLoader.loadUrlWithPlaceholder(getContext(), currentAd.c(), R.drawable.default_banner, adLogoView);

                    currentAd.a(this);
                    videoView.render();

                    exposed = true;
                    for (int i = 0; listeners != null && i < listeners.size(); i++) {
                        listeners.get(i).onExposed();
                    }
                }

            } else {
                AdManager.log("adPosId:" + adPosition.appAdPosId + " render 无素材.");
            }

        } else {
            // Without a host that allows rendering the view stays hidden, yet the check below may
            // still load ads so they are ready later.
            setVisibility(GONE);
        }

        // Refills when at most one ad remains. Polling the second of two queued ads leaves 0, so a
        // request goes out; with 3 queued, polling leaves 2 and no request is made.
        if (adQueue.size() <= 1) {
            loadAd();
        }
    }


    @Override
    public void destroy() {
        Logger.error("TTFeed_ReadAdView onDestroy。。");
        adView = null;
        // Clearing the loader makes getTTAdNative() build a new one on the next load.
        ttAdNative = null;

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void bindPlan(@NonNull AdListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    @Override
    public void unbindPlan(@NonNull AdListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    @Override
    public boolean isRendered() {
        // Always false, whatever render() has shown.
        return false;
    }

    private void loadAd() {
        // Width and height are 640 and 360 times the scaled density. A density of 3.0 gives 1920
        // by 1080; the int casts drop any fraction.
        float px = GlobalApp.getInstance().getResources().getDisplayMetrics().scaledDensity;
        f adConfig = new f.a_2()
                .a((int) (px * 640)) // 广告宽度
                .b((int) (px * 360)) //广告高度
                .c(1) //设置广告数量
                .a();
        getTTAdNative().a(adConfig);
        // Every request is reported as a fetch, whether or not it later succeeds.
        AdStatReporter.reportFetch(this.adPosition);
    }

    @Override
    public View getRealView() {
        return this;
    }

    private void preloadImages(@NonNull e nativeAd) {
        Logger.logError("MiserAD", "预加载：" + nativeAd.a() + " url:" + nativeAd.d());
        ImageLoader.preloadImage(getContext(), nativeAd.d(), R.drawable.default_banner);
        Logger.logError("MiserAD", "预加载：" + nativeAd.a() + " url:" + nativeAd.h());
        ImageLoader.preloadImage(getContext(), nativeAd.h(), R.drawable.default_banner);
        Logger.logError("MiserAD", "预加载：" + nativeAd.a() + " url:" + nativeAd.i());
        ImageLoader.preloadImage(getContext(), nativeAd.i(), R.drawable.default_banner);
        Logger.logError("MiserAD", "预加载：" + nativeAd.a() + " url:" + nativeAd.c());
        ImageLoader.preloadImage(getContext(), nativeAd.c(), R.drawable.default_banner);
    }

    /**
     * Loads the main image, falling back to the default banner resource when the URL is empty or
     * null.
     */
    private void loadImage(@NonNull e nativeAd) {
        String url = nativeAd.d();
        AdManager.log("adPosId:4" + url);
        if (TextUtils.isEmpty(url)) {
            ImageLoader.loadResource(getContext(),R.drawable.default_banner, imageView);
        } else {
            ImageLoader.loadUrlWithPlaceholder(getContext(), url, R.drawable.default_banner, imageView);
        }
    }

    /**
     * Created lazily with this view as the callback target, so a(List<e>) and a(d) below receive
     * its results. It keeps the adPosId that was current when it was created.
     */
    private a_2 getTTAdNative() {
        if (ttAdNative == null) {
            ttAdNative = new a_2(activity, adPosition.adPosId, this);
        }
        return ttAdNative;
    }

    @Override
    public void a(List<e> list) {
        // A null or empty list adds nothing, but listeners are still told the load succeeded.
        if (list != null && !list.isEmpty()) {
            adQueue.addAll(list);
        }
        // Preloads images for every queued ad, including ones already preloaded on earlier
        // callbacks.
        for (e nativeExpressAd : adQueue) {
            preloadImages(nativeExpressAd);
        }

        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onDataLoadOk();
        }

        AdManager.log("adPosId:" + adPosition.appAdPosId + " onFeedAdLoad success");
        // Renders only when nothing is exposed, so an ad already on screen stays until the next
        // render().
        if (!exposed) {
            render();
        }
    }

    @Override
    public void a(d tyAdError) {
        // The error is logged only when a host is set. Listeners and the failure report always
        // receive code 0 and the error's name().
        if (adView != null) {
            Logger.error(adView.getAdPosition() + " :: onError :: " + tyAdError.name());
        }

        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onDataLoadFailed(0, tyAdError.name());
        }

        AdStatReporter.reportFailure(adPosition, 0, tyAdError.name());
    }
}
