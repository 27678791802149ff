/*
 * Shows a trustee's placement report as a pie chart, driven by two spinner selections. On view
 * creation it posts the trust code from the login session to fetch organizations and fills the
 * organization spinner behind a "Select Organization" entry. Each organization selection posts the
 * trust code plus that organization's id to fetch yearly placement data. That reply fills the year
 * spinner behind a "Select Year" entry, and picking a year draws that year's placed, unplaced and
 * offered rows or shows the no-data panel. Both replies come through one callback that branches on
 * request id.
 */
package com.garlelio.pocketschool.trusteeProfile.fragment;

import android.graphics.Color;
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
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.common.OrgnizationModel;
import com.garlelio.pocketschool.principalProfile.model.PlacementModel;
import com.garlelio.pocketschool.principalProfile.model.PlacementSelectYearModel;
import com.garlelio.pocketschool.principalProfile.valueFormatter.PlacementValueFormatter;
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

public class FragmentTrusteePlacement extends Fragment {
    private View view;
    private VolleyService mVolleyService;
    private IResult mResultCallBack;
    private URLList urlList;
    private SessionManager mSessionManager;
    /**
     * Login details from the session; its "orgcode" entry is sent as Trustcode on both requests.
     */
    private HashMap<String, String> hashMap;
    private PieChart pieChartPlaced;
    /**
     * Pie values, cleared and rebuilt on every draw so earlier years never leak into a new chart.
     */
    private ArrayList<Entry> entries;
    private ArrayList<String> labels;
    private SearchableSpinner spOrgName, spYear;
    private LinearLayout llPlacementNoData;
    private ProgressBar progressBar;

    /**
     * Kept aligned with the organization spinner positions: index 0 is the placeholder with orgId
     * 0, and real organizations start at 1.
     */
    private ArrayList<OrgnizationModel> arrayListOrgnization;
    /**
     * Kept aligned with the year spinner positions; index 0 is the "Select Year" placeholder,
     * which carries no placement data.
     */
    private ArrayList<PlacementSelectYearModel> arrayListYear;
    /**
     * Scratch list given a new instance for each parsed year, so every year model keeps its own
     * rows instead of sharing one list.
     */
    private ArrayList<PlacementModel> arrayListPalcementData;
    /**
     * Written by the organization listener just before getPlacementReport reads it for the orgid
     * parameter.
     */
    private int mSelectedOrgId;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_trustee_placement, container, false);
        init();
        // Must come after init, which creates the session manager; both request methods read this
        // map.
        hashMap = mSessionManager.getLoginDetails();

        // The reply is asynchronous, so the organization spinner only gets its adapter later,
        // inside the callback.
        getOrgnization();
        spOrgName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A spinner position indexes arrayListOrgnization directly because the adapter is
                // built over that same list; choosing the placeholder at position 0 gives orgId 0.
                mSelectedOrgId = arrayListOrgnization.get(position).getOrgId();

                // Hides the previous organization's chart while the new report loads; the year
                // spinner itself is only reset when the reply arrives.
                pieChartPlaced.setVisibility(View.GONE);
                llPlacementNoData.setVisibility(View.VISIBLE);
                getPlacementReport();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Position 0 is the "Select Year" placeholder, which has no rows, so selecting it
                // leaves the current chart or panel as is.
                if (position != 0) {

                    ArrayList<PlacementModel> palcementData= arrayListYear.get(position).getPlacementData();

                    // A null or empty row list falls through to the no-data panel, so
                    // setPlacementGraph always receives at least one row.
                    if (palcementData != null && palcementData.size() > 0) {

                        setPlacementGraph(palcementData);
                        pieChartPlaced.setVisibility(View.VISIBLE);
                        llPlacementNoData.setVisibility(View.GONE);

                    }
                    else{

                        pieChartPlaced.setVisibility(View.GONE);
                        llPlacementNoData.setVisibility(View.VISIBLE);

                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return view;

    }

    /**
     * A new adapter is set on each call so the spinner shows the list's current contents; it is
     * called twice per report reply, once with only the placeholder and once after parsing.
     */
    private void setYearAdapter(){

        //Adapter for spinner
        ArrayAdapter<PlacementSelectYearModel> adapter =
                new ArrayAdapter<PlacementSelectYearModel>(getActivity(), R.layout.spinner_text_background, arrayListYear);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spYear.setAdapter(adapter);

    }

    /**
     * ArrayAdapter shows each organization model through its toString.
     */
    private void setSpOrgAdapter(){
        //Adapter for spinner
        ArrayAdapter<OrgnizationModel> adapter =
                new ArrayAdapter<OrgnizationModel>(getActivity(), R.layout.spinner_text_bg_school, arrayListOrgnization);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spOrgName.setAdapter(adapter);
    }

    private void getOrgnization() {

        // A fresh callback and service are built per request; the requestId passed below is what
        // lets the shared callback route the reply.
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getActivity());

        HashMap<String, String> params = new HashMap<>();
        params.put("Trustcode", hashMap.get("orgcode"));

        mVolleyService.postDataVolleyParameters(ConstantVariables.SELECT_ORGNIZATION, urlList.getOrgnization, params);

    }


    private void getPlacementReport() {

        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getActivity());

        HashMap<String, String> params = new HashMap<>();
        params.put("Trustcode", hashMap.get("orgcode"));
        // Id of the last selected organization, which is 0 when the placeholder was chosen.
        params.put("orgid", String.valueOf(mSelectedOrgId));

        mVolleyService.postDataVolleyParameters(ConstantVariables.PLACEMENT_REPORT, urlList.PlacementReport, params);

    }

    /**
     * A new callback is built before every request. Responses are told apart only by requestId:
     * SELECT_ORGNIZATION for organizations, PLACEMENT_REPORT for the placement report.
     */
    private void initVolleyCallBack() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                // The reply may come after the user left the screen.
                if (!isAdded()) return;
                JSONObject jobjMain = null;
                switch (requestId) {

                    // organization list
                    case ConstantVariables.SELECT_ORGNIZATION:

                        try {

                            jobjMain = new JSONObject(response);
                            // A missing or non-integer status throws JSONException, which skips
                            // hiding the progress bar below.
                            int status = jobjMain.getInt("status");

                            progressBar.setVisibility(View.GONE);
                            if (status == 1) {
                                // The placeholder goes first so that spinner positions match list
                                // indices in the selection listener.
                                OrgnizationModel orgnizationModelSelect = new OrgnizationModel();

                                orgnizationModelSelect.setOrgId(0);
                                orgnizationModelSelect.setOrgName("Select Organization");
                                arrayListOrgnization.add(orgnizationModelSelect);

                                JSONArray jsonArray = jobjMain.getJSONArray("Data");
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jobj = jsonArray.getJSONObject(i);

                                    OrgnizationModel orgnizationModel = new OrgnizationModel();
                                    orgnizationModel.setOrgId(jobj.getInt("OrganizationId"));
                                    orgnizationModel.setOrgName(jobj.getString("OrgName"));

                                    arrayListOrgnization.add(orgnizationModel);

                                }

                                setSpOrgAdapter();

                            } else {
                                // On a failed status no adapter is set, so no organization can be
                                // selected and no report request follows.
                                llPlacementNoData.setVisibility(View.VISIBLE);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    // placement report
                    case ConstantVariables.PLACEMENT_REPORT:

                        try {

                            jobjMain = new JSONObject(response);

                            int status = jobjMain.getInt("status");

                            // The year list is cleared and given its placeholder before status is
                            // checked, so even a failed reply drops the previous organization's
                            // years and leaves only "Select Year".
                            arrayListYear.clear();

                            PlacementSelectYearModel placementSelectYearModel = new PlacementSelectYearModel();
                            placementSelectYearModel.setYear("Select Year");

                            arrayListYear.add(placementSelectYearModel);
                            setYearAdapter();

                            progressBar.setVisibility(View.GONE);
                            if (status == 1) {


                                JSONArray jsonArray = jobjMain.getJSONArray("Data");
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jobj = jsonArray.getJSONObject(i);

                                    PlacementSelectYearModel placementSelectYear = new PlacementSelectYearModel();
                                    placementSelectYear.setYear(jobj.getString("Year"));

                                    JSONArray jsonArrayData = jobj.getJSONArray("PlacementData");


                                    // A new list per year; reusing one instance would make every
                                    // year point at the last year's rows.
                                    arrayListPalcementData = new ArrayList<>();

                                    for (int j = 0; j < jsonArrayData.length() ; j++)
                                    {

                                        JSONObject jObjData = jsonArrayData.getJSONObject(j);

                                        PlacementModel placementModel = new PlacementModel();
                                        // The counts are kept as strings here and only parsed to
                                        // floats when the chart is drawn.
                                        placementModel.setPlaced(jObjData.getString("Placed"));
                                        placementModel.setUnPlaced(jObjData.getString("Unplaced"));
                                        placementModel.setOffered(jObjData.getString("Offered"));

                                        arrayListPalcementData.add(placementModel);

                                    }
                                    placementSelectYear.setPlacementData(arrayListPalcementData);

                                    arrayListYear.add(placementSelectYear);

                                }

                                // Sets the adapter again now that the parsed years follow the
                                // placeholder.
                                setYearAdapter();

                            } else {

                                pieChartPlaced.setVisibility(View.GONE);
                                llPlacementNoData.setVisibility(View.VISIBLE);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                }

            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                // Errors are only logged; the progress bar and the current chart or panel are left
                // unchanged.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
            }
        };
    }

    /**
     * Reads string and color resources through the context, so the fragment must be attached; the
     * callback's isAdded check covers the reply path.
     */
    private void setPlacementGraph(ArrayList<PlacementModel> palcementData) {

        entries.clear();

        for (int i = 0; i < palcementData.size(); i++) {

            // Each row adds three values in the fixed order placed, unplaced, offered, all tagged
            // with the row index i. parseFloat accepts the "f" suffix, so "12" becomes "12f" and
            // parses to 12.0. A non-numeric string throws NumberFormatException, which nothing
            // here catches.
            entries.add(new Entry(Float.parseFloat(palcementData.get(i).getPlaced() + "f"), i));
            entries.add(new Entry(Float.parseFloat(palcementData.get(i).getUnPlaced() + "f"), i));
            entries.add(new Entry(Float.parseFloat(palcementData.get(i).getOffered() + "f"), i));
        }

        int[] placementColors;
        // The colors follow the same order as the three values per row: green for placed, red for
        // unplaced, yellow for offered.
        placementColors = new int[]{
                Color.rgb(106, 150, 31),      // Show green color value
                Color.rgb(193, 37, 82),      // show red color value.
                Color.rgb(245, 199, 0)      // show yellow color value.
        };

        PieDataSet dataset = new PieDataSet(entries, getString(R.string.students));
        pieChartPlaced.animateY(5000);
        pieChartPlaced.setTouchEnabled(true);

        PlacementValueFormatter formatter = new PlacementValueFormatter();

        dataset.setValueFormatter(formatter);
        dataset.setColors(placementColors);
        dataset.setValueTextColor(Color.parseColor("#FFFFFFFF"));

        pieChartPlaced.setDrawSliceText(false);
        pieChartPlaced.animateX(1000);
        pieChartPlaced.setDescription("");
        pieChartPlaced.setDescriptionColor(getContext().getResources().getColor(R.color.lightred));

        // The labels are cleared so repeated draws don't pile them up; they are re-added in the
        // same placed, unplaced, offered order as the entries and colors.
        labels.clear();
        labels.add(getString(R.string.placed));
        labels.add(getString(R.string.unplaced));
        labels.add(getString(R.string.offered));

        PieData pieData = new PieData(labels, dataset);
        pieData.setValueTextSize(16f);
        pieChartPlaced.setData(pieData);
        pieChartPlaced.setCenterText(getString(R.string.placemt_report));
        pieChartPlaced.setCenterTextSize(14f);
        pieChartPlaced.setCenterTextColor(getContext().getResources().getColor(R.color.colorAccent));

        if (pieChartPlaced != null) {
            // notifyDataSetChanged makes the chart recompute from the new data, and invalidate
            // then redraws it.
            pieChartPlaced.notifyDataSetChanged();
            pieChartPlaced.invalidate();
        }
    }

    /**
     * Must run first in onCreateView, after view is inflated. It creates the lists that the
     * callback and listeners fill, and it finds every widget in the inflated layout.
     */
    private void init() {

        mSessionManager = new SessionManager(getActivity());
        urlList = new URLList();
        entries = new ArrayList<>();
        labels = new ArrayList<>();
        arrayListOrgnization = new ArrayList<>();
        arrayListYear = new ArrayList<>();
        arrayListPalcementData = new ArrayList<>();

        spOrgName = (SearchableSpinner) view.findViewById(R.id.sp_org_name);
        spYear = (SearchableSpinner) view.findViewById(R.id.sp_year);

        pieChartPlaced = (PieChart) view.findViewById(R.id.piechart);

        llPlacementNoData = (LinearLayout) view.findViewById(R.id.llPlacementNoData);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

    }


}
