/*
 * Shows deduction entries as rows of a name and an amount, read by position from the list given to
 * the constructor. It mirrors RVAllowancesAdapter on the same model type, but inflates
 * rv_deduction_item and shows getDeductionAmount instead of the allowance amount.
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
import com.garlelio.pocketschool.teacherProfile.model.AllowanceDeductionModel;

import java.util.ArrayList;

public class RVDeductionsAdapter extends RecyclerView.Adapter<RVDeductionsAdapter.ItemViewHolder> {

    private Context mContext;
    /**
     * Kept by reference, so changes to the caller's list show only after the adapter is notified.
     */
    private ArrayList<AllowanceDeductionModel> arrayList;

    public RVDeductionsAdapter(Context applicationContext, ArrayList<AllowanceDeductionModel> arrayList) {
        this.mContext = applicationContext;
        this.arrayList=arrayList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_deduction_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.tvDeductionName.setText(arrayList.get(position).getDescName());
        // The amount is plain String.valueOf text, with no currency sign or rounding.
        holder.tvDeductionAmount.setText(String.valueOf(arrayList.get(position).getDeductionAmount()));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so a holder is reused only for its own row;
        // viewType is ignored when inflating.
        return position;
    }
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDeductionName, tvDeductionAmount;
        ItemViewHolder(View itemView) {
            super(itemView);
            tvDeductionName = (TextView) itemView.findViewById(R.id.tvDeductionName);
            tvDeductionAmount = (TextView) itemView.findViewById(R.id.tvDeductionAmount);

        }
    }
}
