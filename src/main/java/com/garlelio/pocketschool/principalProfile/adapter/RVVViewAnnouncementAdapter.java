/*
 * Feeds a RecyclerView from the caller's list of announcements, using two view types: a full row,
 * and a progress row chosen by getItemViewType when isLoaderVisible is set and the position is the
 * last one. addLoading and removeLoading add and take out that last entry and keep the flag in
 * step with it. removeLoading drops whatever entry is last, so it must run before addItems appends
 * the next page, or a real announcement is removed instead of the placeholder. clear resets both
 * the list and the flag together.
 */
package com.garlelio.pocketschool.principalProfile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.principalProfile.model.ViewAnnouncementModel;
import com.garlelio.pocketschool.principalProfile.model.ViewTeacherListModel;

import java.util.ArrayList;

/**
 * Paged list of the staff announcements the principal sent: subject, message, send date,
 * designation and the names it went to. While more pages remain, the last entry is a blank
 * placeholder drawn as a loading row (item_loading), so getItemCount() includes it.
 */
public class RVVViewAnnouncementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onBindViewHolder skips any holder whose type is not VIEW_TYPE_NORMAL, so loading rows are
     * never bound.
     */
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_LOADING = 0;

    private Context mContext;
    /**
     * The caller's list is held by reference, not copied, and the loading placeholder is stored in
     * it, so its size includes the loader.
     */
    private ArrayList<ViewAnnouncementModel> arrayList;
    /**
     * getItemViewType trusts this flag to mean that the last entry is the placeholder.
     */
    private boolean isLoaderVisible = false;

    public RVVViewAnnouncementAdapter(Context context, ArrayList<ViewAnnouncementModel> arrayList) {
        this.mContext = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
            // only so layout params are resolved.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new ProgressHolder(itemView);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_view_announcement_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() != VIEW_TYPE_NORMAL) {
            return;
        }
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // The adapter position indexes arrayList directly because there are no header rows.
        ViewAnnouncementModel model = arrayList.get(position);

        itemHolder.tvAnnounceSubject.setText(model.getSubject());
        itemHolder.tvAnnounceMessage.setText(model.getMassage());
        itemHolder.tvAnnounceDate.setText(model.getSendDate());
        itemHolder.tvAnnounceDesignation.setText(model.getDesignation());

        // Recipient names joined with commas, e.g. "Asha Rao, Vikram Shah".
        StringBuilder names = new StringBuilder();
        // A null staff list leaves the builder empty, so setText("") clears names left behind by a
        // recycled row.
        ArrayList<ViewTeacherListModel> staffList = model.getStaffList();
        if (staffList != null) {
            for (int i = 0; i < staffList.size(); i++) {
                // The builder's length is tested, not i, so an empty first name adds no leading
                // separator: names "" and "B" give "B", not ", B".
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(staffList.get(i).getName());
            }
        }
        itemHolder.tvAnnounceSendTo.setText(names.toString());
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 10 announcements plus the placeholder give size 11, so position 10 is the
        // loading type.
        if (isLoaderVisible && position == arrayList.size() - 1) {
            return VIEW_TYPE_LOADING;
        }
        return VIEW_TYPE_NORMAL;
    }

    /**
     * Appends a copy of the given rows; the caller reuses and clears its list afterwards.
     */
    public void addItems(ArrayList<ViewAnnouncementModel> postItems) {
        arrayList.addAll(postItems);
        // This redraws every row, not only the appended ones.
        notifyDataSetChanged();
    }

    /**
     * Adds a blank placeholder as the last entry, drawn as the loading row.
     */
    public void addLoading() {
        // Without this guard a second call would add another blank entry; only the last one would
        // be drawn as the loader, and the other would bind as an empty normal row.
        if (isLoaderVisible) {
            return;
        }
        isLoaderVisible = true;
        arrayList.add(new ViewAnnouncementModel());
        // After add, size - 1 is the index of the new placeholder.
        notifyItemInserted(arrayList.size() - 1);
    }

    /**
     * Removes the loading placeholder, if one is shown.
     */
    public void removeLoading() {
        if (!isLoaderVisible) {
            return;
        }
        isLoaderVisible = false;
        int position = arrayList.size() - 1;
        // When the list is already empty, position is -1; then only the flag is reset.
        if (position >= 0) {
            arrayList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Empties the list, loading row included.
     */
    public void clear() {
        // The flag is reset here so that the next addLoading is not skipped.
        isLoaderVisible = false;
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
        /**
         * These fields are private, yet the enclosing adapter reads them, which Java allows for
         * nested classes.
         */
        private TextView tvAnnounceSubject, tvAnnounceMessage, tvAnnounceDate, tvAnnounceDesignation, tvAnnounceSendTo;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvAnnounceSubject = (TextView) itemView.findViewById(R.id.tvAnnounceSubject);
            tvAnnounceMessage = (TextView) itemView.findViewById(R.id.tvAnnounceMessage);
            tvAnnounceDate = (TextView) itemView.findViewById(R.id.tvAnnounceDate);
            tvAnnounceDesignation = (TextView) itemView.findViewById(R.id.tvAnnounceDesignation);
            tvAnnounceSendTo = (TextView) itemView.findViewById(R.id.tvAnnounceSendTo);
        }
    }
}
