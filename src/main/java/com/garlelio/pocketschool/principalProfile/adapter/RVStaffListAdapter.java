/*
 * Binds each StaffModel's id and name into a row, and a click on any row opens ActivityStaffUpdate
 * for the member at that row. The adapter keeps the caller's list itself rather than a copy, so
 * the adapter must be notified whenever that list changes. The view holder is an inner class so
 * its click listener can reach mContext and the list.
 */
package com.garlelio.pocketschool.principalProfile.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.principalProfile.activity.ActivityStaffUpdate;
import com.garlelio.pocketschool.principalProfile.model.StaffModel;

import java.util.ArrayList;

/**
 * Lists the staff of one department and designation (id, name). Tapping a row opens that
 * member's profile in ActivityStaffUpdate, which reads the String extra "staffId" (the usercode).
 */
public class RVStaffListAdapter extends RecyclerView.Adapter<RVStaffListAdapter.ItemViewHolder> {
    private Context mContext;
    private ArrayList<StaffModel> arrayList;

    public RVStaffListAdapter(Context mContext, ArrayList<StaffModel> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_staff_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        StaffModel model = arrayList.get(position);
        holder.tvStaffId.setText(model.getStaffId());
        holder.tvStaffName.setText(model.getStaffName());
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return arrayList == null ? 0 : arrayList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvStaffId, tvStaffName;

        ItemViewHolder(View view) {
            super(view);
            tvStaffId = (TextView) view.findViewById(R.id.tvStaffId);
            tvStaffName = (TextView) view.findViewById(R.id.tvStaffName);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time, not captured at bind time, so a row reused
                    // after inserts or removals still opens the right member.
                    int position = getAdapterPosition();
                    // NO_POSITION comes back when the row was removed, or when the data changed
                    // and the layout has not caught up. The tap is then ignored.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent intent = new Intent(mContext, ActivityStaffUpdate.class);
                    intent.putExtra("staffId", arrayList.get(position).getStaffId());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
