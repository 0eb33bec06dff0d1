/*
 * Holds one book's listing data and the reader's place in it, and moves between components either
 * by Parcel or by Java serialization, with the nested LastChapter travelling along both ways.
 * Identity is the numeric id alone: equals and hashCode both use it, so two copies with different
 * reading progress count as the same book in sets and maps. Book(Parcel) must read fields in
 * exactly the order writeToParcel writes them.
 */
package com.pelsatra.reader.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * @Description: 书籍信息
 */

public class Book implements Parcelable, Serializable {
    /**
     * Sole identity key for equals and hashCode.
     */
    public int id;
    public String cover;
    public String title;
    public String author;
    public int counts; // 章节总数
    public String desc;
    public int update;
    public int delete;
    public int online;
    public int lastId;  // 上次阅读ID
    public int lastOrder; // 上次阅读章节
    public int lastPos;  // 上次阅读位置
    public int lastDate;  // 上次阅读日期
    public int recId;
    public String sort;
    public int isfinish; // 完本 1 - 是 0 - 否
    public LastChapter chapter;
    public int wordCount; // 字数
    /**
     * Starts at -1 for objects built with the no-arg constructor; an unparceled object takes
     * whatever value was written.
     */
    public int parent_sortid = -1;

    public Book() {

    }

    /**
     * True when any one of cover, title or author is null or an empty string; for example a book
     * with a title and author but a null cover counts as empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(cover) || TextUtils.isEmpty(title) || TextUtils.isEmpty(author);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof Book)) return false;
        // Compares ids only; a null or non-Book argument fails the instanceof check and returns
        // false.
        return id == ((Book) obj).id;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals: equal ids give equal hashes.
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.cover);
        dest.writeString(this.title);
        dest.writeString(this.author);
        dest.writeInt(this.counts);
        dest.writeString(this.desc);
        dest.writeInt(this.update);
        dest.writeInt(this.delete);
        dest.writeInt(this.online);
        dest.writeInt(this.lastId);
        dest.writeInt(this.lastOrder);
        dest.writeInt(this.lastPos);
        dest.writeInt(this.lastDate);
        dest.writeInt(this.recId);
        dest.writeString(this.sort);
        dest.writeInt(this.isfinish);
        dest.writeInt(this.wordCount);
        dest.writeInt(this.parent_sortid);
        // chapter is written last, after parent_sortid, which is not its place among the fields;
        // any change here must be mirrored in Book(Parcel).
        dest.writeParcelable(this.chapter, flags);
    }

    /**
     * Reads in the order writeToParcel wrote; adding or moving a field on one side only misaligns
     * every read after it.
     */
    protected Book(Parcel in) {
        this.id = in.readInt();
        this.cover = in.readString();
        this.title = in.readString();
        this.author = in.readString();
        this.counts = in.readInt();
        this.desc = in.readString();
        this.update = in.readInt();
        this.delete = in.readInt();
        this.online = in.readInt();
        this.lastId = in.readInt();
        this.lastOrder = in.readInt();
        this.lastPos = in.readInt();
        this.lastDate = in.readInt();
        this.recId = in.readInt();
        this.sort = in.readString();
        this.isfinish = in.readInt();
        this.wordCount = in.readInt();
        this.parent_sortid = in.readInt();
        // LastChapter's class loader lets readParcelable find the nested type; a chapter written
        // as null comes back null.
        this.chapter = in.readParcelable(LastChapter.class.getClassLoader());
    }

    public static final Creator<Book> CREATOR = new Creator<Book>() {
        @Override
        public Book createFromParcel(Parcel source) {
            return new Book(source);
        }

        @Override
        public Book[] newArray(int size) {
            return new Book[size];
        }
    };

    /**
     * The last chapter read: its id, title, order and position within it. It travels by Parcel
     * or, as part of a Book, by Java serialization.
     */
    public static class LastChapter implements Parcelable, Serializable {
        public int chapterId;
        public String title;
        public int order;
        public int position;

        public LastChapter() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.chapterId);
            dest.writeString(this.title);
            dest.writeInt(this.order);
            dest.writeInt(this.position);
        }

        /**
         * Reads the same four fields in the same order as writeToParcel.
         */
        protected LastChapter(Parcel in) {
            this.chapterId = in.readInt();
            this.title = in.readString();
            this.order = in.readInt();
            this.position = in.readInt();
        }

        public static final Creator<LastChapter> CREATOR = new Creator<LastChapter>() {
            @Override
            public LastChapter createFromParcel(Parcel source) {
                return new LastChapter(source);
            }

            @Override
            public LastChapter[] newArray(int size) {
                return new LastChapter[size];
            }
        };
    }
}
