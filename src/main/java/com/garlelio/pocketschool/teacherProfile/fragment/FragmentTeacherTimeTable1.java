/*
 * Shows a teacher's weekly timetable. Building the view fills a horizontal dashboard menu from the
 * fragment arguments and sends a POST request with the logged-in user's codes. The response
 * callback turns each Data row into a map of per-day time, subject and class keys, appends it to
 * timeTableList and binds that list to the ListView through AttendanceAdaapter. Order matters:
 * init must run before the arguments are read, the session details must be loaded before the
 * request builds its parameters, and the callback object is created just before the service that
 * reports to it.
 */
package com.garlelio.pocketschool.teacherProfile.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.teacherProfile.adapter.AttendanceAdaapter;
import com.garlelio.pocketschool.teacherProfile.adapter.RVDashMenuAdapter;
import com.garlelio.pocketschool.teacherProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentTeacherTimeTable1 extends Fragment {
    private View view;
    private RecyclerView rvTimeTableDashMenu;
    /**
     * Menu items for the horizontal strip. init sets this to an empty list, and onCreateView
     * replaces it whenever arguments exist.
     */
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList;
    private Toolbar mToolbar;
    String TAG = FragmentTeacherTimeTable1.class.getSimpleName();
    /**
     * Created anew by initVolleyCallback on each getTimeTable call and passed to the VolleyService
     * built right after it.
     */
    private IResult mResultCallBack;
    private VolleyService mVolleyService;
    private URLList urlList;
    private RelativeLayout relativeLayoutMain;
    private ProgressBar progressBar;
    private SessionManager sessionManager;
    private HashMap<String, String> userDetails;

    /**
     * One map per Data row, keyed mon_time, mon_sub, mon_std and so on through the sat_ keys. A
     * day absent from a row has no keys in that row's map.
     */
    private ArrayList<HashMap<String, String>> timeTableList;
    /**
     * Passed to RVDashMenuAdapter alongside the current menu list. It stays null unless the
     * arguments hold originalMenuList.
     */
    private ArrayList<RVDashboardModel> originalArrayList;
    private LinearLayout llNoData;
    private ListView rvTimeTable;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must be inflated before init, since every lookup in init goes through it.
        view = inflater.inflate(R.layout.fragment_teacher_time_table1, container, false);
        init();

        // Read after init so these lists replace the empty one init made. When arguments exist but
        // a key is missing, getParcelableArrayList gives null.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            rvDashboardModelArrayList = bundle.getParcelableArrayList("dashMenuList");
            originalArrayList = bundle.getParcelableArrayList("originalMenuList");
        }

        rvTimeTableDashMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RVDashMenuAdapter adapter = new RVDashMenuAdapter(getContext(), rvDashboardModelArrayList, originalArrayList);
        rvTimeTableDashMenu.setAdapter(adapter);

        // Must be set before getTimeTable, which reads id, orgid and orgcode from it.
        userDetails = sessionManager.getLoginDetails();
        // The result arrives later through the callback, which is also what hides the progress
        // bar.
        getTimeTable();
        return view;
    }

    /**
     * Builds the callback before the service because the service is constructed with
     * mResultCallBack; the reply then goes to that callback.
     */
    private void getTimeTable() {
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, getContext());
        HashMap<String, String> param = new HashMap<>();
        // HashMap.get gives null for any of these session keys that is missing, and that null is
        // sent as the parameter value.
        param.put("UserCode", userDetails.get("id"));
        param.put("OrgId", userDetails.get("orgid"));
        param.put("Trustcode", userDetails.get("orgcode"));
        Log.d(TAG, "getTimeTable: " + param);
        // Request id TEACHER_TIME_TABLE is handed back to the callbacks, which never check it.
        mVolleyService.postDataVolleyParameters(ConstantVariables.TEACHER_TIME_TABLE, urlList.getTeacherTimeTable1, param);
    }

    /**
     * Parses the timetable response into timeTableList and shows it. A failed request shows no
     * data.
     */
    private void initVolleyCallback() {
        mResultCallBack = new IResult() {

            // A parse error or a missing key throws, and the exception is only printed. The
            // progress bar is then left as it was, because the hiding step is skipped.
            @Override
            public void notifySuccess(int requestId, String response) {
                try {
                    // json object
                    JSONObject jsonObjectmain = new JSONObject(response);
                    Log.d(TAG, "notifySuccess: " + jsonObjectmain);
                    // A status of 1 with an empty Data array adds no rows and sets no adapter, and
                    // the no-data view stays hidden.
                    if (jsonObjectmain.getInt("status") == 1) {
                        JSONArray jsonArray = jsonObjectmain.getJSONArray("Data");
                        for (int a = 0; a < jsonArray.length(); a++) {
                            // A fresh map per row, so days from one row never carry into the next.
                            HashMap<String, String> map = new HashMap<>();
                            // each row's per-day entries, read by position
                            JSONArray detailsArray = jsonArray.getJSONObject(a).getJSONArray("Details");
                            for (int i = 0; i < detailsArray.length(); i++) {
                                JSONObject jsonObject = detailsArray.getJSONObject(i);
                                // The entry at position i is kept only if its Day is the i-th
                                // weekday or later, counting Mon as 0 through Sat as 5. Sun and
                                // any position past 5 are never stored, and names match only
                                // exactly as written. Example: [Mon, Wed, Thu] fills the mon, wed
                                // and thu keys, but [Tue, Mon] keeps only the tue keys, since Mon
                                // at position 1 matches nothing. A day that is seen twice
                                // overwrites its keys with the later entry.
                                if (i == 0) {
                                    if (jsonObject.getString("Day").equals("Mon")) {
                                        // getString throws when Time, Subject or ClassName is
                                        // missing, which abandons all remaining rows. Rows already
                                        // added stay shown.
                                        map.put("mon_time", jsonObject.getString("Time"));
                                        map.put("mon_sub", jsonObject.getString("Subject"));
                                        map.put("mon_std", jsonObject.getString("ClassName"));
                                    } else if (jsonObject.getString("Day").equals("Tue")) {
                                        map.put("tue_time", jsonObject.getString("Time"));
                                        map.put("tue_sub", jsonObject.getString("Subject"));
                                        map.put("tue_std", jsonObject.getString("ClassName"));
                                    } else if (jsonObject.getString("Day").equals("Wed")) {
                                        map.put("wed_time", jsonObject.getString("Time"));
                                        map.put("wed_sub", jsonObject.getString("Subject"));
                                        map.put("wed_std", jsonObject.getString("ClassName"));
                                    } else if (jsonObject.getString("Day").equals("Thu")) {
                                        map.put("thu_time", jsonObject.getString("Time"));
                                        map.put("thu_sub", jsonObject.getString("Subject"));
                                        map.put("thu_std", jsonObject.getString("ClassName"));
                                    } else if (jsonObject.getString("Day").equals("Fri")) {
                                        map.put("fri_time", jsonObject.getString("Time"));
                                        map.put("fri_sub", jsonObject.getString("Subject"));
                                        map.put("fri_std", jsonObject.getString("ClassName"));
                                    } else if (jsonObject.getString("Day").equals("Sat")) {
                                        map.put("sat_time", jsonObject.getString("Time"));
                                        map.put("sat_sub", jsonObject.getString("Subject"));
                                        map.put("sat_std", jsonObject.getString("ClassName"));
                                    }
                                }
                                // Position 1 accepts Tue through Sat.
                                if (i == 1) {
                                    if (jsonObject.getString("Day").equals("Tue")) {
                                        map.put("tue_time", jsonObject.getString("Time"));
                                        map.put("tue_sub", jsonObject.getString("Subject"));
                                        map.put("tue_std", jsonObject.getString("ClassName"));
                                    } else if (jsonObject.getString("Day").equals("Wed")) {
                                        map.put("wed_time", jsonObject.getString("Time"));
                                        map.put("wed_sub", jsonObject.getString("Subject"));
                                        map.put("wed_std", jsonObject.getString("ClassName"));
                                    } else if (jsonObject.getString("Day").equals("Thu")) {
                                        map.put("thu_time", jsonObject.getString("Time"));
                                        map.put("thu_sub", jsonObject.getString("Subject"));
                                        map.put("thu_std", jsonObject.getString("ClassName"));
                                    } else if (jsonObject.getString("Day").equals("Fri")) {
                                        map.put("fri_time", jsonObject.getString("Time"));
                                        map.put("fri_sub", jsonObject.getString("Subject"));
                                        map.put("fri_std", jsonObject.getString("ClassName"));
                                    } else if (jsonObject.getString("Day").equals("Sat")) {
                                        map.put("sat_time", jsonObject.getString("Time"));
                                        map.put("sat_sub", jsonObject.getString("Subject"));
                                        map.put("sat_std", jsonObject.getString("ClassName"));
                                    }
                                }
                                // Position 2 accepts Wed through Sat.
                                if (i == 2) {
                                    if (jsonObject.getString("Day").equals("Wed")) {
                                        map.put("wed_time", jsonObject.getString("Time"));
                                        map.put("wed_sub", jsonObject.getString("Subject"));
                                        map.put("wed_std", jsonObject.getString("ClassName"));
                                    } else if (jsonObject.getString("Day").equals("Thu")) {
                                        map.put("thu_time", jsonObject.getString("Time"));
                                        map.put("thu_sub", jsonObject.getString("Subject"));
                                        map.put("thu_std", jsonObject.getString("ClassName"));
                                    } else if (jsonObject.getString("Day").equals("Fri")) {
                                        map.put("fri_time", jsonObject.getString("Time"));
                                        map.put("fri_sub", jsonObject.getString("Subject"));
                                        map.put("fri_std", jsonObject.getString("ClassName"));
                                    } else if (jsonObject.getString("Day").equals("Sat")) {
                                        map.put("sat_time", jsonObject.getString("Time"));
                                        map.put("sat_sub", jsonObject.getString("Subject"));
                                        map.put("sat_std", jsonObject.getString("ClassName"));
                                    }
                                }
                                // Position 3 accepts Thu through Sat.
                                if (i == 3) {
                                    if (jsonObject.getString("Day").equals("Thu")) {
                                        map.put("thu_time", jsonObject.getString("Time"));
                                        map.put("thu_sub", jsonObject.getString("Subject"));
                                        map.put("thu_std", jsonObject.getString("ClassName"));
                                    } else if (jsonObject.getString("Day").equals("Fri")) {
                                        map.put("fri_time", jsonObject.getString("Time"));
                                        map.put("fri_sub", jsonObject.getString("Subject"));
                                        map.put("fri_std", jsonObject.getString("ClassName"));
                                    } else if (jsonObject.getString("Day").equals("Sat")) {
                                        map.put("sat_time", jsonObject.getString("Time"));
                                        map.put("sat_sub", jsonObject.getString("Subject"));
                                        map.put("sat_std", jsonObject.getString("ClassName"));
                                    }
                                }
                                // Position 4 accepts Fri or Sat.
                                if (i == 4) {
                                    if (jsonObject.getString("Day").equals("Fri")) {
                                        map.put("fri_time", jsonObject.getString("Time"));
                                        map.put("fri_sub", jsonObject.getString("Subject"));
                                        map.put("fri_std", jsonObject.getString("ClassName"));
                                    } else if (jsonObject.getString("Day").equals("Sat")) {
                                        map.put("sat_time", jsonObject.getString("Time"));
                                        map.put("sat_sub", jsonObject.getString("Subject"));
                                        map.put("sat_std", jsonObject.getString("ClassName"));
                                    }
                                }
                                // Position 5 accepts only Sat.
                                if (i == 5) {
                                    if (jsonObject.getString("Day").equals("Sat")) {
                                        map.put("sat_time", jsonObject.getString("Time"));
                                        map.put("sat_sub", jsonObject.getString("Subject"));
                                        map.put("sat_std", jsonObject.getString("ClassName"));
                                    }
                                }
                            }
                            // timeTableList grows across rows and a new adapter is set after each
                            // one, so the list shows rows as they are parsed.
                            timeTableList.add(map);
                            // Each new adapter wraps the same list, so after the last row it holds
                            // every parsed row in response order.
                            AttendanceAdaapter attendanceAdaapter = new AttendanceAdaapter(getActivity(), timeTableList);
                            rvTimeTable.setAdapter(attendanceAdaapter);
                        }
                    } else {
                        llNoData.setVisibility(View.VISIBLE);
                        relativeLayoutMain.setVisibility(View.GONE);
                    }
                    // Reached for both status outcomes, but not after an exception.
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failure shows the no-data view, as a status other than 1 does, and says so.
            @Override
            public void notifyError(int requestId, VolleyError error) {
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                // Logging runs even when detached. Past this check, views and the toast are
                // touched only while the fragment is attached.
                if (!isAdded()) return;
                llNoData.setVisibility(View.VISIBLE);
                relativeLayoutMain.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Sets up the helpers and views. timeTableList starts empty for each new view.
     */
    private void init() {
        sessionManager = new SessionManager(getContext());
        urlList = new URLList();
        // Overwritten in onCreateView whenever arguments exist, with null if dashMenuList is
        // absent.
        rvDashboardModelArrayList = new ArrayList<>();
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        rvTimeTableDashMenu = (RecyclerView) view.findViewById(R.id.rvTimeTableDashMenu);
        relativeLayoutMain = (RelativeLayout) view.findViewById(R.id.relativeLayoutMain);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        llNoData = (LinearLayout) view.findViewById(R.id.llNoData);

        rvTimeTable = (ListView) view.findViewById(R.id.rv_timeTable);
        timeTableList = new ArrayList<>();
    }
}
