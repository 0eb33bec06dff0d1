/*
 * Carries a category or sort entry, including the fields of a recommendation, and can be passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor pair up
 * through CREATOR, which the framework calls to rebuild an instance.
 */
package com.pelsatra.reader.rank.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SortInfo implements Parcelable {

    public int id;
    public int count;
    public int position;
    public String name;//排序名称
    public String desc;
    /**
     * The fields that the sort library and type-7 recommendations fill (JsonEntityParser).
     */
    public int sortId;
    public int parentId;
    public int recId;
    public String title;
    public String cover;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A new field must be written here and read at the same position in the Parcel
        // constructor, or every later field is read from the wrong offset.
        parcel.writeInt(id);
        parcel.writeInt(count);
        parcel.writeInt(position);
        // writeString accepts null and readString gives null back, so null text fields survive the
        // round trip.
        parcel.writeString(name);
        parcel.writeString(desc);
        parcel.writeInt(sortId);
        parcel.writeInt(parentId);
        parcel.writeInt(recId);
        parcel.writeString(title);
        parcel.writeString(cover);
    }

    /**
     * Reads must follow the order of writeToParcel exactly.
     */
    protected SortInfo(Parcel in){
        this.id = in.readInt();
        this.count = in.readInt();
        this.position = in.readInt();
        this.name = in.readString();
        this.desc = in.readString();
        this.sortId = in.readInt();
        this.parentId = in.readInt();
        this.recId = in.readInt();
        this.title = in.readString();
        this.cover = in.readString();
    }

    public static final Creator<SortInfo> CREATOR = new Creator<SortInfo>() {
        @Override
        public SortInfo createFromParcel(Parcel parcel) {
            return new SortInfo(parcel);
        }

        @Override
        public SortInfo[] newArray(int i) {
            return new SortInfo[i];
        }
    };

    public SortInfo(){

    }
}
