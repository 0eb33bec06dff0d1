/*
 * Supplies one tappable keyword chip per Recommend to a flow layout through the FlowAdapter
 * contract: getCount sizes the layout from the list, and getView builds each chip, whose click
 * passes that same Recommend to Recommend.openRecommend.
 */
package com.pelsatra.reader.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.entity.Recommend;
import com.pelsatra.reader.view.flow.FlowAdapter;

import java.util.List;

public class RecommendFlowAdapter implements FlowAdapter {

    private Context context;
    /**
     * Kept by reference, so changes the caller makes to this list show up at the next getCount or
     * getView call.
     */
    private List<Recommend> recommends;

    public RecommendFlowAdapter(Context context, List<Recommend> recommends) {
        this.context = context;
        this.recommends = recommends;
    }

    @Override
    public int getCount() {
        return recommends.size();
    }

    @Override
    public View getView(ViewGroup parent, int position) {
        final Recommend recommend = recommends.get(position);
        // A fresh view is inflated on every call, with attach set to false so the flow layout
        // decides where to add it while parent still supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_flow, parent, false);
        TextView textView = view.findViewById(R.id.textView);
        textView.setText(recommend.keyword);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Recommend.openRecommend(context, recommend);
            }
        });
        return view;
    }
}
