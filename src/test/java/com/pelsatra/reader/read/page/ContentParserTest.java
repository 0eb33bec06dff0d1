/*
 * Checks that parseRaw followed by formatText drops tags and full-width indents, decodes entities,
 * trims each paragraph, and skips blank lines. It also checks that null gives an empty string.
 */
package com.pelsatra.reader.read.page;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentParserTest {

    @Test
    public void rawChapterTextBecomesOneTrimmedParagraphALine() {
        String raw = "<p>\u3000\u3000第一段&nbsp;&amp;</p>\r\n\r\n  第二段<br/>第三段 \n\u3000\n<b>第四</b>段";
        assertEquals("第一段 &\n第二段\n第三段\n第四段", ContentParser.formatText(ContentParser.parseRaw(raw)));
        assertEquals("", ContentParser.formatText(ContentParser.parseRaw(null)));
    }
}
