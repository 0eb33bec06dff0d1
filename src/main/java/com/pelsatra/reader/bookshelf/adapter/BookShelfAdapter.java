/*
 * Shows the shelf's books as cover rows, or a single placeholder row with a store button when the
 * list is empty. getItemCount and getItemViewType both test books.isEmpty(), so a count of 1 and
 * view type 1 always go together, and onCreateViewHolder picks NoneResultVH for that case. The
 * list is held by reference, so changes made elsewhere appear after a notify call. Tapping a book
 * clears its badge, stamps its last-read time and opens the reader. A long press reports the row
 * position to the listener set by setLongClickListener.
 */
package com.pelsatra.reader.bookshelf.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsatra.reader.R;
import com.pelsatra.reader.common.MessageCodes;
import com.pelsatra.reader.common.NoneResultVH;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.read.ReadActivity;
import com.pelsatra.reader.util.ImageLoader;
import com.pelsatra.reader.util.TimeUtils;
import com.pelsatra.reader.view.listener.OnItemLongClickListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BookShelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Book> books;
    private Context context;
    private OnItemLongClickListener longClickListener;

    public BookShelfAdapter(Context context, List<Book> books) {
        this.context = context;
        this.books = books;
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row, the placeholder: 0 books give 1 row, while 3 books
        // give 3.
        return books.isEmpty() ? 1 : books.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new NoneResultVH(context, parent);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_book_shelf_book, parent, false);
            return new BookShelfViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The store button does not navigate itself. It posts a Message with MSG_SHOW_STORE on the
        // default EventBus, and whatever subscribes reacts to it.
        if (viewHolder instanceof NoneResultVH) {
            NoneResultVH holder = (NoneResultVH) viewHolder;
            holder.setDescText("\u6b27\u7801\u5676\uff0c\u7a7a\u7a7a\u5982\u4e5f");
            holder.setButtonText("找好书，去书城看看");
            holder.setButtonVisible(true);
            holder.setButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message message = Message.obtain();
                    message.what = MessageCodes.MSG_SHOW_STORE;
                    EventBus.getDefault().post(message);
                }
            });

        } else {
            BookShelfViewHolder holder = (BookShelfViewHolder) viewHolder;
            // The position is taken from the holder rather than the parameter i, and it is
            // captured once here for the long-click listener below.
            final int position = holder.getAdapterPosition();
            // Holders are recycled, so the checkbox, the badge visibility and the badge image are
            // reset before binding. Without this, a row could keep the badge of the book it showed
            // before.
            holder.mCheckBox.setVisibility(View.GONE);
            holder.mUpdate.setVisibility(View.GONE);
            ImageLoader.clearImage(context, holder.mUpdate);
            final Book book = books.get(position);
            ImageLoader.loadUrlWithPlaceholder(context, book.cover, R.drawable.default_cover, holder.mCover);
            holder.mTitle.setText(book.title);
            // An update value of 1 shows the book_shelf_update_flag badge and 2 shows
            // book_shelf_rec_flag. Any other value leaves the badge hidden from the reset above.
            if (book.update == 1) {
                ImageLoader.loadResource(context, R.drawable.book_shelf_update_flag, holder.mUpdate);
                holder.mUpdate.setVisibility(View.VISIBLE);
            } else if (book.update == 2) {
                ImageLoader.loadResource(context, R.drawable.book_shelf_rec_flag, holder.mUpdate);
                holder.mUpdate.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting update to 0 and refreshing the whole list removes the badge at once.
                    // The change is made only on the Book object in the list.
                    book.update = 0;
                    book.lastDate = TimeUtils.currentSeconds();
                    notifyDataSetChanged();
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity.
                    context.startActivity(ReadActivity.createIntent(context, book).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(position);
                    }
                    // Returning true consumes the long press even when no listener is set, so no
                    // click fires after it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return books.isEmpty() ? 1 : 0;
    }

    /**
     * Returns this, so the call can be chained after the constructor.
     */
    public BookShelfAdapter setLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
        return this;
    }
}
