/*
 * Lists shared gallery links with their send date, sender name and title, and gives each row two
 * actions on the row's images link. The copy icon puts the link text on the system clipboard and
 * shows a short toast; the download icon hands the link, as a URI, to whichever app handles
 * ACTION_VIEW. Both listeners are attached once per holder and find their row through
 * getAdapterPosition at tap time, so each acts on whatever row sits at that position when it is
 * tapped. Binding fills only the three text views and leaves the two icons as they are in the
 * layout.
 */
package com.garlelio.pocketschool.studentProfile.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.studentProfile.model.RVGalleryModel;
import com.garlelio.pocketschool.utils.PermissionListener;

import java.util.ArrayList;

public class RVGalleryAdapter extends RecyclerView.Adapter<RVGalleryAdapter.ItemViewHolder> {

    private Context mContext;
    private ArrayList<RVGalleryModel> arrayList;
    private PermissionListener mPermissionListener;

    public RVGalleryAdapter(Context applicationContext, ArrayList<RVGalleryModel> rvGalleryModelArrayList, PermissionListener permissionListener) {
        this.mContext = applicationContext;
        this.arrayList=rvGalleryModelArrayList;
        this.mPermissionListener=permissionListener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_stud_gallery_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.tvSendDate.setText(arrayList.get(position).getSendDate());
        holder.tvSenderName.setText(arrayList.get(position).getSenderName());
        holder.tvLinkTitle.setText(arrayList.get(position).getLinkTitle());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position keeps each holder tied to one row; onCreateViewHolder
        // inflates the same layout regardless.
        return position;
    }
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivCopyLink, ivLinkDownland;
        private TextView tvSendDate, tvSenderName, tvLinkTitle;
        ItemViewHolder(View itemView) {
            super(itemView);
            tvSendDate = (TextView) itemView.findViewById(R.id.tvSendDate);
            tvSenderName = (TextView) itemView.findViewById(R.id.tvSenderName);
            tvLinkTitle = (TextView) itemView.findViewById(R.id.tvLinkTitle);
            ivCopyLink = (ImageView) itemView.findViewById(R.id.ivCopyLink);
            ivLinkDownland = (ImageView) itemView.findViewById(R.id.ivLinkDownland);

            ivCopyLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // setText replaces whatever the clipboard held before with the link text.
                    clipboard.setText(arrayList.get(getAdapterPosition()).getImagesLink());
                    Toast.makeText(mContext, "Link copied to clipboard", Toast.LENGTH_SHORT).show();
                }
            });

            ivLinkDownland.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uri.parse does no checking of the link; the app that answers ACTION_VIEW
                    // decides what to do with it, so a web link, for example, opens wherever web
                    // links are handled.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(arrayList.get(getAdapterPosition()).getImagesLink()));
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
