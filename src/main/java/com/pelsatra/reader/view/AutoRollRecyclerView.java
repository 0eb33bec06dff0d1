/*
 * The adapter reports a huge item count and maps each position back onto the list with a modulo,
 * so scrolling down never reaches an end. The roll runnable advances position and schedules itself
 * again after each interval. setRecommends resets both the list and the position. startRoll and
 * stopRoll add and remove that runnable, so the ticker only moves while it is started.
 */
package com.pelsatra.reader.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsatra.reader.entity.Recommend;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line ticker of recommendations that scrolls up to the next one every few seconds between startRoll and
 * stopRoll; a tap opens the recommendation.
 */
public class AutoRollRecyclerView extends RecyclerView {

    /**
     * The interval between rolls, in milliseconds.
     */
    private static final long ROLL_INTERVAL = 3000;

    private final List<Recommend> recommends = new ArrayList<>();
    /**
     * The adapter index of the row on show. It only grows while rolling and goes back to 0 only in
     * setRecommends.
     */
    private int position;

    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            // With one item or none nothing scrolls, but the runnable still schedules itself again
            // until stopRoll.
            if (recommends.size() > 1) smoothScrollToPosition(++position);
            postDelayed(this, ROLL_INTERVAL);
        }
    };

    public AutoRollRecyclerView(Context context) {
        this(context, null);
    }

    public AutoRollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView text = new TextView(parent.getContext());
                // Each row is as tall as the list itself, so exactly one recommendation fills the
                // view.
                text.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, parent.getHeight()));
                text.setGravity(Gravity.CENTER_VERTICAL);
                text.setSingleLine();
                return new ViewHolder(text) {};
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                // The modulo wraps the huge index onto the list; for example, with 3 items,
                // position 7 shows item 1.
                final Recommend recommend = recommends.get(position % recommends.size());
                ((TextView) holder.itemView).setText(recommend.keyword);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Recommend.openRecommend(v.getContext(), recommend);
                    }
                });
            }

            @Override
            public int getItemCount() {
                // Integer.MAX_VALUE makes the list effectively endless, so there is always a next
                // row below. An empty list shows no rows.
                return recommends.isEmpty() ? 0 : Integer.MAX_VALUE;
            }
        });
    }

    public void setRecommends(List<Recommend> items) {
        recommends.clear();
        if (items != null) recommends.addAll(items);
        // The index restarts at 0 to match the scroll back to the top below.
        position = 0;
        getAdapter().notifyDataSetChanged();
        scrollToPosition(0);
    }

    public void startRoll() {
        // Removing the runnable first means repeated startRoll calls never stack up two rolls.
        removeCallbacks(roll);
        postDelayed(roll, ROLL_INTERVAL);
    }

    public void stopRoll() {
        removeCallbacks(roll);
    }

}
