/*
 * Builds keyword chips for a list of SearchWord entries and turns a tap into an app-wide event.
 * The tapped word is stamped with the current time and posted on the default EventBus inside an
 * android.os.Message whose what is MSG_SEARCH_WORD, so whichever subscriber handles that code runs
 * the search without this adapter referring to it.
 */
package com.pelsatra.reader.search.adapter;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.common.MessageCodes;
import com.pelsatra.reader.entity.SearchWord;
import com.pelsatra.reader.util.TimeUtils;
import com.pelsatra.reader.view.flow.FlowAdapter;

import java.util.List;

public class SearchFlowAdapter implements FlowAdapter {

    private Context context;
    private List<SearchWord> words;

    public SearchFlowAdapter(Context context, List<SearchWord> words) {
        this.context = context;
        this.words = words;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public View getView(ViewGroup parent, int position) {
        final SearchWord word = words.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_flow, parent, false);
        TextView textView = view.findViewById(R.id.textView);
        textView.setText(word.keyword);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites sourceId on the same object held in the list, in seconds, before it
                // is sent, so the subscriber sees the tap time.
                word.sourceId = TimeUtils.currentSeconds();
                // Message.obtain takes a recycled instance from the platform pool instead of
                // allocating a new one on every tap.
                Message message = Message.obtain();
                message.what = MessageCodes.MSG_SEARCH_WORD;
                message.obj = word;
                EventBus.getDefault().post(message);
            }
        });
        return view;
    }
}
