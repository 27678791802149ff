/*
 * Builds the student dashboard as tiles with a title, an icon and two divider lines, and opens
 * ActivityDashboardMenu when a tile is tapped. onBindViewHolder sets each tile's content and
 * dividers by position, and can trigger a tile's click itself when its menu id matches the
 * itemname given to the constructor. The click listener is attached once per holder and sends the
 * tapped menu with both the full list and a copy lacking that entry. itemname is the only field
 * that changes after construction, and it is cleared after its one automatic click.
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
import com.garlelio.pocketschool.studentProfile.activity.ActivityStudentHome;
import com.garlelio.pocketschool.studentProfile.model.RVDashboardModel;

import java.util.ArrayList;

public class RVDashboardAdapter extends RecyclerView.Adapter<RVDashboardAdapter.ItemViewHolder> {

    private Context mContext;
    private ArrayList<RVDashboardModel> arrayList;
    /**
     * Menu id, as text, to open automatically on first bind; null means none.
     */
    private String itemname;

    /**
     * An ActivityStudentHome is taken as the context, so the tap's startActivity is called on an
     * activity.
     */
    public RVDashboardAdapter(ActivityStudentHome mContext, ArrayList<RVDashboardModel> arrayList, String itemname) {
        this.mContext = mContext;
        this.arrayList=arrayList;
        this.itemname=itemname;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_stud_dashboard_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.tvMenuTitle.setText(arrayList.get(position).getTitle());
        holder.ivMenu.setImageResource(arrayList.get(position).getImageId());

        // The vertical divider is hidden at positions 2, 5 and 8, every third tile counting from
        // zero; position 4, for example, keeps it. Both branches set the visibility, so the result
        // never depends on an earlier bind.
        if (position==2 || position==5 || position==8)
        {
            holder.viewVertical.setVisibility(View.GONE);
        }else {
            holder.viewVertical.setVisibility(View.VISIBLE);
        }

        // The horizontal divider is hidden for positions 6, 7 and 8, the last three tiles of a
        // nine-item list; position 5 keeps it.
        if (position==6 || position==7 || position==8)
        {
            holder.viewHorizontal.setVisibility(View.GONE);
        }else {
            holder.viewHorizontal.setVisibility(View.VISIBLE);
        }

        // Open the preselected menu entry automatically
        if (itemname!=null)
        {
            // itemname is compared with the menu id as text, so id 4 matches only "4". The click
            // fires the first time the matching row is bound; itemname is then cleared so a
            // rebind does not open it again.
            if (itemname.equals(String.valueOf(arrayList.get(position).getMenuId())))
            {
                // performClick runs the listener set in ItemViewHolder, so the automatic open
                // takes the same path as a user tap.
                holder.itemView.performClick();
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
        // A distinct view type per position keeps each holder tied to one tile; the layout
        // inflated is the same for all.
        return position;
    }
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivMenu;
        private TextView tvMenuTitle;
        private View viewVertical, viewHorizontal;
        ItemViewHolder(View itemView) {
            super(itemView);
            ivMenu = (ImageView) itemView.findViewById(R.id.ivMenu);
            tvMenuTitle = (TextView) itemView.findViewById(R.id.tvMenuTitle);
            viewVertical = itemView.findViewById(R.id.viewVertical);
            viewHorizontal = itemView.findViewById(R.id.viewHorizontal);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // The position is read when the tap happens, so the model sent is the one at
                   // the tile's current position.
                   final RVDashboardModel rvDashboardModel = arrayList.get(getAdapterPosition());
                   // remainingMenuList is a copy without the tapped entry, while originalMenuList carries
                   // the full list. With 9 menus, dashMenuList gets 8 and originalMenuList gets 9.
                   ArrayList<RVDashboardModel> remainingMenuList = new ArrayList<>();
                   remainingMenuList.addAll(arrayList);
                   remainingMenuList.remove(getAdapterPosition());
                    Intent intent=new Intent(mContext, ActivityDashboardMenu.class);
                    // callFrom is always 1 when the menu screen is launched from this adapter.
                    intent.putExtra("callFrom",1);
                    intent.putExtra("menuId",rvDashboardModel.getMenuId());
                    intent.putExtra("menuTitle",rvDashboardModel.getTitle());
                    intent.putParcelableArrayListExtra("dashMenuList", remainingMenuList);
                    intent.putParcelableArrayListExtra("originalMenuList", arrayList);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
