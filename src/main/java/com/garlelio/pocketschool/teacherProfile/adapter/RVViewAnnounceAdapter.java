/*
 * Lists the announcements a teacher has sent, drawing text announcements and voice notes as two
 * row layouts plus a progress row for paging. Each RVViewAnnounceModel's getType value is used
 * directly as its view type, 0 for text and 1 for voice. While isLoaderVisible is set,
 * getItemViewType reports the loader type for the last slot instead. Text rows can copy their
 * message to the clipboard, and voice rows open a dialog that passes the announcement's URI to the
 * shared AudioPlayer. addItems, removeItems, addLoading, removeLoading and clear edit the
 * passed-in list in place and notify the RecyclerView.
 */
package com.garlelio.pocketschool.teacherProfile.adapter;

import android.content.ClipboardManager;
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
import android.widget.TextView;
import android.widget.Toast;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.teacherProfile.model.RVViewAnnounceModel;
import com.garlelio.pocketschool.utils.AudioPlayer;

import java.util.ArrayList;

public class RVViewAnnounceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Holds the most recently opened playback dialog. All voice rows share this field, so opening
     * a new dialog replaces the reference to the previous one.
     */
    private AlertDialog alertDialog;

    private ArrayList<RVViewAnnounceModel> arrayList;
    /**
     * Set only when a voice row's play text is tapped, then passed to AudioPlayer to build its
     * default UI.
     */
    private LayoutInflater mLayoutInflater;
    /**
     * These values double as model type codes: a getType() of 0 or 1 is returned unchanged as the
     * view type, and 2 is reserved for the loader.
     */
    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_VOICE = 1;
    private static final int VIEW_TYPE_LOADING = 2;

    private boolean isLoaderVisible = false;
    public RVViewAnnounceAdapter(Context mContext, ArrayList<RVViewAnnounceModel> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Text and voice layouts are inflated with mContext, while the loader uses the parent's
        // context.
        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                View announcement = LayoutInflater.from(mContext).inflate(R.layout.rv_view_announce_item, parent, false);
                return new AnnouncementViewHolder(announcement);

            case VIEW_TYPE_VOICE:
                View voice = LayoutInflater.from(mContext).inflate(R.layout.rv_view_voice_item, parent, false);
                return new VoiceViewHolder(voice);

            case VIEW_TYPE_LOADING:
                return new ProgressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false ));

            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_TYPE_LOADING) {
            // The loader row has nothing to bind.
        } else {
            // The holder is cast by the model's type rather than by holder.getItemViewType(). The
            // two agree because getItemViewType reads the same getType value for every non-loader
            // slot.
            RVViewAnnounceModel model = arrayList.get(position);

            if (model != null) {
                switch (model.getType()) {
                    case VIEW_TYPE_NORMAL:
                        AnnouncementViewHolder announcementViewHolder = (AnnouncementViewHolder) holder;

                        announcementViewHolder.tvAnnounceDate.setText(arrayList.get(position).getNotifyDate());
                        announcementViewHolder.tvAnnounceTo.setText("To: " + arrayList.get(position).getNotifyTo());
                        announcementViewHolder.tvAnnounceSubject.setText(arrayList.get(position).getNotifySub());
                        // For text rows getNotifyMsgVoice carries the message body; for voice rows
                        // the same field carries the audio URI parsed below.
                        announcementViewHolder.tvAnnounceMessage.setText(arrayList.get(position).getNotifyMsgVoice());
                        break;

                    case VIEW_TYPE_VOICE:
                        VoiceViewHolder voiceViewHolder = (VoiceViewHolder) holder;

                        voiceViewHolder.tvVoiceTo.setText("To: " + arrayList.get(position).getNotifyTo());
                        voiceViewHolder.tvVoiceSubject.setText(arrayList.get(position).getNotifySub());
                        voiceViewHolder.tvVoiceDate.setText(arrayList.get(position).getNotifyDate());
                        // position is captured at bind time, so the dialog plays the item that sat
                        // at this index when the row was last bound.
                        voiceViewHolder.tvPlayAudio.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View v = null;
                                if (layoutInflater != null) {
                                    v = layoutInflater.inflate(R.layout.play_audio_dialog, null);
                                }
                                mLayoutInflater = layoutInflater;

                                builder.setView(v);
                                alertDialog = builder.create();
                                alertDialog.setCanceledOnTouchOutside(false);
                                // show() runs before findViewById because the dialog installs its
                                // content view only when shown; an earlier lookup of player_layout
                                // would find nothing.
                                alertDialog.show();
                                LinearLayout layout = alertDialog.findViewById(R.id.player_layout);

                                // The shared player is released and then re-initialised with this
                                // row's URI. init, attaching the default UI to player_layout, and
                                // play then run in that order on the same instance.
                                AudioPlayer.getInstance().release();
                                Uri uri = Uri.parse(arrayList.get(position).getNotifyMsgVoice());
                                AudioPlayer.getInstance().init(mContext, uri).useDefaultUi(layout, mLayoutInflater);
                                AudioPlayer.getInstance().play();

                                // Outside touches are disabled, so cancelling comes from the back
                                // key. The shared player is released before the dialog is
                                // dismissed.
                                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        AudioPlayer.getInstance().release();
                                        alertDialog.dismiss();
                                    }
                                });
                            }
                        });
                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here, though the other methods index into it.
        return arrayList == null ? 0 : arrayList.size();
    }

    public int getItemViewType(int position) {
        // Position size()-1 is the loader only while isLoaderVisible. For example, 3 items plus
        // the loader give size 4, so position 3 is loading and positions 0 to 2 use their model
        // type.
        if (isLoaderVisible) {
            if (position == arrayList.size()-1) {
                return VIEW_TYPE_LOADING;
            } else {
                switch (arrayList.get(position).getType()) {
                    case VIEW_TYPE_NORMAL:
                        return VIEW_TYPE_NORMAL;

                    case VIEW_TYPE_VOICE:
                        return VIEW_TYPE_VOICE;
                }
            }
        } else {
            switch (arrayList.get(position).getType()) {
                case VIEW_TYPE_NORMAL:
                    return VIEW_TYPE_NORMAL;

                case VIEW_TYPE_VOICE:
                    return VIEW_TYPE_VOICE;
            }
        }

        // Reached only when a model's type is neither 0 nor 1; onCreateViewHolder returns null for
        // -1.
        return -1;
    }

    public void addItems(ArrayList<RVViewAnnounceModel> list) {
        arrayList.addAll(list);
        notifyDataSetChanged();
    }

    public void removeItems(int position) {
        arrayList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * The empty model added here is never bound as content, because getItemViewType checks the
     * last position before reading its type.
     */
    public void addLoading() {
        isLoaderVisible = true;
        arrayList.add(new RVViewAnnounceModel());
        notifyItemInserted(arrayList.size() - 1);
    }

    /**
     * Drops the last element, whatever it is. Call it only after addLoading: on an empty list the
     * position is -1 and getItem throws.
     */
    public void removeLoading() {
        isLoaderVisible = false;

        int position = arrayList.size() - 1;
        RVViewAnnounceModel item = getItem(position);
        if (item != null) {
            arrayList.remove(position);
            notifyItemRemoved(position);
        }
    }

    RVViewAnnounceModel getItem(int position) {
        return arrayList.get(position);
    }

    public void clear() {
        arrayList.clear();
        notifyDataSetChanged();
    }

    class AnnouncementViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAnnounceDelete, ivCopyText;
        private TextView tvAnnounceTo, tvAnnounceSubject, tvAnnounceMessage, tvAnnounceDate;
        private AlertDialog deleteDialog;
        AnnouncementViewHolder(View view) {
            super(view);

            ivAnnounceDelete = view.findViewById(R.id.ivAnnounceDelete);
            tvAnnounceTo = view.findViewById(R.id.tvAnnounceTo);
            tvAnnounceSubject = view.findViewById(R.id.tvAnnounceSubject);
            tvAnnounceMessage = view.findViewById(R.id.tvAnnounceMessage);
            tvAnnounceDate = view.findViewById(R.id.tvAnnounceDate);
            ivCopyText = view.findViewById(R.id.ivCopyText);

            // Uses the older android.content.ClipboardManager.setText, hence the deprecation
            // suppression. It copies the text currently shown in tvAnnounceMessage, not a value
            // re-read from the list.
            ivCopyText.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(tvAnnounceMessage.getText());
                    Toast.makeText(mContext, R.string.copied, Toast.LENGTH_SHORT).show();
                }
            });
            ivAnnounceDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new dialog is built on each tap and kept in deleteDialog so both button
                    // callbacks can dismiss it. With setCancelable(false) and outside touches
                    // disabled, only Yes or No closes it.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                    alertDialogBuilder.setMessage(mContext.getResources().getString(R.string.delete_announce));
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            deleteDialog.dismiss();
                        }
                    });
                    alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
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

    class VoiceViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivVoiceDelete;
        private TextView tvVoiceTo, tvVoiceSubject, tvVoiceDate, tvPlayAudio;
        private AlertDialog deleteDialog;
        VoiceViewHolder(View view) {
            super(view);

            ivVoiceDelete = view.findViewById(R.id.ivVoiceDelete);
            tvVoiceTo = view.findViewById(R.id.tvVoiceTo);
            tvVoiceSubject = view.findViewById(R.id.tvVoiceSubject);
            tvVoiceDate = view.findViewById(R.id.tvVoiceDate);
            tvPlayAudio = view.findViewById(R.id.tvPlayAudio);

            ivVoiceDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Follows the same confirmation pattern as the text row: a new dialog per tap,
                    // stored in deleteDialog for the button callbacks, closable only through its
                    // buttons.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                    alertDialogBuilder.setMessage(mContext.getResources().getString(R.string.delete_announce));
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            deleteDialog.dismiss();
                        }
                    });
                    alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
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

    /**
     * Holds the spinner for the loader slot; onBindViewHolder leaves it untouched.
     */
    static class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }
}
