/*
 * Loads the organization's inventory stock report and draws it as a line chart, one point per
 * item, under a horizontal strip of dashboard menu entries passed in through the fragment
 * arguments. onCreateView binds the views in init, reads the org code and id from the saved login
 * details and posts them in one request. The callback parses each item's name and stock into
 * ArrayListInvetory, and setInventoryGraph turns that list into chart points and x-axis labels. A
 * status other than 1, or a failed request, shows the no-data layout in place of the chart.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.principalProfile.adapter.RVDashMenuAdapter;
import com.garlelio.pocketschool.principalProfile.model.InventoryModel;
import com.garlelio.pocketschool.principalProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.principalProfile.valueFormatter.PlacementValueFormatter;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPrincipalInventory extends Fragment {


    private LineChart lineChart;
    /**
     * Chart points built from ArrayListInvetory. Point j has x index j, which the chart pairs with
     * labels.get(j).
     */
    private ArrayList<Entry> entries;
    private ArrayList<String> labels;
    private ProgressBar progressBar;
    private LinearLayout llInventoryNoData;
    private View view;
    private URLList urlList;
    /**
     * Parsed report rows in server order. The success callback fills it and setInventoryGraph
     * reads it.
     */
    private ArrayList<InventoryModel> ArrayListInvetory;
    private SessionManager sessionManager;
    private VolleyService mVolleyService;
    private IResult mResultCallBack;
    private RecyclerView rvInventoryDashMenu;
    /**
     * init sets an empty list here, so the menu adapter still gets a list when the fragment has no
     * arguments bundle.
     */
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList;
    private ArrayList<RVDashboardModel> originalArrayList;
    private int mOrganizationId;
    private String mTrustCode;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init looks up views from this field, so the inflate must come before it.
        view = inflater.inflate(R.layout.fragment_principal_inventory, container, false);
        init();

        Bundle mBundle = this.getArguments();
        if (mBundle != null) {
            rvDashboardModelArrayList = mBundle.getParcelableArrayList("dashMenuList");
            originalArrayList = mBundle.getParcelableArrayList("originalMenuList");
        }
        rvInventoryDashMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RVDashMenuAdapter rvDashMenuAdapter = new RVDashMenuAdapter(getContext(), rvDashboardModelArrayList, originalArrayList);
        rvInventoryDashMenu.setAdapter(rvDashMenuAdapter);

        HashMap<String, String> hashMap = sessionManager.getLoginDetails();
        mTrustCode = hashMap.get("orgcode");
        // The stored orgid must be a decimal integer string, or parseInt throws. Both values go
        // into the report request body.
        mOrganizationId = Integer.parseInt(hashMap.get("orgid"));

        // Runs only after mTrustCode and mOrganizationId are set, because callInventory puts them
        // in the post body.
        callInventory();
        return view;
    }

    private void callInventory() {
        // Each request gets a fresh callback and VolleyService. The INVENTORY_REPORT id is passed
        // back to the callback as requestId.
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getActivity());
        HashMap<String, String> mPostMap = new HashMap<>();
        mPostMap.put("orgid", String.valueOf(mOrganizationId));
        mPostMap.put("Trustcode", mTrustCode);
        mVolleyService.postDataVolleyParameters(ConstantVariables.INVENTORY_REPORT, urlList.InventoryReport, mPostMap);
    }

    private void initVolleyCallBack() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                // Returns before touching views or resources if the fragment is no longer
                // attached, since the response can arrive after it is removed.
                if (!isAdded()) return;

                try {
                    JSONObject jsonPrincipalObject = new JSONObject(response);
                    int mStatus = jsonPrincipalObject.getInt("status");
                    // Only status 1 is read as having a Data array. Each element must hold
                    // ItemName and Stock; a missing key throws JSONException, which is only
                    // printed.
                    if (mStatus == 1) {
                        JSONArray mDataArray = jsonPrincipalObject.getJSONArray("Data");
                        for (int i = 0; i < mDataArray.length(); i++) {
                            JSONObject inventoryJsonObject = mDataArray.getJSONObject(i);
                            InventoryModel inventoryModel = new InventoryModel();
                            inventoryModel.setItem(inventoryJsonObject.getString("ItemName"));
                            inventoryModel.setNoOfCount(inventoryJsonObject.getInt("Stock"));
                            ArrayListInvetory.add(inventoryModel);
                        }
                        // The chart is built only once every row is parsed, so points and labels
                        // come from the complete list.
                        setInventoryGraph();
                    } else {
                        llInventoryNoData.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        lineChart.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                // A failed request shows the no-data state and tells the user.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                // The request id and error are logged even when detached; view changes happen only
                // while attached.
                if (!isAdded()) return;
                llInventoryNoData.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                lineChart.setVisibility(View.GONE);
                Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void setInventoryGraph() {

        // Cleared first so a rebuild does not append points to an earlier set.
        entries.clear();
        for (int j = 0; j < ArrayListInvetory.size(); j++) {
            // Appending "f" gives a string that parseFloat accepts as a float literal. For
            // example, a stock of 12 becomes "12f" and then 12.0. The second argument is the x
            // index, so item j sits at position j.
            entries.add(new Entry(Float.parseFloat(ArrayListInvetory.get(j).getNoOfCount() + "f"), j));
        }

        LineDataSet dataset = new LineDataSet(entries, this.getString(R.string.quantity));
        // Animates the y values over 5000 milliseconds.
        lineChart.animateY(5000);
        lineChart.setTouchEnabled(true);
        dataset.setValueFormatter(new PlacementValueFormatter());
        dataset.setDrawFilled(true);
        dataset.setFillColor(Color.GREEN);
        lineChart.setDescription("");
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //setting position of X-Axis to bottom
        xAxis.setDrawGridLines(true); //setting grid lines true
        xAxis.setTextSize(10f);
        xAxis.setLabelRotationAngle(50);
        // Allows at most 8 left-axis labels. Passing false lets the chart choose fewer rather than
        // forcing exactly 8.
        lineChart.getAxisLeft().setLabelCount(8, false);
        lineChart.getXAxis().setDrawAxisLine(false);
        YAxis yAxisRight = lineChart.getAxisRight();
        yAxisRight.setLabelCount(8, false);
        // The right axis is hidden, so only the left axis shows the stock scale.
        yAxisRight.setEnabled(false);

        labels.clear();
        for (int i = 0; i < ArrayListInvetory.size(); i++) {

            labels.add(ArrayListInvetory.get(i).getItem());
        }
        // LineData matches labels to entries by x index, so labels must follow the same order and
        // count as entries.
        LineData data = new LineData(labels, dataset);
        data.setValueTextSize(10f);
        lineChart.setData(data);
        if (lineChart != null) {
            // notifyDataSetChanged makes the chart recompute its ranges from the new data, and
            // invalidate redraws it.
            lineChart.notifyDataSetChanged();
            lineChart.invalidate();
        }
        // The loading and no-data views are hidden, and the chart shown, only after the data is
        // set.
        llInventoryNoData.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        lineChart.setVisibility(View.VISIBLE);
    }

    private void init() {

        sessionManager = new SessionManager(getActivity());
        urlList = new URLList();
        // Created before the request is sent, so the callback and setInventoryGraph can add to
        // them.
        entries = new ArrayList<>();
        labels = new ArrayList<>();
        ArrayListInvetory = new ArrayList<InventoryModel>();
        rvDashboardModelArrayList = new ArrayList<>();
        lineChart = (LineChart) view.findViewById(R.id.lineChart);
        rvInventoryDashMenu = (RecyclerView) view.findViewById(R.id.rvAInventoryDashMenu);
        llInventoryNoData = (LinearLayout) view.findViewById(R.id.llInventoryNoData);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

    }
}
