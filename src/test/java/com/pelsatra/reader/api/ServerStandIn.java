package com.pelsatra.reader.api;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import server.AppServer;

/**
 * Test helper: brings up the app server stand-in on 127.0.0.1 and points ApiClient at it, and
 * runs the main looper until an asynchronous result has come.
 */
public class ServerStandIn {

    public static AppServer start() throws Exception {
        // ApiClient reads its base address from this system property, so later requests go to this
        // server.
        AppServer server = AppServer.start(0);
        System.setProperty(ApiClient.BASE_URL_KEY, server.getUrl());
        return server;
    }

    /** The data file's change that a test makes. */
    public interface DataChange {
        void apply(JSONObject data) throws JSONException;
    }

    /** Brings up the stand-in on a copy of its data file that the test has changed. */
    public static AppServer start(DataChange change) throws Exception {
        // The path is relative to the working directory the tests run in.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        change.apply(data);
        File file = File.createTempFile("server", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Cleared in finally, even when start throws, so a later plain start() serves the
        // unchanged data file.
        System.setProperty("server.data", file.getPath());
        try {
            return start();
        } finally {
            System.clearProperty("server.data");
        }
    }

    public static void await(Callable<Boolean> done) throws Exception {
        // The deadline is wall-clock time, 10 s. A condition already true returns at once without
        // idling.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no result in 10 s");
            Thread.sleep(10);
            // Idling lets main-looper callbacks run between checks; without it, results posted to
            // the main thread never come.
            ShadowLooper.idleMainLooper();
        }
    }

    /** Pulls the list up to load its next page; true once the page has come, false if none was asked for. */
    public static boolean loadMore(final SmartRefreshLayout refresh) throws Exception {
        long now = SystemClock.uptimeMillis();
        // Down at y=500 and up at y=100 drag the list 400 px upward, which asks for the next page.
        refresh.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 500, 0));
        refresh.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
        // Read right after the gesture: a layout that is not loading means no page was asked for.
        if (refresh.getState() != RefreshState.Loading) return false;
        await(() -> refresh.getState() == RefreshState.None);
        return true;
    }
}
