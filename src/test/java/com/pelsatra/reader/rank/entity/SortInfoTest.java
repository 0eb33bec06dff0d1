/*
 * Round-trips a SortInfo through a Parcel and checks that sortId, parentId, title and cover come
 * back unchanged.
 */
package com.pelsatra.reader.rank.entity;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SortInfoTest {

    @Test
    public void parcelKeepsWhatTheSortListReads() {
        SortInfo sort = new SortInfo();
        sort.sortId = 11;
        sort.parentId = 1;
        sort.title = "玄幻";
        sort.cover = "http://127.0.0.1/cover/1001";
        Parcel parcel = Parcel.obtain();
        sort.writeToParcel(parcel, 0);
        // Writing leaves the read position at the end, so it is rewound to 0 before CREATOR reads
        // the copy back.
        parcel.setDataPosition(0);
        SortInfo copy = SortInfo.CREATOR.createFromParcel(parcel);
        assertEquals(11, copy.sortId);
        assertEquals(1, copy.parentId);
        assertEquals("玄幻", copy.title);
        assertEquals("http://127.0.0.1/cover/1001", copy.cover);
    }
}
