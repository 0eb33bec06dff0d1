/*
 * Checks JsonUtils on a parsed reply. A numeric string reads as an int, and a missing key gives 0
 * or the given default. A non-numeric value such as "x" gives 0 even when a default of 2 is
 * passed.
 */
package com.pelsatra.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void readsServerReplyAndFallsBackOnMissingOrBadValues() {
        JSONObject reply = JsonUtils.parseJsonObject("{\"ServerNo\":\"SN000\",\"ResultData\":{\"updatetime\":\"17\",\"sex\":\"x\"}}");
        assertEquals("SN000", JsonUtils.getString(reply, "ServerNo"));
        JSONObject data = JsonUtils.getJsonObject(reply, "ResultData");
        assertEquals(17, JsonUtils.getInt(data, "updatetime"));
        assertEquals(0, JsonUtils.getInt(data, "missing"));
        assertEquals(2, JsonUtils.getIntOrDefault(data, "missing", 2));
        assertEquals(0, JsonUtils.getIntOrDefault(data, "sex", 2));
        assertNull(JsonUtils.getJsonObject(reply, "missing"));
        // Non-JSON text and null both parse to null rather than throwing.
        assertNull(JsonUtils.parseJsonObject("<html>"));
        assertNull(JsonUtils.parseJsonObject(null));
    }
}
