/*
 * Draws admissions as a bar chart, with one row per year and its student count. Each row's bar
 * height comes from that count, and the bar slides up as the row is bound. The height and the
 * animation are held in adapter fields but recomputed on every bind, so no value carries over
 * between rows.
 */
package com.garlelio.pocketschool.principalProfile.adapter;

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

public class RVAdmissionReportAdapter extends RecyclerView.Adapter<RVAdmissionReportAdapter.ItemViewHolder> {
    private Context mContext;
    private ArrayList<AdmissionModel> modalArrayList;
    private boolean isBottom = true;
    /**
     * Recomputed in each onBindViewHolder call from the bound row's student count.
     */
    private int heightParam;
    private Animation slide_up;

    public RVAdmissionReportAdapter(Context context, ArrayList<AdmissionModel> modalArrayList) {
        mContext = context;
        this.modalArrayList = modalArrayList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admission_listview, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.tvYear.setText(modalArrayList.get(position).getYear());
        holder.tvNoOfStudent.setText(modalArrayList.get(position).getNoOfStudent());

        // NoOfStudent is stored as text; a value that is not a whole number makes parseInt throw
        // NumberFormatException and stops the bind.
        int num = Integer.parseInt(modalArrayList.get(position).getNoOfStudent());
        // Bar height grows with the student count; large counts are halved
        if (num >= 100) {
            // Integer division: 400 students give 400/2 + 150 = 350. The 150 carries on from the
            // branch below, so 99 gives 199 and 100 gives 200.
            heightParam = Integer.parseInt(modalArrayList.get(position).getNoOfStudent()) / 2 + 150;
            slide_up = AnimationUtils.loadAnimation(mContext,
                    R.anim.slide_up);
        } else {
            // Small counts add 100 to the count, so 50 students give a bar of 150.
            heightParam = Integer.parseInt(modalArrayList.get(position).getNoOfStudent()) + 100;
            slide_up = AnimationUtils.loadAnimation(mContext,
                    R.anim.slide_up);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, heightParam);
        // Left margin 15 and top margin 50, given in pixels like the height, since LayoutParams
        // takes pixel values.
        lp.setMargins(15, 50, 0, 0);
        // The animation restarts each time a row is bound, including when a recycled row is reused
        // while scrolling.
        holder.frame_layout.startAnimation(slide_up);
        holder.frame_layout.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        return modalArrayList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvYear, tvNoOfStudent;
        private FrameLayout frame_layout;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvYear = itemView.findViewById(R.id.tv_year);
            tvNoOfStudent = itemView.findViewById(R.id.tv_no_of_student);
            frame_layout = itemView.findViewById(R.id.frame_layout);
        }
    }
}
