/*
 * Shows the line items of one fee receipt, each row giving a fee type with its paid and due
 * amounts, bound by position from the list passed to the constructor. Rows have no click handling
 * and are for display only.
 */
package com.garlelio.pocketschool.studentProfile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.studentProfile.model.RVFeesDetailsModel;

import java.util.ArrayList;

public class RVFeesDetailsAdapter extends RecyclerView.Adapter<RVFeesDetailsAdapter.ItemViewHolder> {

    private Context mContext;
    /**
     * Kept by reference; changes to the caller's list show only after the adapter is notified.
     */
    private ArrayList<RVFeesDetailsModel> arrayList;

    public RVFeesDetailsAdapter(Context applicationContext, ArrayList<RVFeesDetailsModel> rvFeesDetailsModelArrayList) {
        this.mContext = applicationContext;
        this.arrayList = rvFeesDetailsModelArrayList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_fees_details_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.tvFeesType.setText(arrayList.get(position).getFeesType());
        // Unlike RVFeesAdapter, these amounts carry no currency prefix and are shown as plain
        // String.valueOf text.
        holder.tvFeesPaidAmt.setText(String.valueOf(arrayList.get(position).getPayAmount()));
        holder.tvFeesDueAmt.setText(String.valueOf(arrayList.get(position).getDueAmount()));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position has its own view type, so a holder is reused only for the row it was made
        // for; the layout is the same for all.
        return position;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvFeesType, tvFeesPaidAmt, tvFeesDueAmt;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvFeesType = (TextView) itemView.findViewById(R.id.tvFeesType);
            tvFeesPaidAmt = (TextView) itemView.findViewById(R.id.tvFeesPaidAmt);
            tvFeesDueAmt = (TextView) itemView.findViewById(R.id.tvFeesDueAmt);
        }
    }
}
