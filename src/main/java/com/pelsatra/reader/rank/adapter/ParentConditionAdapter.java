package com.pelsatra.reader.rank.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelsatra.reader.R;
import com.pelsatra.reader.rank.entity.ConditionGroup;
import com.pelsatra.reader.view.listener.OnItemCheckListener;

import java.util.List;

/**
 * One row per ConditionGroup: the group's key as a title above a nested grid of its items.
 */
public class ParentConditionAdapter extends RecyclerView.Adapter<ParentConditionAdapter.ParentConditionViewHolder> {
    private Context context;
    private List<ConditionGroup> conditions;

    public ParentConditionAdapter(Context context, List<ConditionGroup> conditions) {
        this.context = context;
        this.conditions = conditions;
    }

    @NonNull
    @Override
    public ParentConditionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ParentConditionViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_sort_parent_condition, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ParentConditionViewHolder holder, int position) {
        final ConditionGroup condition = conditions.get(position);
        holder.mTitle.setText(condition.key);
        // A fresh child adapter is made on each bind, seeded with condition.type as the selected
        // id.
        final ChildConditionAdapter childAdapter = new ChildConditionAdapter(context, condition.items, condition.type);
        childAdapter.setOnItemClickListener(new OnItemCheckListener() {
            @Override
            public void onItemCheck(int position) {
                // The group's type field holds the chosen item's id. Writing it back into the
                // group keeps the choice after the row is recycled and bound again.
                condition.type = condition.items.get(position).id;
                childAdapter.setSelectedId(condition.type);
            }
        });
        holder.mRecyclerView.setAdapter(childAdapter);
    }

    @Override
    public int getItemCount() {
        return conditions.size();
    }

    public class ParentConditionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.RecyclerView)
        RecyclerView mRecyclerView;

        public ParentConditionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Set once per holder rather than on each bind; the grid has four columns.
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        }
    }
}
