/*
 * Shows a header row with a select-all checkbox, followed by one checkbox row per student, and
 * keeps each student's selected flag in step with the boxes. Adapter position 0 is always the
 * header and position n maps to arrayList index n - 1, so the count is one more than the list
 * size. Ticking a single row sets that model's flag and hands the whole list to the
 * StudentCheckedListener. Toggling the header builds a fresh list of copies that all carry the
 * same flag, swaps it in through checkedist and hands that new list to the listener.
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
import com.garlelio.pocketschool.teacherProfile.listeners.StudentCheckedListener;
import com.garlelio.pocketschool.utils.SelectStudentModel;

import java.util.ArrayList;

public class RVCreateStudentAnnounceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Students behind the item rows, held by reference; ticking a row mutates its model in place,
     * while select-all replaces the whole list.
     */
    private ArrayList<SelectStudentModel> arrayList;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;
    private StudentCheckedListener mStudentCheckedListener;
    /**
     * Latest list built by the header handler; it becomes arrayList as soon as it is filled.
     */
    private ArrayList<SelectStudentModel> checkedArrayList;
    private Context mContext;

    /**
     * The caller's list is kept as is, so ticking a row changes the caller's own models until
     * select-all swaps in copies.
     */
    public RVCreateStudentAnnounceAdapter(Context context, ArrayList<SelectStudentModel> studentDetailsModelArrayList, StudentCheckedListener listener){
        mContext = context;
        arrayList = studentDetailsModelArrayList;
        mStudentCheckedListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, which returns only 0 or 1, so one of these two
        // branches always matches.
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.announce_student_header_item, parent, false);
            return new HeaderViewHolder(v);
        }
        else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_list_item, parent, false);
            return new ItemViewHolderTeacher(v);
        }
        throw new RuntimeException("no match for : " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header holders get no binding here, so the select-all box keeps whatever state it
        // already had.
        if(holder instanceof ItemViewHolderTeacher){
            // Position 0 is the header, so items are shifted by one
            ItemViewHolderTeacher viewHolder = (ItemViewHolderTeacher) holder;
            viewHolder.tvStudentId.setText(arrayList.get(position - 1).getStudentId());
            viewHolder.tvStudentName.setText(arrayList.get(position - 1).getStudentName());
            // The item listener is attached in the holder constructor, so this setChecked also
            // fires it whenever the recycled box's state differs from the model's flag. It then
            // writes the same flag back and notifies the listener again.
            viewHolder.cbSelect.setChecked(arrayList.get(position - 1).isSelected());
        }
    }

    @Override
    public int getItemCount() {
        // One extra position for the header, so an empty list still shows the header; for example,
        // 3 students give 4 positions, and position 3 binds arrayList.get(2).
        return arrayList.size() + 1;
    }

    private SelectStudentModel getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // isPositionItem is true only for position 0, which is therefore the header.
        if (isPositionItem(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    public void checkedist(ArrayList<SelectStudentModel> selectStudentModels) {
        // Replaces the list by reference and redraws every row, so all item checkboxes rebind to
        // the new models' flags.
        this.arrayList = selectStudentModels;
        notifyDataSetChanged();
    }

    private boolean isPositionItem(int position) {
        return position == 0;
    }

    class ItemViewHolderTeacher extends RecyclerView.ViewHolder {
        private TextView tvStudentId;
        private TextView tvStudentName;
        private CheckBox cbSelect;

        ItemViewHolderTeacher(View itemView) {
            super(itemView);
            tvStudentId = itemView.findViewById(R.id.tvStudentId);
            tvStudentName = itemView.findViewById(R.id.tvStudentName);
            cbSelect = itemView.findViewById(R.id.cbSelect);

            // Registered once per holder; getAdapterPosition() - 1 turns the holder's current
            // adapter position into an arrayList index, because the header occupies position 0.
            cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked){
                        arrayList.get(getAdapterPosition() - 1).setSelected(true);
                        // The listener receives the full arrayList with every flag, not only the
                        // student that changed.
                        mStudentCheckedListener.checkedStudent(arrayList);
                    }else {
                        arrayList.get(getAdapterPosition() - 1).setSelected(false);
                        mStudentCheckedListener.checkedStudent(arrayList);
                    }
                }
            });

        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private CheckBox cbSelectAll;

        HeaderViewHolder(View itemView) {
            super(itemView);
            cbSelectAll = itemView.findViewById(R.id.cbSelectAll);
            cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked){
                        // Copies carry only the id, the name and the new flag; the previous models
                        // are left as they were and stop being shown once checkedist swaps in the
                        // copies.
                        checkedArrayList = new ArrayList<>();

                        for (int i = 0; i < arrayList.size(); i++) {
                            SelectStudentModel selectStudentDetailsModel = new SelectStudentModel();
                            selectStudentDetailsModel.setStudentId(arrayList.get(i).getStudentId());
                            selectStudentDetailsModel.setStudentName(arrayList.get(i).getStudentName());
                            selectStudentDetailsModel.setSelected(true);
                            checkedArrayList.add(selectStudentDetailsModel);
                        }

                        checkedist(checkedArrayList);
                        // Swapping before notifying means the listener gets the same copies that
                        // the rows now show, and later row ticks change those copies.
                        mStudentCheckedListener.checkedStudent(checkedArrayList);
                    }else {
                        // Unticking select-all clears every student, not only the ones the header
                        // had ticked.
                        checkedArrayList = new ArrayList<>();

                        for (int i = 0; i < arrayList.size(); i++) {
                            SelectStudentModel selectStudentDetailsModel = new SelectStudentModel();
                            selectStudentDetailsModel.setStudentId(arrayList.get(i).getStudentId());
                            selectStudentDetailsModel.setStudentName(arrayList.get(i).getStudentName());
                            selectStudentDetailsModel.setSelected(false);
                            checkedArrayList.add(selectStudentDetailsModel);
                        }

                        checkedist(checkedArrayList);
                        mStudentCheckedListener.checkedStudent(checkedArrayList);
                    }
                }
            });
        }
    }
}
