package com.pelsatra.reader.search.adapter;

import a.a.ab;
import a.a.ad;
import a.a.ae;
import a.a.f.g;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.library.radiusview.RadiusTextView;
import com.pelsatra.reader.R;
import com.pelsatra.reader.bookdetail.BookDetailActivity;
import com.pelsatra.reader.bookdetail.CatalogActivity;
import com.pelsatra.reader.bookshelf.store.BookShelfHelper;
import com.pelsatra.reader.bookshelf.store.BookShelfSaver;
import com.pelsatra.reader.cache.DatabaseManager;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.read.ReadActivity;
import com.pelsatra.reader.util.ImageLoader;
import com.pelsatra.reader.util.TimeUtils;
import com.pelsatra.reader.util.ToastUtils;

import java.util.List;

/**
 * Shows search results as a list whose first entry is drawn as a larger header card with shelf,
 * catalog and read buttons; every later entry uses the plain rank-list row.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Book> books;

    public SearchResultAdapter(Context context, List<Book> books) {
        this.context = context;
        this.books = books;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 is returned only for position 0 by getItemViewType, so at most one header
        // holder is ever created per binding pass.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_search_result_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rank_list, parent, false);
            return new ListViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int pos) {
        // The header branch is chosen by holder type, not by position, so it relies on
        // getItemViewType mapping position 0 to type 1.
        if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            final Book item = books.get(pos);
            ImageLoader.loadUrlWithPlaceholder(context, item.cover, R.drawable.default_cover, headerHolder.mCover);
            headerHolder.mTitle.setText(item.title);
            headerHolder.mDesc.setText(item.desc);
            headerHolder.mSort.setText(item.sort);
            // An empty or null sort hides the tag entirely instead of showing an empty rounded
            // box.
            headerHolder.mSort.setVisibility(TextUtils.isEmpty(item.sort) ? View.GONE : View.VISIBLE);
            // isfinish equal to 0 means serialising; any other value, not just 1, is shown as
            // finished.
            headerHolder.mFinish.setText(item.isfinish == 0 ? "连载中" : "已完结");
            // The same colour is passed to all four delegate setters, so serialising and finished
            // tags each get one consistent tint.
            headerHolder.mFinish.getDelegate()
                    .setStrokeColor(item.isfinish == 0 ? 0xfffd7e23 : 0xffa1cd5d)
                    .setPressedStrokeColor(item.isfinish == 0 ? 0xfffd7e23 : 0xffa1cd5d)
                    .setTextColor(item.isfinish == 0 ? 0xfffd7e23 : 0xffa1cd5d)
                    .setPressedTextColor(item.isfinish == 0 ? 0xfffd7e23 : 0xffa1cd5d)
                    .updateBackground();
            // The shelf lookup runs on a background scheduler and the result is applied on the
            // main thread; a recycled holder may briefly show the previous book's button state
            // until this emits.
            ab.a(new ae<Boolean>() {
                @Override
                public void a(ad<Boolean> o) throws Exception {
                    o.onNext(DatabaseManager.getShelfDb().isOnShelf(item.id));
                }
            })
                    .c(a.a.m.b.b())
                    .a(a.a.a.b.a_2.a())
                    .b(new g<Boolean>() {
                        @Override
                        public void accept(Boolean added) throws Exception {
                            headerHolder.mAddShelf.setText(added ? "已加入书架" : "加入书架");
                            headerHolder.mAddShelf.setEnabled(!added);
                        }
                    }, new g<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            headerHolder.mAddShelf.setText("加入书架");
                            headerHolder.mAddShelf.setEnabled(true);
                        }
                    });
            // Same background pattern as the shelf check, deciding between "continue" and "start"
            // reading.
            ab.a(new ae<Boolean>() {
                @Override
                public void a(ad<Boolean> o) throws Exception {
                    o.onNext(DatabaseManager.getRecordDb().containsBook(item.id));
                }
            })
                    .c(a.a.m.b.b())
                    .a(a.a.a.b.a_2.a())
                    .b(new g<Boolean>() {
                        @Override
                        public void accept(Boolean reading) throws Exception {
                            headerHolder.mRead.setText(reading ? "继续阅读" : "开始阅读");
                        }
                    }, new g<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            headerHolder.mRead.setText("开始阅读");
                        }
                    });
            headerHolder.mAddShelf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An existing shelf entry's reading position is copied first so that saving
                    // does not reset the user's progress to the start.
                    Book book = BookShelfHelper.getBook(item.id);
                    if (book != null) {
                        item.lastId = book.lastId;
                        item.lastOrder = book.lastOrder;
                        item.lastPos = book.lastPos;
                    }
                    // lastDate is stamped on every add, so re-adding moves the book to the most
                    // recent slot by date.
                    item.lastDate = TimeUtils.currentSeconds();
                    BookShelfSaver.saveBook(item);
                    headerHolder.mAddShelf.setText("已加入书架");
                    headerHolder.mAddShelf.setEnabled(false);
                    ToastUtils.showIconToast(1, "加入书架成功！");

                }
            });
            headerHolder.mCatalog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(CatalogActivity.createIntent(context, item));
                }
            });
            headerHolder.mRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is refreshed from the shelf before opening the reader, so reading
                    // resumes where the shelf copy left off.
                    Book book = BookShelfHelper.getBook(item.id);
                    if (book != null) {
                        item.lastId = book.lastId;
                        item.lastOrder = book.lastOrder;
                        item.lastPos = book.lastPos;
                    }
                    // FLAG_ACTIVITY_NEW_TASK lets this start work even when context is not an
                    // Activity.
                    context.startActivity(ReadActivity.createIntent(context, item).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
            headerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(BookDetailActivity.createIntentForBook(context, item).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
        } else {
            final ListViewHolder holder1 = (ListViewHolder) holder;
            final Book item = books.get(pos);
            ImageLoader.loadUrlWithPlaceholder(context, item.cover, R.drawable.default_cover, holder1.mCover);
            holder1.mTitle.setText(item.title);
            holder1.mDesc.setText(item.desc);
            holder1.mSort.setText(item.sort);
            holder1.mSort.setVisibility(TextUtils.isEmpty(item.sort) ? View.GONE : View.VISIBLE);
            holder1.mFinish.setText(item.isfinish == 0 ? "连载中" : "已完结");
            holder1.mFinish.getDelegate()
                    .setStrokeColor(item.isfinish == 0 ? 0xfffd7e23 : 0xffa1cd5d)
                    .setPressedStrokeColor(item.isfinish == 0 ? 0xfffd7e23 : 0xffa1cd5d)
                    .setTextColor(item.isfinish == 0 ? 0xfffd7e23 : 0xffa1cd5d)
                    .setPressedTextColor(item.isfinish == 0 ? 0xfffd7e23 : 0xffa1cd5d)
                    .updateBackground();
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(BookDetailActivity.createIntentForBook(context, item)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position gets type 1; all others fall back to the default type 0.
        if (position == 0) return 1;
        return super.getItemViewType(position);
    }

    /**
     * Holder for the header card at position 0.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.FirstResultPanel)
        View mFirstResultPanel;
        @BindView(R.id.cover)
        ImageView mCover;
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.desc)
        TextView mDesc;
        @BindView(R.id.sort)
        RadiusTextView mSort;
        @BindView(R.id.finish)
        RadiusTextView mFinish;
        @BindView(R.id.divider)
        View mDivider;
        @BindView(R.id.addShelf)
        RadiusTextView mAddShelf;
        @BindView(R.id.catalog)
        RadiusTextView mCatalog;
        @BindView(R.id.read)
        RadiusTextView mRead;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The header layout carries a divider that is always hidden here.
            mDivider.setVisibility(View.GONE);
        }
    }

    class ListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cover)
        ImageView mCover;
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.desc)
        TextView mDesc;
        @BindView(R.id.sort)
        RadiusTextView mSort;
        @BindView(R.id.finish)
        RadiusTextView mFinish;

        ListViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
