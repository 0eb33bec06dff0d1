/*
 * Models one recommended entry whose type selects what opening it does: a book, a web page, an
 * external url, a finder page, a category list or a search. openRecommend reads the type and
 * either starts the matching activity or, for a search, posts an EventBus message carrying a
 * SearchWord. The type-taking constructor pre-creates the Book or SortInfo those two types need,
 * while the Parcel constructor restores whatever was written, nulls included. writeToParcel and
 * Recommend(Parcel) must keep one field order.
 */
package com.pelsatra.reader.entity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;

import com.pelsatra.reader.WebActivity;
import com.pelsatra.reader.bookdetail.BookDetailActivity;
import com.pelsatra.reader.common.MessageCodes;
import com.pelsatra.reader.finder.FinderDetailActivity;
import com.pelsatra.reader.rank.SortListActivity;
import com.pelsatra.reader.rank.entity.SortInfo;
import com.pelsatra.reader.read.ReadActivity;
import com.pelsatra.reader.util.TimeUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.EventBus;

public class Recommend implements Parcelable {

    // book,
    public static final int TYPE_BOOK = 1;
    //web
    public static final int TYPE_WEB = 2;
    // url
    public static final int TYPE_URL = 3;

    public static final int TYPE_FINDER = 6;  // 发现页

    public static final int TYPE_SORT = 7;  // 分类

    public static final int TYPE_SEARCH = 8;  // 搜索

    /**
     * SOURCE retention means the annotation only guides lint checks on values given to type;
     * nothing is enforced at run time.
     */
    @IntDef({TYPE_BOOK, TYPE_WEB, TYPE_URL, TYPE_FINDER, TYPE_SORT, TYPE_SEARCH})
    @Retention(RetentionPolicy.SOURCE)
    private @interface RecType {
    }

    @RecType
    public int type;

    public String coverUrl;
    public String subtitle;
    public String url;
    public String nameA;
    public String nameB;
    public String nameC;

    public int openMode; // 打开方式 1 - 阅读器  0 - 详情页 目前用于书籍推荐
    public Book book;  // 书籍信息, type = book
    public int position;
    public String label;
    public boolean isTop;
    public boolean isHot;
    public String desc;
    public int count;
    public boolean isNew;
    public int weight;

    public String keyword;  // 搜索关键字
    public String extra; // 额外信息

    public SortInfo sortInfo;

    public int sortId;

    /**
     * Only TYPE_BOOK gets a non-null book and only TYPE_SORT a non-null sortInfo here; for example
     * new Recommend(TYPE_WEB) leaves both null.
     */
    public Recommend(int type) {
        this.type = type;
        if (type == TYPE_BOOK) {
            book = new Book();
        } else if (type == TYPE_SORT) {
            sortInfo = new SortInfo();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null recommend, or a type outside the six constants, does nothing. Every started activity
     * carries FLAG_ACTIVITY_NEW_TASK, which Android requires when context is not an Activity, such
     * as an application context.
     */
    public static void openRecommend(Context context, Recommend recommend) {
        if (recommend == null) return;
        if (recommend.type == TYPE_BOOK) {
            // Any openMode other than 1, including the default 0, goes to the detail page.
            if (recommend.openMode == 1) {//1 - 阅读器
                context.startActivity(ReadActivity.createIntent(context, recommend.book).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                context.startActivity(BookDetailActivity.createIntentForBook(context, recommend.book).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else if (recommend.type == TYPE_WEB) {
            context.startActivity(WebActivity.createIntent(context, recommend).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (recommend.type == TYPE_URL) {
            // Hands url to whichever app handles ACTION_VIEW for it; SINGLE_TOP avoids launching a
            // second copy when that activity is already on top.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(recommend.url);
            intent.setData(uri);
            context.startActivity(intent);
        } else if (recommend.type == TYPE_FINDER) {
            context.startActivity(FinderDetailActivity.createIntent(context, recommend).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (recommend.type == TYPE_SORT) {
            context.startActivity(SortListActivity.createSortIntent(context, recommend.sortInfo).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (recommend.type == TYPE_SEARCH) {
            // Search opens no activity: the keyword goes out in a pooled Message posted on the
            // default EventBus, and receivers tell it apart by what equal to MSG_SEARCH_WORD.
            SearchWord searchWord = new SearchWord();
            searchWord.sourceId = TimeUtils.currentSeconds();
            searchWord.keyword = recommend.keyword;
            Message message = Message.obtain();
            message.what = MessageCodes.MSG_SEARCH_WORD;
            message.obj = searchWord;
            EventBus.getDefault().post(message);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes type first and sortInfo last, an order that differs from the field declarations
        // and must match Recommend(Parcel) exactly.
        dest.writeInt(this.type);
        dest.writeInt(this.sortId);
        dest.writeString(this.keyword);
        dest.writeString(this.coverUrl);
        dest.writeString(this.subtitle);
        dest.writeInt(this.openMode);
        // A null book is written as a null marker and read back as null, so non-book entries stay
        // without a Book.
        dest.writeParcelable(this.book, flags);
        dest.writeInt(this.position);
        dest.writeString(this.label);
        dest.writeString(this.extra);
        dest.writeByte(this.isTop ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isHot ? (byte) 1 : (byte) 0);
        dest.writeString(this.desc);
        dest.writeInt(this.count);
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
        dest.writeString(this.nameA);
        dest.writeString(this.nameB);
        dest.writeString(this.nameC);
        dest.writeString(this.url);
        dest.writeInt(this.weight);
        dest.writeParcelable(this.sortInfo, flags);
    }

    /**
     * Restores fields straight from the Parcel and skips the type-based pre-creation, so book and
     * sortInfo are exactly what was written, possibly null.
     */
    protected Recommend(Parcel in) {
        this.type = in.readInt();
        this.sortId = in.readInt();
        this.keyword = in.readString();
        this.coverUrl = in.readString();
        this.subtitle = in.readString();
        this.openMode = in.readInt();
        // Book's class loader, and SortInfo's below, let readParcelable find those types.
        this.book = in.readParcelable(Book.class.getClassLoader());
        this.position = in.readInt();
        this.label = in.readString();
        this.extra = in.readString();
        this.isTop = in.readByte() != 0;
        this.isHot = in.readByte() != 0;
        this.desc = in.readString();
        this.count = in.readInt();
        this.isNew = in.readByte() != 0;
        this.nameA = in.readString();
        this.nameB = in.readString();
        this.nameC = in.readString();
        this.url = in.readString();
        this.weight = in.readInt();
        this.sortInfo = in.readParcelable(SortInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<Recommend> CREATOR = new Parcelable.Creator<Recommend>() {
        @Override
        public Recommend createFromParcel(Parcel source) {
            return new Recommend(source);
        }

        @Override
        public Recommend[] newArray(int size) {
            return new Recommend[size];
        }
    };
}
