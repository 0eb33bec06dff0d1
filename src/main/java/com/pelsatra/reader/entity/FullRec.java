/*
 * Describes one block of the featured recommendations and turns it into a view. The block holds a
 * title, an id, a display type, an enabled flag and two lists of Recommend entries. It crosses
 * components by Parcel, and the lists are rebuilt as fresh ArrayLists on the reading side.
 * createRecView maps the numeric type to one of the block views and binds the model into it,
 * falling back to an ad view for any type it does not list.
 */
package com.pelsatra.reader.entity;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.pelsatra.reader.bookstore.view.RecAd;
import com.pelsatra.reader.bookstore.view.RecBanner;
import com.pelsatra.reader.bookstore.view.RecView_1;
import com.pelsatra.reader.bookstore.view.RecView_2;
import com.pelsatra.reader.bookstore.view.RecView_3;
import com.pelsatra.reader.bookstore.view.RecView_4;
import com.pelsatra.reader.bookstore.view.RecView_5;
import com.pelsatra.reader.bookstore.view.RecView_7;
import com.pelsatra.reader.bookstore.view.RecView_8;
import com.pelsatra.reader.bookstore.view.RecView_9;
import com.pelsatra.reader.bookstore.view.RecommendBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 精选推荐，说明：全量区域信息，用于精选推荐
 */

public class FullRec implements Parcelable {

    /**
     * Written to the Parcel as one byte, 1 for true and 0 for false.
     */
    public boolean enabled;
    public String title;
    public int id;
    public int type;
    public List<Recommend> items;
    public List<Recommend> extraItems;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        // enabled is written fourth, after type, not in declaration order; FullRec(Parcel) reads
        // it at the same position.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeList(this.items);
        dest.writeList(this.extraItems);
    }

    public FullRec() {
    }

    /**
     * items and extraItems are given new lists before readList fills them, so after unparceling
     * both are non-null, even when they hold nothing.
     */
    protected FullRec(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.type = in.readInt();
        this.enabled = in.readByte() != 0;
        this.items = new ArrayList<>();
        // Recommend's class loader lets readList rebuild the Recommend elements.
        in.readList(this.items, Recommend.class.getClassLoader());
        this.extraItems = new ArrayList<>();
        in.readList(this.extraItems, Recommend.class.getClassLoader());
    }

    public static final Parcelable.Creator<FullRec> CREATOR = new Parcelable.Creator<FullRec>() {
        @Override
        public FullRec createFromParcel(Parcel source) {
            return new FullRec(source);
        }

        @Override
        public FullRec[] newArray(int size) {
            return new FullRec[size];
        }
    };

    /**
     * 根据推荐配置创建精选频道推荐区域信息
     *
     * @param context    上下文
     * @param model      推荐区域Model
     * @param holderType 区域类型
     * @return 创建好的View
     */
    public static RecommendBlock createRecView(Activity context, @NonNull FullRec model, int holderType) {
        // Types 3 and 6 are not listed and land in default, as do all other unlisted values; for
        // example a model with type 6 yields a RecAd.
        RecommendBlock view;
        // Each listed case builds a fresh view from context and binds the whole model plus
        // holderType into it.
        switch (model.type) {
            case 1://通栏大图（banner）
                view = new RecBanner(context).bind(context, model, holderType);
                break;
            case 2:
                view = new RecView_8(context).bind(context, model, holderType);
                break;
            case 4:
                view = new RecView_1(context).bind(context, model, holderType);
                break;
            case 5:
                view = new RecView_2(context).bind(context, model, holderType);
                break;
            case 7:
                view = new RecView_3(context).bind(context, model, holderType);
                break;
            case 8:
                view = new RecView_7(context).bind(context, model, holderType);
                break;
            case 9:
                view = new RecView_4(context).bind(context, model, holderType);
                break;
            case 10:
                view = new RecView_5(context).bind(context, model, holderType);
                break;
            case 11:
                view = new RecView_9(context).bind(context, model, holderType);
                break;
            default:
                // 其他类型使用广告视图
                view = new RecAd(context).bind(context, null, holderType);
        }
        return view;
    }
}
