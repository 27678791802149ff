/*
 * Binds each StudentModel's roll number, id and name into a row, and a click on any row opens
 * ActivityStudentUpdate for the student at that row. The list is the caller's own, held by
 * reference, so any change to it must be followed by a notify call. The inner view holder reaches
 * mContext and the list directly from its click listener.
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
import com.garlelio.pocketschool.principalProfile.activity.ActivityStudentUpdate;
import com.garlelio.pocketschool.principalProfile.model.StudentModel;

import java.util.ArrayList;

/**
 * Lists the students of one class (roll no, id, name). Tapping a row opens that student's
 * profile in ActivityStudentUpdate, which reads the String extra "studentId" (the UserCode).
 */
public class RVStudentListAdapter extends RecyclerView.Adapter<RVStudentListAdapter.ItemViewHolder> {
    private Context mContext;
    private ArrayList<StudentModel> arrayList;

    public RVStudentListAdapter(Context mContext, ArrayList<StudentModel> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_student_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        StudentModel model = arrayList.get(position);
        // String.valueOf turns the roll number into text; a bare int given to setText would be
        // taken as a string resource id.
        holder.tvRollNo.setText(String.valueOf(model.getRollNo()));
        holder.tvStudentId.setText(model.getStudentId());
        holder.tvStudentName.setText(model.getStudentName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return arrayList == null ? 0 : arrayList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvRollNo, tvStudentId, tvStudentName;

        ItemViewHolder(View view) {
            super(view);
            tvRollNo = (TextView) view.findViewById(R.id.tvRollNo);
            tvStudentId = (TextView) view.findViewById(R.id.tvStudentId);
            tvStudentName = (TextView) view.findViewById(R.id.tvStudentName);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position comes from the adapter at click time, so a recycled row opens the
                    // student it shows now. For example, after row 3 is removed, the row that
                    // moved up opens its own student.
                    int position = getAdapterPosition();
                    // The tap is dropped when the row is no longer in the adapter's data.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent intent = new Intent(mContext, ActivityStudentUpdate.class);
                    intent.putExtra("studentId", arrayList.get(position).getStudentId());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
