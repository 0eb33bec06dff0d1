/*
 * Exercises the recharge and no-ad purchase screens, using Billing's paid flag as the switch.
 * setUp starts the local server with new_user_days set, logs the device in and waits for a user id
 * and nickname. tearDown resets Billing, destroys the screen and returns the shared UserManager to
 * a guest. An unpaid click must show a toast and leave the balance text as it was. A paid no-ad
 * purchase must bring back the expiry the server gave at login.
 */
package com.pelsatra.reader.user;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.entity.UserManager;
import com.pelsatra.reader.util.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import billing.Billing;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class CoinRechargeActivityTest {

    private AppServer server;
    /**
     * The wildcard type lets one field hold both CoinRechargeActivity and NoAdReadActivity. Each
     * test must assign it, because tearDown destroys it.
     */
    private ActivityController<? extends CoinRechargeActivity> controller;

    @Before
    public void setUp() throws Exception {
        // a new user given free ad days, which the stand-in's data file does not give: the expiry a paid purchase reads back
        server = ServerStandIn.start(data -> data.put("new_user_days", 3));
        final UserManager user = GlobalApp.getSettings();
        user.loginDevice(true);
        // loginDevice answers asynchronously, so the test waits for both user fields before any
        // screen reads them.
        ServerStandIn.await(() -> user.userId > 0 && !user.nickname.isEmpty());
    }

    @After
    public void tearDown() {
        Billing.setPaidForTest(false);
        // the screen leaves the event bus and the user is a guest again, as in a fresh process
        controller.destroy();
        GlobalApp.getSettings().userId = 0;
        GlobalApp.getSettings().nickname = "";
        server.stop();
    }

    private static String text(CoinRechargeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anUnpaidRechargeGrantsNothing() {
        controller = Robolectric.buildActivity(CoinRechargeActivity.class).setup();
        CoinRechargeActivity activity = controller.get();
        String balance = text(activity, R.id.status);
        activity.findViewById(R.id.buy).performClick();

        assertEquals("支付未完成", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString());
        assertEquals(balance, text(activity, R.id.status));
    }

    @Test
    public void aPaidNoAdPurchaseShowsTheServersExpiry() throws Exception {
        final UserManager user = GlobalApp.getSettings();
        final int serverEnd = user.vipEndTime;
        // The server's end time is saved and then zeroed. The screen first shows the not-opened
        // text, and the wait below succeeds only once the purchase brings serverEnd back.
        user.vipEndTime = 0;
        controller = Robolectric.buildActivity(NoAdReadActivity.class).setup();
        CoinRechargeActivity activity = controller.get();
        assertEquals("未开通免广告", text(activity, R.id.status));

        Billing.setPaidForTest(true);
        activity.findViewById(R.id.buy).performClick();
        ServerStandIn.await(() -> user.vipEndTime == serverEnd);
        assertEquals("免广告至：" + TimeUtils.formatTimestamp(serverEnd, "yyyy-MM-dd"), text(activity, R.id.status));
    }
}
