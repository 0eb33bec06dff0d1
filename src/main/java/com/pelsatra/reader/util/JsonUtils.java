/*
 * Null-tolerant helpers over org.json. Each getter first checks hasKey or hasIndex, so a null
 * object or array, an empty key, an absent key or an out-of-range index yields a fixed fallback
 * (0, "", false or null) instead of an exception. Parse failures are printed and return null; put
 * failures are printed and dropped.
 */
package com.pelsatra.reader.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * has() is also true for a key mapped to JSON null, so such keys pass this check.
     */
    private static boolean hasKey(JSONObject jsonObject, String key) {
        return (jsonObject != null && !TextUtils.isEmpty(key) && jsonObject.has(key));
    }

    private static boolean hasIndex(JSONArray jsonArray, int index) {
        return (jsonArray != null && index >= 0 && index < jsonArray.length());
    }


    public static JSONObject createJsonObject() {
        return new JSONObject();
    }

    public static JSONObject parseJsonObject(String content) {
        try {
            return new JSONObject(content);
        } catch (Exception e) {
            // fillInStackTrace re-records the stack at this catch site before printing, so the
            // printed trace starts here rather than inside the parser.
            e.fillInStackTrace().printStackTrace();
        }
        return null;
    }

    public static JSONArray createJsonArray() {
        return new JSONArray();
    }

    public static JSONArray parseJsonArray(String content) {
        try {
            return new JSONArray(content);
        } catch (Exception e) {
            e.fillInStackTrace().printStackTrace();
        }
        return null;
    }

    public static int getInt(JSONObject json, String key) {
        if (hasKey(json, key)) {
            return json.optInt(key);
        }
        return 0;
    }

    /**
     * defaultValue applies only to an absent key; a present value such as "abc" still yields
     * optInt's 0, while a numeric string like "12" is coerced to 12.
     */
    public static int getIntOrDefault(JSONObject json, String key, int defaultValue) {
        if (hasKey(json, key)) {
            return json.optInt(key);
        }
        return defaultValue;
    }

    public static double getDouble(JSONObject json, String key) {
        if (hasKey(json, key)) {
            // A present but non-numeric value gives NaN from optDouble, not 0.
            return json.optDouble(key);
        }
        return 0;
    }

    public static String getString(JSONObject json, String key) {
        if (hasKey(json, key)) {
            return json.optString(key);
        }
        return "";
    }

    public static boolean getBoolean(JSONObject json, String key) {
        if (hasKey(json, key)) {
            return json.optBoolean(key);
        }
        return false;
    }

    public static Object getObject(JSONObject json, String key) {
        if (hasKey(json, key)) {
            // A key holding JSON null returns the JSONObject.NULL sentinel, not Java null.
            return json.opt(key);
        }
        return null;
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        if (hasKey(json, key)) {
            return json.optJSONObject(key);
        }
        return null;
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        if (hasKey(json, key)) {
            return json.optJSONArray(key);
        }
        return null;
    }

    public static String getStringAt(JSONArray jsonArray, int index) {
        if (hasIndex(jsonArray, index)) {
            return jsonArray.optString(index, "");
        }
        return "";
    }

    public static int getIntAt(JSONArray jsonArray, int index) {
        if (hasIndex(jsonArray, index)) {
            return jsonArray.optInt(index, 0);
        }
        return 0;
    }

    public static JSONObject getJsonObjectAt(JSONArray jsonArray, int index) {
        if (hasIndex(jsonArray, index)) {
            return jsonArray.optJSONObject(index);
        }
        return null;
    }


    public static void putValue(JSONObject json, String key, Object value) {
        try {
            // A null object or empty key does nothing; a JSONException from put, for example on a
            // NaN number, is printed and dropped.
            if (json != null && !TextUtils.isEmpty(key)) {
                json.put(key, value);
            }
        } catch (Exception e) {
            e.fillInStackTrace().printStackTrace();
        }
    }

    public static void appendValue(JSONArray jsonArray, Object value) {
        if (jsonArray != null) {
            jsonArray.put(value);
        }
    }

}
