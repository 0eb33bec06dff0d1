// Stand-in for the Baidu ad SDK under the names the app code uses (com.baidu.mobads, com.baidu.a.a): banner listener.
package com.baidu.mobads;

import org.json.JSONObject;

/** a(AdView) ready, a(JSONObject) shown, a() switched, b(JSONObject) clicked, a(String) failed, c(JSONObject) closed. */
public interface d_2 {
    void a(AdView adView);

    void a(JSONObject info);

    void a();

    void b(JSONObject info);

    void a(String reason);

    void c(JSONObject info);
}
