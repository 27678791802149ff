/*
 * Shows a paged list of feedback messages with sender and class, subject, date, recipient and
 * department, plus an initials avatar. It works like the leave approval adapter: addItems,
 * removeItems, addLoading, removeLoading and clear edit the caller's list in place, and while
 * isLoaderVisible is set a trailing blank model is drawn as a progress row. Tapping a row stores
 * its position and rebinds the list so only that row shows its full message.
 */
package com.garlelio.pocketschool.principalProfile.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.principalProfile.model.PrincnipalFeedBackModel;

import java.util.ArrayList;
import java.util.Random;

public class RVPrincipalFeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_LOADING = 0;

    private Context mContext;
    private ArrayList<PrincnipalFeedBackModel> arrayList;
    private boolean isLoaderVisible = false;
    /**
     * Not initialised, so it starts at 0 and the first row's message shows until another row is
     * tapped.
     */
    private int currentPosition;


    public RVPrincipalFeedbackAdapter(Context context, ArrayList<PrincnipalFeedBackModel> arrayList) {
        this.mContext = context;
        this.arrayList = arrayList;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {

            case VIEW_TYPE_LOADING:

                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                viewHolder = new ProgressHolder(itemView);

                break;
            case VIEW_TYPE_NORMAL:

                View itemView1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_principal_feedback, parent, false);
                viewHolder = new ItemViewHolder(itemView1);

                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case VIEW_TYPE_LOADING:
                break;
            // Only normal rows get here; the placeholder added by addLoading has no data and falls
            // into the empty loading case.
            case VIEW_TYPE_NORMAL:
                final ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // Both the sender line and the recipient line join two fields with " - "; a null
                // field prints as "null" through string concatenation.
                itemHolder.tvFeedFrom.setText(arrayList.get(position).getFeedSenderName()+" - "+ arrayList.get(position).getFeedStudentClass());
                itemHolder.tvFeedReason.setText(arrayList.get(position).getFeedSubject());
                itemHolder.tvFeedDate.setText(arrayList.get(position).getFeedDate());

                itemHolder.tvFeedMessage.setText(arrayList.get(position).getFeedMessage());

                itemHolder.tvFeedTo.setText(arrayList.get(position).getFeedReciverName()+" - "+ arrayList.get(position).getFeedDept());

                // Initials come from the first and last words, so "First Middle Last" gives "FL",
                // "First Last" gives "FL" and a one-word name "Asha" gives "AA".
                String name = arrayList.get(position).getFeedSenderName();
                int firstSpace = name.indexOf(" ");
                char firstInitial = (firstSpace > 0 ? name.substring(0, firstSpace) : name).charAt(0);
                int lastSpace = name.lastIndexOf(" ");
                String newString = name.substring(firstSpace + 1, Math.max(firstSpace + 1, lastSpace));
                char lastInitial = name.substring(lastSpace + 1, name.length()).charAt(0);
                itemHolder.btnFeedBg.setText(String.valueOf(firstInitial) + String.valueOf(lastInitial));

                // A new random colour is drawn on every bind, so avatar colours change whenever
                // the list rebinds, including after a row tap.
                int[] androidColors = mContext.getResources().getIntArray(R.array.androidcolors);
                int randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];

                // The button background has to be a GradientDrawable for this cast to work.
                GradientDrawable gradientDrawable = (GradientDrawable) itemHolder.btnFeedBg.getBackground();
                gradientDrawable.setColor(randomAndroidColor);


                // Only the tapped row shows its message body; the others hide it with GONE, so it
                // takes no space in them.
                if (currentPosition == position) {
                    itemHolder.tvFeedMessage.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.tvFeedMessage.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The progress row is recognised only as the last entry, so removeLoading needs to run
        // before new items are added.
        if (isLoaderVisible) {
            return position == arrayList.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }

    public void addItems(ArrayList<PrincnipalFeedBackModel> postItems) {
        arrayList.addAll(postItems);
        notifyDataSetChanged();
    }

    public void removeItems(int postion) {
        arrayList.remove(postion);
        notifyDataSetChanged();
    }

    /**
     * Appends a blank model as the placeholder; it binds as a loading row, so none of its fields
     * are read.
     */
    public void addLoading() {
        isLoaderVisible = true;
        arrayList.add(new PrincnipalFeedBackModel());
        notifyItemInserted(arrayList.size() - 1);
    }

    /**
     * Clears the flag and then removes whatever entry is last, so it belongs only after
     * addLoading.
     */
    public void removeLoading() {
        isLoaderVisible = false;
        int position = arrayList.size() - 1;
        PrincnipalFeedBackModel item = getItem(position);
        if (item != null) {
            arrayList.remove(position);
            notifyItemRemoved(position);
        }
    }

    PrincnipalFeedBackModel getItem(int position) {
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

    /**
     * An inner class so its click listener can set currentPosition and notify the adapter.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvFeedFrom, tvFeedReason, tvFeedDate, tvFeedMessage, tvFeedTo;
        private Button btnFeedBg;

        ItemViewHolder(View itemView) {
            super(itemView);
            btnFeedBg = (Button) itemView.findViewById(R.id.btnFeedBg);
            tvFeedFrom = (TextView) itemView.findViewById(R.id.tvFeedFrom);
            tvFeedReason = (TextView) itemView.findViewById(R.id.tvFeedReason);
            tvFeedDate = (TextView) itemView.findViewById(R.id.tvFeedDate);
            tvFeedMessage = (TextView) itemView.findViewById(R.id.tvFeedMessage);
            tvFeedTo = (TextView) itemView.findViewById(R.id.tvFeedTo);


            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Rebinding every row lets the row that was open collapse while the tapped one
                    // expands.
                    currentPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }
    }
}
