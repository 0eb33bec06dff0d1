/*
 * Round-trips a Book through a Parcel and checks that its scalar fields and the nested LastChapter
 * survive Book.CREATOR.createFromParcel.
 */
package com.pelsatra.reader.entity;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookTest {

    @Test
    public void parcelKeepsEveryField() {
        Book book = new Book();
        book.id = 1001;
        book.title = "t";
        book.wordCount = 5000;
        book.parent_sortid = 2;
        book.chapter = new Book.LastChapter();
        book.chapter.chapterId = 9;
        Parcel parcel = Parcel.obtain();
        book.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it must be reset to 0 for the
        // CREATOR to read from the start.
        parcel.setDataPosition(0);
        Book copy = Book.CREATOR.createFromParcel(parcel);
        assertEquals(1001, copy.id);
        assertEquals(5000, copy.wordCount);
        assertEquals(2, copy.parent_sortid);
        assertEquals(9, copy.chapter.chapterId);
    }
}
