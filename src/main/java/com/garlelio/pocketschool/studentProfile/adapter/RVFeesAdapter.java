/*
 * Lists fee receipts with receipt number, date, paid amount and due amount, and opens
 * FullBottomSheetDialogFragment with that receipt's data when a row is tapped. onBindViewHolder
 * fills the four text views and puts the currency string resource in front of both amounts. The
 * click listener is attached once per holder and packs the same fields, plus the receipt's detail
 * list, into the dialog's arguments. The constructor's context is used both to inflate rows and,
 * cast to FragmentActivity, to reach the fragment manager, so it has to be a FragmentActivity.
 */
package com.garlelio.pocketschool.studentProfile.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.studentProfile.fragment.FullBottomSheetDialogFragment;
import com.garlelio.pocketschool.studentProfile.model.RVFeesModel;

import java.util.ArrayList;

public class RVFeesAdapter extends RecyclerView.Adapter<RVFeesAdapter.ItemViewHolder> {

    private Context mContext;
    private ArrayList<RVFeesModel> arrayList;


    public RVFeesAdapter(Context applicationContext, ArrayList<RVFeesModel> rvFeesModelArrayList) {
        this.mContext = applicationContext;
        this.arrayList=rvFeesModelArrayList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_stud_fees_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.tvFeesReceiptNo.setText(arrayList.get(position).getFeesReceiptNo());
        holder.tvFeesDate.setText(arrayList.get(position).getFeesDate());
        // The currency text is joined straight to the amount's String.valueOf text, with no space
        // or number formatting.
        holder.tvFeesPaidAmt.setText(mContext.getResources().getString(R.string.currency)+String.valueOf(arrayList.get(position).getFeesPaidAmt()));
        holder.tvFeesDueAmt.setText(mContext.getResources().getString(R.string.currency)+String.valueOf(arrayList.get(position).getFeesDueAmt()));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position keeps each holder bound to a single row; every row inflates
        // the same layout.
        return position;
    }
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvFeesReceiptNo, tvFeesDate, tvFeesPaidAmt, tvFeesDueAmt;
        ItemViewHolder(View itemView) {
            super(itemView);
            tvFeesReceiptNo = (TextView) itemView.findViewById(R.id.tvFeesReceiptNo);
            tvFeesDate = (TextView) itemView.findViewById(R.id.tvFeesDate);
            tvFeesPaidAmt = (TextView) itemView.findViewById(R.id.tvFeesPaidAmt);
            tvFeesDueAmt = (TextView) itemView.findViewById(R.id.tvFeesDueAmt);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A new dialog instance is built on every tap, and it receives its data only
                    // through the Bundle set below.
                    FullBottomSheetDialogFragment bottomSheetDialogFragment = new FullBottomSheetDialogFragment();
                    Bundle args = new Bundle();
                    // The dialog is expected to read these arguments under the keys feesDate,
                    // feesReceiptNo, feesDueAmt, feesPaidAmt and feesDetails, so renaming a key
                    // here means changing it where it is read. The amounts are stored with
                    // putFloat.
                    args.putString("feesDate", arrayList.get(getAdapterPosition()).getFeesDate());
                    args.putString("feesReceiptNo", arrayList.get(getAdapterPosition()).getFeesReceiptNo());
                    args.putFloat("feesDueAmt", arrayList.get(getAdapterPosition()).getFeesDueAmt());
                    args.putFloat("feesPaidAmt", arrayList.get(getAdapterPosition()).getFeesPaidAmt());
                    args.putParcelableArrayList("feesDetails", arrayList.get(getAdapterPosition()).getRvFeesDetailsModelArrayList());
                    bottomSheetDialogFragment.setArguments(args);
                    // The cast fails with a ClassCastException unless mContext is a
                    // FragmentActivity; the bottom_dialog tag names the dialog inside that
                    // fragment manager.
                    bottomSheetDialogFragment.show(((FragmentActivity)mContext).getSupportFragmentManager(), "bottom_dialog");

                }
            });
        }
    }
}
