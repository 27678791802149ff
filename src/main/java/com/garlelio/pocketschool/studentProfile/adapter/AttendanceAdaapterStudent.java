/*
 * Adapter for a list whose rows each show Monday to Saturday, with three text views per day. Each
 * day is fed from the row map's "<day>_sub", "<day>_std" and "<day>_time" keys for mon, tue, wed,
 * thu, fri and sat. Each getView inflates a fresh row, binds the eighteen text views from the map
 * at that position and tints the row by its position. The caller's list is held by reference and
 * read on every call.
 */
package com.garlelio.pocketschool.studentProfile.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlelio.pocketschool.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AttendanceAdaapterStudent extends BaseAdapter {

    /**
     * Shared by all rows and overwritten by every getView, so between calls they refer to the
     * views of the last row built.
     */
    TextView tv_m_sub, tv_m_std, tv_m_time, tv_tu_sub, tv_tu_std, tv_tu_time, tv_w_sub, tv_w_std, tv_w_time, tv_th_sub, tv_th_std, tv_th_time, tv_f_sub, tv_f_std, tv_f_time, tv_s_sub, tv_s_std, tv_s_time

            , tv_day

            ;

    /**
     * getCount, getItem and getView read this list directly; the adapter keeps no copy of its own.
     */
    public ArrayList<HashMap<String, String>> list;
    FragmentActivity activity;
    int lastPosition;

    public AttendanceAdaapterStudent(FragmentActivity activity, ArrayList<HashMap<String, String>> list) {
        super();
        this.activity = activity;
        this.list = list;

    }

    @Override
    public int getCount() {
        // The row count follows the list size at the moment the list view asks.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's map itself.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    // One view type for all rows, whatever the row count; getView never reuses a row anyway.
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();

        // A new row is inflated on every call and convertView is ignored.
        convertView = inflater.inflate(R.layout.colmn_row_attendance, null);

        tv_m_sub = (TextView) convertView.findViewById(R.id.tv_m_sub);
        tv_m_std = (TextView) convertView.findViewById(R.id.tv_m_std);
        tv_m_time = (TextView) convertView.findViewById(R.id.tv_m_time);

        tv_tu_sub = (TextView) convertView.findViewById(R.id.tv_tu_sub);
        tv_tu_std = (TextView) convertView.findViewById(R.id.tv_tu_std);
        tv_tu_time = (TextView) convertView.findViewById(R.id.tv_tu_time);

        tv_w_sub = (TextView) convertView.findViewById(R.id.tv_w_sub);
        tv_w_std = (TextView) convertView.findViewById(R.id.tv_w_std);
        tv_w_time = (TextView) convertView.findViewById(R.id.tv_w_time);

        tv_th_sub = (TextView) convertView.findViewById(R.id.tv_th_sub);
        tv_th_std = (TextView) convertView.findViewById(R.id.tv_th_std);
        tv_th_time = (TextView) convertView.findViewById(R.id.tv_th_time);

        tv_f_sub = (TextView) convertView.findViewById(R.id.tv_f_sub);
        tv_f_std = (TextView) convertView.findViewById(R.id.tv_f_std);
        tv_f_time = (TextView) convertView.findViewById(R.id.tv_f_time);

        tv_s_sub = (TextView) convertView.findViewById(R.id.tv_s_sub);
        tv_s_std = (TextView) convertView.findViewById(R.id.tv_s_std);
        tv_s_time = (TextView) convertView.findViewById(R.id.tv_s_time);

        // A key missing from the map yields null, which is passed straight to setText.
        HashMap<String, String> item = list.get(position);

        tv_m_sub.setText(item.get("mon_sub"));
        tv_m_std.setText(item.get("mon_std"));
        tv_m_time.setText(item.get("mon_time"));

        tv_tu_sub.setText(item.get("tue_sub"));
        tv_tu_std.setText(item.get("tue_std"));
        tv_tu_time.setText(item.get("tue_time"));

        tv_w_sub.setText(item.get("wed_sub"));
        tv_w_std.setText(item.get("wed_std"));
        tv_w_time.setText(item.get("wed_time"));

        tv_th_sub.setText(item.get("thu_sub"));
        tv_th_std.setText(item.get("thu_std"));
        tv_th_time.setText(item.get("thu_time"));

        tv_f_sub.setText(item.get("fri_sub"));
        tv_f_std.setText(item.get("fri_std"));
        tv_f_time.setText(item.get("fri_time"));

        tv_s_sub.setText(item.get("sat_sub"));
        tv_s_std.setText(item.get("sat_std"));
        tv_s_time.setText(item.get("sat_time"));


        // Position 0 is light blue; positions 1 to 6 run purple, green, yellow, orange, teal and
        // primary, and 7 to 12 repeat that run. From 13 on no background is set, so those rows
        // show the layout's own. E.g. position 9 gets lighterYellow, the same as position 3.
        if (position == 0) {
            convertView.setBackgroundResource(R.color.lighterBlue);
        } else if (position == 1) {
            convertView.setBackgroundResource(R.color.lighterPurple);
        } else if (position == 2) {
            convertView.setBackgroundResource(R.color.lighterGreen);
        } else if (position == 3) {
            convertView.setBackgroundResource(R.color.lighterYellow);
        } else if (position == 4) {
            convertView.setBackgroundResource(R.color.lighterOrange);
        } else if (position == 5) {
            convertView.setBackgroundResource(R.color.lighterTeal);
        } else if (position == 6) {
            convertView.setBackgroundResource(R.color.lighterPrimary);
        } else if (position == 7) {
            convertView.setBackgroundResource(R.color.lighterPurple);
        } else if (position == 8) {
            convertView.setBackgroundResource(R.color.lighterGreen);
        } else if (position == 9) {
            convertView.setBackgroundResource(R.color.lighterYellow);
        } else if (position == 10) {
            convertView.setBackgroundResource(R.color.lighterOrange);
        } else if (position == 11) {
            convertView.setBackgroundResource(R.color.lighterTeal);
        } else if (position == 12) {
            convertView.setBackgroundResource(R.color.lighterPrimary);
        }


        return convertView;
    }
}
