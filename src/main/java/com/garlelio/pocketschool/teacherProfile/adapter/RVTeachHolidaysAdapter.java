/*
 * Shows one row per month with the month name, an image loaded through Picasso and a nested
 * vertical list of that month's holiday dates. Every bind gives the inner RecyclerView a new
 * LinearLayoutManager and a new RVHolidayMonthAdapter built from the month model's own list.
 * Per-position view types keep a holder from being reused for a different month.
 */
package com.garlelio.pocketschool.teacherProfile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.teacherProfile.model.HolidayMonthModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RVTeachHolidaysAdapter extends RecyclerView.Adapter<RVTeachHolidaysAdapter.ItemViewHolder> {

    private Context mContext;
    private ArrayList<HolidayMonthModel> arrayList;

    public RVTeachHolidaysAdapter(Context context, ArrayList<HolidayMonthModel> arraylist) {
        mContext = context;
        arrayList = arraylist;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The item view is inflated with the adapter's stored context, not the parent's context.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.rv_tech_holiday_item,viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int i) {

        final HolidayMonthModel monthModel = arrayList.get(i);
        itemViewHolder.tvMonth.setText(monthModel.getMonthName());
        Picasso.with(mContext).load(monthModel.getImage()).into(itemViewHolder.ivHolidayImage);
        // A new layout manager is set on each bind and replaces the one from the previous bind of
        // this holder.
        itemViewHolder.rvHolidayDates.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // With nested scrolling off, the inner list does not scroll on its own and scroll gestures
        // go to the outer list.
        itemViewHolder.rvHolidayDates.setNestedScrollingEnabled(false);

        // The inner adapter is built per bind from this month's list, so each month shows only its
        // own dates.
        RVHolidayMonthAdapter monthAdapter = new RVHolidayMonthAdapter(mContext,monthModel.getArrayList());
        itemViewHolder.rvHolidayDates.setAdapter(monthAdapter);
        itemViewHolder.rvHolidayDates.setVisibility(View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Each position gets its own view type, so holders, together with their nested lists, are
        // never reused between different months.
        return i;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView rvHolidayDates;
        private TextView tvMonth;
        private ImageView ivHolidayImage;

        ItemViewHolder(@NonNull View view) {
            super(view);

            rvHolidayDates = view.findViewById(R.id.rvHolidayDates);
            tvMonth = view.findViewById(R.id.tvMonth);
            ivHolidayImage = view.findViewById(R.id.ivHolidayImage);
        }
    }
}
