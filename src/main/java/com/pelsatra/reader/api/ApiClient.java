package com.pelsatra.reader.api;

import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.entity.UserManager;
import com.pelsatra.reader.util.Logger;
import com.pelsatra.reader.util.TimeUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The app's server client: every request is a POST of a params map (the user's uid, token and
 * token time, the request time, and the request's JSON data) to the base URL plus the path, and
 * gives the raw JSON body. The base URL is the setting {@link #BASE_URL_KEY}, a system property
 * that the start and the tests set to the server stand-in on this machine (e.g.
 * http://127.0.0.1:8080).
 */
public class ApiClient {

    public static final String BASE_URL_KEY = "reader.api.url";

    private static final ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_KEY);
    }

    /**
     * The request runs when the Observable is subscribed; the caller picks the schedulers.
     */
    public Observable<String> request(final String path, final Map<String, String> params) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                FormBody.Builder body = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    body.add(entry.getKey(), entry.getValue());
                }
                Request request = new Request.Builder().url(getBaseUrl() + path).post(body.build()).build();
                try (Response response = GlobalApp.getHttpClient().newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException(path + ": HTTP " + response.code());
                    }
                    return response.body().string();
                }
            }
        });
    }

    /**
     * Same request, already subscribed on io and observed on the main thread, for callers that
     * touch views in their observer.
     */
    public static Observable<String> post(String path, Map<String, String> params) {
        return instance.request(path, params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The params of a request made as the current user.
     */
    public static Map<String, String> buildParams(String path, String data) {
        UserManager user = UserManager.getInstance();
        return buildParams(user.userId, user.token, user.tokenTime, path, data);
    }

    public static Map<String, String> buildParams(int uid, String token, int tokenTime, String path, String data) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("token", token == null ? "" : token);
        params.put("token_time", String.valueOf(tokenTime));
        params.put("time", String.valueOf(TimeUtils.currentSeconds()));
        params.put("path", path);
        params.put("data", data == null ? "" : data);
        return params;
    }

    public static String encodeParams(JSONObject json) {
        return json == null ? "" : json.toString();
    }

    /**
     * The path with the current user's params as its query, for pages that a WebView opens.
     */
    public static String buildUrl(String path, String data) {
        HttpUrl.Builder url = HttpUrl.get(getBaseUrl()).newBuilder().encodedPath(path);
        for (Map.Entry<String, String> entry : buildParams(path, data).entrySet()) {
            url.addQueryParameter(entry.getKey(), entry.getValue());
        }
        HttpUrl built = url.build();
        return built.encodedPath() + "?" + built.encodedQuery();
    }

    /**
     * A file name made from the URL, the same for the same URL.
     */
    public static String toFileName(String url) {
        return Integer.toHexString(String.valueOf(url).hashCode());
    }

    /**
     * Logs a ServerNo other than SN000 (or the message of a failed result).
     */
    public static void handleServerError(String serverNo) {
        Logger.logError("ApiClient", "server error: " + serverNo);
    }
}
