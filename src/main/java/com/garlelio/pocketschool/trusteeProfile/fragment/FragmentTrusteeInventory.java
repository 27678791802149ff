/*
 * Fetches item stock counts for each organization under the logged-in trustee and shows the chosen
 * organization's items as a filled line chart. onCreateView prepares views and session data, posts
 * one request and registers a spinner listener. The success callback parses the reply into one
 * model per organization, after a placeholder at index 0, and binds that list to the spinner. Each
 * selection looks up the model by spinner position and rebuilds the chart from its item list,
 * reusing the entries and labels fields for every rebuild.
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
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.principalProfile.model.InventoryModel;
import com.garlelio.pocketschool.principalProfile.valueFormatter.PlacementValueFormatter;
import com.garlelio.pocketschool.trusteeProfile.model.TrusteeInventoryModel;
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

public class FragmentTrusteeInventory extends Fragment {

    private View view;

    private LineChart lineChart;

    /**
     * These chart buffers are reused across selections. TrusteeInventoryChart clears both before
     * refilling them, so entry i and label i always describe the same item.
     */
    private ArrayList<Entry> entries;
    private ArrayList<String> labels;

    private SearchableSpinner spOrgName;

    private IResult mResultCallBack;
    private VolleyService mVolleyService;
    private SessionManager mSessionManager;

    private URLList urlList;

    private HashMap<String, String> hashMap;

    private ArrayList<InventoryModel> arrayListInvetory;
    /**
     * Index 0 is the placeholder, followed by one entry per element of the reply's Data array, so
     * spinner positions index this list directly.
     */
    private ArrayList<TrusteeInventoryModel> arrayListTrusteeInventory;

    private LinearLayout llInventoryNoData;

    private ProgressBar progressBar;

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_trustee_inventory, container, false);

        // Creates everything the following lines use, including the session manager read just
        // below, so it must come first.
        init();

        hashMap = mSessionManager.getLoginDetails();

        getInventory();


        spOrgName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The placeholder at position 0 never gets an item list, so it is handled before
                // any list is read.
                if(position == 0){

                    llInventoryNoData.setVisibility(View.VISIBLE);

                    lineChart.setVisibility(View.GONE);

                }else if (arrayListTrusteeInventory.get(position).getArrayListInventory().size() == 0){

                    // An organization whose InventoryReportall array was empty shows the no-data
                    // layout instead of an empty chart.
                    llInventoryNoData.setVisibility(View.VISIBLE);
                    lineChart.setVisibility(View.GONE);

                }else {

                    llInventoryNoData.setVisibility(View.GONE);
                    lineChart.setVisibility(View.VISIBLE);
                    TrusteeInventoryChart(arrayListTrusteeInventory.get(position).getArrayListInventory());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    private void TrusteeInventoryChart(ArrayList<InventoryModel> inventoryModels) {

        entries.clear();

        for (int i = 0; i < inventoryModels.size(); i++) {

            // Stock is an int that is turned into text with an "f" suffix, which Float.parseFloat
            // accepts: a stock of 12 becomes "12f" and then the y value 12.0 at x index i.
            entries.add(new Entry(Float.parseFloat(Integer.toString(inventoryModels.get(i).getNoOfCount()) + "f"), i));
        }

        LineDataSet inventoryset = new LineDataSet(entries,getString(R.string.quantity));

        lineChart.animateY(5000);
        lineChart.setTouchEnabled(true);
        inventoryset.setDrawFilled(true);
        inventoryset.setFillColor(Color.GREEN);

        lineChart.setDescription("");

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setTextSize(10f);
        // Item names are drawn under the chart at a 50-degree angle.
        xAxis.setLabelRotationAngle(50);

        // Eight left-axis labels are requested but not forced. The right axis gets the same count
        // and is then hidden.
        lineChart.getAxisLeft().setLabelCount(8, false);
        lineChart.getAxisRight().setLabelCount(8, false);
        lineChart.getAxisRight().setEnabled(false);

        inventoryset.setValueFormatter(new PlacementValueFormatter());

        labels.clear();

        for (int i = 0; i < inventoryModels.size(); i++) {
            labels.add(inventoryModels.get(i).getItem());
        }

        // Labels line up with entries by index. For example, items Pens and Books with stocks 12
        // and 30 give points (0, 12) and (1, 30), labelled Pens and Books.
        LineData lineData = new LineData(labels, inventoryset);

        lineData.setValueTextSize(10);

        lineChart.setData(lineData);

        if (lineChart != null) {
            // After the data is replaced, the chart recomputes its ranges and redraws.
            lineChart.notifyDataSetChanged();
            lineChart.invalidate();
        }
    }

    private void getInventory() {

        initVolleyCallBack();

        mVolleyService = new VolleyService(mResultCallBack, getActivity());

        HashMap<String, String> hashMapInventory = new HashMap<String, String>();

        hashMapInventory.put("Trustcode", hashMap.get("orgcode"));

        // Posts the trustee's organization code as Trustcode. The callback was created just above
        // because VolleyService takes it at construction.
        mVolleyService.postDataVolleyParameters(ConstantVariables.TRUSTEE_INVENTORY_REPORT, urlList.TrusteeInventoryReport, hashMapInventory);
    }

    private void initVolleyCallBack() {

        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                // The reply may come after the user left the screen.
                if (!isAdded()) return;

                try {
                    JSONObject responseJSONObject = new JSONObject(response);
                    int status = responseJSONObject.getInt("status");

                    // Only status 1 is treated as data. Other statuses show the no-data layout and
                    // hide the progress bar and chart.
                    if (status == 1) {

                        //process Result
                        arrayListTrusteeInventory.clear();

                        // Clearing before adding keeps a repeated reply from stacking placeholders
                        // or duplicate organizations.
                        TrusteeInventoryModel inventoryModel = new TrusteeInventoryModel();
                        inventoryModel.setOrgnizationName("Select Organization");
                        arrayListTrusteeInventory.add(inventoryModel);

                        JSONArray jsonArray = responseJSONObject.getJSONArray("Data");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            TrusteeInventoryModel trusteeInventoryModel = new TrusteeInventoryModel();
                            trusteeInventoryModel.setOrgnizationName(jsonObject.getString("Organization"));

                            JSONArray jsonArrayInventory = jsonObject.getJSONArray("InventoryReportall");

                            // A new list for each organization means each model holds only its own
                            // items.
                            arrayListInvetory = new ArrayList<>();

                            for (int j = 0; j < jsonArrayInventory.length(); j++) {

                                JSONObject jsonObjectInventory = jsonArrayInventory.getJSONObject(j);

                                InventoryModel inventoryItem = new InventoryModel();

                                // Stock must be a number or a numeric string, otherwise getInt
                                // throws JSONException. The catch below only prints it, leaving
                                // the views as they were.
                                inventoryItem.setNoOfCount(jsonObjectInventory.getInt("Stock"));
                                inventoryItem.setItem(jsonObjectInventory.getString("ItemName"));

                                arrayListInvetory.add(inventoryItem);
                            }

                            trusteeInventoryModel.setArrayListInventory(arrayListInvetory);

                            arrayListTrusteeInventory.add(trusteeInventoryModel);
                        }
                        TrusteeOrgnizationAdapter();

                    }else{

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
                // A failed request is only logged, and the views keep their current visibility.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
            }
        };
    }


    /**
     * Binds the list through ArrayAdapter, which shows each model's toString, then hides the
     * progress bar and shows the chart. After a successful parse the list holds at least the
     * placeholder, so this branch is taken.
     */
    private void TrusteeOrgnizationAdapter(){

        if (arrayListTrusteeInventory != null && arrayListTrusteeInventory.size() > 0){

            ArrayAdapter<TrusteeInventoryModel> adapter = new ArrayAdapter<>(
                    getActivity(),
                    R.layout.spinner_text_background_center, arrayListTrusteeInventory);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spOrgName.setAdapter(adapter);

            llInventoryNoData.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            lineChart.setVisibility(View.VISIBLE);

        }else{

            llInventoryNoData.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            lineChart.setVisibility(View.GONE);
        }
    }


    private void init() {

        mSessionManager = new SessionManager(getActivity());

        urlList = new URLList();

        entries = new ArrayList<>();
        labels = new ArrayList<>();

        arrayListInvetory = new ArrayList<>();
        arrayListTrusteeInventory = new ArrayList<>();

        spOrgName = view.findViewById(R.id.sp_org_name);

        lineChart = view.findViewById(R.id.lineChart);

        llInventoryNoData = view.findViewById(R.id.llInventoryNoData);

        progressBar = view.findViewById(R.id.progressBar);
    }
}
