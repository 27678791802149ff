/*
 * Shows a teacher's leave history in a RecyclerView, with an optional loading row at the end for
 * paged loading. The list passed to the constructor is kept by reference and changed in place by
 * addItems, removeItems, addLoading, removeLoading and clear, each of which then notifies the
 * adapter. The loading row is an empty model appended to that same list, and getItemViewType
 * treats the last position as the loader while isLoaderVisible is set. So removeLoading has to run
 * before the next addItems, because only the last element can be the placeholder.
 */
package com.garlelio.pocketschool.teacherProfile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.teacherProfile.model.LeaveHistoryModel;

import java.util.ArrayList;

public class RVLeaveHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The loading and normal types are the only values getItemViewType returns, so one of the two
     * switch cases always matches.
     */
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_LOADING = 0;

    private Context mContext;
    private ArrayList<LeaveHistoryModel> arrayList;

    private boolean isLoaderVisible = false;

    public RVLeaveHistoryAdapter(Context context, ArrayList<LeaveHistoryModel> arraylist) {
        mContext = context;
        arrayList = arraylist;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        switch (viewType){
            case VIEW_TYPE_LOADING:
                viewHolder = new ProgressHolder(inflater.inflate(R.layout.item_loading,viewGroup,false));
                break;
            case VIEW_TYPE_NORMAL:
                viewHolder = new ItemViewHolder(inflater.inflate(R.layout.rv_leave_history_item,viewGroup,false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Loading rows have nothing to bind, because the progress bar comes entirely from its
        // layout.
        switch (viewHolder.getItemViewType()){
            case VIEW_TYPE_LOADING:
                break;
            case VIEW_TYPE_NORMAL:
                final ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                itemViewHolder.tvAppliedDate.setText(arrayList.get(i).getmDate());
                itemViewHolder.tvLeaveDates.setText(arrayList.get(i).getmLeaveDates());
                itemViewHolder.tvLeaveReason.setText(arrayList.get(i).getmLeaveReason());
                itemViewHolder.tvLeaveStatus.setText(arrayList.get(i).getmLeaveStatus());
                // The status is matched ignoring case: "Pending" gives a blue circle, the hold
                // icon and "P"; "Approved" gives green, the thumbs-up icon and "A". Any other
                // value, such as "Declined", falls through to red, the thumbs-down icon and "R".
                if (arrayList.get(i).getmLeaveStatus().equalsIgnoreCase("Pending")){
                    itemViewHolder.ivLeaveImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.circle_bg_blue));
                    itemViewHolder.ivStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_hold));
                    itemViewHolder.tvLeaveText.setText("P");
                }else if (arrayList.get(i).getmLeaveStatus().equalsIgnoreCase("Approved")){
                    itemViewHolder.ivLeaveImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.circle_bg_green));
                    itemViewHolder.ivStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_thumb_like));
                    itemViewHolder.tvLeaveText.setText("A");
                }else {
                    itemViewHolder.ivLeaveImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.circle_bg_red));
                    itemViewHolder.ivStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_thumb_dislike));
                    itemViewHolder.tvLeaveText.setText("R");
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list instead of failing here.
        return arrayList == null ? 0 : arrayList.size();
    }

    // While loading, the last row is the loader placeholder
    @Override
    public int getItemViewType(int position) {
        // For example, with five elements where the last is the placeholder and the loader is
        // visible, position 4 is the loading type and positions 0 to 3 are normal.
        return isLoaderVisible ? position == arrayList.size()-1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL : VIEW_TYPE_NORMAL;
    }

    /**
     * Appends to the shared list and redraws every row.
     */
    public void addItems(ArrayList<LeaveHistoryModel> arraylist){
        arrayList.addAll(arraylist);
        notifyDataSetChanged();
    }

    public void removeItems(int i){
        arrayList.remove(i);
        notifyDataSetChanged();
    }

    public void addLoading(){
        isLoaderVisible = true;
        // The placeholder carries no data and is never bound to text, because its row always gets
        // the loading type.
        arrayList.add(new LeaveHistoryModel());
        notifyItemInserted(arrayList.size()-1);
    }

     public void removeLoading(){
        isLoaderVisible = false;
        // The last element is taken to be the placeholder. On an empty list this index is -1, and
        // getItem throws IndexOutOfBoundsException.
        int i = arrayList.size() - 1;
        LeaveHistoryModel leaveHistoryModel = getItem(i);
        if (leaveHistoryModel != null){
            arrayList.remove(i);
            notifyItemRemoved(i);
        }
     }

     LeaveHistoryModel getItem(int i){
        return arrayList.get(i);
     }

     public void clear(){
        arrayList.clear();
        notifyDataSetChanged();
     }

     class ItemViewHolder extends RecyclerView.ViewHolder{

        private TextView tvLeaveReason, tvLeaveDates, tvAppliedDate, tvLeaveText, tvLeaveStatus;
        private ImageView ivLeaveImg, ivStatus;

        ItemViewHolder(View view) {
            super(view);

            tvLeaveReason = view.findViewById(R.id.tvLeaveReason);
            tvLeaveDates = view.findViewById(R.id.tvLeaveDates);
            tvAppliedDate = view.findViewById(R.id.tvAppliedDate);
            tvLeaveText = view.findViewById(R.id.tvLeaveText);
            tvLeaveStatus = view.findViewById(R.id.tvLeaveStatus);
            ivLeaveImg = view.findViewById(R.id.ivLeaveImg);
            ivStatus = view.findViewById(R.id.ivStatus);
        }
    }


    static class ProgressHolder extends RecyclerView.ViewHolder{

        ProgressBar progressBar;

        ProgressHolder(View v) {
            super(v);

            progressBar = v.findViewById(R.id.progressBar);
        }
    }

}
