/*
 * Shows the school's holidays grouped by month, above a horizontal dashboard menu taken from the
 * fragment arguments. onCreateView inflates the layout, runs init(), binds the menu, loads the
 * login details and calls getHolidays(). getHolidays builds the IResult callback and POSTs the
 * organisation id and trust code. The callback turns each month in the JSON reply into a
 * HolidayMonthModel holding its own list of TechHolidaysModel entries, then shows them through
 * RVTeachHolidaysAdapter or shows the no-data panel on an empty or failed reply.
 */
package com.garlelio.pocketschool.studentProfile.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.studentProfile.adapter.RVStudDashMenuAdapter;
import com.garlelio.pocketschool.studentProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.teacherProfile.adapter.RVTeachHolidaysAdapter;
import com.garlelio.pocketschool.teacherProfile.model.HolidayMonthModel;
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

public class FragmentStudHoliday extends Fragment {
    private View view;
    private IResult mResultCallBack = null;
    private VolleyService mVolleyService;
    private SessionManager sessionManager;
    private URLList urlList;
    private RecyclerView rvStudentHolidays, rvHolidayDashMenu;
    private ProgressBar progressBar;
    private LinearLayout llNoData;
    /**
     * Replaced with a new list for every month during parsing. Afterwards it refers to the last
     * month's holidays only.
     */
    private ArrayList<TechHolidaysModel> techHolidaysModelArrayList;
    /**
     * Created empty in init(), with one entry appended per month object in Data.
     */
    private ArrayList<HolidayMonthModel> holidayMonthModelArrayList;
    /**
     * Menu lists from the arguments. They stay null when the fragment has no arguments and are
     * then passed to the menu adapter as null.
     */
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList, originalArrayList;

    private HashMap<String, String> userDetails;

    public FragmentStudHoliday() {
    }

    int[] image = {R.drawable.test1,R.drawable.test2,R.drawable.test3,R.drawable.test4,
                    R.drawable.test5,R.drawable.test6,R.drawable.test7,R.drawable.test8,
                    R.drawable.test9,R.drawable.test10,R.drawable.test11,R.drawable.test12};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_stud_holiday, container, false);
        // Must run right after inflating, because it binds views from view and creates
        // sessionManager, which is used below.
        init();
        Bundle bundle = getArguments();
        if (bundle != null) {
            rvDashboardModelArrayList = bundle.getParcelableArrayList("dashMenuList");
            originalArrayList = bundle.getParcelableArrayList("originalMenuList");
        }
        rvHolidayDashMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RVStudDashMenuAdapter rvStudDashMenuAdapter = new RVStudDashMenuAdapter(getContext(), rvDashboardModelArrayList,originalArrayList);
        rvHolidayDashMenu.setAdapter(rvStudDashMenuAdapter);

        // Read before getHolidays(), which takes orgid and orgcode from it.
        userDetails = sessionManager.getLoginDetails();
        getHolidays();
        return view;
    }

    private void getHolidays() {
        initVolleyCallback();
        // The callback must exist before this constructor, which receives the current
        // mResultCallBack.
        mVolleyService = new VolleyService(mResultCallBack, getContext());

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("OrgId", userDetails.get("orgid"));
        param.put("Trustcode", userDetails.get("orgcode"));

        // The request is tagged with STUDENT_HOLIDAY, and the reply goes to mResultCallBack.
        mVolleyService.postDataVolleyParameters(ConstantVariables.STUDENT_HOLIDAY, urlList.getStudentHoliday, param);

    }

    private void initVolleyCallback() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int status = obj.getInt("status");
                    // Expects Data as months of
                    // {"Img","Month","Holidays":[{"Date","HolidayName"}]}. For example, two months
                    // with 3 and 1 holidays give two HolidayMonthModel entries whose lists have
                    // sizes 3 and 1.
                    if (status == 1) {

                        JSONArray data = obj.getJSONArray("Data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject monthObj = data.getJSONObject(i);
                            HolidayMonthModel holidayMonthModel = new HolidayMonthModel();
                            holidayMonthModel.setImage(monthObj.getString("Img"));
                            holidayMonthModel.setMonthName(monthObj.getString("Month"));
                            JSONArray holidays = monthObj.getJSONArray("Holidays");

                            // A fresh list per month keeps the months apart. Reusing one list
                            // would give every month the same combined holidays.
                            techHolidaysModelArrayList = new ArrayList<>();
                            for (int j = 0; j < holidays.length(); j++) {
                                JSONObject holidayObj = holidays.getJSONObject(j);

                                TechHolidaysModel techHolidaysModel = new TechHolidaysModel();
                                techHolidaysModel.setHolidayDate(holidayObj.getString("Date"));
                                techHolidaysModel.setHolidayName(holidayObj.getString("HolidayName"));
                                techHolidaysModelArrayList.add(techHolidaysModel);
                            }
                            holidayMonthModel.setArrayList(techHolidaysModelArrayList);
                            holidayMonthModelArrayList.add(holidayMonthModel);

                        }

                        // The else branch covers status 1 with an empty Data array.
                        if (holidayMonthModelArrayList != null && holidayMonthModelArrayList.size() > 0) {
                            rvStudentHolidays.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            rvStudentHolidays.setNestedScrollingEnabled(false);
                            rvStudentHolidays.setHasFixedSize(true);
                            // Each row is one month, and the adapter gets the whole month list
                            // with its nested holiday lists.
                            RVTeachHolidaysAdapter monthlyHolidaysAdapter = new RVTeachHolidaysAdapter(getContext(),holidayMonthModelArrayList);
                            rvStudentHolidays.setAdapter(monthlyHolidaysAdapter);
                            rvStudentHolidays.setVisibility(View.VISIBLE);
                            llNoData.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            rvStudentHolidays.setVisibility(View.GONE);
                            llNoData.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }

                    } else {
                        rvStudentHolidays.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A missing key or a bad JSON value ends parsing here. Months added so far
                    // stay in the list, the adapter is not set, and the progress bar keeps its
                    // state.
                    e.printStackTrace();
                }

            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                // Skips view and toast work when the reply arrives after the fragment was
                // detached.
                if (!isAdded()) return;
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                rvStudentHolidays.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }


    private void init() {
        sessionManager = new SessionManager(getContext());
        urlList = new URLList();
        holidayMonthModelArrayList = new ArrayList<>();
        rvStudentHolidays = view.findViewById(R.id.rvStudentHolidays);
        rvHolidayDashMenu = view.findViewById(R.id.rvHolidayDashMenu);
        progressBar = view.findViewById(R.id.progressBar);
        llNoData = view.findViewById(R.id.llNoData);
    }
}
