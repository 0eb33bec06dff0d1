/*
 * PageLoader built around a PageView, which it hands to the base class. Its openBook override only
 * delegates, so opening a book works exactly as in PageLoader, including any ReadException that
 * the base method throws.
 */
package com.pelsatra.reader.read.page;

import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.read.chapter.CatalogItem;
import com.pelsatra.reader.read.exception.ReadException;
import com.pelsatra.reader.read.view.PageView;

import java.util.List;

/**
 * 功能:页面加载器
 */
public class ViewPageLoader extends PageLoader {

    public ViewPageLoader(PageView pageView) {
        super(pageView);
    }

    @Override
    public void openBook(final Book book, final List<CatalogItem> chapters) throws ReadException {
        super.openBook(book, chapters);
    }
}
