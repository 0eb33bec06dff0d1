/*
 * Parcelable pair of recId and position, written to and read from a parcel as two ints.
 */
package com.pelsatra.reader.ad.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RecAd implements Parcelable {
    public int recId;
    public int position;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.recId);
        dest.writeInt(this.position);
    }

    public RecAd() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Changing one order without the
     * other would swap recId and position.
     */
    protected RecAd(Parcel in) {
        this.recId = in.readInt();
        this.position = in.readInt();
    }

    public static final Parcelable.Creator<RecAd> CREATOR = new Parcelable.Creator<RecAd>() {
        @Override
        public RecAd createFromParcel(Parcel source) {
            return new RecAd(source);
        }

        @Override
        public RecAd[] newArray(int size) {
            return new RecAd[size];
        }
    };
}
