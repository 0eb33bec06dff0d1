/*
 * Shows one group's condition options as checkboxes. The options come from a list, and the
 * checkbox whose item id equals selectedId is ticked. A tap reports the row's position to an
 * OnItemCheckListener. The owner then calls setSelectedId, which stores the new selection and
 * rebinds every row so only the matching box stays ticked.
 */
package com.pelsatra.reader.rank.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelsatra.reader.R;
import com.pelsatra.reader.rank.entity.ConditionItem;
import com.pelsatra.reader.view.listener.OnItemCheckListener;

import java.util.List;

public class ChildConditionAdapter extends RecyclerView.Adapter<ChildConditionAdapter.ChildConditionViewHolder> {
    private Context context;
    /**
     * Compared with ConditionItem.id, not with a position. Every item whose id matches is shown
     * checked, so duplicate ids tick several boxes.
     */
    private int selectedId;
    private OnItemCheckListener listener;
    private List<ConditionItem> conditions;

    public ChildConditionAdapter(Context context, List<ConditionItem> conditions, int selectedId) {
        this.context = context;
        this.conditions = conditions;
        this.selectedId = selectedId;
    }

    public void setOnItemClickListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    /**
     * notifyDataSetChanged rebinds all rows, which unticks the previously selected box as well as
     * ticking the new one.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ChildConditionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChildConditionViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_sort_child_condition, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChildConditionViewHolder holder, int position) {
        // The index comes from the holder's current adapter position rather than the position
        // argument. Both index the same conditions list.
        final ConditionItem item = conditions.get(holder.getAdapterPosition());
        holder.mCheckBox.setText(item.name);
        holder.mCheckBox.setChecked(selectedId == item.id);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read again at click time because the holder may have moved since
                // binding. NO_POSITION means the row is being removed or laid out, and such a
                // click is ignored.
                int clickedPosition = holder.getAdapterPosition();
                if (listener != null && clickedPosition != RecyclerView.NO_POSITION) {
                    // The listener receives a list position, not an item id, so it must look the
                    // item up in the same list.
                    listener.onItemCheck(clickedPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return conditions.size();
    }

    public class ChildConditionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.checkBox)
        CheckBox mCheckBox;

        public ChildConditionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
