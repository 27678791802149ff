/*
 * Fetches today's class timetable for the logged-in student and shows it as a list of rows under a
 * horizontal dashboard menu. onCreateView inflates the layout, runs init, fills the menu from the
 * fragment arguments, loads login and organisation details from SessionManager, and then calls
 * getTimeTable. getTimeTable builds a callback and a VolleyService per call and posts the
 * student's organisation, course, branch, class, trust code and today's date. The callback turns
 * each "Data" entry into one flat map of day-prefixed keys, appends it to timeTableRows, and binds
 * that list to the ListView; an error or a status other than 1 swaps the content for the no-data
 * layout.
 */
package com.garlelio.pocketschool.studentProfile.fragment;

import android.os.Bundle;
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
import com.garlelio.pocketschool.studentProfile.adapter.RVStudDashMenuAdapter;
import com.garlelio.pocketschool.studentProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.teacherProfile.adapter.AttendanceAdaapter;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentStudTimeTable1 extends Fragment {

    /**
     * Log tag for the request parameters, the parsed response and the stack trace printed on a
     * parse failure.
     */
    String TAG = "FragmentStudTimeTable1";
    private View view;
    private Toolbar mToolbar;
    private RecyclerView rvTimeTableDashMenu;
    /**
     * Menu items for the horizontal strip, read from the "dashMenuList" argument; init sets it to
     * an empty list, so it is never null when the adapter is built.
     */
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList;
    private SessionManager sessionManager;
    private HashMap<String, String> userDetails,orgDetails;
    private URLList urlList;
    private RelativeLayout relativeLayoutMain;
    private ProgressBar progressBar;
    private LinearLayout llNoData;
    private IResult mResultCallBack;
    private VolleyService mVolleyService;
    private ListView rvTimeTable;
    private ArrayList<RVDashboardModel> originalArrayList;
    /**
     * One map per "Data" entry, with keys such as "mon_time", "mon_sub" and "mon_std"; init
     * creates it afresh, so each new view starts with an empty timetable.
     */
    private ArrayList<HashMap<String,String>> timeTableRows;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // init looks up views on this inflated view, so the inflate must come first.
        view = inflater.inflate(R.layout.fragment_stud_time_table1, container, false);
        // Creates sessionManager, urlList and the empty lists that the lines below use.
        init();

        orgDetails = sessionManager.getOrgDetails();

        Bundle bundle = this.getArguments();

        // Without arguments the menu adapter gets the empty list from init and a null original
        // list.
        if (bundle != null) {

            rvDashboardModelArrayList = bundle.getParcelableArrayList("dashMenuList");
            originalArrayList = bundle.getParcelableArrayList("originalMenuList");
        }


        rvTimeTableDashMenu.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL, false));
        RVStudDashMenuAdapter rvStudDashMenuAdapter = new RVStudDashMenuAdapter(getContext(), rvDashboardModelArrayList,originalArrayList);
        rvTimeTableDashMenu.setAdapter(rvStudDashMenuAdapter);

        // Both maps must be loaded before getTimeTable, which reads "orgid", "orgcode",
        // "course_id", "branch_id" and "class_id" from them to build the request.
        userDetails = sessionManager.getLoginDetails();

        orgDetails = sessionManager.getOrgDetails();

        getTimeTable();

        return view;
    }

    private void getTimeTable() {

        // Formats the current device time as two-digit day, three-letter month and four-digit
        // year; Locale.ENGLISH keeps month names such as "Mar" in English whatever the device
        // language is.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        String formattedDate = df.format(c);

        // The callback has to exist before VolleyService is built, because the constructor
        // receives it.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, getContext());

        HashMap<String, String> params = new HashMap<>();

        // The server's key names ("Orgid", "Trustcode") differ from the session keys ("orgid",
        // "orgcode"); each value is copied across unchanged.
        params.put("Orgid",userDetails.get("orgid"));
        params.put("CourseId",orgDetails.get("course_id"));
        params.put("BranchId",orgDetails.get("branch_id"));
        params.put("ClassId",orgDetails.get("class_id"));
        params.put("Date",formattedDate);
        params.put("Trustcode",userDetails.get("orgcode"));

        Log.d(TAG, "params: " + params);

        // The request id STUDENT_TIME_TABLE is passed to the callback, but neither callback method checks it.
        mVolleyService.postDataVolleyParameters(ConstantVariables.STUDENT_TIME_TABLE, urlList.getStudentTimeTable, params);
    }


    /**
     * Builds the IResult that VolleyService reports to: notifySuccess parses the timetable, and
     * notifyError switches to the no-data layout.
     */
    private void initVolleyCallback() {

        mResultCallBack = new IResult() {

            @Override
            public void notifySuccess(int requestId, String response) {

                try {


                    // Any exception from here on, such as a missing "status", "Data", "Details",
                    // "Day", "Time", "Subject" or "Teacher" key, jumps to the catch block. That
                    // also skips the step at the end that hides the progress bar.
                    JSONObject obj = new JSONObject(response);
                    Log.d(TAG, "notifySuccess: " + obj);


                    int status = obj.getInt("status");

                    // With status 1 and an empty "Data" array no row is added, no adapter is set
                    // and the no-data layout stays hidden; only the progress bar is removed.
                    if (status == 1) {

                        JSONArray arrayTimeTable = obj.getJSONArray("Data");

                        for(int i=0;i<arrayTimeTable.length();i++){

                            // One map per "Data" entry; it collects that entry's "Details" items,
                            // one per weekday.
                            HashMap<String,String> data = new HashMap<>();

                            JSONObject tableData = arrayTimeTable.getJSONObject(i);



                            JSONArray arrayDetails = tableData.getJSONArray("Details");

                            for (int j=0;j<arrayDetails.length();j++){

                                JSONObject details = arrayDetails.getJSONObject(j);


                                // The position j limits which day an item may fill. Item 0 may be
                                // any of Mon to Sat, item 1 only Tue to Sat, item 2 Wed to Sat,
                                // and so on, down to item 5, which may only be Sat. For example, a
                                // lone item "Wed" at j=0 fills the wed_* keys, but "Mon" at j=3 is
                                // dropped. Items at j of 6 or more, and any day name outside Mon
                                // to Sat, are ignored.
                                if(j==0){

                                    if(details.getString("Day").equals("Mon")){

                                        data.put("mon_time",details.getString("Time"));
                                        data.put("mon_sub",details.getString("Subject"));
                                        // The "_std" keys hold the "Teacher" value.
                                        data.put("mon_std",details.getString("Teacher"));

                                    } else if(details.getString("Day").equals("Tue")){

                                        data.put("tue_time",details.getString("Time"));
                                        data.put("tue_sub",details.getString("Subject"));
                                        data.put("tue_std",details.getString("Teacher"));

                                    }else if(details.getString("Day").equals("Wed")){

                                        data.put("wed_time",details.getString("Time"));
                                        data.put("wed_sub",details.getString("Subject"));
                                        data.put("wed_std",details.getString("Teacher"));

                                    }else if(details.getString("Day").equals("Thu")){

                                        data.put("thu_time",details.getString("Time"));
                                        data.put("thu_sub",details.getString("Subject"));
                                        data.put("thu_std",details.getString("Teacher"));

                                    }else if(details.getString("Day").equals("Fri")){

                                        data.put("fri_time",details.getString("Time"));
                                        data.put("fri_sub",details.getString("Subject"));
                                        data.put("fri_std",details.getString("Teacher"));

                                    }else if(details.getString("Day").equals("Sat")){

                                        data.put("sat_time",details.getString("Time"));
                                        data.put("sat_sub",details.getString("Subject"));
                                        data.put("sat_std",details.getString("Teacher"));

                                    }

                                }

                                // Items with the same day overwrite the keys written earlier in
                                // this map, so the last matching item wins.
                                if(j==1){

                                    if(details.getString("Day").equals("Tue")){

                                        data.put("tue_time",details.getString("Time"));
                                        data.put("tue_sub",details.getString("Subject"));
                                        data.put("tue_std",details.getString("Teacher"));

                                    }else if(details.getString("Day").equals("Wed")){

                                        data.put("wed_time",details.getString("Time"));
                                        data.put("wed_sub",details.getString("Subject"));
                                        data.put("wed_std",details.getString("Teacher"));

                                    }else if(details.getString("Day").equals("Thu")){

                                        data.put("thu_time",details.getString("Time"));
                                        data.put("thu_sub",details.getString("Subject"));
                                        data.put("thu_std",details.getString("Teacher"));

                                    }else if(details.getString("Day").equals("Fri")){

                                        data.put("fri_time",details.getString("Time"));
                                        data.put("fri_sub",details.getString("Subject"));
                                        data.put("fri_std",details.getString("Teacher"));

                                    }else if(details.getString("Day").equals("Sat")){

                                        data.put("sat_time",details.getString("Time"));
                                        data.put("sat_sub",details.getString("Subject"));
                                        data.put("sat_std",details.getString("Teacher"));

                                    }

                                }

                                if(j==2){

                                    if(details.getString("Day").equals("Wed")){

                                        data.put("wed_time",details.getString("Time"));
                                        data.put("wed_sub",details.getString("Subject"));
                                        data.put("wed_std",details.getString("Teacher"));

                                    }else if(details.getString("Day").equals("Thu")){

                                        data.put("thu_time",details.getString("Time"));
                                        data.put("thu_sub",details.getString("Subject"));
                                        data.put("thu_std",details.getString("Teacher"));

                                    }else if(details.getString("Day").equals("Fri")){

                                        data.put("fri_time",details.getString("Time"));
                                        data.put("fri_sub",details.getString("Subject"));
                                        data.put("fri_std",details.getString("Teacher"));

                                    }else if(details.getString("Day").equals("Sat")){

                                        data.put("sat_time",details.getString("Time"));
                                        data.put("sat_sub",details.getString("Subject"));
                                        data.put("sat_std",details.getString("Teacher"));

                                    }
                                }

                                if(j==3){

                                    if(details.getString("Day").equals("Thu")){

                                        data.put("thu_time",details.getString("Time"));
                                        data.put("thu_sub",details.getString("Subject"));
                                        data.put("thu_std",details.getString("Teacher"));

                                    }else if(details.getString("Day").equals("Fri")){

                                        data.put("fri_time",details.getString("Time"));
                                        data.put("fri_sub",details.getString("Subject"));
                                        data.put("fri_std",details.getString("Teacher"));

                                    }else if(details.getString("Day").equals("Sat")){

                                        data.put("sat_time",details.getString("Time"));
                                        data.put("sat_sub",details.getString("Subject"));
                                        data.put("sat_std",details.getString("Teacher"));

                                    }
                                }

                                if(j==4){

                                    if(details.getString("Day").equals("Fri")){

                                        data.put("fri_time",details.getString("Time"));
                                        data.put("fri_sub",details.getString("Subject"));
                                        data.put("fri_std",details.getString("Teacher"));

                                    }else if(details.getString("Day").equals("Sat")){

                                        data.put("sat_time",details.getString("Time"));
                                        data.put("sat_sub",details.getString("Subject"));
                                        data.put("sat_std",details.getString("Teacher"));

                                    }
                                }

                                // Sat is the only day accepted at the last position that is
                                // checked.
                                if(j==5){

                                    if(details.getString("Day").equals("Sat")){

                                        data.put("sat_time",details.getString("Time"));
                                        data.put("sat_sub",details.getString("Subject"));
                                        data.put("sat_std",details.getString("Teacher"));

                                    }
                                }
                            }


                            // Rows are added in the order of the "Data" array.
                            timeTableRows.add(data);



                            // A new adapter over the whole growing list is set after each row, so
                            // the list ends up showing every row added so far.
                            AttendanceAdaapter adapter = new AttendanceAdaapter(getActivity(),timeTableRows);
                            rvTimeTable.setAdapter(adapter);
                        }

                    } else {

                        // Same layout swap as notifyError, but without the toast.
                        llNoData.setVisibility(View.VISIBLE);
                        relativeLayoutMain.setVisibility(View.GONE);
                    }

                    progressBar.setVisibility(View.GONE);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // A failure shows the no-data layout, as a status other than 1 does, and tells the
            // user.
            @Override
            public void notifyError(int requestId, VolleyError error) {
                // Returns early when the fragment is detached, because getContext and the views
                // would then be unusable.
                if (!isAdded()) return;

                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                llNoData.setVisibility(View.VISIBLE);
                relativeLayoutMain.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();

            }
        };
    }

    /**
     * Must run after the view is inflated and before onCreateView reads the session or builds the
     * menu adapter. The menu RecyclerView is looked up under the id R.id.rvPayDashMenu.
     */
    private void init() {

        sessionManager = new SessionManager(getContext());
        urlList = new URLList();
        rvDashboardModelArrayList = new ArrayList<>();
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        rvTimeTableDashMenu =  (RecyclerView) view.findViewById(R.id.rvPayDashMenu);
        relativeLayoutMain =  (RelativeLayout) view.findViewById(R.id.relativeLayoutMain);
        progressBar =  (ProgressBar) view.findViewById(R.id.progressBar);
        llNoData =  (LinearLayout) view.findViewById(R.id.llNoData);
        rvTimeTable=(ListView)view.findViewById(R.id.rv_timeTable_stud);
        timeTableRows = new ArrayList<>();

    }

}
