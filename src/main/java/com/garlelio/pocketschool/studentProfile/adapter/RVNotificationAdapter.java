/*
 * Adapts a list of notification models into RecyclerView rows: announcements show text, voice
 * messages show a control that plays audio in a dialog, and a trailing loading row can be shown
 * while more pages load. The adapter holds the caller's list by reference, so the caller and every
 * mutator here work on the same list. For paging, call addLoading before fetching, then
 * removeLoading before addItems, because removeLoading always drops the last element. Delete taps
 * only report the row's position, type and id to the listener; the row stays until the caller
 * calls removeItems.
 */
package com.garlelio.pocketschool.studentProfile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.studentProfile.listeners.DeleteNotifificationListener;
import com.garlelio.pocketschool.studentProfile.model.RVNotificationsModel;
import com.garlelio.pocketschool.utils.AudioPlayer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class RVNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<RVNotificationsModel> arrayList;
    /**
     * Receives delete confirmations; the adapter never removes the row itself.
     */
    private DeleteNotifificationListener mDeleteNotifificationListener;

    /**
     * Holds the most recently opened playback dialog so its cancel listener can dismiss it.
     */
    private AlertDialog alertDialog;
    /**
     * Row type for the paging placeholder, chosen by position in getItemViewType rather than by
     * the model's own type.
     */
    private static final int VIEW_TYPE_LOADING = 2;
    /**
     * True between addLoading and removeLoading; while true, the last position is rendered as the
     * loading row.
     */
    private boolean isLoaderVisible = false;

    public RVNotificationAdapter(Context mContext, ArrayList<RVNotificationsModel> arrayList, DeleteNotifificationListener listener) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        mDeleteNotifificationListener = listener;
    }

    /**
     * Inflates a layout per view type; any type other than the three handled cases yields null.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;

        switch (viewType) {
            case RVNotificationsModel.ANNOUNCEMENT_TYPE:
                v = LayoutInflater.from(mContext).inflate(R.layout.rv_stud_announce_item, parent, false);
                return new AnnouncementViewHolder(v);

            case RVNotificationsModel.AUDIO_TYPE:
                v = LayoutInflater.from(mContext).inflate(R.layout.rv_stud_voice_item, parent, false);
                return new VoiceViewHolder(v);

            case VIEW_TYPE_LOADING:
                return new ProgressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
            default:
                return null;
        }
    }

    /**
     * Binds fields from the model at the position; loading rows need no binding.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder.getItemViewType() == VIEW_TYPE_LOADING) {
        } else {
            RVNotificationsModel model = arrayList.get(position);
            if (model != null) {
                switch (model.getType()) {
                    case RVNotificationsModel.ANNOUNCEMENT_TYPE:
                        AnnouncementViewHolder notificationViewHolder = (AnnouncementViewHolder) holder;

                        notificationViewHolder.tvAnnounceDate.setText(arrayList.get(position).getNotifyDate());
                        notificationViewHolder.tvAnnounceSender.setText(arrayList.get(position).getNotifySender());
                        notificationViewHolder.tvAnnounceSubject.setText(arrayList.get(position).getNotifySub());
                        // Announcements reuse the same model field that voice rows treat as an
                        // audio URI, here shown as message text.
                        notificationViewHolder.tvAnnounceMessage.setText(arrayList.get(position).getNotifyMsgVoice());

                        break;
                    case RVNotificationsModel.AUDIO_TYPE:
                        final VoiceViewHolder voiceViewHolder = (VoiceViewHolder) holder;

                        voiceViewHolder.tvVoiceDate.setText(arrayList.get(position).getNotifyDate());
                        voiceViewHolder.tvVoiceSender.setText(arrayList.get(position).getNotifySender());
                        voiceViewHolder.tvVoiceSubject.setText(arrayList.get(position).getNotifySub());

                        // The listener captures the position from bind time; each rebind replaces
                        // it with a listener for the new position.
                        voiceViewHolder.tvPlayAudio.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                                // Looked up on each tap and kept in the field, because the audio
                                // player's default UI is inflated with the same inflater.
                                mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                @SuppressLint("InflateParams") final View mView = mLayoutInflater != null ? mLayoutInflater.inflate(R.layout.play_audio_dialog, null) : null;
                                builder.setView(mView);

                                alertDialog = builder.create();
                                // Touching outside cannot close the dialog, so back press (cancel)
                                // is the only way out, and that path releases the player.
                                alertDialog.setCanceledOnTouchOutside(false);
                                alertDialog.show();

                                // Looked up only after show(), because the dialog's content view
                                // is installed when it is shown.
                                LinearLayout playerLayout = alertDialog.findViewById(R.id.player_layout);

                                // The player is a shared singleton, so any earlier clip is
                                // released before the new URI is loaded, keeping one playback at a
                                // time.
                                AudioPlayer.getInstance().release();
                                Uri uri = Uri.parse(arrayList.get(position).getNotifyMsgVoice());
                                AudioPlayer.getInstance().init(mContext, uri).useDefaultUi(playerLayout, mLayoutInflater);

                                AudioPlayer.getInstance().play();

                                // Cancelling stops and frees the audio before dismissing, so
                                // playback does not outlive the dialog.
                                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                AudioPlayer.getInstance().release();
                                                alertDialog.dismiss();
                                            }
                                        }
                                );
                            }
                        });
                        break;
                }
            }
        }
    }

    /**
     * A null list counts as empty rather than failing.
     */
    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    /**
     * With the loader visible, the last position is the placeholder regardless of its model; other
     * rows use the model type, and unknown types map to -1.
     */
    @Override
    public int getItemViewType(int position) {
        if (isLoaderVisible && position == arrayList.size() - 1) {
            return VIEW_TYPE_LOADING;
        }
        switch (arrayList.get(position).getType()) {
            case RVNotificationsModel.ANNOUNCEMENT_TYPE:
                return RVNotificationsModel.ANNOUNCEMENT_TYPE;
            case RVNotificationsModel.AUDIO_TYPE:
                return RVNotificationsModel.AUDIO_TYPE;
            default:
                return -1;
        }
    }

    /**
     * Appends a page and redraws every row.
     */
    public void addItems(ArrayList<RVNotificationsModel> postItems) {
        arrayList.addAll(postItems);
        notifyDataSetChanged();
    }

    public void removeItems(int position) {
        arrayList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Adds an empty model as the placeholder row and marks the loader visible, so getItemViewType
     * renders the last position as a spinner.
     */
    public void addLoading() {
        isLoaderVisible = true;
        arrayList.add(new RVNotificationsModel());
        notifyItemInserted(arrayList.size() - 1);
    }

    /**
     * Assumes the placeholder is still the last element; clears the flag first so the last
     * position binds as a normal row again.
     */
    public void removeLoading() {
        isLoaderVisible = false;
        int position = arrayList.size() - 1;
        RVNotificationsModel item = getItem(position);
        if (item != null) {
            arrayList.remove(position);
            notifyItemRemoved(position);
        }
    }

    RVNotificationsModel getItem(int position) {
        return arrayList.get(position);
    }

    public void clear() {
        arrayList.clear();
        notifyDataSetChanged();
    }

    /**
     * Holds the spinner for the loading row; nothing is bound to it.
     */
    static class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Announcement row with a delete icon that asks for confirmation first.
     */
    class AnnouncementViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAnnounceDelete;
        private TextView tvAnnounceSender, tvAnnounceSubject, tvAnnounceMessage, tvAnnounceDate;
        private AlertDialog deleteDialog;

        AnnouncementViewHolder(View itemView) {
            super(itemView);

            ivAnnounceDelete = itemView.findViewById(R.id.ivAnnounceDelete);
            tvAnnounceSender = itemView.findViewById(R.id.tvAnnounceSender);
            tvAnnounceSubject = itemView.findViewById(R.id.tvAnnounceSubject);
            tvAnnounceMessage = itemView.findViewById(R.id.tvAnnounceMessage);
            tvAnnounceDate = itemView.findViewById(R.id.tvAnnounceDate);

            ivAnnounceDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage(mContext.getResources().getString(R.string.delete_announce));
                    // Not cancelable and not closed by outside touch, so only Yes or No can close
                    // it.
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Position is read when Yes is tapped, not when the holder was
                                    // bound, and the type and id come from the list at that
                                    // position.
                                    mDeleteNotifificationListener.deleteNotification(AnnouncementViewHolder.this.getAdapterPosition(), arrayList.get(AnnouncementViewHolder.this.getAdapterPosition()).getType(), arrayList.get(AnnouncementViewHolder.this.getAdapterPosition()).getNotifyId());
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
        }
    }

    /**
     * Voice row showing date, sender and subject, with a play control bound in onBindViewHolder
     * and a confirmed delete.
     */
    class VoiceViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivVoiceDelete;
        private ImageView ivPlayPause;
        private TextView tvVoiceSender, tvVoiceSubject, tvVoiceDate, tvPlayAudio, tvAudioTime;
        private AlertDialog deleteDialog;
        private SeekBar seekBar;

        VoiceViewHolder(View itemView) {
            super(itemView);

            ivVoiceDelete = itemView.findViewById(R.id.ivVoiceDelete);
            tvVoiceSender = itemView.findViewById(R.id.tvVoiceSender);
            tvVoiceSubject = itemView.findViewById(R.id.tvVoiceSubject);
            tvVoiceDate = itemView.findViewById(R.id.tvVoiceDate);
            tvPlayAudio = itemView.findViewById(R.id.tvPlayAudio);

            ivVoiceDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage(mContext.getResources().getString(R.string.delete_announce));
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Same confirm-then-report flow as announcements, reading the
                                    // current adapter position when Yes is tapped.
                                    mDeleteNotifificationListener.deleteNotification(VoiceViewHolder.this.getAdapterPosition(), arrayList.get(VoiceViewHolder.this.getAdapterPosition()).getType(), arrayList.get(VoiceViewHolder.this.getAdapterPosition()).getNotifyId());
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
        }
    }

    /**
     * Formats milliseconds as minutes and seconds without zero padding: 45000 gives "00:45", 5000
     * gives "00:5", 125000 gives 2 minutes and 125 total seconds, so 125 - 120 = 5 and the result
     * is "2:5".
     */
    private String calculateDuration(int duration) {
        String finalStr = "";
        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration);
        // This is the total seconds, not the remainder, so the else branch subtracts the whole
        // minutes.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration);
        if (minutes == 0) {
            finalStr = "00:" + seconds;
        } else {
            // Whenever minutes is nonzero, total seconds is at least 60, so this branch is taken.
            if (seconds >= 60) {
                long secondsNew = seconds - (minutes * 60);
                finalStr = minutes + ":" + secondsNew;
            }
        }
        return finalStr;
    }
}
