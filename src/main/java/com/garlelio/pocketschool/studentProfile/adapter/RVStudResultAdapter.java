/*
 * Lists test results, each with its name and date, a "new" badge for recent tests and a download
 * icon, plus an optional trailing loading row for paging. The download icon passes that row's
 * result URL to the PermissionListener. The list is held by reference and changed by addItems,
 * addLoading, removeLoading, removeItems and clear. removeLoading drops the last element, so it
 * must run while the placeholder is still last, before the next page is appended.
 */
package com.garlelio.pocketschool.studentProfile.adapter;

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
import com.garlelio.pocketschool.studentProfile.model.RVStudResultModel;
import com.garlelio.pocketschool.utils.PermissionListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RVStudResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<RVStudResultModel> arrayList;
    private PermissionListener mPermissionListener;

    /**
     * getItemViewType only ever returns this or VIEW_TYPE_NORMAL, so the null fallback in
     * onCreateViewHolder is not reached.
     */
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    /**
     * When true, the last position is drawn as a spinner instead of a result.
     */
    private boolean isLoaderVisible = false;

    public RVStudResultAdapter(Context mContext, ArrayList<RVStudResultModel> arrayList, PermissionListener listener) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        mPermissionListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;

        switch (viewType) {
            case VIEW_TYPE_LOADING:
                return new ProgressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));

            case VIEW_TYPE_NORMAL:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_stud_result_item, parent, false);
                return new ItemViewHolder(v);

        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's type so the loading row skips all binding.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_NORMAL:
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

                itemViewHolder.tvTestName.setText(arrayList.get(position).getTestName());
                itemViewHolder.tvTestDate.setText(arrayList.get(position).getTestDate());

                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);

                    Calendar nc = Calendar.getInstance();
                    // Rebuilds today as month/day/year text and parses it back, which drops the
                    // time of day so comparisons are by whole day.
                    String strCurrentDate = (nc.get(Calendar.MONTH) + 1) + "/" + (nc.get(Calendar.DATE)) + "/" + (nc.get(Calendar.YEAR));

                    Date currentDate = formatter.parse(strCurrentDate);
                    // The test date must be in MM/dd/yyyy form; on a parse error the stack trace
                    // is printed and the badge visibility is left unchanged.
                    Date testDate = formatter.parse(arrayList.get(position).getTestDate());

                    // Moves the same calendar back seven days after today's date has been read.
                    nc.add(Calendar.DATE, -7);
                    String prevDateMinusSevenDays = (nc.get(Calendar.MONTH) + 1) + "/" + (nc.get(Calendar.DATE)) + "/" + (nc.get(Calendar.YEAR));
                    Date prevDate = formatter.parse(prevDateMinusSevenDays);

                    // shown for tests after the date a week ago, up to and including today
                    if ((testDate.after(prevDate) || testDate.equals(currentDate)) && (testDate.before(currentDate) || testDate.equals(currentDate))) {
                        // Today is shown, a test six days ago is shown, and a test exactly seven
                        // days ago is hidden (equal to prevDate, not after it), as is any future
                        // date.
                        itemViewHolder.ivNewIcon.setVisibility(View.VISIBLE);
                    } else {
                        itemViewHolder.ivNewIcon.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;

            case VIEW_TYPE_LOADING:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position becomes the loading row, and only while the loader flag is set.
        return isLoaderVisible ? (position == arrayList.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL) : VIEW_TYPE_NORMAL;
    }

    public void addItems(ArrayList<RVStudResultModel> postItems) {
        arrayList.addAll(postItems);
        notifyDataSetChanged();
    }

    public void removeItems(int position) {
        arrayList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * An empty model is appended as the placeholder, and only that row is announced as inserted.
     */
    public void addLoading() {
        isLoaderVisible = true;
        arrayList.add(new RVStudResultModel());
        notifyItemInserted(arrayList.size() - 1);
    }

    /**
     * The flag is cleared before removal so the final position maps back to a normal row.
     */
    public void removeLoading() {
        isLoaderVisible = false;
        int position = arrayList.size() - 1;
        RVStudResultModel item = getItem(position);

        if (item != null) {
            arrayList.remove(position);
            notifyItemRemoved(position);
        }
    }

    RVStudResultModel getItem(int position) {
        return arrayList.get(position);
    }

    public void clear() {
        arrayList.clear();
        notifyDataSetChanged();
    }

    static class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivNewIcon, ivDownloadResult;
        private TextView tvTestName, tvTestDate;

        ItemViewHolder(View itemView) {
            super(itemView);

            ivNewIcon = itemView.findViewById(R.id.ivNewIcon);
            ivDownloadResult = itemView.findViewById(R.id.ivDownloadResult);
            tvTestName = itemView.findViewById(R.id.tvTestName);
            tvTestDate = itemView.findViewById(R.id.tvTestDate);

            // The position is read when the icon is tapped, so it matches the row's current place
            // in the list.
            ivDownloadResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPermissionListener.checkPermissionListener(arrayList.get(ItemViewHolder.this.getAdapterPosition()).getResultUrl());
                }
            });
        }
    }
}
