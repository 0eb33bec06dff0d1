package com.pelsatra.reader.rank.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable so an instance can travel in Intent extras or a Bundle.
 */
public class SortInfo implements Parcelable {

    public int id;
    public int count;
    public int position;
    public String name;//排序名称
    public String desc;

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(position);
        parcel.writeString(name);
        parcel.writeString(desc);
    }

    /**
     * Reads must follow the order of writeToParcel exactly: id, position, name, desc.
     */
    protected SortInfo(Parcel in){
        this.id = in.readInt();
        this.position = in.readInt();
        this.name = in.readString();
        this.desc = in.readString();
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
