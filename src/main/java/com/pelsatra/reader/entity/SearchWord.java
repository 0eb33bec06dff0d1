/*
 * Carries a search term between components; Recommend posts one inside an EventBus Message to
 * start a search.
 */
package com.pelsatra.reader.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 搜索关键字模型
 */

public class SearchWord implements Parcelable {
    /**
     * A search keyword plus sourceId. Recommend fills sourceId from TimeUtils.currentSeconds(). Parcel order
     * is keyword, then sourceId.
     */
    public String keyword;
    public int sourceId;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.keyword);
        dest.writeInt(this.sourceId);
    }

    public SearchWord() {
    }

    /**
     * Mirrors writeToParcel, keyword first and sourceId second; changing the order on one side
     * only misreads both fields.
     */
    protected SearchWord(Parcel in) {
        this.keyword = in.readString();
        this.sourceId = in.readInt();
    }

    public static final Parcelable.Creator<SearchWord> CREATOR = new Parcelable.Creator<SearchWord>() {
        @Override
        public SearchWord createFromParcel(Parcel source) {
            return new SearchWord(source);
        }

        @Override
        public SearchWord[] newArray(int size) {
            return new SearchWord[size];
        }
    };
}
