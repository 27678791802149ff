/*
 * Feeds a list view with one row per map in the list. Each row shows a subject, a std value and a
 * time for six day columns, Monday through Saturday, read from keys such as "mon_sub", "tue_std"
 * and "sat_time". getView inflates a colmn_row_attendance layout, looks up its eighteen text views
 * into fields shared across calls, fills them from the map at that position and tints the row by
 * position. The list is held by reference rather than copied, so the count and cell text always
 * come from its current contents.
 */
package com.garlelio.pocketschool.teacherProfile.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlelio.pocketschool.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AttendanceAdaapter extends BaseAdapter {
	/**
	 * Rows to show, one map per row; getCount, getItem and getView all read this same list, and a
	 * key missing from a map hands null to that cell's setText.
	 */
	public ArrayList<HashMap<String, String>> list;
	FragmentActivity activity;
	/**
	 * Three views per day (subject, std, time) for six days; getView reassigns all of them on
	 * every call, so they only ever hold the most recently built row.
	 */
	TextView tv_m_sub, tv_tu_sub, tv_w_sub, tv_th_sub, tv_f_sub, tv_s_sub,
			tv_m_std, tv_tu_std, tv_w_std, tv_th_std, tv_f_std, tv_s_std,
			tv_m_time, tv_tu_time, tv_w_time, tv_th_time, tv_f_time,
			tv_s_time;
	TextView tv_day;

	public AttendanceAdaapter(FragmentActivity activity,
			ArrayList<HashMap<String, String>> list) {
		super();
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int pos) {
		// Every row reports the same id of 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public int getViewTypeCount() {

		// Each position gets its own view type, so the list never hands one row's view to another
		// position. At least one type, as a list view refuses a count of zero when there are no rows.
		return Math.max(getCount(), 1);
	}

	@Override
	public int getItemViewType(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call and convertView is never read, so each row's
		// cells are looked up and filled from scratch.
		View view = activity.getLayoutInflater().inflate(
				R.layout.colmn_row_attendance, null);
		tv_m_sub = (TextView) view.findViewById(R.id.tv_m_sub);
		tv_m_std = (TextView) view.findViewById(R.id.tv_m_std);
		tv_m_time = (TextView) view.findViewById(R.id.tv_m_time);
		tv_tu_sub = (TextView) view.findViewById(R.id.tv_tu_sub);
		tv_tu_std = (TextView) view.findViewById(R.id.tv_tu_std);
		tv_tu_time = (TextView) view.findViewById(R.id.tv_tu_time);
		tv_w_sub = (TextView) view.findViewById(R.id.tv_w_sub);
		tv_w_std = (TextView) view.findViewById(R.id.tv_w_std);
		tv_w_time = (TextView) view.findViewById(R.id.tv_w_time);
		tv_th_sub = (TextView) view.findViewById(R.id.tv_th_sub);
		tv_th_std = (TextView) view.findViewById(R.id.tv_th_std);
		tv_th_time = (TextView) view.findViewById(R.id.tv_th_time);

		tv_f_sub = (TextView) view.findViewById(R.id.tv_f_sub);
		tv_f_std = (TextView) view.findViewById(R.id.tv_f_std);
		tv_f_time = (TextView) view.findViewById(R.id.tv_f_time);

		tv_s_sub = (TextView) view.findViewById(R.id.tv_s_sub);
		tv_s_std = (TextView) view.findViewById(R.id.tv_s_std);
		tv_s_time = (TextView) view.findViewById(R.id.tv_s_time);


		// The map at this position supplies all eighteen cells; for example, position 2 reads
		// list.get(2).get("mon_sub") for the Monday subject cell.
		HashMap<String, String> map = list.get(position);
		tv_m_sub.setText(map.get("mon_sub"));
		tv_m_std.setText(map.get("mon_std"));
		tv_m_time.setText(map.get("mon_time"));
		tv_tu_sub.setText(map.get("tue_sub"));
		tv_tu_std.setText(map.get("tue_std"));
		tv_tu_time.setText(map.get("tue_time"));
		tv_w_sub.setText(map.get("wed_sub"));
		tv_w_std.setText(map.get("wed_std"));
		tv_w_time.setText(map.get("wed_time"));
		tv_th_sub.setText(map.get("thu_sub"));
		tv_th_std.setText(map.get("thu_std"));
		tv_th_time.setText(map.get("thu_time"));
		tv_f_sub.setText(map.get("fri_sub"));
		tv_f_std.setText(map.get("fri_std"));
		tv_f_time.setText(map.get("fri_time"));

		tv_s_sub.setText(map.get("sat_sub"));
		tv_s_std.setText(map.get("sat_std"));
		tv_s_time.setText(map.get("sat_time"));

		// Row background colour depends on the row position
		if (position==0) {
			// Positions 0 to 12 each get a colour, and from position 7 the sequence purple, green,
			// yellow, orange, teal, primary repeats that of positions 1 to 6. Any position above
			// 12 keeps the layout's own background.
			view.setBackgroundResource(R.color.lighterBlue);
		}else if (position==1) {
			view.setBackgroundResource(R.color.lighterPurple);
		}else if (position==2) {
			view.setBackgroundResource(R.color.lighterGreen);
		}else if (position==3) {
			view.setBackgroundResource(R.color.lighterYellow);
		}
		else if (position==4) {
			view.setBackgroundResource(R.color.lighterOrange);
		}
		else if (position==5) {
			view.setBackgroundResource(R.color.lighterTeal);
		}
		else if (position==6) {
			view.setBackgroundResource(R.color.lighterPrimary);
		}
		else if (position==7) {
			view.setBackgroundResource(R.color.lighterPurple);
		}
		else if (position==8) {
			view.setBackgroundResource(R.color.lighterGreen);
		}
		else if (position==9) {
			view.setBackgroundResource(R.color.lighterYellow);
		}
		else if (position==10) {
			view.setBackgroundResource(R.color.lighterOrange);
		}
		else if (position==11) {
			view.setBackgroundResource(R.color.lighterTeal);
		}
		else if (position==12) {
			view.setBackgroundResource(R.color.lighterPrimary);
		}
		return view;
	}

}
