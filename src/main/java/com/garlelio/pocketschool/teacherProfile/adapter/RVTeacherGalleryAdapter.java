/*
 * Lists gallery folders with their title and upload date. A link icon on each row copies that
 * item's image link to the clipboard and shows a confirmation toast. The click listener is
 * attached once, in the holder constructor, and looks up the item by getAdapterPosition when
 * clicked, so it always follows the row the holder is currently bound to.
 */
package com.garlelio.pocketschool.teacherProfile.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.teacherProfile.model.TeacherGalleryModel;

import java.util.ArrayList;

public class RVTeacherGalleryAdapter extends RecyclerView.Adapter<RVTeacherGalleryAdapter.ItemViewHolder> {

    private Context mContext;
    private ArrayList<TeacherGalleryModel> arrayList;

    public RVTeacherGalleryAdapter(Context context, ArrayList<TeacherGalleryModel> arraylist) {
        mContext = context;
        arrayList = arraylist;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The item view is inflated with the adapter's stored context, not the parent's context.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.rv_tech_gallery_item,viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int i) {
        // Only the title and date are bound here; the link is read from the list at click time.
        itemViewHolder.tvLinkTitle.setText(arrayList.get(i).getFolderTitle());
        itemViewHolder.tvUploadDate.setText(arrayList.get(i).getUploadDate());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Each position gets its own view type, so holders are never reused for a different
        // position.
        return i;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvLinkTitle, tvUploadDate;
        private ImageView ivLink;

        ItemViewHolder(@NonNull View view) {
            super(view);

            tvLinkTitle = view.findViewById(R.id.tvLinkTitle);
            tvUploadDate = view.findViewById(R.id.tvUploadDate);
            ivLink = view.findViewById(R.id.ivLink);
            // Copies the item's image link to the clipboard
            ivLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager manager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder's
                    // row has been removed but layout has not yet run; a click in that window
                    // makes arrayList.get throw.
                    manager.setText(arrayList.get(getAdapterPosition()).getImageLink());
                    // The toast text comes from the string resource link_copied, shown briefly
                    // after the copy.
                    Toast.makeText(mContext, R.string.link_copied, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
