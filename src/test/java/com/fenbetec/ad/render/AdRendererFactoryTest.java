/*
 * Checks that AdRendererFactory picks the right renderer for each pairing of ad position, company
 * id and ad type, and that canPreload accepts only some positions. Each CASES row is fed through
 * AdView.create and AdRendererFactory.create, and the class of the result is compared with the
 * row's expected class. A null in the last column means that pairing must get no renderer at all.
 */
package com.fenbetec.ad.render;

import android.app.Activity;
import android.os.Looper;

import com.fenbetec.ad.AdItem;
import com.fenbetec.ad.AdView;
import com.pelsatra.reader.ad.view.BDSDKFeed_BannerAdView;
import com.pelsatra.reader.ad.view.BDSDKFeed_ReadAdView;
import com.pelsatra.reader.ad.view.BDSDK_BannerView;
import com.pelsatra.reader.ad.view.BDSDK_SplashAdView;
import com.pelsatra.reader.ad.view.GDTSDK_BannerView;
import com.pelsatra.reader.ad.view.GDTSDK_ReadAdView;
import com.pelsatra.reader.ad.view.GDTSDK_SplashAdView;
import com.pelsatra.reader.ad.view.GDTSDK_StoreAdView;
import com.pelsatra.reader.ad.view.TTFeed_BannerView;
import com.pelsatra.reader.ad.view.TTFeed_ReadAdView;
import com.pelsatra.reader.ad.view.TTFeed_StoreAdView;
import com.pelsatra.reader.ad.view.TTSDK_BannerView;
import com.pelsatra.reader.ad.view.TTSDK_SplashAdView;
import com.pelsatra.reader.ad.view.TUIASDK_FloatAdView;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.read.view.RewardAdEnterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class AdRendererFactoryTest {

    /**
     * Company ids as the tests pass them to setAdCid. They are plain ints, so a row in CASES may
     * use any of them at any position.
     */
    private static final int TT = 1, GDT = 2, BD = 3, TUIA = 4;

    /**
     * Each row is {position id passed to AdView.create, company id, ad type, expected renderer
     * class or null}. The company alone does not decide the result. Position "16" gives TUIA a
     * TUIASDK_FloatAdView but gives TT nothing. BDSDKFeed_ReadAdView is expected both for "7" with
     * type 3 and for "14" with type 1.
     */
    private static final Object[][] CASES = {
            {"1", TT, 1, TTSDK_SplashAdView.class},
            {"1", GDT, 1, GDTSDK_SplashAdView.class},
            {"1", BD, 1, BDSDK_SplashAdView.class},
            {"3", TT, 1, TTSDK_BannerView.class},
            {"3", TT, 2, TTFeed_BannerView.class},
            {"4", GDT, 2, GDTSDK_BannerView.class},
            {"5", BD, 1, BDSDK_BannerView.class},
            {"5", BD, 2, BDSDKFeed_BannerAdView.class},
            {"6", TT, 1, TTFeed_StoreAdView.class},
            {"7", GDT, 3, GDTSDK_StoreAdView.class},
            {"7", BD, 3, BDSDKFeed_ReadAdView.class},
            {"8", TT, 1, TTFeed_ReadAdView.class},
            {"9", GDT, 1, GDTSDK_ReadAdView.class},
            {"14", BD, 1, BDSDKFeed_ReadAdView.class},
            {"15", TT, 4, RewardAdEnterView.class},
            {"16", TUIA, 1, TUIASDK_FloatAdView.class},
            {"16", TT, 1, null},
            {"2", TUIA, 1, null},
    };

    @Test
    public void eachCompanyAndPlaceGetsItsRenderer() {
        // One set-up activity is shared by every row, so all renderers in a run are built against
        // the same context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (Object[] c : CASES) {
            // The position id "123" is the same for every row, so only company and ad type vary in
            // the item.
            AdItem item = new AdItem().setAdCid((Integer) c[1]).setAdType((Integer) c[2]).setAdPosId("123");
            AdDisplay display = AdRendererFactory.create(activity, AdView.create(activity, (String) c[0]), item);
            // The message names the row's position and company so a failure points at its case. A
            // null display is compared as null rather than calling getClass on it.
            assertEquals("position " + c[0] + " company " + c[1], c[3], display == null ? null : display.getClass());
        }
        // The requests the renderers made are answered before the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyStoreAndReadingFeedsArePreloaded() {
        // canPreload is fed the app position through setAppAdPosId, not the setAdPosId used above.
        // Positions 6 and 9 must pass and 1 and 3 must not, whatever the company.
        assertTrue(AdRendererFactory.canPreload(new AdItem().setAdCid(TT).setAppAdPosId("6")));
        assertTrue(AdRendererFactory.canPreload(new AdItem().setAdCid(GDT).setAppAdPosId("9")));
        assertFalse(AdRendererFactory.canPreload(new AdItem().setAdCid(TT).setAppAdPosId("1")));
        assertFalse(AdRendererFactory.canPreload(new AdItem().setAdCid(GDT).setAppAdPosId("3")));
    }
}
