/*
 * Shows a paged list of leave requests as cards, each with the teacher's initials, a status icon,
 * a nested list of the leave's days and approve/reject controls. The list passed to the
 * constructor is held directly. addItems, removeItems, addLoading, removeLoading and clear all
 * edit that list and then notify the RecyclerView. While isLoaderVisible is true, a blank model
 * appended at the end is drawn as a progress row, and getItemViewType finds it only by its last
 * position. Tapping a card stores its position in currentPosition and rebinds every row so only
 * that card shows its dates; confirming the approve or reject dialog passes the leave id and a
 * status string to the listener.
 */
package com.garlelio.pocketschool.principalProfile.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.principalProfile.listeners.UpadetLeaveApprovalListener;
import com.garlelio.pocketschool.principalProfile.model.LeaveApprovalModel;
import com.garlelio.pocketschool.principalProfile.model.LeaveDaysModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Adapter for leave requests awaiting the principal's decision. When isLoaderVisible is set, the
 * last list entry is a placeholder shown as a progress row. Approve and reject actions pass the
 * tapped leave's id to the listener.
 */
public class RVLeaveApprovalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder to choose between the progress layout and the leave card.
     */
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_LOADING = 0;

    private Context mContext;
    /**
     * The same list object the caller passed in, so changes made here are seen by the caller and
     * the other way round; while loading it also holds one trailing placeholder.
     */
    private ArrayList<LeaveApprovalModel> arrayList;
    /**
     * True between addLoading and removeLoading; while it is set, the last list position is drawn
     * as the progress row.
     */
    private boolean isLoaderVisible = false;
    /**
     * Position of the one expanded card; it starts at 0, so the first card opens with its dates
     * showing until another card is tapped.
     */
    private int currentPosition = 0;
    /**
     * Written on each bind from the bound row's model and read straight afterwards to pick the
     * icon; it carries no meaning between binds.
     */
    private String status;
    private UpadetLeaveApprovalListener upadetLeaveApprovalListener;

    public RVLeaveApprovalAdapter(Context context, ArrayList<LeaveApprovalModel> arrayList, UpadetLeaveApprovalListener upadetLeaveApprovalListener) {
        this.mContext = context;
        this.arrayList = arrayList;
        this.upadetLeaveApprovalListener = upadetLeaveApprovalListener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {

            case VIEW_TYPE_LOADING:

                // Loading rows use item_loading and bind no data.
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                viewHolder = new ProgressHolder(itemView);

                break;
            case VIEW_TYPE_NORMAL:

                View itemView1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_leave_approval, parent, false);
                viewHolder = new ItemViewHolder(itemView1);

                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Switches on the holder's view type rather than the position, so the placeholder model
        // with its empty fields is never read here.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_LOADING:
                break;
            case VIEW_TYPE_NORMAL:
                final ItemViewHolder itemHolder = (ItemViewHolder) holder;

                itemHolder.tvTeacherName.setText(arrayList.get(position).getTeacherName());
                itemHolder.tvDesignation.setText(arrayList.get(position).getDesignation());
                itemHolder.tvLeaveCount.setText("Leave Count: " + arrayList.get(position).getLeaveCount());
                itemHolder.tvLeaveDates.setText(arrayList.get(position).getLeaveDates());
                itemHolder.tvDate.setText(arrayList.get(position).getLeaveSendDate());
                itemHolder.tvReason.setText(arrayList.get(position).getReasion());
                // Compared against "Pending", "Approved" and "Rejected" below, the same strings
                // the dialogs send to the listener.
                status = arrayList.get(position).getStatus();
                String name = arrayList.get(position).getTeacherName();
                // Initials come from the first and last words, so "First Middle Last" gives "FL";
                // a one-word name "Vivek" gives "VV".
                int firstSpace = name.indexOf(" ");
                char firstInitial = (firstSpace > 0 ? name.substring(0, firstSpace) : name).charAt(0);
                int lastSpace = name.lastIndexOf(" ");
                char lastInitial = name.substring(lastSpace + 1, name.length()).charAt(0);
                itemHolder.imgButton.setText(String.valueOf(firstInitial) + String.valueOf(lastInitial));

                // A fresh random colour from the androidcolors array is drawn on every bind, so an
                // avatar's colour can change whenever the list rebinds, including after any card
                // tap.
                int[] androidColors = mContext.getResources().getIntArray(R.array.androidcolors);
                int randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];

                // The button background has to be a GradientDrawable for this cast; setColor then
                // tints that avatar shape.
                GradientDrawable gradientDrawable = (GradientDrawable) itemHolder.imgButton.getBackground();
                gradientDrawable.setColor(randomAndroidColor);
                // Any other status sets no icon, so a recycled view keeps the icon of the row it
                // showed before.
                if (status.equals("Pending")) {
                    itemHolder.image_thumb_info.setImageResource(R.drawable.ic_hold);
                } else if (status.equals("Approved")) {
                    itemHolder.image_thumb_info.setImageResource(R.drawable.ic_thumb_like);
                } else if (status.equals("Rejected")) {
                    itemHolder.image_thumb_info.setImageResource(R.drawable.ic_thumb_dislike);
                }

                ArrayList<LeaveDaysModel> leavedays = arrayList.get(position).getLeavedays();

                // A new layout manager and RVLeaveDaysAdapter are built on every bind from this
                // leave's own day list, so a recycled card never shows another leave's days.
                itemHolder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                RVLeaveDaysAdapter adapter = new RVLeaveDaysAdapter(mContext, leavedays);
                // With nested scrolling off, the inner list does not scroll by itself inside the
                // outer list.
                itemHolder.recyclerView.setNestedScrollingEnabled(false);
                itemHolder.recyclerView.setAdapter(adapter);

                String myLeaveDate = arrayList.get(position).getLeaveDates();
                // Expects the text "start - end", where a value such as "A - B" gives start A and
                // end B; a single date with no "-" gives one part, so start and end are the same
                // day.
                String[] items = myLeaveDate.split("-");

                String startDateText = items[0];
                String endDateText = items[items.length - 1];

                // The same day/month/year pattern with a fixed English locale is used both to read
                // the two dates and, below, to compare days as text.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                Date startDate = null, endDate = null;


                // If either part fails to parse, the stack trace is printed and that date stays
                // null.
                try {
                    startDate = dateFormat.parse(startDateText.trim());
                    endDate = dateFormat.parse(endDateText.trim());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The current moment, including time of day, while the parsed dates fall at
                // midnight.
                Date cDate = Calendar.getInstance().getTime();

                // Comparing formatted strings checks calendar days and ignores time of day. This
                // catches today being the end date, where cDate.before(endDate) is already false
                // because the end date is midnight.
                String sToday = dateFormat.format(cDate);
                String sStart = dateFormat.format(startDate);
                String sEnd = dateFormat.format(endDate);

                // Status controls stay visible until the leave period has ended
                if (cDate.after(startDate) && cDate.before(endDate)) {

                    itemHolder.llStatusUpdate.setVisibility(View.VISIBLE);
                } else if (sToday.equalsIgnoreCase(sStart) || sToday.equalsIgnoreCase(sEnd)) {
                    itemHolder.llStatusUpdate.setVisibility(View.VISIBLE);
                } else if (endDate.after(cDate)) {
                    itemHolder.llStatusUpdate.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.llStatusUpdate.setVisibility(View.GONE);
                }

                // Only the card at currentPosition shows its dates block and day list, and every
                // other card collapses them, so one card is expanded at a time.
                if (currentPosition == position) {
                    itemHolder.llLeaveDates.setVisibility(View.VISIBLE);
                    itemHolder.recyclerView.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.llLeaveDates.setVisibility(View.GONE);
                    itemHolder.recyclerView.setVisibility(View.GONE);
                }

                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The loading row is recognised only by being last, so removeLoading needs to run before
        // addItems; otherwise new items would be appended after the placeholder.
        if (isLoaderVisible) {
            return position == arrayList.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL;
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }

    /**
     * Appends a page to the shared list and redraws every row.
     */
    public void addItems(ArrayList<LeaveApprovalModel> postItems) {
        arrayList.addAll(postItems);
        notifyDataSetChanged();
    }

    /**
     * Removes by index, which must be in range, and redraws every row.
     */
    public void removeItems(int postion) {
        arrayList.remove(postion);
        notifyDataSetChanged();
    }

    /**
     * The placeholder gets an empty day list; it is only bound as a loading row, which reads none
     * of its fields.
     */
    public void addLoading() {
        isLoaderVisible = true;
        LeaveApprovalModel leaveApprovalModel = new LeaveApprovalModel();
        leaveApprovalModel.setLeavedays(new ArrayList<LeaveDaysModel>());
        arrayList.add(leaveApprovalModel);
        notifyItemInserted(arrayList.size() - 1);
    }

    /**
     * Clears the flag and then removes whatever entry is last, so it belongs only after
     * addLoading; called at any other time, it would drop the last real leave.
     */
    public void removeLoading() {
        isLoaderVisible = false;
        int position = arrayList.size() - 1;
        LeaveApprovalModel item = getItem(position);
        if (item != null) {
            arrayList.remove(position);
            notifyItemRemoved(position);
        }
    }

    LeaveApprovalModel getItem(int position) {
        return arrayList.get(position);
    }

    public void clear() {
        arrayList.clear();
        notifyDataSetChanged();
    }

    /**
     * Holder for the loading row; it only keeps a reference to the progress bar.
     */
    static class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);

        }
    }

    /**
     * Declared as an inner class so its listeners can read arrayList, set currentPosition, reach
     * the listener and call notifyDataSetChanged on the adapter.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTeacherName, tvDesignation,tvLeaveCount, tvDate, tvLeaveDates,tvReason;
        private ImageView image_thumb_info, IVAproove, IVNotAproove;
        private Button imgButton;
        private boolean isUp = false;
        private LinearLayout llLeaveDates;
        private RecyclerView recyclerView;
        private RelativeLayout  relative_layout;
        final View viewline;
        private LinearLayout llStatusUpdate;

        private TextView tvApprove;
        private TextView tvNotapprove;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvTeacherName = (TextView) itemView.findViewById(R.id.tv_teacher_name);
            tvDesignation = (TextView) itemView.findViewById(R.id.tv_designation);
            tvLeaveCount = (TextView) itemView.findViewById(R.id.tvLeaveCount);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            tvLeaveDates = (TextView) itemView.findViewById(R.id.tv_leave_dates);
            tvReason = (TextView) itemView.findViewById(R.id.tvLeaveReason);
            llLeaveDates = (LinearLayout) itemView.findViewById(R.id.ll_leave_dates);
            image_thumb_info = (ImageView) itemView.findViewById(R.id.iv_thumb_info);
            IVAproove = (ImageView) itemView.findViewById(R.id.iv_approve);
            IVNotAproove = (ImageView) itemView.findViewById(R.id.iv_notApprove);
            viewline = itemView.findViewById(R.id.viewline);
            imgButton = (Button) itemView.findViewById(R.id.iv_background);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler);
            relative_layout = (RelativeLayout) itemView.findViewById(R.id.relative_layout);
            // Holds the approve and reject icons; onBindViewHolder sets its visibility from the
            // leave dates on every bind.
            llStatusUpdate = (LinearLayout) itemView.findViewById(R.id.llStatusUpdate);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Expands the tapped card; notifyDataSetChanged rebinds all rows, so the card
                    // that was open before collapses.
                    currentPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });

            IVAproove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped leave's id is captured when the icon is tapped and handed to the
                    // dialog. It is not looked up again on confirm.
                    alertDialogApprove(arrayList.get(getAdapterPosition()).getLeaveId());
                }

                // The yes button sends "Approved"; the no button only closes the dialog, and
                // nothing is sent.
                private void alertDialogApprove(final int leaveId) {
                    new AlertDialog.Builder(mContext)
                            .setTitle(R.string.leave_status)
                            .setMessage(mContext.getResources().getString(R.string.sure_approve))
                            .setIcon(R.drawable.ic_thumb_like)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                @TargetApi(11)
                                public void onClick(DialogInterface dialog, int id) {
                                    // Only the icon changes here; the model's status is not. A
                                    // later rebind shows whatever status the model holds, until
                                    // the list is reloaded after the update.
                                    image_thumb_info.setImageResource(R.drawable.ic_thumb_like);
                                    // Hands the decision to the listener to store; the adapter's
                                    // list is not changed here.
                                    upadetLeaveApprovalListener.upadetLeaveApproval(leaveId, "Approved");
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                @TargetApi(11)
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                }
            });

            // Mirrors the approve handler: it reads the leave id when the icon is tapped and, on
            // confirm, shows the dislike icon and sends "Rejected".
            IVNotAproove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialogReject(arrayList.get(getAdapterPosition()).getLeaveId());
                }

                private void alertDialogReject(final int leaveId) {
                    new AlertDialog.Builder(mContext)
                            .setTitle(R.string.leave_status)
                            .setMessage(mContext.getResources().getString(R.string.sure_reject))
                            .setIcon(R.drawable.ic_thumb_dislike)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                @TargetApi(11)
                                public void onClick(DialogInterface dialog, int id) {
                                    image_thumb_info.setImageResource(R.drawable.ic_thumb_dislike);
                                    // Same listener call as for approval, with "Rejected", the
                                    // status string that onBindViewHolder tests for.
                                    upadetLeaveApprovalListener.upadetLeaveApproval(leaveId, "Rejected");
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                @TargetApi(11)
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                }
            });
        }
    }
}
