/*
 * Lists reading-history books, each with its last chapter and last-read time, or one placeholder
 * row when the list is empty. For each bound row it queries the shelf database off the main thread
 * to decide whether the add-to-shelf button shows. Tapping that button saves the book to the
 * shelf, carrying over the reading progress that BookShelfHelper holds for it. Tapping the row
 * opens the reader at the book.
 */
package com.pelsatra.reader.bookshelf.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsatra.reader.R;
import com.pelsatra.reader.bookshelf.store.BookShelfHelper;
import com.pelsatra.reader.bookshelf.store.BookShelfSaver;
import com.pelsatra.reader.cache.DatabaseManager;
import com.pelsatra.reader.common.NoneResultVH;
import com.pelsatra.reader.common.observer.EmptyObserver;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.read.ReadActivity;
import com.pelsatra.reader.util.ImageLoader;
import com.pelsatra.reader.util.TimeUtils;
import com.pelsatra.reader.util.ToastUtils;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ReadHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Book> books;
    private Context context;

    public ReadHistoryAdapter(Context context, List<Book> books) {
        this.context = context;
        this.books = books;
    }

    @Override
    public int getItemCount() {
        // An empty list yields a single placeholder row, and getItemViewType returns 1 in exactly
        // the same case.
        return books.isEmpty() ? 1 : books.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new NoneResultVH(context, parent);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_book_shelf_record, parent, false);
            return new ReadHistoryVH(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Nothing is bound here for the placeholder row.
        if (viewHolder instanceof ReadHistoryVH) {
            final ReadHistoryVH holder = (ReadHistoryVH) viewHolder;
            final Book book = books.get(i);
            // The stored order is shown plus one, so lastOrder 4 is displayed as 第5章.
            String newChapter = "您上次阅读至 第" + (book.lastOrder + 1) + "章";
            // lastDate is formatted with a pattern that gives month, day, hour and minute.
            String date = TimeUtils.formatTimestamp(book.lastDate, "MM月dd日 HH:mm");
            ImageLoader.loadUrlWithPlaceholder(context, book.cover, R.drawable.default_cover, holder.mCover);
            holder.mTitle.setText(book.title);
            holder.mProgress.setText(newChapter);
            holder.mDate.setText(date);
            // Hide the "add to shelf" button when the book is already on the shelf
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    boolean state = DatabaseManager.getShelfDb().isOnShelf(book.id);
                    emitter.onNext(state);
                    emitter.onComplete();
                }
            }).compose(new ObservableTransformer<Boolean, Boolean>() {
                @Override
                public ObservableSource<Boolean> apply(Observable<Boolean> upstream) {
                    // The database query runs on an io thread, and its result is delivered on the
                    // main thread, where the button's visibility may be changed.
                    return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                }
            }).subscribe(new EmptyObserver() {
                @Override
                public void onNext(Object value) {
                    // EmptyObserver's onNext takes an Object, so the Boolean is cast back.
                    boolean state = (Boolean) value;
                    updateShelfState(state);
                }

                public void updateShelfState(boolean state) {
                    holder.mShelf.setVisibility(state ? View.GONE : View.VISIBLE);
                }
            });
            holder.mShelf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If BookShelfHelper holds a copy of this book, its last chapter id, order and
                    // position replace the ones on this row's Book before saving. Otherwise the
                    // row's own values are kept.
                    Book temp = BookShelfHelper.getBook(book.id);
                    if (temp != null) {
                        book.lastId = temp.lastId;
                        book.lastOrder = temp.lastOrder;
                        book.lastPos = temp.lastPos;
                    }
                    // The save time becomes lastDate. The button is then hidden right away,
                    // without waiting for a rebind or a new query.
                    book.lastDate = TimeUtils.currentSeconds();
                    BookShelfSaver.saveBook(book);
                    holder.mShelf.setVisibility(View.GONE);
                    ToastUtils.showIconToast(1, "加入书架成功！");
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NEW_TASK lets the start work when context is not an Activity.
                    context.startActivity(ReadActivity.createIntent(context, book).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return books.isEmpty() ? 1 : 0;
    }
}
