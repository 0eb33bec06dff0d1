// Stand-in for the GDT (Tencent) ad SDK, com.qq.e: placeholder ads, callbacks on the main thread.
package com.qq.e.comm.pi;

public interface AdData {
    String getTitle();
}
