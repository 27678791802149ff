package com.garlelio.pocketschool.teacherProfile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.teacherProfile.listeners.MarkAttendanceListener;
import com.garlelio.pocketschool.teacherProfile.model.AttendanceListModel;

import java.util.ArrayList;

/**
 * One row per student: roll number, name and a Present check box. Checked means "P", unchecked
 * means "A". The whole list is reported to the listener once at construction (every student as
 * given, present unless a status says otherwise), and again after every toggle, so an unchanged
 * list can be saved as it is. The caller's list is held, not copied, and may be null (no rows).
 */
public class RVAttendanceListAdapter extends RecyclerView.Adapter<RVAttendanceListAdapter.ItemViewHolder> {

    public static final String PRESENT = "P";
    public static final String ABSENT = "A";

    private Context mContext;
    private ArrayList<AttendanceListModel> arrayList;
    private MarkAttendanceListener mMarkAttendanceListener;

    public RVAttendanceListAdapter(Context context, ArrayList<AttendanceListModel> arraylist, MarkAttendanceListener listener) {
        mContext = context;
        arrayList = arraylist;
        mMarkAttendanceListener = listener;

        if (arrayList != null) {
            // A student without a status starts as present, like the ones the caller pre-set.
            for (int i = 0; i < arrayList.size(); i++) {
                String status = arrayList.get(i).getStudentAttendance();
                if (status == null || status.equals("")) {
                    arrayList.get(i).setStudentAttendance(PRESENT);
                }
            }
        }
        // First report without user action, so Save works on the list as it arrived.
        reportAttendance();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_attendance_list_item, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int i) {
        AttendanceListModel model = arrayList.get(i);
        itemViewHolder.tvRollNo.setText(String.valueOf(model.getRollNo()));
        itemViewHolder.tvStudentName.setText(model.getStudentName());
        // The listener is detached while the box is set from the data, so binding a recycled row
        // does not count as a toggle.
        itemViewHolder.cbPresent.setOnCheckedChangeListener(null);
        itemViewHolder.cbPresent.setChecked(PRESENT.equalsIgnoreCase(model.getStudentAttendance()));
        itemViewHolder.cbPresent.setOnCheckedChangeListener(itemViewHolder.checkedChangeListener);
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    /**
     * Hands the full list, with each student's current status, to the listener. Nothing is sent for
     * a null or empty list.
     */
    private void reportAttendance() {
        if (mMarkAttendanceListener != null && arrayList != null && arrayList.size() > 0) {
            mMarkAttendanceListener.markAttendance(arrayList);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvRollNo, tvStudentName;
        private CheckBox cbPresent;
        private CompoundButton.OnCheckedChangeListener checkedChangeListener;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvRollNo = itemView.findViewById(R.id.tvRollNo);
            tvStudentName = itemView.findViewById(R.id.tvStudentName);
            cbPresent = itemView.findViewById(R.id.cbPresent);

            checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    arrayList.get(position).setStudentAttendance(b ? PRESENT : ABSENT);
                    reportAttendance();
                }
            };
            cbPresent.setOnCheckedChangeListener(checkedChangeListener);

            // A tap anywhere on the row toggles the box, which goes through the listener above.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cbPresent.toggle();
                }
            });
        }
    }
}
