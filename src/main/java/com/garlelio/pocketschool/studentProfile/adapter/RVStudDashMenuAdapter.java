/*
 * Shows dashboard menu entries as image and title rows, and on a tap opens ActivityDashboardMenu
 * for the tapped menu. The intent carries the tapped menu's id and title, every other menu from
 * the full original list, and the original list itself, so the next screen can build its own menu
 * the same way. Taps read originalArrayList, so adapters whose rows are tapped need the
 * three-argument constructor.
 */
package com.garlelio.pocketschool.studentProfile.adapter;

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
import com.garlelio.pocketschool.studentProfile.activity.ActivityDashboardMenu;
import com.garlelio.pocketschool.studentProfile.model.RVDashboardModel;

import java.util.ArrayList;

public class RVStudDashMenuAdapter extends RecyclerView.Adapter<RVStudDashMenuAdapter.ItemViewHolder> {
    private Context mContext;
    private ArrayList<RVDashboardModel> arrayList;
    /**
     * Full menu set used to work out the menus left after a tap; null when built with the
     * two-argument constructor.
     */
    private ArrayList<RVDashboardModel> originalArrayList;

    public RVStudDashMenuAdapter(Context mContext, ArrayList<RVDashboardModel> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
    }

    public RVStudDashMenuAdapter(Context mContext, ArrayList<RVDashboardModel> arrayList,
                                 ArrayList<RVDashboardModel> originalList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        this.originalArrayList = originalList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.rv_dash_menu_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RVStudDashMenuAdapter.ItemViewHolder holder, int position) {
        holder.tvDashMenuTitle.setText(arrayList.get(position).getTitle());
        holder.ivDashMenuImg.setImageResource(arrayList.get(position).getImageId());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Returning the position gives each row its own view type, so a holder is never reused for a
     * different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivDashMenuImg;
        private TextView tvDashMenuTitle;

        ItemViewHolder(final View itemView) {
            super(itemView);

            ivDashMenuImg = itemView.findViewById(R.id.ivDashMenuImg);
            tvDashMenuTitle = itemView.findViewById(R.id.tvDashMenuTitle);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A copy, so removing the tapped entry does not alter originalArrayList, which
                    // is passed on unchanged.
                    ArrayList<RVDashboardModel> remainingMenuList = new ArrayList<>();
                    //set the remaining menu data to the next screen
                    remainingMenuList.addAll(originalArrayList);

                    // The tapped model comes from the displayed list, which may differ from the
                    // original list; matching below is by menu id.
                    RVDashboardModel model = arrayList.get(ItemViewHolder.this.getAdapterPosition());
                    int clickedMenuId = model.getMenuId();

                    // Removes by the original list's index, relying on the copy starting with the
                    // same order as the original.
                    for (int i = 0; i < originalArrayList.size(); i++) {
                        if (originalArrayList.get(i).getMenuId() == clickedMenuId) {
                           remainingMenuList.remove(i);
                        }
                    }

                    Intent newIntent = new Intent(mContext, ActivityDashboardMenu.class);
                    // Value 2 tells the opened screen it was started from this menu.
                    newIntent.putExtra("callFrom", 2);
                    newIntent.putExtra("menuId", model.getMenuId());
                    newIntent.putExtra("menuTitle", model.getTitle());
                    newIntent.putParcelableArrayListExtra("dashMenuList", remainingMenuList);
                    newIntent.putParcelableArrayListExtra("originalMenuList", originalArrayList);
                    mContext.startActivity(newIntent);
                }
            });
        }
    }
}
