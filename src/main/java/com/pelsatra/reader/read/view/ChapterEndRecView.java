/*
 * Card showing one recommended book at the end of a chapter, with title, description, author,
 * status, sort text and cover. bindRecommend and bindBook fill the same views; bindRecommend first
 * requires a recommendation of book type with a book attached. In both, missing data hides the
 * card and removes its click listener. A shown card opens the book's detail screen on tap.
 */
package com.pelsatra.reader.read.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.bookdetail.BookDetailActivity;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.entity.Recommend;
import com.pelsatra.reader.util.ImageLoader;

/**
 * description：章节结束时推荐的书籍
 */
public class ChapterEndRecView extends FrameLayout {
    private TextView titleView;
    private TextView descView;
    private TextView authorView;
    private TextView finishView;
    private TextView sortView;
    private ImageView coverView;

    public ChapterEndRecView(Context context) {
        this(context, null);
    }

    public ChapterEndRecView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as the root adds the layout's views directly into the frame, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_chapter_end_rec_view, this);
        titleView = findViewById(R.id.title);
        descView = findViewById(R.id.desc);
        authorView = findViewById(R.id.author);
        finishView = findViewById(R.id.finish);
        sortView = findViewById(R.id.sort);
        coverView = findViewById(R.id.cover);
    }

    // 按推荐信息展示推荐书籍
    public void bindRecommend(final Recommend recommend) {
        if (recommend == null || recommend.type != Recommend.TYPE_BOOK || recommend.book == null) {
            // Clearing the listener drops the previous book's tap handler along with hiding the
            // card.
            setVisibility(GONE);
            setOnClickListener(null);
            return;
        }

        setVisibility(VISIBLE);

        final Book book = recommend.book;

        titleView.setText(book.title);
        descView.setText(book.desc);
        authorView.setText(book.author);
        // Only isfinish equal to 1 shows the finished label; any other value shows the ongoing
        // label.
        finishView.setText(book.isfinish == 1 ? "已完结" : "连载中");
        sortView.setText(book.sort);
        ImageLoader.loadUrlWithPlaceholder(getContext(), book.cover, R.drawable.default_cover, coverView);

        // 跳转到目标书籍
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the view's context is
                // not an Activity.
                getContext().startActivity(BookDetailActivity.createIntentForBook(getContext(), book)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
        setOnClickListener(listener);
    }

    // 直接展示指定书籍
    public void bindBook(final Book book) {
        // Same as bindRecommend, minus the recommendation type check.
        if (book == null) {
            setVisibility(GONE);
            setOnClickListener(null);
            return;
        }

        setVisibility(VISIBLE);

        titleView.setText(book.title);
        descView.setText(book.desc);
        authorView.setText(book.author);
        finishView.setText(book.isfinish == 1 ? "已完结" : "连载中");
        sortView.setText(book.sort);
        ImageLoader.loadUrlWithPlaceholder(getContext(), book.cover, R.drawable.default_cover, coverView);

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(BookDetailActivity.createIntentForBook(getContext(), book)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
        setOnClickListener(listener);
    }
}
