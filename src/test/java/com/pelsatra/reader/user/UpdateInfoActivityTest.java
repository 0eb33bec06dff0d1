/*
 * Edits the profile on UpdateInfoActivity while a MainActivity is alive, then checks that the
 * change reaches the menu. setUp logs the device in against the local server and waits for a user
 * id and nickname. tearDown destroys both screens and resets the shared user to a guest. The test
 * enters a padded nickname, picks the third sex item and submits. It then waits until the activity
 * finishes and the menu shows the trimmed name.
 */
package com.pelsatra.reader.user;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsatra.reader.MainActivity;
import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.entity.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateInfoActivityTest {

    private AppServer server;
    private ActivityController<MainActivity> main;
    private ActivityController<UpdateInfoActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
        final UserManager user = GlobalApp.getSettings();
        user.loginDevice(true);
        ServerStandIn.await(() -> user.userId > 0 && !user.nickname.isEmpty());
    }

    @After
    public void tearDown() {
        // the screens leave the event bus and the user is a guest again, as in a fresh process
        controller.destroy();
        main.destroy();
        GlobalApp.getSettings().userId = 0;
        GlobalApp.getSettings().nickname = "";
        server.stop();
    }

    @Test
    public void theSavedNicknameAndSexComeBackFromTheServerToTheMenu() throws Exception {
        // MainActivity is built first so that its menu exists to show the updated nickname once
        // the submit succeeds.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        controller = Robolectric.buildActivity(UpdateInfoActivity.class).setup();
        UpdateInfoActivity activity = controller.get();

        activity.findViewById(R.id.nickNameItem).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.editText)).setText(" 林舟 ");
        editor.findViewById(R.id.complete).performClick();
        // Pending main-thread work is run before the next click, so getLatestDialog below returns
        // the sex picker and not the name editor.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.sexItem).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ItemGroup)).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.submit).performClick();

        final TextView menuName = main.get().findViewById(R.id.NickName);
        ServerStandIn.await(() -> activity.isFinishing() && "林舟".contentEquals(menuName.getText()));
        // The third child chosen above comes back as sex 2 once the server's reply is applied.
        assertEquals(2, GlobalApp.getSettings().sex);
    }
}
