/*
 * Lists one student per row with roll number, name and attendance status, and colours the status
 * text by its value. The list is kept by reference and this adapter has no methods that change it.
 */
package com.garlelio.pocketschool.teacherProfile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.teacherProfile.model.SpecificViewAttendanceModel;

import java.util.ArrayList;

public class RVSpecificViewAttendanceAdapter extends RecyclerView.Adapter<RVSpecificViewAttendanceAdapter.ItemViewHolder> {

    private Context mContext;
    private ArrayList<SpecificViewAttendanceModel> arrayList;

    public RVSpecificViewAttendanceAdapter(Context context, ArrayList<SpecificViewAttendanceModel> arraylist) {
        mContext = context;
        arrayList = arraylist;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view =inflater.inflate(R.layout.rv_specific_view_attendance_item,viewGroup,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int i) {
        // Converting with String.valueOf stops setText from reading an int as a string resource
        // id.
        itemViewHolder.tvStudentId.setText(String.valueOf(arrayList.get(i).getRollNo()));
        itemViewHolder.tvStudentName.setText(arrayList.get(i).getStudentName());
        itemViewHolder.tvAttendanceStatus.setText(arrayList.get(i).getAttendanceStatus());
        // Only the code "P", in either case, is coloured dark green; any other code, for example
        // "A", is coloured medium red.
        if (arrayList.get(i).getAttendanceStatus().equalsIgnoreCase("P")){
            itemViewHolder.tvAttendanceStatus.setTextColor(mContext.getResources().getColor(R.color.darkgreen));
        }else {
            itemViewHolder.tvAttendanceStatus.setTextColor(mContext.getResources().getColor(R.color.mediumRed));
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read directly.
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Returning the position as the view type gives every row its own type. RecyclerView then
        // never reuses a holder from one position for another, and a new item view is inflated for
        // each position. onCreateViewHolder ignores the type.
        return i;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{

        private TextView tvStudentId, tvStudentName, tvAttendanceStatus;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            tvStudentId = itemView.findViewById(R.id.tvStudentId);
            tvStudentName = itemView.findViewById(R.id.tvStudentName);
            tvAttendanceStatus = itemView.findViewById(R.id.tvAttendanceStatus);

        }
    }
}
