/*
 * Chapter entry of a book's catalog, serializable; two entries are equal when their ids match,
 * whatever their titles.
 */
package com.pelsatra.reader.read.chapter;

import java.io.Serializable;

/**
 * book目录item
 */
public class CatalogItem implements Serializable {
    public int id;
    public int isVip;
    public int sort;
    public String title;
    @Override
    public boolean equals(Object obj) {
        return obj instanceof CatalogItem && id == ((CatalogItem)obj).id;
    }
}
