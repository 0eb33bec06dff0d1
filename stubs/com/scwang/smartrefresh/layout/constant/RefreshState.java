// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: the called members only.
package com.scwang.smartrefresh.layout.constant;

/**
 * The library has many more states.
 */
public enum RefreshState {
    None, Refreshing, Loading
}
