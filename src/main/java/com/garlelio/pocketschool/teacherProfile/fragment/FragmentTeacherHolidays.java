/*
 * Shows the teacher's holidays grouped by month, with a horizontal dashboard menu above them.
 * onCreateView binds the views in init, builds the menu from the argument lists, reads the login
 * details from the session and then starts a POST request. The response callback turns the JSON
 * into month models, each holding its own list of dated holidays, and switches between the holiday
 * list and the no-data panel. The callback appends to the month list that init creates, so init
 * must run before the request is sent.
 */
package com.garlelio.pocketschool.teacherProfile.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.teacherProfile.adapter.RVDashMenuAdapter;
import com.garlelio.pocketschool.teacherProfile.adapter.RVTeachHolidaysAdapter;
import com.garlelio.pocketschool.teacherProfile.model.HolidayMonthModel;
import com.garlelio.pocketschool.teacherProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.teacherProfile.model.TechHolidaysModel;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentTeacherHolidays extends Fragment {

    private View view;
    private SessionManager sessionManager;
    private HashMap<String, String> userDetails;
    private URLList urlList;
    private RecyclerView rvCalendarDashMenu, rvTeacherHolidays;
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList, originalArrayList;
    private ProgressBar progressBar;
    private LinearLayout llNoData;
    private VolleyService mVolleyService;
    private IResult mResultCallBack = null;
    private ArrayList<HolidayMonthModel> holidayMonthModelArrayList;
    private ArrayList<TechHolidaysModel> techHolidaysModelArrayList;
    int[] image = {R.drawable.test1, R.drawable.test2,
            R.drawable.test3, R.drawable.test4, R.drawable.test5, R.drawable.test6, R.drawable.test7, R.drawable.test8, R.drawable.test9,
            R.drawable.test10, R.drawable.test11, R.drawable.test12
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_teacher_holidays, container, false);
        // Must run first, because every view reference used below is looked up here. It also gives
        // the menu an empty list as a default in case no arguments bundle was passed;
        // originalArrayList has no default and stays null in that case.
        init();

        Bundle dashBundle = this.getArguments();
        if (dashBundle != null) {
            // If the bundle exists but has no "dashMenuList" key, this returns null and replaces
            // the empty default list from init.
            rvDashboardModelArrayList = dashBundle.getParcelableArrayList("dashMenuList");
            originalArrayList = dashBundle.getParcelableArrayList("originalMenuList");
        }

        rvCalendarDashMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RVDashMenuAdapter rvDashMenuAdapter = new RVDashMenuAdapter(getContext(), rvDashboardModelArrayList, originalArrayList);
        rvCalendarDashMenu.setAdapter(rvDashMenuAdapter);

        // Has to be set before getHolidays, which reads "orgid" and "orgcode" from this map to
        // build the request parameters.
        userDetails = sessionManager.getLoginDetails();
        getHolidays();
        return view;
    }

    private void getHolidays() {
        // The callback must exist before VolleyService is built, because the service takes the
        // callback reference at construction. With the order reversed, it would receive the
        // field's initial null.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, getContext());

        HashMap<String, String> holidaysParams = new HashMap<>();
        holidaysParams.put("OrgId", userDetails.get("orgid"));
        holidaysParams.put("Trustcode", userDetails.get("orgcode"));
        // STUDENT_HOLIDAY comes back as requestId in the callback. The callback does not check it.
        mVolleyService.postDataVolleyParameters(ConstantVariables.STUDENT_HOLIDAY, urlList.getStudentHoliday, holidaysParams);

    }

    private void initVolleyCallback() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess( int requestId, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a status of 1 fills the list. Any other status leaves both the list and
                    // the no-data panel as they were, and only the progress bar is hidden.
                    if (jsonObject.getInt("status") == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            HolidayMonthModel holidayMonthModel = new HolidayMonthModel();
                            holidayMonthModel.setImage(jsonObj.getString("Img"));
                            holidayMonthModel.setMonthName(jsonObj.getString("Month"));

                            JSONArray holidaysArray = jsonObj.getJSONArray("Holidays");
                            // A new list for each month keeps every HolidayMonthModel's holidays
                            // separate. A single shared list would give every month the holidays
                            // of all months.
                            techHolidaysModelArrayList = new ArrayList<>();
                            for (int j = 0; j < holidaysArray.length(); j++) {
                                JSONObject holidaysObject = holidaysArray.getJSONObject(j);
                                TechHolidaysModel techHolidaysModel = new TechHolidaysModel();
                                techHolidaysModel.setHolidayDate(holidaysObject.getString("Date"));
                                techHolidaysModel.setHolidayName(holidaysObject.getString("HolidayName"));
                                techHolidaysModelArrayList.add(techHolidaysModel);
                            }
                            holidayMonthModel.setArrayList(techHolidaysModelArrayList);
                            holidayMonthModelArrayList.add(holidayMonthModel);
                        }
                        // An empty "Data" array, for example, leaves the list at size 0, so the
                        // no-data panel is shown instead of the list.
                        if(holidayMonthModelArrayList != null && holidayMonthModelArrayList.size() > 0){
                            rvTeacherHolidays.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            rvTeacherHolidays.setNestedScrollingEnabled(false);
                            rvTeacherHolidays.setHasFixedSize(true);
                            RVTeachHolidaysAdapter rvTeachHolidaysAdapter = new RVTeachHolidaysAdapter(getContext(), holidayMonthModelArrayList);
                            rvTeacherHolidays.setAdapter(rvTeachHolidaysAdapter);
                            rvTeacherHolidays.setVisibility(View.VISIBLE);
                            llNoData.setVisibility(View.GONE);
                        } else {
                            rvTeacherHolidays.setVisibility(View.GONE);
                            llNoData.setVisibility(View.VISIBLE);
                        }
                    }
                    progressBar.setVisibility(View.GONE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void notifyError( int requestId, VolleyError error) {
                // On a failed request the error is only logged. The progress bar and both content
                // views keep their current visibility.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
            }
        };
    }

    /**
     * Reads the views from the inflated layout, so it depends on the view field set in
     * onCreateView. It creates a fresh month list each time, so models from an earlier view are
     * not carried over.
     */
    private void init() {
        sessionManager = new SessionManager(getContext());
        urlList = new URLList();
        rvDashboardModelArrayList = new ArrayList<>();
        holidayMonthModelArrayList = new ArrayList<>();
        rvCalendarDashMenu = view.findViewById(R.id.rvCalendarDashMenu);
        rvTeacherHolidays = view.findViewById(R.id.rvTeacherHolidays);
        progressBar = view.findViewById(R.id.progressBar);
        llNoData = view.findViewById(R.id.llNoData);
    }
}
