/*
 * Shows a header row with a select-all checkbox, then one row per teacher with that teacher's id,
 * name and own checkbox, and reports every selection change to a TeacherCheckedListener. Adapter
 * position 0 is always the header, and position p shows arrayList index p - 1, so there is one
 * more row than there are teachers. Ticking a row checkbox changes the selected flag on the shared
 * model in arrayList and passes the whole list on. Toggling the header builds a fresh list of
 * copies all set to the new state, swaps it in through checkedist and passes that new list on
 * instead.
 */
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
import com.garlelio.pocketschool.common.SelectTeacherModel;
import com.garlelio.pocketschool.principalProfile.listeners.TeacherCheckedListener;

import java.util.ArrayList;

public class RVCreateTeacherAnnounceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    /**
     * Backing list for the teacher rows. Row checkboxes change its models in place, while
     * checkedist replaces the whole list.
     */
    ArrayList<SelectTeacherModel> arrayList;
    private TeacherCheckedListener mTeacherCheckedListener;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Holds the list last built by the header checkbox. It is rebuilt on every header toggle and
     * is used only inside the header listener.
     */
    private ArrayList<SelectTeacherModel> checkedArrayList;

    public RVCreateTeacherAnnounceAdapter(Context mContext, ArrayList<SelectTeacherModel> arrayList, TeacherCheckedListener mTeacherCheckedListener) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        this.mTeacherCheckedListener = mTeacherCheckedListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The value of i comes from getItemViewType: 0 inflates the header layout and 1 inflates a
        // teacher row. Any other value throws.
        if (i == TYPE_HEADER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.announcement_header_item, viewGroup, false);
            return new HeaderViewHolder(view);
        } else if (i == TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.attendance_list_item, viewGroup, false);
            return new ItemViewHolderTeacher(view);
        } else {
            throw new RuntimeException("no match for : " + i);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Header holders have nothing to bind. On a reused row, setChecked fires the row's change
        // listener when the state differs; that listener writes the same value back into the model
        // and notifies mTeacherCheckedListener again.
        if (viewHolder instanceof ItemViewHolderTeacher) {
            // Position 0 is the header, so list items are shifted by one
            ((ItemViewHolderTeacher) viewHolder).tvStudentId.setText(arrayList.get(i - 1).getTeacherId());
            ((ItemViewHolderTeacher) viewHolder).tvStudentName.setText(arrayList.get(i - 1).getTeacherName());
            ((ItemViewHolderTeacher) viewHolder).cbSelect.setChecked(arrayList.get(i - 1).isSelected());
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the header. Three teachers give four rows, and an empty list still
        // shows the header on its own.
        return arrayList.size() + 1;
    }

    private SelectTeacherModel getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // isPositionItem is true only for position 0, so that position gets TYPE_HEADER and every
        // other position is a teacher row.
        if (isPositionItem(position)) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Replaces the backing list and redraws every row. The header listener calls this so that all
     * row checkboxes take on the new state.
     */
    public void checkedist(ArrayList<SelectTeacherModel> cArrayList) {
        this.arrayList = cArrayList;
        notifyDataSetChanged();
    }

    private boolean isPositionItem(int position) {
        return position == 0;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private CheckBox cbSelectAll;

        HeaderViewHolder(View itemView) {
            super(itemView);
            cbSelectAll = itemView.findViewById(R.id.cbSelectAll);
            cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    // Both branches copy the id and name of every current teacher into new models,
                    // so the listener gets a list that shares no objects with the old one. The two
                    // branches differ only in the selected flag.
                    if (isChecked) {
                        checkedArrayList = new ArrayList<>();
                        for (int index = 0; index < arrayList.size(); index++) {

                            SelectTeacherModel selectTeacherModel = new SelectTeacherModel();
                            selectTeacherModel.setTeacherId(arrayList.get(index).getTeacherId());
                            selectTeacherModel.setTeacherName(arrayList.get(index).getTeacherName());
                            selectTeacherModel.setSelected(true);
                            checkedArrayList.add(selectTeacherModel);

                        }

                        // The list is swapped before the listener is called, so the adapter
                        // already holds the same list that the listener receives.
                        checkedist(checkedArrayList);

                        mTeacherCheckedListener.checkedListener(checkedArrayList);

                    } else {

                        checkedArrayList = new ArrayList<>();
                        for (int index = 0; index < arrayList.size(); index++) {

                            SelectTeacherModel selectTeacherModel = new SelectTeacherModel();
                            selectTeacherModel.setTeacherId(arrayList.get(index).getTeacherId());
                            selectTeacherModel.setTeacherName(arrayList.get(index).getTeacherName());
                            selectTeacherModel.setSelected(false);
                            checkedArrayList.add(selectTeacherModel);
                        }

                        checkedist(checkedArrayList);

                        mTeacherCheckedListener.checkedListener(checkedArrayList);
                    }
                }
            });
        }
    }

    class ItemViewHolderTeacher extends RecyclerView.ViewHolder {
        private TextView tvStudentId, tvStudentName;
        private CheckBox cbSelect;

        ItemViewHolderTeacher(View itemView) {
            super(itemView);
            tvStudentId = itemView.findViewById(R.id.tvStudentId);
            tvStudentName = itemView.findViewById(R.id.tvStudentName);
            cbSelect = itemView.findViewById(R.id.cbSelect);
            cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        // Subtracting one from getAdapterPosition maps the row back to its list
                        // index, matching the offset used in onBindViewHolder. The model is
                        // changed in place, and the whole list is passed on rather than just this
                        // teacher.
                        arrayList.get(getAdapterPosition() - 1).setSelected(true);
                        mTeacherCheckedListener.checkedListener(arrayList);
                    } else {
                        arrayList.get(getAdapterPosition() - 1).setSelected(false);
                        mTeacherCheckedListener.checkedListener(arrayList);
                    }

                }
            });

        }
    }
}
