/*
 * Shows a list of classes under a single select-all row, keeps each class's selected flag in the
 * backing list, and reports the list to a ClassCheckedListener whenever a box changes. Adapter
 * position 0 is the header, and position p of 1 or more maps to list index p - 1; getItemCount,
 * getItemViewType and the item holder all share that offset. An item's box flips the flag on the
 * shared list in place. The header box builds fresh copies with every flag set or cleared, swaps
 * them in through checkedist and redraws all rows.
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
import com.garlelio.pocketschool.principalProfile.listeners.ClassCheckedListener;
import com.garlelio.pocketschool.principalProfile.model.AllClasses;

import java.util.ArrayList;

/**
 * Adapter listing classes with a "select all" header and a checkbox per class.
 */
public class RVClassListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Backing list, indexed from 0 while rows start at adapter position 1; the constructor stores
     * the caller's list without copying it, so item toggles change the caller's objects until a
     * select-all swaps in a new list.
     */
    private ArrayList<AllClasses> arrayList;
    private ClassCheckedListener mClassCheckedListener;
    /**
     * Latest select-all list; null until the header box is first toggled, and after that the same
     * object as arrayList until it is replaced again.
     */
    private ArrayList<AllClasses> checkedArrayList;

    public RVClassListAdapter(Context mContext, ArrayList<AllClasses> arrayList, ClassCheckedListener mClassCheckedListener) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        this.mClassCheckedListener = mClassCheckedListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only returns 0 or 1, so the RuntimeException is reached only if another
        // type is requested.
        switch (viewType) {

            case TYPE_HEADER:
                View viewHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_header_item, parent, false);
                return new HeaderViewHolder(viewHeader);
            case TYPE_ITEM:
                View viewTeacher = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_list_item, parent, false);
                return new ItemViewHolderTeacher(viewTeacher);
            default:
                throw new RuntimeException("no match for : " + viewType);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Header rows have nothing to bind; only class rows take text and a checked state.
        if (holder instanceof ItemViewHolderTeacher) {

            ItemViewHolderTeacher teacherHolder = (ItemViewHolderTeacher) holder;
            // Joins course, branch and class with underscores, e.g. course BSc, branch CS and
            // class 2 at list index 0 are drawn at position 1 as BSc_CS_2.
            teacherHolder.tvStudentClass.setText(arrayList.get(position - 1).getmCourse() + "_" + arrayList.get(position - 1).getmBranch() + "_" + arrayList.get(position - 1).getmClass());
            teacherHolder.cbSelect.setChecked(arrayList.get(position - 1).isSelected());
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: three classes give four rows, and an empty list still
        // shows the header.
        return arrayList.size() + 1;
    }

    /**
     * Reads by raw list index, without the header offset the binders subtract.
     */
    private AllClasses getItem(int position) {

        return arrayList.get(position);
    }


    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    @Override
    public int getItemViewType(int position) {
        // isPositionItem is true only for position 0, so that row is the header and every later
        // row is a class.
        if (isPositionItem(position))
            return TYPE_HEADER;
        else
            return TYPE_ITEM;
    }

    class ItemViewHolderTeacher extends RecyclerView.ViewHolder {
        private TextView tvStudentClass;
        private CheckBox cbSelect;

        ItemViewHolderTeacher(View view) {
            super(view);

            tvStudentClass = view.findViewById(R.id.tvStudentClass);
            cbSelect = view.findViewById(R.id.cbSelect);

            cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // getAdapterPosition counts the header, hence the -1; the flag is written
                        // on the shared list object before the listener receives the whole list.
                        arrayList.get(getAdapterPosition() - 1).setSelected(true);

                        mClassCheckedListener.checkedListener(arrayList);
                    } else {
                        arrayList.get(getAdapterPosition() - 1).setSelected(false);

                        mClassCheckedListener.checkedListener(arrayList);
                    }
                }
            });
        }
    }


    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private CheckBox cbSelectAll;

        HeaderViewHolder(View view) {
            super(view);
            cbSelectAll = view.findViewById(R.id.cbSelectAll);
            cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Builds new AllClasses objects rather than editing the old ones, copying
                        // only course, branch, class and class id plus the forced flag into each.
                        checkedArrayList = new ArrayList<>();

                        for (int i = 0; i < arrayList.size(); i++) {
                            AllClasses classes = new AllClasses();

                            classes.setmCourse(arrayList.get(i).getmCourse());
                            classes.setmBranch(arrayList.get(i).getmBranch());
                            classes.setmClass(arrayList.get(i).getmClass());
                            classes.setmClassid(arrayList.get(i).getmClassid());
                            classes.setSelected(true);

                            checkedArrayList.add(classes);
                        }

                        // Replaces the backing list before the callback, so the listener receives
                        // the same list the rows now show, and later item toggles edit these
                        // copies instead of the caller's objects.
                        checkedist(checkedArrayList);

                        mClassCheckedListener.checkedListener(checkedArrayList);
                    } else {
                        // Same copy as above with every flag false, so unchecking the header
                        // clears all rows.
                        checkedArrayList = new ArrayList<>();

                        for (int i = 0; i < arrayList.size(); i++) {
                            AllClasses classes = new AllClasses();

                            classes.setmCourse(arrayList.get(i).getmCourse());
                            classes.setmBranch(arrayList.get(i).getmBranch());
                            classes.setmClass(arrayList.get(i).getmClass());
                            classes.setmClassid(arrayList.get(i).getmClassid());
                            classes.setSelected(false);

                            checkedArrayList.add(classes);
                        }

                        checkedist(checkedArrayList);

                        mClassCheckedListener.checkedListener(checkedArrayList);
                    }
                }
            });
        }
    }

    private boolean isPositionItem(int adapterPosition) {
        return adapterPosition == 0;
    }

    /**
     * Takes the given list as the new backing list without copying it, then notifyDataSetChanged
     * rebinds all rows, the header included.
     */
    public void checkedist(ArrayList<AllClasses> checkedArrayList) {
        this.arrayList = checkedArrayList;
        notifyDataSetChanged();
    }

}
