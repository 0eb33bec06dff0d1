// Stand-in for the Baidu ad SDK under the names the app code uses (com.baidu.mobads, com.baidu.a.a): native ad.
package com.baidu.a.a;

import android.view.View;

/** A placeholder native ad: a title and no pictures. */
public class e {
    private final String title;

    e(String title) {
        this.title = title;
    }

    /** Title. */
    public String a() {
        return title;
    }

    /** Description. */
    public String b() {
        return "";
    }

    /** Icon URL. */
    public String c() {
        return null;
    }

    /** Image URL. */
    public String d() {
        return null;
    }

    /** Brand name. */
    public String g() {
        return "";
    }

    /** Ad logo URL. */
    public String h() {
        return null;
    }

    /** Baidu logo URL. */
    public String i() {
        return null;
    }

    /** Material type. */
    public a_2 r() {
        return a_2.NORMAL;
    }

    /** Records the impression. */
    public void a(View view) {
    }

    /** Handles a click. */
    public void b(View view) {
    }

    public enum a_2 {
        NORMAL, VIDEO, HTML
    }
}
