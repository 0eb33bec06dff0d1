/*
 * Dialog for managing a shelf of books in a three-column grid: the user checks books, then deletes
 * them, pins them to the front, opens details for one, or shares one. The caller's books list and
 * this dialog's selectedBooks are both handed to the adapter and changed in place. Each change to
 * them is followed by an adapter notify and, where the selection changed, by updateButtons().
 * Deleting goes through a ShelfConfirmDialog and persists through BookShelfSaver.remove; pinning
 * persists through BookShelfSaver.saveBooks.
 */
package com.pelsatra.reader.bookshelf.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelsatra.reader.R;
import com.pelsatra.reader.bookdetail.BookDetailActivity;
import com.pelsatra.reader.bookshelf.adapter.BookShelfManageAdapter;
import com.pelsatra.reader.bookshelf.store.BookShelfSaver;
import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.common.view.SharePanelDialog;
import com.pelsatra.reader.AppConfig;
import com.pelsatra.reader.util.DisplayUtils;
import com.pelsatra.reader.util.TimeUtils;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.view.MainTitleBar;
import com.pelsatra.reader.view.listener.OnItemCheckListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShelfManageDialog extends AlertDialog implements AppConstants {
    @BindView(R.id.MainTitleBar)
    MainTitleBar mMainTitleBar;
    @BindView(R.id.RecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.delete)
    TextView mDelete;
    @BindView(R.id.top)
    TextView mTop;
    @BindView(R.id.detail)
    TextView mDetail;
    @BindView(R.id.share)
    TextView mShare;

    private Activity activity;
    private View contentView;
    private int height;
    /**
     * The caller's list itself is kept here, so deleting and pinning shrink or reorder it for the
     * caller too.
     */
    private List<Book> books;
    private BookShelfManageAdapter adapter;

    /**
     * Checked books in the order they were checked; contains and containsAll rely on Book
     * equality.
     */
    private List<Book> selectedBooks = new ArrayList<>();

    public ShelfManageDialog(Activity activity, int height, @NonNull List<Book> books) {
        super(activity, R.style.ShelfManageDialogStyle);
        this.activity = activity;
        this.height = height;
        this.books = books;


        contentView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_book_shelf_manage_dialog, null);
        ButterKnife.bind(this, contentView);

        mMainTitleBar.setManageMode();
        mMainTitleBar.setOnCloseClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mMainTitleBar.setOnAllClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the selection: if every book is already checked, all are unchecked,
                // otherwise all are checked. With an empty books list containsAll is true, so this
                // branch only clears.
                if (selectedBooks.containsAll(books)) {
                    selectedBooks.clear();
                } else {
                    selectedBooks.clear();
                    selectedBooks.addAll(books);
                }
                adapter.notifyDataSetChanged();
                updateButtons();
            }
        });


        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        // The adapter gets the same two lists, so after a notify it reads the current selection
        // when it rebinds.
        adapter = new BookShelfManageAdapter(activity, books, selectedBooks)
                .setCheckListener(new OnItemCheckListener() {
                    @Override
                    public void onItemCheck(int position) {
                        // position indexes books directly, so it must match the adapter's item
                        // order.
                        Book book = books.get(position);
                        if (selectedBooks.contains(book)) {
                            selectedBooks.remove(book);
                        } else {
                            selectedBooks.add(book);
                        }

                        adapter.notifyItemChanged(position);
                        updateButtons();
                    }
                });
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Recomputes labels and enabled states from the selection: delete and pin need at least one
     * book, while detail and share need exactly one. With 3 of 5 books checked, "(3)" is appended
     * to the delete label, delete and pin are on, detail and share are off, and the select-all
     * text is the one used when not everything is checked.
     */
    private void updateButtons() {
        if (selectedBooks.containsAll(books)) {
            mMainTitleBar.setAllText("取消全选");
        } else {
            mMainTitleBar.setAllText("全选");
        }

        String deleteText = selectedBooks.isEmpty() ? "删除" : "删除(" + selectedBooks.size() + ")";
        mDelete.setText(deleteText);
        mDelete.setEnabled(!selectedBooks.isEmpty());

        mTop.setEnabled(!selectedBooks.isEmpty());
        mDetail.setEnabled(selectedBooks.size() == 1);
        mShare.setEnabled(selectedBooks.size() == 1);
    }

    @Override
    public void show() {
        // AlertDialog sets up its own layout when it is first shown, so the content view is
        // swapped in after super.show().
        super.show();


        Window window = getWindow();
        window.setContentView(contentView);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = DisplayUtils.getScreenWidth();
        attributes.height = height;
        window.setAttributes(attributes);
    }

    @OnClick(R.id.delete)
    public void delete() {
        if (selectedBooks.isEmpty()) {
            return;
        }

        // Nothing changes until the user confirms in the second dialog.
        new ShelfConfirmDialog(activity, selectedBooks.size(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters here: the store removal and books.removeAll both read
                // selectedBooks, so the selection is cleared only after them.
                BookShelfSaver.remove(selectedBooks);
                books.removeAll(selectedBooks);
                selectedBooks.clear();

                adapter.notifyDataSetChanged();
                updateButtons();

                // With no books left, the manage dialog closes itself.
                if (books.isEmpty()) {
                    dismiss();
                }
            }
        }).show();
    }

    @OnClick(R.id.top)
    public void top() {
        if (!selectedBooks.isEmpty()) {
            // Earlier selections get later dates so they stay first after pinning
            for (int i = 0; i < selectedBooks.size(); i++) {
                // Example with three selected books and a current time of T seconds: they get T+3,
                // T+2 and T+1.
                selectedBooks.get(i).lastDate = TimeUtils.currentSeconds() + (selectedBooks.size() - i);
            }
            BookShelfSaver.saveBooks(selectedBooks);

            // Moves the selected books to the front in selection order; the selection is
            // unchanged, so updateButtons() is not called.
            books.removeAll(selectedBooks);
            books.addAll(0, selectedBooks);

            adapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.detail)
    public void detail() {
        // Uses the first selected book; the button is only enabled when exactly one book is
        // selected.
        if (!selectedBooks.isEmpty()) {
            activity.startActivity(BookDetailActivity.createIntentForBook(activity, selectedBooks.get(0))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @OnClick(R.id.share)
    public void share() {
        if (!selectedBooks.isEmpty()) {
            Book book = selectedBooks.get(0);

            // The path is filled with the book id, two fixed numbers and the build channel.
            String shareUrl = "http://sc.novelshare.example" + String.format(Locale.getDefault(),
                    "/sc/share/content/wid/%d/cid/%d/pack/%d/cl/%s", book.id, 0, 10, AppConfig.CHANNEL);

            UMWeb md = new UMWeb(shareUrl);
            md.setTitle("《" + book.title + "》好书分享");
            UMImage uMImage = new UMImage(activity, book.cover);
            md.setThumb(uMImage);
            md.setDescription("我发现了一本有趣的小说，快来陪我一起看哇~");

            SharePanelDialog.showShare(activity, 1, book.id, md);
        }
    }
}
