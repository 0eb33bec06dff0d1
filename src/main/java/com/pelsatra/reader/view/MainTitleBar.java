/*
 * Inflates its own layout into itself, then offers setters for the head image, the title and the
 * visibility of its actions. head posts a toggle-menu Message on the default EventBus, and search
 * and readHistory each start an Activity from the view's Context. setManageMode hides the head,
 * search and history images and shows the close and all texts; the caller supplies their click
 * listeners and text.
 */
package com.pelsatra.reader.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.bookshelf.ReadHistoryActivity;
import com.pelsatra.reader.common.MessageCodes;
import com.pelsatra.reader.search.SearchActivity;
import com.pelsatra.reader.util.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;

/**
 * The title bar of the main tabs: the user's head (a tap opens the side menu), the title, read history and search.
 * In manage mode it shows only the title with close and select-all actions.
 */
public class MainTitleBar extends FrameLayout {

    RadiusImageView mHead;
    TextView mTitle;
    ImageView mSearch;
    ImageView mReadHistory;
    TextView mClose;
    TextView mAll;

    public MainTitleBar(Context context) {
        this(context, null);
    }

    public MainTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_main_title_bar, this, true);
        // Runs after the inflate, because it works on the views that the inflate has just attached
        // to this layout.
        ButterKnife.bind(this);
    }

    void head() {
        // Message.obtain takes a Message from the shared pool. Only its what code is set, so
        // subscribers recognise this event by MSG_TOGGLE_MENU.
        Message message = Message.obtain();
        message.what = MessageCodes.MSG_TOGGLE_MENU;
        EventBus.getDefault().post(message);
    }

    void search() {
        getContext().startActivity(SearchActivity.createIntent(getContext()));
    }

    void readHistory() {
        getContext().startActivity(ReadHistoryActivity.newIntent(getContext()));
    }

    public void setHeadUrl(String url) {
        // The default head drawable is shown until ImageLoader fills in the image from url.
        ImageLoader.loadUrlWithPlaceholder(getContext(), url, R.drawable.default_head, mHead);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setReadHistoryVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden icon gives up its space in the bar.
        mReadHistory.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setManageMode() {
        // The title is not touched, so it stays as it was when manage mode starts.
        mHead.setVisibility(GONE);
        mSearch.setVisibility(GONE);
        mReadHistory.setVisibility(GONE);
        mClose.setVisibility(VISIBLE);
        mAll.setVisibility(VISIBLE);
    }

    public void setOnCloseClick(View.OnClickListener listener) {
        mClose.setOnClickListener(listener);
    }

    public void setOnAllClick(View.OnClickListener listener) {
        mAll.setOnClickListener(listener);
    }

    public void setAllText(String text) {
        mAll.setText(text);
    }
}
