package com.pelsatra.reader.read.page;

/**
 * 章节正文解析：把服务器返回的正文整理成以换行分隔的段落
 */
public class ContentParser {

    /**
     * Turns line-break and paragraph tags into new lines, drops any other tag and decodes the
     * common entities.
     */
    public static String parseRaw(String rawContent) {
        if (rawContent == null) {
            return "";
        }
        // Order matters. CRLF is folded first so it gives one break, not two. br and p become
        // breaks before the general strip removes every tag. &amp; comes last, so "&amp;lt;" ends
        // as "&lt;", not "<".
        return rawContent.replace("\r\n", "\n").replace('\r', '\n')
                .replaceAll("(?i)<br\\s*/?>|</?p[^>]*>", "\n")
                .replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&");
    }

    /**
     * One paragraph a line: each line is trimmed of spaces, full-width ones included, and blank
     * lines are dropped.
     */
    public static String formatText(String text) {
        StringBuilder builder = new StringBuilder();
        // text must not be null. split drops the empty strings at the end, and blank lines are
        // skipped below.
        for (String line : text.split("\n")) {
            String paragraph = line.replaceAll("^[\\s\\u3000]+|[\\s\\u3000]+$", "");
            if (paragraph.length() > 0) {
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(paragraph);
            }
        }
        return builder.toString();
    }
}
