/*
 * Shows attendance grouped by time. Each row displays one ViewAttendanceModel's attendance time
 * above a nested vertical list of its SpecificViewAttendanceModel entries, which
 * RVSpecificViewAttendanceAdapter draws.
 */
package com.garlelio.pocketschool.teacherProfile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.teacherProfile.model.SpecificViewAttendanceModel;
import com.garlelio.pocketschool.teacherProfile.model.ViewAttendanceModel;

import java.util.ArrayList;

public class RVViewAttendanceAdapter extends RecyclerView.Adapter<RVViewAttendanceAdapter.ItemViewHolder> {
    private Context mContext;
    private ArrayList<ViewAttendanceModel> arrayList;


    public RVViewAttendanceAdapter(Context mContext, ArrayList<ViewAttendanceModel> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_view_attendance_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        ViewAttendanceModel model = arrayList.get(position);
        holder.tvAttendTime.setText(model.getAttendanceTime());

        // A fresh layout manager and child adapter are set on every bind. A group whose entry list
        // is null or empty gets neither, so no new nested adapter is attached for it.
        ArrayList<SpecificViewAttendanceModel> specificViewAttendanceModelArrayList = model.getSpecificViewAttendanceModelArrayList();
        if (specificViewAttendanceModelArrayList != null && specificViewAttendanceModelArrayList.size() > 0) {
            holder.rvSpecificViewAttend.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.VERTICAL,false));
            RVSpecificViewAttendanceAdapter specificViewAttendanceAdapter = new RVSpecificViewAttendanceAdapter(mContext, specificViewAttendanceModelArrayList);
            holder.rvSpecificViewAttend.setAdapter(specificViewAttendanceAdapter);
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; there is no null guard here.
        return arrayList.size();
    }

    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position. onCreateViewHolder ignores the value and always inflates the same layout.
        return position;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAttendTime;
        private RecyclerView rvSpecificViewAttend;
        ItemViewHolder(View view) {
            super(view);

            tvAttendTime = view.findViewById(R.id.tvAttendTime);
            rvSpecificViewAttend = view.findViewById(R.id.rvSpecificViewAttend);
        }
    }
}
