/*
 * Direction of a page turn: none, backwards or forwards.
 */
package com.pelsatra.reader.read.type;

/**
 * description：触屏方向
 */
public enum PageDirection {
    NONE,
    PREVIOUS,
    NEXT
}
