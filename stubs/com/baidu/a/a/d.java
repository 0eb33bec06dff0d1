// Stand-in for the Baidu ad SDK under the names the app code uses (com.baidu.mobads, com.baidu.a.a): native error code.
package com.baidu.a.a;

public enum d {
    INVALID_REQUEST
}
