/*
 * Backs a RecyclerView list of study-material messages. Each row shows sender initials on a
 * colored circle, the subject and the date, and one expanded row also shows its message text and a
 * download link. While the loader flag is on, the last list entry is an empty placeholder model
 * drawn as a progress row: addLoading appends it and removeLoading drops it, around a page load
 * and the following addItems. A row tap changes the shared currentPosition and rebinds every row.
 * Download and delete taps hand the item's file or upload document id to the listeners passed in
 * the constructor.
 */
package com.garlelio.pocketschool.studentProfile.adapter;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.studentProfile.listeners.DeleteStudyListener;
import com.garlelio.pocketschool.studentProfile.model.RVStudStudyModel;
import com.garlelio.pocketschool.utils.PermissionListener;

import java.util.ArrayList;
import java.util.Random;

public class RVStudStudyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    /**
     * When true, getItemViewType treats the last position as the loading row; addLoading sets it
     * and removeLoading clears it.
     */
    private boolean isLoaderVisible = false;
    private Context mContext;
    private ArrayList<RVStudStudyModel> arrayList;
    /**
     * Position of the single expanded row; it starts at 0, so the first row shows its message
     * before any tap.
     */
    private int currentPosition = 0;
    private PermissionListener mPermissionListener;
    private DeleteStudyListener mDeleteStudyListener;

    public RVStudStudyAdapter(Context mContext, ArrayList<RVStudStudyModel> arrayList, PermissionListener permissionListener, DeleteStudyListener deleteStudyListener) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        this.mPermissionListener = permissionListener;
        this.mDeleteStudyListener = deleteStudyListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An unknown view type falls through to null, but getItemViewType only ever returns the
        // two types handled here.
        switch (viewType) {
            case VIEW_TYPE_NORMAL: {
                return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_stud_study_item, parent, false));
            }
            case VIEW_TYPE_LOADING: {
                return new ProgressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_NORMAL: {
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // A fresh circle background is set on each bind and then cast to GradientDrawable
                // below, so the cast relies on circle_bg_red inflating to that class.
                itemViewHolder.btnStudyBg.setBackground(mContext.getResources().getDrawable(R.drawable.circle_bg_red));
                itemViewHolder.tvHomeworkSender.setText(arrayList.get(position).getSenderName());
                itemViewHolder.tvHomeworkSubject.setText(arrayList.get(position).getSubject());
                itemViewHolder.tvStudyMessage.setText(arrayList.get(position).getMessageContent());
                itemViewHolder.tvHomeworkDate.setText(arrayList.get(position).getHomeworkDate());
                itemViewHolder.tvStudyDownload.setText(arrayList.get(position).getDocumentName());

                String senderName = arrayList.get(position).getSenderName();

                // Initials: first letter of the first and of the last word of the sender name
                int firstSpace = senderName.indexOf(" ");
                // A sender name "Ab Cd" gives first 'A' and last 'C', so the circle reads "AC". A
                // one-word name "Ab" has no space, so both letters come from it and it reads "AA".
                // An empty name makes charAt(0) throw.
                char first = (firstSpace > 0 ? senderName.substring(0, firstSpace) : senderName).charAt(0);
                // lastIndexOf gives -1 when there is no space, so the substring starts at 0 and
                // covers the whole name; a trailing space leaves an empty string, and charAt(0)
                // throws.
                char last = senderName.substring(senderName.lastIndexOf(" ") + 1, senderName.length()).charAt(0);


                itemViewHolder.btnStudyBg.setText(String.valueOf(first) + String.valueOf(last));

                int[] androidColors = mContext.getResources().getIntArray(R.array.androidcolors);
                // A new color is picked on every bind, so a row can change color whenever it is
                // rebound, such as after each tap that calls notifyDataSetChanged.
                int randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];
                GradientDrawable gradientDrawable = (GradientDrawable) itemViewHolder.btnStudyBg.getBackground();
                gradientDrawable.setColor(randomAndroidColor);
                // Only the row at currentPosition shows its message, and its download link appears
                // only when the document name is non-empty. Every other row hides both, and both
                // views are set on each bind so a recycled holder does not keep an earlier row's
                // state.
                if (currentPosition == position) {
                    itemViewHolder.tvStudyMessage.setVisibility(View.VISIBLE);
                    if(arrayList.get(position).getDocumentName().equalsIgnoreCase(""))
                    {
                        itemViewHolder.llStudyDownload.setVisibility(View.GONE);
                    }
                    else
                    {
                        itemViewHolder.llStudyDownload.setVisibility(View.VISIBLE);
                    }

                } else {
                    itemViewHolder.tvStudyMessage.setVisibility(View.GONE);
                    itemViewHolder.llStudyDownload.setVisibility(View.GONE);
                }
                break;
            }
            case VIEW_TYPE_LOADING: {
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here, though the other methods use the list directly.
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isLoaderVisible) {
            // The loader is the last element, so with 5 entries and the loader on, position 4 is
            // the progress row and positions 0 to 3 are normal rows.
            return position == arrayList.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }

    public void addItems(ArrayList<RVStudStudyModel> newItems) {
        arrayList.addAll(newItems);
        notifyDataSetChanged();
    }

    public void removeItems(int pos) {
        arrayList.remove(pos);
        notifyDataSetChanged();
    }

    public void addLoading() {
        isLoaderVisible = true;
        // An empty model takes the loader's slot, so positions and getItemCount include the
        // progress row.
        arrayList.add(new RVStudStudyModel());
        notifyItemInserted(arrayList.size() - 1);
    }

    public void removeLoading() {
        isLoaderVisible = false;
        int position = arrayList.size() - 1;
        // On an empty list, get throws before the null check is reached; the check only skips a
        // null last entry.
        RVStudStudyModel item = getItem(position);
        if (item != null) {
            arrayList.remove(position);
            notifyItemRemoved(position);
        }
    }

    RVStudStudyModel getItem(int position) {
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
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private Button btnStudyBg;
        private ImageView ivStudyDelete;
        private TextView tvHomeworkSender;
        private TextView tvHomeworkSubject, tvHomeworkDate, tvStudyMessage;
        private LinearLayout llStudyDownload;
        private TextView tvStudyDownload;
        /**
         * Kept as a field so the Yes and No callbacks, which are built before create() returns the
         * dialog, can dismiss it.
         */
        private AlertDialog deleteDialog;

        ItemViewHolder(View itemView) {
            super(itemView);
            btnStudyBg = (Button) itemView.findViewById(R.id.btnStudyBg);
            ivStudyDelete = (ImageView) itemView.findViewById(R.id.ivStudyDelete);
            tvHomeworkSender = (TextView) itemView.findViewById(R.id.tvStudySender);
            tvHomeworkSubject = (TextView) itemView.findViewById(R.id.tvStudySubject);
            tvHomeworkDate = (TextView) itemView.findViewById(R.id.tvStudyDate);
            tvStudyMessage = (TextView) itemView.findViewById(R.id.tvStudyMessage);
            llStudyDownload = (LinearLayout) itemView.findViewById(R.id.llStudyDownload);
            tvStudyDownload = (TextView) itemView.findViewById(R.id.tvStudyDownload);

            llStudyDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the file belongs to the row as
                    // it stands now, not to the row the holder was first created for.
                    mPermissionListener.checkPermissionListener(arrayList.get(getAdapterPosition()).getUploadedFile());

                }
            });

            ivStudyDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The builder is non-cancelable and outside touches are off, so only Yes or No
                    // closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage(mContext.getResources().getString(R.string.delete_study_material));
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This handler does not change the list itself; it only passes the
                            // current position and that item's upload document id to the delete
                            // listener.
                            mDeleteStudyListener.deleteStudy(getAdapterPosition(), arrayList.get(getAdapterPosition()).getUploadDocId());
                            deleteDialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteDialog.dismiss();
                        }
                    });
                    deleteDialog = builder.create();
                    deleteDialog.setCanceledOnTouchOutside(false);
                    deleteDialog.show();
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole list is rebound because the previously expanded row must collapse
                    // as well as the tapped row expanding.
                    currentPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }
    }

}
