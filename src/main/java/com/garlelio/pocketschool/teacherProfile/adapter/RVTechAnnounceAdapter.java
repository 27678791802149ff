/*
 * Shows a teacher's sent announcements in a RecyclerView. Each RVTechAnnounceModel is bound to a
 * card with its date, sender, subject, message and a coloured initials badge. The adapter keeps
 * the caller's list and edits it in place: addItems, removeItems and clear change it and refresh
 * the view. addLoading and removeLoading append and drop a placeholder model, which
 * getItemViewType maps to a progress row while isLoaderVisible is set. A delete is confirmed in a
 * dialog and then handed to DeleteTechAnnounceListener with the row position and the announcement
 * id.
 */
package com.garlelio.pocketschool.teacherProfile.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.teacherProfile.listeners.DeleteTechAnnounceListener;
import com.garlelio.pocketschool.teacherProfile.model.RVTechAnnounceModel;

import java.util.ArrayList;
import java.util.Random;

public class RVTechAnnounceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;

    /**
     * The constructor keeps the caller's list reference, so every mutator below edits that same
     * list. getItemCount treats null as empty, but the other methods index into it and expect a
     * non-null list.
     */
    private ArrayList<RVTechAnnounceModel> arrayList;
    private DeleteTechAnnounceListener mDeleteTechAnnounceListener;

    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;

    /**
     * Set by addLoading and cleared by removeLoading; while true, the last list position is drawn
     * as the progress row instead of an announcement.
     */
    private boolean isLoaderVisible = false;
    public RVTechAnnounceAdapter(Context mContext, ArrayList<RVTechAnnounceModel> arrayList,
                                 DeleteTechAnnounceListener mDeleteTechAnnounceListener) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        this.mDeleteTechAnnounceListener = mDeleteTechAnnounceListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // viewType comes only from getItemViewType, which returns 0 or 1 here, so the null default
        // is not reached.
        switch (viewType) {
            case VIEW_TYPE_LOADING:
                return new ProgressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false ));

            case VIEW_TYPE_NORMAL:
                return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_tech_announce_item, parent, false));

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_LOADING:
                break;

            case VIEW_TYPE_NORMAL:
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                itemHolder.tvAnnounceDate.setText(arrayList.get(position).getNotifyDate());
                itemHolder.tvAnnounceSender.setText(arrayList.get(position).getNotifySender());
                itemHolder.tvAnnounceSubject.setText(arrayList.get(position).getNotifySub());
                itemHolder.tvAnnounceMessage.setText(arrayList.get(position).getNotifyMsgVoice());
                // Initials of the sender's first and last name
                String sender=arrayList.get(position).getNotifySender().trim();
                // "First Middle Last" gives "FL"; a one-word name "Suresh" (or "Suresh ") gives "SS".
                char firstInitial = sender.charAt(0);
                char lastInitial = sender.substring(sender.lastIndexOf(" ")+1, sender.length()).charAt(0);
                itemHolder.btnTechViewBg.setText(String.valueOf(firstInitial) + String.valueOf(lastInitial));

                // A colour is picked at random from the androidcolors array on every bind, so a
                // re-bound or recycled row can change colour. The cast requires the badge button's
                // background to be a GradientDrawable.
                int[] colorRes = mContext.getResources().getIntArray(R.array.androidcolors);
                int i = new Random().nextInt(colorRes.length);
                int color = colorRes[i];
                GradientDrawable drawable = (GradientDrawable) itemHolder.btnTechViewBg.getBackground();
                drawable.setColor(color);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    public int getItemViewType(int position) {
        if (isLoaderVisible) {
            // With the loader shown, only the last slot is the placeholder from addLoading. For
            // example, 5 real items plus the loader give size 6, so position 5 is loading and
            // positions 0 to 4 are normal.
            return position == arrayList.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }

    /**
     * notifyDataSetChanged redraws every row, not just the appended range.
     */
    public void addItems(ArrayList<RVTechAnnounceModel> list) {
        arrayList.addAll(list);
        notifyDataSetChanged();
    }

    public void removeItems(int position) {
        arrayList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Appends an empty model as the loader slot. The flag is set before notifying, so
     * getItemViewType already reports the new last position as loading.
     */
    public void addLoading() {
        isLoaderVisible = true;
        arrayList.add(new RVTechAnnounceModel());
        notifyItemInserted(arrayList.size() - 1);
    }

    /**
     * Removes whatever sits in the last slot, which is the loader only if addLoading made the last
     * append. Call it only after addLoading: on an empty list the position is -1 and getItem
     * throws.
     */
    public void removeLoading() {
        isLoaderVisible = false;

        int position = arrayList.size() - 1;
        RVTechAnnounceModel item = getItem(position);
        if (item != null) {
            arrayList.remove(position);
            notifyItemRemoved(position);
        }
    }

    RVTechAnnounceModel getItem(int position) {
        return arrayList.get(position);
    }

    public void clear() {
        arrayList.clear();
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAnnounceDelete;
        private TextView tvAnnounceSender, tvAnnounceSubject, tvAnnounceMessage, tvAnnounceDate;
        private AlertDialog deleteDialog;
        private Button btnTechViewBg;
        ItemViewHolder(View view) {
            super(view);

            ivAnnounceDelete = view.findViewById(R.id.ivAnnounceDelete);
            tvAnnounceSender = view.findViewById(R.id.tvAnnounceSender);
            tvAnnounceSubject = view.findViewById(R.id.tvAnnounceSubject);
            tvAnnounceMessage = view.findViewById(R.id.tvAnnounceMessage);
            tvAnnounceDate = view.findViewById(R.id.tvAnnounceDate);
            btnTechViewBg = view.findViewById(R.id.btnTechViewBg);

            // A new dialog is built on each tap and stored in deleteDialog so the button callbacks
            // can dismiss it. With setCancelable(false) and outside touches disabled, Yes and No
            // are the only ways to close it.
            ivAnnounceDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                    alertDialogBuilder.setMessage(mContext.getResources().getString(R.string.delete_announce));
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The adapter position is read when Yes is pressed, not at bind time.
                            // Nothing is removed from arrayList here; the row stays until
                            // removeItems or clear is called.
                            mDeleteTechAnnounceListener.deleteAnnouncement(getAdapterPosition(),
                                    String.valueOf(arrayList.get(getAdapterPosition()).getNotifyId()));
                            deleteDialog.dismiss();
                        }
                    });
                    alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteDialog.dismiss();
                        }
                    });

                    deleteDialog = alertDialogBuilder.create();
                    deleteDialog.setCanceledOnTouchOutside(false);
                    deleteDialog.show();
                }
            });
        }
    }

    static class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }
}
