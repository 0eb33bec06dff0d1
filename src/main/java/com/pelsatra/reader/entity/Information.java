/*
 * Carries one information item, made of a name, a url and a summary, between components by Parcel.
 */
package com.pelsatra.reader.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 资讯
 */

public class Information implements Parcelable {
    public String name;
    public String url;
    public String summary;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.url);
        dest.writeString(this.summary);
    }

    public Information() {
    }

    /**
     * Reads the three strings in the order writeToParcel wrote them; changing either side alone
     * would swap values such as url and summary.
     */
    protected Information(Parcel in) {
        this.name = in.readString();
        this.url = in.readString();
        this.summary = in.readString();
    }

    public static final Creator<Information> CREATOR = new Creator<Information>() {
        @Override
        public Information createFromParcel(Parcel source) {
            return new Information(source);
        }

        @Override
        public Information[] newArray(int size) {
            return new Information[size];
        }
    };
}
