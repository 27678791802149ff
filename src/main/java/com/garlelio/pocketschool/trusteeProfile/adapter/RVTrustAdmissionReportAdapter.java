/*
 * Draws admission counts per year as a horizontal row of bars whose height grows with the student
 * count. Each bind parses the count string from the AdmissionModel at that position and works out
 * a height in pixels. It then plays the slide_up animation on the bar and applies the new size.
 * The heightParam and slide_up fields are overwritten on every bind, so they hold only the last
 * bound row's values.
 */
package com.garlelio.pocketschool.trusteeProfile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.principalProfile.model.AdmissionModel;

import java.util.ArrayList;

public class RVTrustAdmissionReportAdapter extends RecyclerView.Adapter<RVTrustAdmissionReportAdapter.ItemViewHolder> {

    private Context mContext;
    private ArrayList<AdmissionModel> admissionModals;
    private Animation slide_up;
    private int heightParam;

    public RVTrustAdmissionReportAdapter(Context mContext, ArrayList<AdmissionModel> admissionModals) {
        this.mContext = mContext;
        this.admissionModals = admissionModals;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.admission_listview, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int i) {

    int num =    Integer.parseInt(admissionModals.get(i).getNoOfStudent());

        itemViewHolder.tvYear.setText(admissionModals.get(i).getYear());
        itemViewHolder.tvNoOfStudent.setText(admissionModals.get(i).getNoOfStudent());


        // getNoOfStudent must hold a decimal integer string, or Integer.parseInt throws
        // NumberFormatException and the bind fails.
        if (Integer.parseInt(admissionModals.get(i).getNoOfStudent()) >= 100) {

            // Counts of 100 and up are halved before the 100 offset is added, for example 240
            // gives 240 / 2 + 100 = 220. In the else branch, 60 gives 60 + 100 = 160.
            heightParam = (Integer.parseInt(admissionModals.get(i).getNoOfStudent()) / 2) + 100;
            slide_up = AnimationUtils.loadAnimation(mContext,
                    R.anim.slide_up);

        }else {

            heightParam = Integer.parseInt(admissionModals.get(i).getNoOfStudent()) + 100;
            // loadAnimation returns a new Animation on each call, so bars do not share one
            // animation object.
            slide_up = AnimationUtils.loadAnimation(mContext,
                    R.anim.slide_up);
        }

        // Width wraps the content, and the height is the computed value in pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, heightParam);

        // setMargins takes pixels: 10 on the left and 50 on top, with none on the right or bottom.
        layoutParams.setMargins(10, 50, 0, 0);

        itemViewHolder.frame_layout.startAnimation(slide_up);
        itemViewHolder.frame_layout.setLayoutParams(layoutParams);
    }


    @Override
    public int getItemCount() {
        return admissionModals.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvYear;
        private TextView tvNoOfStudent;
        private FrameLayout frame_layout;

        public ItemViewHolder(View view) {
            super(view);

            tvYear = view.findViewById(R.id.tv_year);
            tvNoOfStudent = view.findViewById(R.id.tv_no_of_student);
            frame_layout = view.findViewById(R.id.frame_layout);
        }
    }
}
