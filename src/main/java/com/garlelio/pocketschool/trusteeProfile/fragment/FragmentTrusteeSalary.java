/*
 * Shows a trustee's monthly salary totals as a horizontal bar chart, chosen first by organization
 * and then by academic year. On creation it reads the login details and posts an organization
 * request, and the reply fills the organization spinner. Picking an organization posts a salary
 * report request. That reply carries every year with its monthly salaries and fills the year
 * spinner. Picking a year draws that year's months from data already held, with no further
 * request. Both replies reach one callback that branches on the request id, and each spinner keeps
 * a placeholder at position 0.
 */
package com.garlelio.pocketschool.trusteeProfile.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.common.OrgnizationModel;
import com.garlelio.pocketschool.trusteeProfile.model.SalaryModel;
import com.garlelio.pocketschool.trusteeProfile.model.TrusteeSalaryModel;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SearchableSpinner;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTrusteeSalary extends Fragment {
    private View view;
    private SessionManager mSessionManager;
    /**
     * Login details from SessionManager. Its "orgcode" value is sent as Trustcode in both
     * requests, so it must be loaded before getOrganization runs.
     */
    private HashMap<String, String> hashMap;
    private LinearLayout llSalaryNoData;
    private ProgressBar progressBar;
    private URLList urlList;
    private SearchableSpinner spOrgName, spYear;
    /**
     * Matches the organization spinner by position: index 0 is the placeholder with id 0, followed
     * by the server's organizations in reply order.
     */
    private ArrayList<OrgnizationModel> arrayListOrgnization;
    /**
     * Replaced by a new list for each year while parsing, so every TrusteeSalaryModel keeps its
     * own months. Clearing and reusing one list would make all years share the last year's data.
     */
    private ArrayList<SalaryModel> arrayListSalary;
    /**
     * Backs the year spinner. Index 0 is a placeholder with no salary list, and each later index
     * is one academic year from the salary report.
     */
    private ArrayList<TrusteeSalaryModel> arrayListYear;

    private VolleyService mVolleyService;
    private IResult mResultCallBack;
    /**
     * Set by the organization spinner and sent as "orgid" in the salary report request.
     */
    private int mSelectedOrgId;

    private HorizontalBarChart horizontalBarChart;
    private ArrayList<String> labels;
    /**
     * Bar entries for the chart. They are cleared and refilled on each draw, so bars from an
     * earlier year don't remain.
     */
    private ArrayList<BarEntry> entries;
    /**
     * Fixes both the chart order and the match keys: index i is a bar's x position and its label,
     * so "Jan" is 0 and "Dec" is 11.
     */
    private String month[] = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_trustee_salary,container,false);
        // init must run first, because it creates the session manager and the lists and finds the
        // views inside the view inflated just above.
        init();
        hashMap = mSessionManager.getLoginDetails();
        // The request is asynchronous, so the listeners below are attached before its reply can
        // fill the spinner.
        getOrganization();

        spOrgName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Runs for every position, including the placeholder at 0, whose id 0 is then sent
                // as orgid.
                mSelectedOrgId = arrayListOrgnization.get(position).getOrgId();

                // The chart stays hidden until a year is picked, because the year list is about to
                // be rebuilt for this organization.
                llSalaryNoData.setVisibility(View.VISIBLE);
                horizontalBarChart.setVisibility(View.GONE);

                getSalaryReport();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Select Year" entry added in the TRUSTEE_SALARY_REPORT handler, and it carries
                // no salary list.
                if((position != 0)){
                    ArrayList<SalaryModel> salaryData = arrayListYear.get(position).getArrayListTrusteeSalary();
                    // A year whose Salaryall array was empty holds an empty list here, so the
                    // no-data panel is shown instead of an empty chart.
                    if((salaryData != null) && (salaryData.size() > 0)){
                        setSalaryReportGraph(salaryData);

                        llSalaryNoData.setVisibility(View.GONE);
                        horizontalBarChart.setVisibility(View.VISIBLE);
                    }
                    else{
                        llSalaryNoData.setVisibility(View.VISIBLE);
                        horizontalBarChart.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    private void setOrgAdapter(){
        ArrayAdapter<OrgnizationModel> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_text_bg_school, arrayListOrgnization);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spOrgName.setAdapter(arrayAdapter);
    }

    private void setYearAdapter(){
        ArrayAdapter<TrusteeSalaryModel> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_text_background, arrayListYear);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spYear.setAdapter(arrayAdapter);
    }

    /**
     * The response comes back through notifySuccess with request id SELECT_ORGNIZATION.
     */
    private void getOrganization(){
        // Each request builds a fresh callback and VolleyService. The callback tells the replies
        // apart only by the request id passed below.
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getActivity());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Trustcode", hashMap.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.SELECT_ORGNIZATION, urlList.getOrgnization, params);
    }

    /**
     * The response comes back through notifySuccess with request id TRUSTEE_SALARY_REPORT, and it holds every
     * academic year at once.
     */
    private void getSalaryReport(){
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getActivity());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orgid", String.valueOf(mSelectedOrgId));
        params.put("Trustcode", hashMap.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.TRUSTEE_SALARY_REPORT, urlList.TrusteeSalaryReport, params);
    }

    private void initVolleyCallBack(){
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                // The reply may come after the user left the screen.
                if (!isAdded()) return;
                switch (requestId){
                    // The progress bar is hidden once status is read, whatever its value. A reply
                    // that fails to parse before that point leaves it showing.
                    case ConstantVariables.SELECT_ORGNIZATION:
                        try{
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            progressBar.setVisibility(View.GONE);
                            if(status == 1){
                                // The list is rebuilt from scratch so a repeated reply doesn't
                                // duplicate organizations. The placeholder goes first so that list
                                // index equals spinner position.
                                arrayListOrgnization.clear();
                                OrgnizationModel orgnizationModel = new OrgnizationModel();
                                orgnizationModel.setOrgId(0);
                                orgnizationModel.setOrgName("Select Organization");
                                arrayListOrgnization.add(orgnizationModel);
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                for(int i = 0; i < jsonArray.length(); i++){
                                    jsonObject = jsonArray.getJSONObject(i);
                                    OrgnizationModel organization = new OrgnizationModel();
                                    organization.setOrgId(jsonObject.getInt("OrganizationId"));
                                    organization.setOrgName(jsonObject.getString("OrgName"));
                                    arrayListOrgnization.add(organization);
                                }
                                // Setting the adapter lets the spinner report a selection, which
                                // can fire the listener above and start the salary report request.
                                setOrgAdapter();
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        break;
                    case ConstantVariables.TRUSTEE_SALARY_REPORT:
                        try{
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");

                            // The year list is reset to the placeholder and pushed to the spinner
                            // before parsing. A failed status or bad JSON therefore leaves only
                            // "Select Year", not the previous organization's years.
                            arrayListYear.clear();
                            TrusteeSalaryModel trusteeSalaryModel = new TrusteeSalaryModel();
                            trusteeSalaryModel.setYear("Select Year");
                            arrayListYear.add(trusteeSalaryModel);
                            setYearAdapter();
                            progressBar.setVisibility(View.GONE);
                            if(status == 1){
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                TrusteeSalaryModel trusteeSalary;
                                for(int i = 0; i < jsonArray.length(); i++){
                                    jsonObject = jsonArray.getJSONObject(i);
                                    trusteeSalary = new TrusteeSalaryModel();
                                    trusteeSalary.setYear(jsonObject.getString("AcademicYear"));

                                    JSONArray salaryArray = jsonObject.getJSONArray("Salaryall");
                                    SalaryModel salaryModel;
                                    arrayListSalary = new ArrayList<>();
                                    for(int j = 0; j < salaryArray.length(); j++){
                                        JSONObject salaryObject = salaryArray.getJSONObject(j);
                                        salaryModel = new SalaryModel();
                                        salaryModel.setMonth(salaryObject.getString("Month"));
                                        salaryModel.setSalary(salaryObject.getString("Salary"));
                                        // Inserting at 0 reverses the reply's month order: Jan,
                                        // Feb, Mar is stored as Mar, Feb, Jan. The chart matches
                                        // months by name, so bar positions are not affected.
                                        arrayListSalary.add(0, salaryModel);
                                    }
                                    trusteeSalary.setArrayListTrusteeSalary(arrayListSalary);
                                    arrayListYear.add(trusteeSalary);
                                }
                                // The adapter is set a second time so the spinner shows the parsed
                                // years after the placeholder.
                                setYearAdapter();
                            }
                            else{
                                // With a status other than 1, only the placeholder year exists, so
                                // the no-data panel is shown.
                                llSalaryNoData.setVisibility(View.VISIBLE);
                                horizontalBarChart.setVisibility(View.GONE);
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                // Errors are only logged, and the progress bar and panels stay as they were.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error",String.valueOf(error));
            }
        };
    }

    /**
     * Builds up to 12 bars, one for each month name that appears in salaryData. Names must match
     * the month array exactly ("Jan", not "January"), and unmatched months get no bar.
     */
    private void setSalaryReportGraph(ArrayList<SalaryModel> salaryData){
        entries.clear();
        // The outer loop runs over months and the inner loop over data. The first entry with a
        // matching name wins, so a month listed twice uses its first occurrence.
        for(int i = 0; i < month.length; i++){
            String monthName = month[i];
            for(int j = 0; j < salaryData.size(); j++){
                if(monthName.equals(salaryData.get(j).getMonth())){
                    // Appending "f" makes a Java float literal that parseFloat accepts. For
                    // example, Salary "15000" for "Mar" becomes BarEntry(15000.0, 2). A salary
                    // that isn't numeric throws NumberFormatException.
                    entries.add(new BarEntry(Float.parseFloat(salaryData.get(j).getSalary() + "f"), i));
                    break;
                }
            }
        }
        BarDataSet barDataSet = new BarDataSet(entries, getString(R.string.salary));
        // Animates the bars along the value axis over 5000 ms.
        horizontalBarChart.animateY(5000);
        horizontalBarChart.setTouchEnabled(true);
        horizontalBarChart.setDragEnabled(true);
        horizontalBarChart.setScaleEnabled(true);
        horizontalBarChart.setDoubleTapToZoomEnabled(true);
        barDataSet.setValueTextSize(14f);
        // Twelve colours, one for each possible month bar.
        int colors[] = {Color.rgb(193, 37, 82), Color.rgb(106, 150, 31), Color.rgb(245, 199, 0),
                Color.rgb(205, 92, 92), Color.rgb(0, 191, 255), Color.rgb(128, 0, 0), Color.rgb(119, 136, 153),
                Color.rgb(0, 100, 0), Color.rgb(138, 43, 226), Color.rgb(205, 133, 63), Color.rgb(255,0,0), Color.rgb(0,128,128)};
        // The description text is empty, so the typeface, colour and position set after it apply
        // to an empty description.
        horizontalBarChart.setDescription("");
        horizontalBarChart.setDescriptionTypeface(Typeface.DEFAULT_BOLD);
        horizontalBarChart.setDescriptionColor(getContext().getResources().getColor(R.color.lightred));
        horizontalBarChart.setDescriptionPosition(65, 15);

        barDataSet.setColors(colors);
        horizontalBarChart.setEnabled(false);
        XAxis xAxis = horizontalBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setTypeface(Typeface.DEFAULT_BOLD);
        // 360 minus 320 gives a 40 degree rotation for the month labels.
        xAxis.setLabelRotationAngle(360f - 320f);
        xAxis.setTextSize(12f);
        xAxis.setTextColor(getContext().getResources().getColor(R.color.lightred));
        // The label count of 8 is not forced, so the chart may choose a different number of value
        // labels.
        horizontalBarChart.getAxisLeft().setLabelCount(8, false);
        horizontalBarChart.getAxisRight().setLabelCount(8, false);
        // Only the left value axis is drawn.
        horizontalBarChart.getAxisRight().setEnabled(false);
        horizontalBarChart.getXAxis().setDrawAxisLine(false);
        // All twelve month names are always used as labels, so months without a bar still keep
        // their slot on the axis.
        labels.clear();
        for (int k = 0; k < month.length; k++) {
            labels.add(month[k]);
        }
        BarData data = new BarData(labels, barDataSet);
        data.setValueTextSize(10f);

        horizontalBarChart.setData(data);
        if(horizontalBarChart != null) {
            // Tells the chart its data changed and redraws it with the new bars.
            horizontalBarChart.notifyDataSetChanged();
            horizontalBarChart.invalidate();
        }
    }

    private void init(){
        // Creates the session manager, URL holder and empty lists, and finds each view. The view
        // field must already hold the inflated layout.
        mSessionManager = new SessionManager(getActivity());
        urlList = new URLList();
        entries = new ArrayList<>();
        labels = new ArrayList<>();
        arrayListOrgnization = new ArrayList<>();
        arrayListSalary = new ArrayList<>();
        arrayListYear = new ArrayList<>();

        horizontalBarChart = view.findViewById(R.id.horizantalBarchart);
        spOrgName = view.findViewById(R.id.sp_org_name);
        spYear = view.findViewById(R.id.sp_year);
        llSalaryNoData = view.findViewById(R.id.llSalaryNoData);
        progressBar = view.findViewById(R.id.progressBar);
    }
}
