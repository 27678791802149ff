/*
 * Lists teachers with checkboxes under a header row whose select-all box ticks or clears every
 * teacher at once. Position 0 is always the header and position n shows list entry n-1, which is
 * why the count is one more than the list size. Each change, from the header or from a single row,
 * hands the adapter's current list to the TeacherCheckedListener. The listener therefore gets the
 * full list with every teacher's selected flag, rather than only the one that changed.
 */
package com.garlelio.pocketschool.principalProfile.adapter;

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

public class RVAnnouncementListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<SelectTeacherModel> arrayList;
    /**
     * Holds the copies made by the last select-all toggle; checkedist then makes it the adapter's
     * own list.
     */
    private ArrayList<SelectTeacherModel> checkedArrayList;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private TeacherCheckedListener mTeacherCheckedListener;

    public RVAnnouncementListAdapter(Context context, ArrayList<SelectTeacherModel> list, TeacherCheckedListener teacherCheckedListener) {
        mContext = context;
        arrayList = list;
        mTeacherCheckedListener = teacherCheckedListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.announcement_header_item, parent, false);
            holder = new HeaderViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_list_item, parent, false);
            holder = new ItemViewHolderTeacher(view);
        } else {
            // getItemViewType returns only the two types above, so this branch is reached only for
            // an unexpected type.
            throw new RuntimeException("no match for : " + viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolderTeacher) {
            // Position 0 is the header, so items are shifted by one
            ((ItemViewHolderTeacher) holder).tvStudentId.setText(arrayList.get(position - 1).getTeacherId());
            ((ItemViewHolderTeacher) holder).tvStudentName.setText(arrayList.get(position - 1).getTeacherName());
            ((ItemViewHolderTeacher) holder).cbSelect.setChecked(arrayList.get(position - 1).isSelected());
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty teacher list still shows the header.
        return arrayList.size() + 1;
    }

    private SelectTeacherModel getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // isPositionItem is true only for position 0, which gets the header type.
        if (isPositionItem(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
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
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Builds new models with the same id and name and selected set to true, so
                        // the caller's original model objects are left as they were and the
                        // adapter switches to the copies.
                        checkedArrayList = new ArrayList<>();
                        for (int i = 0; i < arrayList.size(); i++) {
                            SelectTeacherModel selectTeacherModel = new SelectTeacherModel();
                            selectTeacherModel.setTeacherId(arrayList.get(i).getTeacherId());
                            selectTeacherModel.setTeacherName(arrayList.get(i).getTeacherName());
                            selectTeacherModel.setSelected(true);
                            checkedArrayList.add(selectTeacherModel);
                        }
                        checkedist(checkedArrayList);

                        mTeacherCheckedListener.checkedListener(checkedArrayList);
                    } else {
                        // The same copy as above, but with every teacher cleared.
                        checkedArrayList = new ArrayList<>();
                        for (int i = 0; i < arrayList.size(); i++) {
                            SelectTeacherModel selectTeacherModel = new SelectTeacherModel();
                            selectTeacherModel.setTeacherId(arrayList.get(i).getTeacherId());
                            selectTeacherModel.setTeacherName(arrayList.get(i).getTeacherName());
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

    /**
     * Replaces the adapter's list with the given one and redraws every row, so the row checkboxes
     * follow the new selected flags. Later single-row toggles change these replacement models.
     */
    public void checkedist(ArrayList<SelectTeacherModel> checkedArrayList) {
        this.arrayList = checkedArrayList;
        notifyDataSetChanged();
    }

    class ItemViewHolderTeacher extends RecyclerView.ViewHolder {
        private TextView tvStudentId, tvStudentName;
        private CheckBox cbSelect;

        ItemViewHolderTeacher(View view) {
            super(view);
            tvStudentId = view.findViewById(R.id.tvStudentId);
            tvStudentName = view.findViewById(R.id.tvStudentName);
            cbSelect = view.findViewById(R.id.cbSelect);
            cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // getAdapterPosition minus one maps the row back to its list entry, for
                        // example row 3 to index 2. The model is changed in place before the whole
                        // list goes to the listener.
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
