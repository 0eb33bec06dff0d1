/*
 * One laid-out line of text, with its starting character offset and its left and top drawing
 * position.
 */
package com.pelsatra.reader.read.chapter;

/**
 * 文本行:记录行内容,行的左坐标和顶坐标
 */
public class TextLine {

    public int offset;

    public String text;
    public float left;
    public float top;

    public TextLine(String text, int offset) {
        this.text = text;
        this.offset = offset;
    }

}
