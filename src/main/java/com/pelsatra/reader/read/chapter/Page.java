/*
 * One page of a chapter: its number and the text lines placed on it. The start and end offsets
 * come from the first and last line. The end is the last line's offset plus its length, e.g. a
 * line at 120 with 30 characters gives 150. An empty page reports 0 for both.
 */
package com.pelsatra.reader.read.chapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:每章节的页
 */
public class Page {
    public int index;                                   // 页码
    public List<TextLine> firstLines = new ArrayList<>();
    public List<TextLine> lines = new ArrayList<>();    // 本页的文本行数据

    public Page(int index) {
        this.index = index;
    }

    public int getStartOffset() {
        return lines.size() > 0 ? lines.get(0).offset : 0;
    }

    public int getEndOffset() {
        if (lines.size() > 0) {
            TextLine line = lines.get(lines.size() - 1);
            return line.offset + line.text.length();
        }
        return 0;
    }

    public TextLine getLastLine() {
        // Returns null when the page has no lines.
        if (lines != null && lines.isEmpty()) {
            return null;
        } else {
            return lines.get(lines.size() - 1);
        }
    }

    public void clearLines() {
        firstLines.clear();
        lines.clear();
    }
}
