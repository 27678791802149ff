/*
 * Lists the separate days of one leave request, each with its date and a full or half day label;
 * RVLeaveApprovalAdapter builds one on every bind of a leave card and puts it in that card's
 * nested list.
 */
package com.garlelio.pocketschool.principalProfile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.principalProfile.model.LeaveDaysModel;

import java.util.ArrayList;

public class RVLeaveDaysAdapter extends RecyclerView.Adapter<RVLeaveDaysAdapter.ItemViewHolder> {
    Context mContext;
    ArrayList<LeaveDaysModel> leaveDaysModels;

    public RVLeaveDaysAdapter(Context mContext, ArrayList<LeaveDaysModel> leaveDaysModels) {
        this.mContext = mContext;
        this.leaveDaysModels = leaveDaysModels;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_leave_days, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.tvDate.setText(leaveDaysModels.get(position).getmDate());
        // A days value of exactly 1 reads "Full day"; any other value reads "Half day".
        if (leaveDaysModels.get(position).getDays() == 1) {
            holder.tvDays.setText("Full day");
        } else {
            holder.tvDays.setText("Half day");
        }
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null, because its size is read with no
        // null check.
        return leaveDaysModels.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDate, tvDays;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvDays = (TextView) itemView.findViewById(R.id.tv_days);
        }
    }
}
