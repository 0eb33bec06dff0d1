/*
 * Row type for the t_cache_book table, with bookId as its primary key. It holds a book's update
 * time, its last sync time and its parent sort id, and every setter returns this so calls can be
 * chained.
 */
package com.pelsatra.reader.cache;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName="t_cache_book")
public class CacheBook implements Serializable {
    @DatabaseField(id=true)
    private String bookId;
	@DatabaseField
	private long update_time = 0l;// 书籍的更新时间
	@DatabaseField
	private long last_sync_time = 0l;// 上一次同步书籍内容的时间
	
	/**
	 * -1 matches the DEFAULT that BookCacheHelper's upgrade gives this column.
	 */
	@DatabaseField
	private int parent_sortid = -1;

	public String getBookId() {
		return bookId;
	}

	public CacheBook setBookId(String bookId) {
		this.bookId = bookId;
		return this;
	}

	public int getParent_sortid() {
		return parent_sortid;
	}

	public CacheBook setParent_sortid(int parent_sortid) {
		this.parent_sortid = parent_sortid;
		return this;
	}

	public long getUpdate_time() {
		return update_time;
	}
	public CacheBook setUpdate_time(long update_time) {
		this.update_time = update_time;
		return this;
	}
	public long getLast_sync_time() {
		return last_sync_time;
	}
	public CacheBook setLast_sync_time(long last_sync_time) {
		this.last_sync_time = last_sync_time;
		return this;
	}
	
	/**
	 * The ""+bid step turns a null id into the text "null" and not a null key. The last sync time
	 * is stamped with the current clock, so create("7", 100, 3) gives a row whose sync time is the
	 * moment it was built.
	 */
	public static CacheBook create(String bid,long updateTime,int parent_sortId) {
		CacheBook book = new CacheBook();
		book.setBookId(""+bid);
		book.setUpdate_time(updateTime);
		book.setLast_sync_time(System.currentTimeMillis());
		book.parent_sortid = parent_sortId;
		
		return book;
	}
}
