/*
 * Lists holidays, showing each one's name, day of month and year. The stored date text is parsed
 * as MM/dd/yyyy, reformatted as MMM dd yyyy in English, and then split at its spaces to get the
 * parts. A model with an empty date hides its info block instead.
 */
package com.garlelio.pocketschool.teacherProfile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.teacherProfile.model.TechHolidaysModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class RVHolidayMonthAdapter extends RecyclerView.Adapter<RVHolidayMonthAdapter.ItemViewHolder> {
    private Context mContext;
    private ArrayList<TechHolidaysModel> mArrayList;

    public RVHolidayMonthAdapter(Context mContext, ArrayList<TechHolidaysModel> mArrayList) {
        this.mContext = mContext;
        this.mArrayList = mArrayList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rv_holiday_month_item, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int i) {
        TechHolidaysModel model = mArrayList.get(i);

        // An empty date string leaves the row with its info block hidden and nothing bound.
        if (!model.getHolidayDate().equalsIgnoreCase("")) {

            itemViewHolder.tvHolidayName.setText(model.getHolidayName());

            // Locale.ENGLISH is used for both parsing and output, so the month abbreviation and
            // the digits do not change with the device locale.
            SimpleDateFormat fromSimpleDateFormat = new SimpleDateFormat("MM/dd/yyyy",
                    Locale.ENGLISH);
            Date date = null;
            try {
                date = fromSimpleDateFormat.parse(model.getHolidayDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            SimpleDateFormat toSimpleDateFormat = new SimpleDateFormat("MMM dd yyyy",
                    Locale.ENGLISH);
            String holidayDate = toSimpleDateFormat.format(date);

            // Split "MMM dd yyyy" into its parts
            int firstSpace = holidayDate.indexOf(" ");
            // The first and last spaces split the formatted text. The day is the part between
            // them, zero-padded to two digits by the dd pattern, and the year is everything after
            // the last space.
            String month = holidayDate.substring(0, firstSpace);

            int lastSpace = holidayDate.lastIndexOf(" ");
            String day = holidayDate.substring(firstSpace + 1, lastSpace);

            String year = holidayDate.substring(lastSpace + 1, holidayDate.length());

            itemViewHolder.tvDate.setText(day);
            itemViewHolder.tvYear.setText(year);
            // Visibility is set in both branches, so the info block follows this model alone.
            itemViewHolder.llHolidayInfo.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.llHolidayInfo.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, and so has its own pool of holders.
        return position;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDate, tvYear, tvHolidayName;
        private LinearLayout llHolidayInfo;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvYear = itemView.findViewById(R.id.tvYear);
            tvHolidayName = itemView.findViewById(R.id.tvHolidayName);
            llHolidayInfo = itemView.findViewById(R.id.llHolidayInfo);

        }
    }
}
