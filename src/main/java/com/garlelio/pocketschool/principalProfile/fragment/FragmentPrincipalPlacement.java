/*
 * Shows a principal's placement report: a horizontal dashboard menu built from the fragment
 * arguments, a year spinner, and a pie chart of placed, unplaced and offered counts. onCreateView
 * inflates the layout, runs init to bind views and create the lists, reads the login details and
 * posts the report request. The callback parses each year into arrayListYear, and setYearAdapter
 * hands that same list to the spinner. A spinner selection then reads the year at that position
 * and either draws its chart or shows the no-data layout. entries and labels are shared, reused
 * buffers for the chart.
 */
package com.garlelio.pocketschool.principalProfile.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.principalProfile.adapter.RVDashMenuAdapter;
import com.garlelio.pocketschool.principalProfile.model.PlacementModel;
import com.garlelio.pocketschool.principalProfile.model.PlacementSelectYearModel;
import com.garlelio.pocketschool.principalProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.principalProfile.valueFormatter.PlacementValueFormatter;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SearchableSpinner;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPrincipalPlacement extends Fragment {

    /**
     * Stays null until initVolleyCallBack runs. It must be set before the VolleyService is built,
     * because the constructor receives this reference.
     */
    private IResult mResultCallBack = null;
    private VolleyService mVolleyService;
    private View view;
    private HashMap<String, String> hashMap;

    private SessionManager mSessionManager;
    private URLList urlList;
    private PieChart pieChartPlaced;
    private SearchableSpinner spPlacementYear;
    /**
     * Reused on every chart draw and cleared first, so a newly selected year does not add to the
     * previous year's slices.
     */
    private ArrayList<Entry> entries;
    private ArrayList<String> labels;
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList;
    private ArrayList<RVDashboardModel> originalArrayList;
    private RecyclerView rvPlacementDashMenu;
    /**
     * Spinner positions match indexes here because setYearAdapter wraps this exact list, and the
     * selection listener relies on that.
     */
    private ArrayList<PlacementSelectYearModel> arrayListYear;
    /**
     * Replaced with a new list for each parsed year, so every PlacementSelectYearModel keeps its
     * own rows.
     */
    private ArrayList<PlacementModel> arrayListPalcementData;
    private LinearLayout llPlacementNoData;
    private ProgressBar progressBar;

    /**
     * The framework recreates fragments through this no-argument constructor, so the menu lists
     * are passed in the arguments Bundle instead.
     */
    public FragmentPrincipalPlacement() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_principal_placement, container, false);
        // init needs view to be assigned already, and it creates mSessionManager, which the next
        // line uses.
        init();
        hashMap = mSessionManager.getLoginDetails();

        Bundle bundle = this.getArguments();
        // Without arguments, the menu list keeps the empty list from init and originalArrayList
        // stays null.
        if (bundle != null) {
            rvDashboardModelArrayList = bundle.getParcelableArrayList("dashMenuList");
            originalArrayList = bundle.getParcelableArrayList("originalMenuList");
        }

        rvPlacementDashMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        RVDashMenuAdapter rvDashMenuAdapter = new RVDashMenuAdapter(getContext(), rvDashboardModelArrayList, originalArrayList);
        rvPlacementDashMenu.setAdapter(rvDashMenuAdapter);

        // The spinner has no items until the response arrives, so the listener below has nothing
        // to select until setYearAdapter fills it.
        getPlacementDetails();

        spPlacementYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes arrayListYear directly, because the adapter is backed by that
                // list.
                PlacementSelectYearModel placementSelectYearModel = arrayListYear.get(position);
                ArrayList<PlacementModel> placementModelArrayList = placementSelectYearModel.getPlacementData();
                // A year whose PlacementData list is null or empty shows the no-data layout
                // instead of a chart.
                if (placementModelArrayList != null && placementModelArrayList.size() > 0) {
                    setPlacementPieChart(placementModelArrayList);
                    pieChartPlaced.setVisibility(View.VISIBLE);
                    llPlacementNoData.setVisibility(View.GONE);
                } else {
                    pieChartPlaced.setVisibility(View.GONE);
                    llPlacementNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    private void getPlacementDetails() {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getActivity());
        Map<String, String> params = new HashMap<>();
        // Both values come from the login details saved in the session. The "orgcode" value is
        // sent under the "Trustcode" key.
        params.put("orgid", hashMap.get("orgid"));
        params.put("Trustcode", hashMap.get("orgcode"));

        // PLACEMENT_REPORT is the request id that comes back in notifySuccess and notifyError for this call.
        mVolleyService.postDataVolleyParameters(ConstantVariables.PLACEMENT_REPORT, urlList.PlacementReport, params);
    }

    private void initVolleyCallBack() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                // The response can arrive after the fragment is detached. At that point getString
                // and getContext used later would fail, so the callback stops here.
                if (!isAdded()) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-integer status throws JSONException, which is caught below.
                    int status = jsonObject.getInt("status");
                    // The progress bar is hidden once a status is read (notifyError hides it on a
                    // network error). On a parse failure before this point it stays visible.
                    progressBar.setVisibility(View.GONE);
                    // Only status 1 carries data. Any other value shows the no-data layout.
                    if (status == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        // Each element of "Data" becomes one year. A missing key throws partway
                        // through, leaving the years parsed so far in arrayListYear, and
                        // setYearAdapter is then never called.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectData = jsonArray.getJSONObject(i);
                            PlacementSelectYearModel placementSelectYearModel = new PlacementSelectYearModel();
                            placementSelectYearModel.setYear(jsonObjectData.getString("Year"));
                            JSONArray jsonArrayPlacement = jsonObjectData.getJSONArray("PlacementData");
                            arrayListPalcementData = new ArrayList<>();
                            for (int k = 0; k < jsonArrayPlacement.length(); k++) {
                                JSONObject jsonObjectPalcementData = jsonArrayPlacement.getJSONObject(k);
                                PlacementModel placementModel = new PlacementModel();
                                // Counts are kept as strings and only converted to numbers in
                                // setPlacementPieChart.
                                placementModel.setPlaced(jsonObjectPalcementData.getString("Placed"));
                                placementModel.setUnPlaced(jsonObjectPalcementData.getString("Unplaced"));
                                placementModel.setOffered(jsonObjectPalcementData.getString("Offered"));
                                arrayListPalcementData.add(placementModel);
                            }
                            placementSelectYearModel.setPlacementData(arrayListPalcementData);

                            arrayListYear.add(placementSelectYearModel);
                        }
                        setYearAdapter();
                    } else {
                        pieChartPlaced.setVisibility(View.GONE);
                        llPlacementNoData.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                // These logs run before the isAdded check, so errors are recorded even after the
                // fragment is detached.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                pieChartPlaced.setVisibility(View.GONE);
                llPlacementNoData.setVisibility(View.VISIBLE);
                Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };

    }

    private void setYearAdapter() {
        // Creating adapter for the year list using the spinner layout
        ArrayAdapter<PlacementSelectYearModel> yearAdapter = new ArrayAdapter<PlacementSelectYearModel>(getActivity(), R.layout.spinner_text_date_center, arrayListYear);
        // Specifying the layout to use when the list of choices appears
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Applying adapter to spinner
        spPlacementYear.setAdapter(yearAdapter);
    }


    private void setPlacementPieChart(ArrayList<PlacementModel> arrayList) {
        entries.clear();
        // Each PlacementModel adds three entries in the order placed, unplaced, offered, all with
        // x index i. For example, Placed "40", Unplaced "10", Offered "5" become "40f", "10f" and
        // "5f", and Float.parseFloat accepts the f suffix, giving 40, 10 and 5 at index 0. A
        // non-numeric string throws NumberFormatException, which is not caught here.
        for (int i = 0; i < arrayList.size(); i++) {
            entries.add(new Entry(Float.parseFloat(arrayList.get(i).getPlaced() + "f"), i));
            entries.add(new Entry(Float.parseFloat(arrayList.get(i).getUnPlaced() + "f"), i));
            entries.add(new Entry(Float.parseFloat(arrayList.get(i).getOffered() + "f"), i));
        }

        // The colours are applied to the slices in order, so green, red and yellow line up with
        // placed, unplaced and offered for each PlacementModel.
        int[] colors = new int[]{
                Color.rgb(106, 150, 31),
                Color.rgb(193, 37, 82),
                Color.rgb(245, 199, 0)
        };

        PieDataSet pieDataSet = new PieDataSet(entries, getString(R.string.students_label));

        pieChartPlaced.animateY(5000);
        pieChartPlaced.setTouchEnabled(true);
        pieDataSet.setValueFormatter(new PlacementValueFormatter());
        pieDataSet.setColors(colors);
        pieDataSet.setValueTextColor(Color.parseColor("#FFFFFFFF"));
        pieChartPlaced.setDrawSliceText(false);
        pieChartPlaced.animateX(1000);
        pieChartPlaced.setDescription(""); //graph description
        pieChartPlaced.setDescriptionColor(getContext().getResources().getColor(R.color.lightred));
        // Cleared and refilled every time so there are exactly three labels, in the same order as
        // the entries added above.
        labels.clear();
        labels.add(getString(R.string.placed));
        labels.add(getString(R.string.unplaced));
        labels.add(getString(R.string.offered));
        // This chart API takes the x-value labels together with the data set. The three labels
        // line up with the entry indexes built above.
        PieData pieData = new PieData(labels, pieDataSet);
        pieData.setValueTextSize(16);
        pieChartPlaced.setData(pieData);
        pieChartPlaced.setCenterText(getString(R.string.placemt_report));
        pieChartPlaced.setCenterTextSize(14);
        pieChartPlaced.setCenterTextColor(getContext().getResources().getColor(R.color.colorAccent));

        if (pieChartPlaced != null) {
            pieChartPlaced.notifyDataSetChanged();
            pieChartPlaced.invalidate();
        }


    }

    private void init() {
        mSessionManager = new SessionManager(getActivity());
        urlList = new URLList();
        // Views are looked up in the inflated layout, which is why onCreateView assigns view
        // before calling init.
        pieChartPlaced= view.findViewById(R.id.piechart);
        spPlacementYear = view.findViewById(R.id.sp_year);
        // The lists are created fresh on each onCreateView, so a recreated view does not keep
        // years parsed by an earlier request.
        entries= new ArrayList<>();
        labels= new ArrayList<>();
        rvDashboardModelArrayList = new ArrayList<>();
        rvPlacementDashMenu = view.findViewById(R.id.rvPlacementDashMenu);
        arrayListYear = new ArrayList<>();
        arrayListPalcementData = new ArrayList<>();
        llPlacementNoData = view.findViewById(R.id.llPlacementNoData);
        progressBar = view.findViewById(R.id.progressBar);
    }
}
