// Stand-in for the Baidu ad SDK under the names the app code uses (com.baidu.mobads, com.baidu.a.a): native H5 placement.
package com.baidu.mobads;

public class i {
    String apId;

    /** Sets the placement id. */
    public void a(String apId) {
        this.apId = apId;
    }
}
