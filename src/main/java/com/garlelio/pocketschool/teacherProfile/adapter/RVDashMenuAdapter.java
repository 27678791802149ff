/*
 * Shows dashboard menu entries as tiles with a title and an image, and opens ActivityDashboardMenu
 * for the tapped entry. arrayList supplies the rows, while the click handler builds its extras
 * from originalArrayList. A click sends the chosen menu id and title, the full menu list, and a
 * copy of that list without the chosen entry, with callFrom set to 2.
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

public class RVDashMenuAdapter extends RecyclerView.Adapter<RVDashMenuAdapter.ItemViewHolder> {
    private Context mContext;
    private ArrayList<RVDashboardModel> arrayList, originalArrayList;

    public RVDashMenuAdapter(Context mContext, ArrayList<RVDashboardModel> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
    }

    /**
     * Keeps the shown list and the full menu list separately. The shown list drives binding, while
     * clicks copy from the full list.
     */
    public RVDashMenuAdapter(Context mContext, ArrayList<RVDashboardModel> arrayList, ArrayList<RVDashboardModel> originalArrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        this.originalArrayList = originalArrayList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_dash_menu_item, viewGroup, false);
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
        // Each position gets its own view type, so RecyclerView only hands a holder back to the
        // same position.
        return position;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivDashMenuImg;
        private TextView tvDashMenuTitle;

        ItemViewHolder(View itemView) {
            super(itemView);
            ivDashMenuImg = itemView.findViewById(R.id.ivDashMenuImg);
            tvDashMenuTitle = itemView.findViewById(R.id.tvDashMenuTitle);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Works on a copy so that removing the chosen entry leaves originalArrayList
                    // whole for the originalMenuList extra.
                    ArrayList<RVDashboardModel> menuArrayList = new ArrayList<>();
                    menuArrayList.addAll(originalArrayList);

                    // The tapped model is taken from the shown list, but the loop matches it
                    // against the full list by menu id, not by index, so the two lists need not
                    // share an order.
                    RVDashboardModel model = arrayList.get(getAdapterPosition());

                    // Leave the selected menu out of the list passed on
                    for (int i = 0; i < originalArrayList.size(); i++) {
                        if (originalArrayList.get(i).getMenuId() == model.getMenuId()) {
                            menuArrayList.remove(i);
                        }
                    }

                    Intent intent = new Intent(mContext, ActivityDashboardMenu.class);
                    // callFrom 2 marks a launch from this menu list; RVDashboardAdapter sends 1.
                    intent.putExtra("callFrom", 2);
                    intent.putExtra("menuId", model.getMenuId());
                    intent.putExtra("menuTitle", model.getTitle());
                    intent.putParcelableArrayListExtra("dashMenuList", menuArrayList);
                    intent.putParcelableArrayListExtra("originalMenuList", originalArrayList);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
