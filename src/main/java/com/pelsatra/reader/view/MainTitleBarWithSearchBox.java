/*
 * Inflates its layout, finds the head and the search box by id, and wires both of their clicks in
 * the constructor. A click on the head posts a Message coded MSG_TOGGLE_MENU on the default
 * EventBus. A click on the search box starts SearchActivity with the box's current hint, so
 * setSearchHint changes what the next click passes on. setHeadUrl only swaps the image.
 */
package com.pelsatra.reader.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.common.MessageCodes;
import com.pelsatra.reader.search.SearchActivity;
import com.pelsatra.reader.util.ImageLoader;

import org.greenrobot.eventbus.EventBus;

/**
 * The title bar of the finder tab: the user's head (a tap opens the side menu) and a search box whose hint a tap
 * carries to the search screen.
 */
public class MainTitleBarWithSearchBox extends FrameLayout {

    private final RadiusImageView head;
    private final TextView searchBox;

    public MainTitleBarWithSearchBox(Context context) {
        this(context, null);
    }

    public MainTitleBarWithSearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_main_title_bar_search, this, true);
        // The inflated layout has to provide views with these ids, because listeners are set on
        // them straight away.
        head = findViewById(R.id.head);
        searchBox = findViewById(R.id.searchBox);
        head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = Message.obtain();
                message.what = MessageCodes.MSG_TOGGLE_MENU;
                EventBus.getDefault().post(message);
            }
        });
        searchBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hint is read at click time, so the value from the most recent setSearchHint
                // is the one sent.
                getContext().startActivity(SearchActivity.createIntent(getContext(), searchBox.getHint().toString()));
            }
        });
    }

    public void setHeadUrl(String url) {
        // The default head drawable is shown until ImageLoader fills in the image from url.
        ImageLoader.loadUrlWithPlaceholder(getContext(), url, R.drawable.default_head, head);
    }

    public void setSearchHint(String hint) {
        searchBox.setHint(hint);
    }
}
