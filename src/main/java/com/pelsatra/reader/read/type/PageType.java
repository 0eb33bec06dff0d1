/*
 * Three kinds of page part: header, title and content.
 */
package com.pelsatra.reader.read.type;

/**
 * description:页面类型:头部，标题，内容
 */

public enum PageType {
    HEADER, TITLE, CONTENT
}
