// Stand-in for the Baidu ad SDK under the names the app code uses (com.baidu.mobads, com.baidu.a.a): splash listener.
package com.baidu.mobads;

/** a() present, b() dismissed, a(String) failed, c() clicked, d() landing page closed. */
public interface r {
    void a();

    void b();

    void a(String reason);

    void c();

    void d();
}
