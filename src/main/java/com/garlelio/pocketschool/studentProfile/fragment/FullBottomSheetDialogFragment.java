/*
 * Shows one fee receipt in a bottom sheet: receipt number, date, total paid, total due and a list
 * of fee detail items, all taken from the fragment arguments. onCreateDialog inflates the content,
 * stretches its root to the full screen height, attaches it to the dialog and keeps the sheet's
 * behaviour. onStart then expands the sheet fully, and the close icon dismisses it.
 */
package com.garlelio.pocketschool.studentProfile.fragment;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.studentProfile.adapter.RVFeesDetailsAdapter;
import com.garlelio.pocketschool.studentProfile.model.RVFeesDetailsModel;

import java.util.ArrayList;

public class FullBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private ImageView ivCloseDialog;
    private TextView tvFeesReceiptNo,tvFeesDate,tvTotalPaid,tvTotalDue;
    private RecyclerView recyclerView;
    /**
     * Set in onCreateDialog, which the dialog fragment lifecycle runs before onStart uses it.
     */
    private BottomSheetBehavior mBehavior;
    private ArrayList<RVFeesDetailsModel> rvFeesDetailsModelArrayList;
    private float feesPaidAmt,feesDueAmt;
    private String feesDate,feesReceiptNo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        View contentView = View.inflate(getContext(), R.layout.fragment_full_bottom_sheet_dialog, null);

        init(contentView);

        LinearLayout rootLayout = (LinearLayout) contentView.findViewById(R.id.root);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();

        // Uses the full display height in pixels, so the sheet covers the whole screen when it is
        // expanded.
        params.height = getScreenHeight();
        rootLayout.setLayoutParams(params);

        dialog.setContentView(contentView);
        // The content view has a parent, the sheet container, only after setContentView, so the
        // behaviour must be looked up after that call.
        mBehavior = BottomSheetBehavior.from((View) contentView.getParent());


        Bundle bundle = this.getArguments();

        // Without arguments the text views stay empty and the list gets no adapter.
        if(bundle != null){

            feesDate = bundle.getString("feesDate");
            feesReceiptNo = bundle.getString("feesReceiptNo");
            // Missing float keys read as 0.0; amounts are shown through String.valueOf, so 1500f
            // displays as "1500.0".
            feesDueAmt = bundle.getFloat("feesDueAmt");
            feesPaidAmt = bundle.getFloat("feesPaidAmt");
            rvFeesDetailsModelArrayList = bundle.getParcelableArrayList("feesDetails");

            tvFeesReceiptNo.setText(feesReceiptNo);
            tvFeesDate.setText(feesDate);
            tvTotalPaid.setText(String.valueOf(feesPaidAmt));
            tvTotalDue.setText(String.valueOf(feesDueAmt));

            RVFeesDetailsAdapter rvFeesDetailsAdapter = new RVFeesDetailsAdapter(getContext(),rvFeesDetailsModelArrayList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));

            // Lets the enclosing sheet handle scrolling instead of the list.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(rvFeesDetailsAdapter);
        }



        ivCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens the sheet fully expanded instead of at its peek height.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Reads the system display metrics, so it needs no context and works even before the fragment
     * is attached.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    private void init(View contentView) {

        tvFeesReceiptNo = (TextView)contentView.findViewById(R.id.tvFeesReceiptNo);
        tvFeesDate = (TextView)contentView.findViewById(R.id.tvFeesDate);
        recyclerView =(RecyclerView)contentView.findViewById(R.id.recyclerView);
        tvTotalPaid =(TextView)contentView.findViewById(R.id.tvTotalPaid);
        tvTotalDue =(TextView)contentView.findViewById(R.id.tvTotalDue);
        ivCloseDialog =(ImageView)contentView.findViewById(R.id.ivCloseDialog);

    }
}
