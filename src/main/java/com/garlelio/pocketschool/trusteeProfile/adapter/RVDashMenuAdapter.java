/*
 * Shows dashboard menu entries as a list of title-and-icon rows and opens a menu screen for the
 * tapped entry. onBindViewHolder reads each row from arrayList by position. The click listener set
 * up in ItemViewHolder reads the tapped entry from that same list and also copies
 * originalArrayList. The tapped entry's menuId and title travel to ActivityDashboardMenu as Intent
 * extras, so the two lists and mContext are state shared between binding and clicks.
 */
package com.garlelio.pocketschool.trusteeProfile.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.trusteeProfile.activity.ActivityDashboardMenu;
import com.garlelio.pocketschool.trusteeProfile.model.RVDashboardModel;

import java.util.ArrayList;

public class RVDashMenuAdapter extends RecyclerView.Adapter<RVDashMenuAdapter.ItemViewHolder> {

    private Context mContext;
    private ArrayList<RVDashboardModel> arrayList;
    private ArrayList<RVDashboardModel> originalArrayList;

    public RVDashMenuAdapter(Context mContext, ArrayList<RVDashboardModel> arrayList, ArrayList<RVDashboardModel> originalArrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        this.originalArrayList = originalArrayList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView without being attached to it here.
        View view = inflater.inflate(R.layout.rv_dash_menu_item, viewGroup, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int i) {
        itemViewHolder.tvDashMenuTitle.setText(arrayList.get(i).getTitle());
        itemViewHolder.ivDashMenuImg.setImageResource(arrayList.get(i).getImageId());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder built for one
        // position is only reused for that same position.
        return position;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvDashMenuTitle;
        private ImageView ivDashMenuImg;

        ItemViewHolder(View view) {
            super(view);

            ivDashMenuImg = view.findViewById(R.id.ivDashMenuImg);
            tvDashMenuTitle = view.findViewById(R.id.tvDashMenuTitle);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ArrayList<RVDashboardModel> tempArrayList = new ArrayList<>();
                    tempArrayList.addAll(originalArrayList);

                    // getAdapterPosition gives the row's current index in arrayList at tap time,
                    // not necessarily the index it was bound with.
                    RVDashboardModel rvDashboardModel = arrayList.get(getAdapterPosition());

                    for (int i = 0; i < originalArrayList.size(); i++) {

                        if (originalArrayList.get(i).getMenuId() == (rvDashboardModel.getMenuId())) {
                            tempArrayList.remove(i);
                        }
                    }

                    // The extras carry the tapped entry's id and title under fixed string keys,
                    // and any reader of this Intent must use the same keys.
                    Intent intent = new Intent(mContext, ActivityDashboardMenu.class);
                    intent.putExtra("menuId", rvDashboardModel.getMenuId());
                    intent.putExtra("menuTitle", rvDashboardModel.getTitle());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
