/*
 * Lays out the dashboard menu as tiles with divider lines and opens ActivityDashboardMenu when a
 * tile is tapped. Binding hides the right divider on positions 2, 5 and 8 and the bottom divider
 * on positions 6 to 8, which matches a three-column grid of nine tiles. When itemname holds a menu
 * id, binding the matching row clicks it once. A click passes the full list and a copy without the
 * tapped tile, with callFrom set to 1.
 */
package com.garlelio.pocketschool.teacherProfile.adapter;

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
import com.garlelio.pocketschool.teacherProfile.activity.ActivityDashboardMenu;
import com.garlelio.pocketschool.teacherProfile.model.RVDashboardModel;

import java.util.ArrayList;

public class RVDashboardAdapter extends RecyclerView.Adapter<RVDashboardAdapter.ItemViewHolder> {
    private Context mContext;
    private ArrayList<RVDashboardModel> arrayList;
    /**
     * Holds the menu id, as text, to open on bind, or null for none. It is cleared once the click
     * has fired.
     */
    private String itemname;

    public RVDashboardAdapter(Context mContext, ArrayList<RVDashboardModel> arrayList, String itemname) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        this.itemname = itemname;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_stud_dashboard_item, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int i) {

        itemViewHolder.tvMenuTitle.setText(arrayList.get(i).getTitle());
        itemViewHolder.ivMenu.setImageResource(arrayList.get(i).getImageId());

        // Hide grid dividers on the last column and the last row
        if (i == 2 || i == 5 || i == 8) {
            // Positions 2, 5 and 8 are the right-hand column, so they lose the vertical divider;
            // every other tile shows it.
            itemViewHolder.viewVertical.setVisibility(View.GONE);
        } else {
            itemViewHolder.viewVertical.setVisibility(View.VISIBLE);
        }

        // For example, position 8 is in both the last column and the last row, so both dividers
        // go, while position 4 keeps both. Each branch sets visibility either way, so a holder's
        // earlier state never carries over.
        if (i == 6 || i == 7 || i == 8) {
            itemViewHolder.viewHorizontal.setVisibility(View.GONE);
        } else {
            itemViewHolder.viewHorizontal.setVisibility(View.VISIBLE);
        }

        // Compared with String.valueOf(menuId), so "4" matches menu id 4. The click fires once;
        // itemname is then cleared so a rebind of that row does not open it again.
        if (itemname != null) {
            if (itemname.equals(String.valueOf(arrayList.get(i).getMenuId()))) {
                // performClick runs this holder's own click listener, which starts the activity
                // for this row exactly as a tap would.
                itemViewHolder.itemView.performClick();
                itemname = null;
            }
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the type gives every row its own type, so holders are never
        // shared between positions.
        return position;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivMenu;
        private TextView tvMenuTitle;
        private View viewVertical, viewHorizontal;

        ItemViewHolder(View itemView) {
            super(itemView);
            ivMenu = itemView.findViewById(R.id.ivMenu);
            tvMenuTitle = itemView.findViewById(R.id.tvMenuTitle);
            viewVertical = itemView.findViewById(R.id.viewVertical);
            viewHorizontal = itemView.findViewById(R.id.viewHorizontal);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove(int) drops by index, so the copy loses the tapped tile while
                    // arrayList stays whole for the originalMenuList extra.
                    ArrayList<RVDashboardModel> menuArrayList = new ArrayList<>();
                    menuArrayList.addAll(arrayList);
                    menuArrayList.remove(getAdapterPosition());

                    RVDashboardModel model = arrayList.get(getAdapterPosition());
                    Intent intent = new Intent(mContext, ActivityDashboardMenu.class);
                    // callFrom 1 tells ActivityDashboardMenu that the launch came from this grid;
                    // RVDashMenuAdapter sends 2.
                    intent.putExtra("callFrom", 1);
                    intent.putExtra("menuId", model.getMenuId());
                    intent.putExtra("menuTitle", model.getTitle());
                    intent.putParcelableArrayListExtra("dashMenuList", menuArrayList);
                    intent.putParcelableArrayListExtra("originalMenuList", arrayList);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
