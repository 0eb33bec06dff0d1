package com.pelsatra.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.read.view.ReaderSettings;
import com.pelsatra.reader.util.PathUtils;
import com.pelsatra.reader.util.PrefsUtils;
import com.pelsatra.reader.version.NormalUpdateAlertDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private AppServer server;
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
    }

    @After
    public void tearDown() {
        // destroyed screens leave the event bus, which outlives the test
        for (ActivityController<MainActivity> controller : started) controller.destroy();
        server.stop();
    }

    private MainActivity start() {
        started.add(Robolectric.buildActivity(MainActivity.class).setup());
        return started.get(started.size() - 1).get();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean updateOffered() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof NormalUpdateAlertDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    private static String lastToast() {
        return ShadowToast.getLatestToast() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void eachTabShowsItsPage() throws Exception {
        final MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.ViewPager);
        int[] tabs = {R.id.RadioButtonShelf, R.id.RadioButtonStore, R.id.RadioButtonSort, R.id.RadioButtonFind};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
        }
        // the store fills in from the server's books
        ServerStandIn.await(() -> contains(activity.getWindow().getDecorView(), "星河剑歌"));
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (contains(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void clearCacheEmptiesTheCache() throws Exception {
        MainActivity activity = start();
        final File cached = new File(PathUtils.getCacheDirectory(), "chapter.txt");
        Files.write(cached.toPath(), "text".getBytes(StandardCharsets.UTF_8));
        PrefsUtils.putString(AppConstants.cachePrefs, "KEY_CACHED", "value");

        activity.findViewById(R.id.ClearItem).performClick();
        ServerStandIn.await(() -> "清理完成！".equals(lastToast()));
        assertTrue(!cached.exists() && AppConstants.cachePrefs.getAll().isEmpty());
    }

    @Test
    public void nightModeSwitchesAndStays() {
        ReaderSettings.setNightMode(false);
        MainActivity activity = start();
        activity.findViewById(R.id.navNightMode).performClick();

        assertTrue(ReaderSettings.isNightMode());
        assertEquals("日间模式", text(activity, R.id.navNightMode));
        assertEquals("日间模式", text(start(), R.id.navNightMode));
    }

    @Test
    public void aNewerVersionIsOfferedAnEqualOneIsNot() throws Exception {
        // the stand-in's version record (1.2.2) is newer than this build
        start();
        ServerStandIn.await(MainActivityTest::updateOffered);

        server.stop();
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        data.getJSONObject("version").put("version", AppConfig.VERSION_NAME);
        File file = File.createTempFile("server", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("server.data", file.getPath());
        server = ServerStandIn.start();
        System.clearProperty("server.data");
        ShadowDialog.reset();

        MainActivity activity = start();
        activity.findViewById(R.id.UpdateItem).performClick();
        ServerStandIn.await(() -> "已是最新版本！".equals(lastToast()));
        assertTrue(!updateOffered());
    }
}
