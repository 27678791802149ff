/*
 * Draws dashboard menu entries as title-and-image tiles and, on a tap, opens ActivityDashboardMenu
 * for the tapped entry. The tap handler builds the dashMenuList extra from originalArrayList with
 * the entry that shares the tapped menu id taken out. It also passes originalArrayList unchanged,
 * so the opened screen receives both the full menu and the remainder. arrayList only controls what
 * is shown and which entry a tap resolves to.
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
public class RVDashMenuAdapter extends RecyclerView.Adapter<RVDashMenuAdapter.ItemViewHolder> {
    private Context mContext;
    private ArrayList<RVDashboardModel> arrayList;
    /**
     * Full menu that tap results are built from; it is held separately from the displayed
     * arrayList and may differ from it.
     */
    private ArrayList<RVDashboardModel> originalArrayList;

    public RVDashMenuAdapter(Context mContext, ArrayList<RVDashboardModel> arrayList, ArrayList<RVDashboardModel> originalArrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        this.originalArrayList = originalArrayList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_dash_menu_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

        holder.tvDashMenuTitle.setText(arrayList.get(position).getTitle());
        holder.ivDashMenuImg.setImageResource(arrayList.get(position).getImageId());

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives each row its own type, so a holder is only
        // reused at the same position; onCreateViewHolder ignores the type and inflates one layout
        // for all.
        return position;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivDashMenuImg;
        private TextView tvDashMenuTitle;

        public ItemViewHolder(View view) {
            super(view);
            ivDashMenuImg = view.findViewById(R.id.ivDashMenuImg);
            tvDashMenuTitle = view.findViewById(R.id.tvDashMenuTitle);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // for remove duplicate menu
                    ArrayList<RVDashboardModel> removeSameNameObjectLists = new ArrayList<>();
                    // The copy starts element for element equal to originalArrayList, so an index
                    // matched in the original points at the same entry in the copy.
                    removeSameNameObjectLists.addAll(originalArrayList);

                    // get clicked menu id
                    RVDashboardModel dashboardModel = arrayList.get(getAdapterPosition());

                    for (int i = 0; i < originalArrayList.size(); i++) {

                        if (originalArrayList.get(i).getMenuId() == dashboardModel.getMenuId()) {

                            removeSameNameObjectLists.remove(i);
                        }
                    }

                    Intent intent = new Intent(mContext, ActivityDashboardMenu.class);
                    // Tags the intent with callFrom 2, where RVDashboardAdapter uses 1.
                    intent.putExtra("callFrom", 2);
                    intent.putExtra("menuId", dashboardModel.getMenuId());
                    intent.putExtra("menuTitle", dashboardModel.getTitle());
                    // Both lists go as parcelable list extras, which requires RVDashboardModel to
                    // implement Parcelable for these calls to compile.
                    intent.putParcelableArrayListExtra("dashMenuList", removeSameNameObjectLists);
                    intent.putParcelableArrayListExtra("originalMenuList", originalArrayList);

                    mContext.startActivity(intent);
                }
            });
        }
    }
}
