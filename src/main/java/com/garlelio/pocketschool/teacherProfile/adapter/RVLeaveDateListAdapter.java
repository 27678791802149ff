/*
 * Shows a header row and then one row per leave date, each with a choice of full day or half day,
 * and reports changes to a LeaveDateListener. Position 0 is the header, and position p shows
 * arrayList index p - 1. Picking an option writes both a day code and a leave count into that
 * date's model in place, then passes the whole list to the listener.
 */
package com.garlelio.pocketschool.teacherProfile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.teacherProfile.listeners.LeaveDateListener;
import com.garlelio.pocketschool.teacherProfile.model.RVLeaveModel;

import java.util.ArrayList;

public class RVLeaveDateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<RVLeaveModel> arrayList;
    private LeaveDateListener mLeaveDateListener;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public RVLeaveDateListAdapter(Context mContext, ArrayList<RVLeaveModel> arrayList, LeaveDateListener mLeaveDateListener) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        this.mLeaveDateListener = mLeaveDateListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // TYPE_HEADER inflates the header layout, which HeaderViewHolder keeps without binding.
        // TYPE_ITEM inflates a date row. Any other type throws.
        if (i == TYPE_HEADER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.leave_date_header_item, viewGroup, false);
            return new HeaderViewHolder(view);
        } else if (i == TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.leave_date_list_item, viewGroup, false);
            return new ItemViewHolder(view);
        } else {
            throw new RuntimeException("no match for : " + i);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Header holders are skipped because they have nothing to bind. On a reused row, check()
        // can fire the group's change listener, which writes the same day and count back and
        // notifies mLeaveDateListener.
        if (viewHolder instanceof ItemViewHolder) {
            // Position 0 is the header, so list items are shifted by one
            ((ItemViewHolder) viewHolder).tvLeaveDateList.setText(arrayList.get(i - 1).getLeaveDate());
            // A recycled row keeps the choice of the date it showed before, so the stored day is set
            // again: 2 is half day, anything else full day.
            ((ItemViewHolder) viewHolder).rgLeaveDays.check(arrayList.get(i - 1).getLeaveDay() == 2 ? R.id.rbHalfDay : R.id.rbFullDay);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header. Four dates give five rows, and an empty list still shows
        // the header.
        return arrayList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // isPositionItem holds only for position 0, the header; every later position is a date
        // row.
        if (isPositionItem(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    private boolean isPositionItem(int position) {
        return position == 0;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvLeaveDateList;
        private RadioGroup rgLeaveDays;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvLeaveDateList = itemView.findViewById(R.id.tvLeaveDateList);
            rgLeaveDays = itemView.findViewById(R.id.rgLeaveDays);

            rgLeaveDays.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Looks up the checked button and switches on its id. Full day stores day code
                    // 1 with count 1.00, and half day stores 2 with 0.50, so two half days add up
                    // to the same count as one full day.
                    switch (rgLeaveDays.findViewById(checkedId).getId()) {
                        case R.id.rbFullDay:
                            // Subtracting one from getAdapterPosition gives the list index, the
                            // same offset onBindViewHolder uses.
                            arrayList.get(getAdapterPosition() - 1).setLeaveDay(1);
                            arrayList.get(getAdapterPosition() - 1).setLeaveCount(1.00F);
                            // The listener receives the whole list after each change, not just the
                            // changed date.
                            mLeaveDateListener.leaveListener(arrayList);
                            break;
                        case R.id.rbHalfDay:
                            arrayList.get(getAdapterPosition() - 1).setLeaveDay(2);
                            arrayList.get(getAdapterPosition() - 1).setLeaveCount(0.50F);
                            mLeaveDateListener.leaveListener(arrayList);

                            break;
                    }
                }
            });

        }

    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
