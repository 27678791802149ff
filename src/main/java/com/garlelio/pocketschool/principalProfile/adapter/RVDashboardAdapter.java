/*
 * Draws the principal dashboard's menu tiles and opens ActivityDashboardMenu for a tapped tile,
 * passing the other tiles and the full list. A non-null itemName makes onBindViewHolder fire a
 * click on the first bound row whose title matches, so the menu screen opens without a tap. The
 * click handler drops the tapped entry by adapter position, unlike RVDashMenuAdapter, which
 * matches by menu id. It tags the intent with callFrom 1.
 */
package com.garlelio.pocketschool.principalProfile.adapter;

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
import com.garlelio.pocketschool.principalProfile.activity.ActivityDashboardMenu;
import com.garlelio.pocketschool.principalProfile.model.RVDashboardModel;

import java.util.ArrayList;

/**
 * This class is a adapter class for create dashboard menu.
 */
public class RVDashboardAdapter extends RecyclerView.Adapter<RVDashboardAdapter.ItemViewHolder> {
    private Context mContext;
    private ArrayList<RVDashboardModel> arrayList;
    /**
     * Title of a tile to open automatically during binding; null means none, and it is cleared
     * after firing once.
     */
    private String itemName;

    public RVDashboardAdapter(Context mContext, ArrayList<RVDashboardModel> arrayList, String itemName) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        this.itemName = itemName;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_principal_dashboard_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

        holder.tvMenuTitle.setText(arrayList.get(position).getTitle());
        holder.ivMenu.setImageResource(arrayList.get(position).getImageId());

        // Hides the vertical divider at positions 2, 5 and 8, the third tile of each group of
        // three among the first nine; every other position, 11 included, keeps it visible.
        if (position == 2 || position == 5 || position == 8      ){
            holder.viewVertical.setVisibility(View.GONE);
        }else {
            holder.viewVertical.setVisibility(View.VISIBLE);
        }

        // Clicking from inside bind opens the menu screen once; itemName is then cleared so a
        // rebind of that row does not open it again.
        if (itemName != null && itemName.equals(arrayList.get(position).getTitle())){
            holder.itemView.performClick();
            itemName = null;
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are reused only for the same position
        // while one layout serves every type.
        return position;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivMenu;
        private TextView tvMenuTitle;
        private View viewVertical;

        ItemViewHolder(View view) {
            super(view);
            ivMenu = view.findViewById(R.id.ivMenu);
            tvMenuTitle = view.findViewById(R.id.tvMenuTitle);
            viewVertical = view.findViewById(R.id.viewVertical);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // get clicked menu id
                    RVDashboardModel dashboardModel = arrayList.get(getAdapterPosition());

                    // for remove duplicate menu
                    ArrayList<RVDashboardModel> removeSameNameObjectLists = new ArrayList<>();
                    removeSameNameObjectLists.addAll(arrayList);

                    // Removes by adapter position, which equals the list index here because there
                    // is no header row; e.g. tapping position 1 of four tiles sends tiles 0, 2 and
                    // 3.
                    removeSameNameObjectLists.remove(getAdapterPosition());

                    Intent intent = new Intent(mContext, ActivityDashboardMenu.class);
                    // Tags the intent with callFrom 1, where RVDashMenuAdapter uses 2.
                    intent.putExtra("callFrom", 1);
                    intent.putExtra("menuId", dashboardModel.getMenuId());
                    intent.putExtra("menuTitle", dashboardModel.getTitle());
                    intent.putParcelableArrayListExtra("dashMenuList", removeSameNameObjectLists);
                    // originalMenuList is the adapter's own list, unfiltered, so it still contains
                    // the tapped tile.
                    intent.putParcelableArrayListExtra("originalMenuList", arrayList);

                    mContext.startActivity(intent);
                }
            });
        }
    }

}
