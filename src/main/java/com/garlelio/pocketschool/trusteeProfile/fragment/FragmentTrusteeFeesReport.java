/*
 * Fetches fee totals for each organization under the logged-in trustee and lets the user pick one
 * from a spinner to see its paid and pending fees as a bar chart. onCreateView sets up views and
 * session data, sends one POST request and registers the spinner listener. The success callback
 * parses the reply into one model per organization, after a placeholder at index 0, and binds that
 * list to the spinner. Each later selection reads the same shared list by spinner position and
 * rebuilds the chart. In every branch the chart and the no-data layout are set to opposite
 * visibility.
 */
package com.garlelio.pocketschool.trusteeProfile.fragment;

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
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.principalProfile.model.FeesModel;
import com.garlelio.pocketschool.trusteeProfile.model.TrusteeFeesModel;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SearchableSpinner;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTrusteeFeesReport extends Fragment {

    private View view;

    private BarChart barChatFees;

    private SearchableSpinner spOrgName;

    private IResult mResultCallBack;
    private VolleyService mVolleyService;
    private SessionManager mSessionManager;

    private URLList urlList;

    private HashMap<String, String> hashMap;

    private ArrayList<FeesModel> arrayListFees;
    /**
     * Shared between the response callback and the selection listener. Index 0 is always a
     * placeholder with only a name, followed by one entry per element of the reply's Data array in
     * reply order, so a spinner position is also an index into this list.
     */
    private ArrayList<TrusteeFeesModel> arrayListTrusteefees;

    private LinearLayout llFeesNoData;

    private ProgressBar progressBar;

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_trustee_fees,container,false);

        // Must run first, because it creates the session manager, URL list, lists and view
        // references that every later step uses.
        init();

        // Loaded before the request is built, since callFeesReport reads the "orgcode" entry from
        // this map.
        hashMap = mSessionManager.getLoginDetails();

        callFeesReport();


        spOrgName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The placeholder at position 0 never gets a fees list, so it is handled before
                // any fees list is read.
                if(position == 0){

                    barChatFees.setVisibility(View.GONE);
                    llFeesNoData.setVisibility(View.VISIBLE);

                }else if (arrayListTrusteefees.get(position).getArrayListFees().size() == 0){

                    // An organization whose Feesall array was empty shows the no-data layout
                    // instead of an empty chart.
                    llFeesNoData.setVisibility(View.VISIBLE);
                    barChatFees.setVisibility(View.GONE);

                }else {

                    llFeesNoData.setVisibility(View.GONE);
                    barChatFees.setVisibility(View.VISIBLE);
                    TrusteeFeesChart(arrayListTrusteefees.get(position).getArrayListFees());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return view;
    }

    private void TrusteeFeesChart(ArrayList<FeesModel> feesall){

        // The bars grow in over 5000 ms, and this replays on every selection because the chart is
        // rebuilt each time.
        barChatFees.animateY(5000);
        barChatFees.setTouchEnabled(true);
        barChatFees.setDragEnabled(true);
        barChatFees.setScaleEnabled(true);
        barChatFees.setDoubleTapToZoomEnabled(true);
        barChatFees.setPinchZoom(true);
        barChatFees.setDescription("");

        List<Integer> colorlist = new ArrayList<>();

        // The legend colors pair by index with the labels below and match the colors of the two
        // data sets, so green means paid and red means pending.
        colorlist.add(getContext().getResources().getColor(R.color.lightgreen));
        colorlist.add(getContext().getResources().getColor(R.color.lightred));

        List<String> legendLabels = new ArrayList<>();

        legendLabels.add(getString(R.string.paid));
        legendLabels.add(getString(R.string.pending));

        Legend legend=barChatFees.getLegend();
        legend.setTypeface(Typeface.DEFAULT_BOLD);
        legend.setCustom(colorlist, legendLabels);
        legend.setYOffset(2f);
        legend.setXOffset(8f);
        legend.setYEntrySpace(2f);
        legend.setTextSize(10f);

       XAxis xAxis=barChatFees.getXAxis();
       xAxis.setPosition(XAxis.XAxisPosition.TOP);
       xAxis.setTextSize(12f);
       xAxis.setDrawGridLines(true);
       xAxis.setTypeface(Typeface.DEFAULT_BOLD);
       xAxis.setTextColor(getContext().getResources().getColor(R.color.lightred));



        YAxis axisLeft=barChatFees.getAxisLeft();
        // Eight left-axis labels are requested but not forced, so the chart may choose a nearby
        // count with round values.
        axisLeft.setLabelCount(8,false);
        barChatFees.getAxisRight().setEnabled(false);
        barChatFees.getXAxis().setDrawAxisLine(false);


        ArrayList<BarEntry> paidEntries = new ArrayList<>();
        ArrayList<BarEntry> pendingEntries = new ArrayList<>();

        paidEntries.clear();
        pendingEntries.clear();

        for (int i = 0;i<feesall.size();i++){
            // Amounts arrive as strings, and Float.parseFloat accepts the added "f" suffix: "1500"
            // becomes "1500f" and then 1500.0, while a non-numeric amount throws
            // NumberFormatException. Paid and pending share x index i, so both bars for one year
            // sit in the same slot.
            paidEntries.add(new BarEntry(Float.parseFloat(feesall.get(i).getPaid()+"f"),i));
            pendingEntries.add(new BarEntry(Float.parseFloat(feesall.get(i).getPending()+"f"),i));
        }

        BarDataSet paid_barDataSet = new BarDataSet(paidEntries,"Paid");
        paid_barDataSet.setColor(getContext().getResources().getColor(R.color.lightgreen));

        BarDataSet pending_barDataSet = new BarDataSet(pendingEntries,"Pending");
        pending_barDataSet.setColor(getContext().getResources().getColor(R.color.lightred));


        ArrayList<IBarDataSet> IBarDataSets= new ArrayList<>();
        IBarDataSets.add(paid_barDataSet);
        IBarDataSets.add(pending_barDataSet);

        List<String> stringList= new ArrayList<>();
        for (int i = 0;i<feesall.size();i++){
            stringList.add(feesall.get(i).getYear());
        }

        // The x labels come from the same list in the same order, so label i names the year of the
        // two entries at i. Two years give two slots, each with a paid bar and a pending bar.
        BarData barData = new BarData(stringList, IBarDataSets);
        barData.setValueTextSize(10);
        barChatFees.setData(barData);
    }

    private void callFeesReport() {

        // The callback must exist before VolleyService is constructed, because it is passed in at
        // construction.
        initVolleyCallBack();

        mVolleyService = new VolleyService(mResultCallBack,getActivity());

        HashMap<String,String> hashMapFees =new HashMap<String,String>();

        // The trustee's organization code from the login session is sent as the Trustcode form
        // parameter.
        hashMapFees.put("Trustcode",hashMap.get("orgcode"));

        // The request id TRUSTEE_FEES_REPORT only reaches the callbacks, where it is logged on error.
        mVolleyService.postDataVolleyParameters(ConstantVariables.TRUSTEE_FEES_REPORT,urlList.TrusteefeesReport,hashMapFees);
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

                    // Only status 1 is treated as data. Any other status shows the no-data layout
                    // and hides the progress bar and chart.
                    if (status == 1) {

                        //process Result
                        llFeesNoData.setVisibility(View.GONE);

                        // Clearing first keeps a repeated reply from adding a second placeholder
                        // and duplicate organizations.
                        arrayListTrusteefees.clear();

                        TrusteeFeesModel itemModel =new TrusteeFeesModel();
                        itemModel.setOrgnizationName("Select Organization");
                        arrayListTrusteefees.add(itemModel);

                        JSONArray jsonArray = responseJSONObject.getJSONArray("Data");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            TrusteeFeesModel feesModel = new TrusteeFeesModel();
                            feesModel.setOrgnizationName(jsonObject.getString("Organization"));

                            JSONArray jsonArrayFees = jsonObject.getJSONArray("Feesall");

                            // A new list for each organization gives each model its own fees. The
                            // field is left pointing at the last organization's list.
                            arrayListFees = new ArrayList<>();

                            for (int j = 0; j < jsonArrayFees.length(); j++) {

                                JSONObject jsonObjectFees = jsonArrayFees.getJSONObject(j);

                                FeesModel yearFeesModel = new FeesModel();

                                yearFeesModel.setYear(jsonObjectFees.getString("AcademicYear"));

                                yearFeesModel.setPaid(jsonObjectFees.getString("PaidAmount"));

                                yearFeesModel.setPending(jsonObjectFees.getString("PendingAmount"));

                                arrayListFees.add(yearFeesModel);
                            }

                            feesModel.setArrayListFees(arrayListFees);

                            arrayListTrusteefees.add(feesModel);
                        }
                        callOrgnizationAdapter();

                    }else{

                        llFeesNoData.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        barChatFees.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // If the JSON is malformed or a key is missing, the exception is only printed,
                    // and the views keep their current visibility.
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                // A failed request shows the no-data state and tells the user, as no data does.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                if (!isAdded()) return;
                llFeesNoData.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                barChatFees.setVisibility(View.GONE);
                Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }



    /**
     * Binds the list through ArrayAdapter, which displays each model's toString, and swaps the
     * progress bar for the chart.
     */
    private void callOrgnizationAdapter(){

        // After a successful parse the list holds at least the placeholder, so this branch is
        // taken from the callback. The else branch covers a missing or empty list.
        if (arrayListTrusteefees != null && arrayListTrusteefees.size() > 0){

            ArrayAdapter<TrusteeFeesModel> adapter = new ArrayAdapter<>(
                    getContext(),
                    R.layout.spinner_text_background_center, arrayListTrusteefees);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spOrgName.setAdapter(adapter);

            llFeesNoData.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            barChatFees.setVisibility(View.VISIBLE);

        }else{

            llFeesNoData.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            barChatFees.setVisibility(View.GONE);
        }
    }

    private void init() {

        mSessionManager=new SessionManager(getActivity());

        urlList= new URLList();

        arrayListFees = new ArrayList<>();
        arrayListTrusteefees = new ArrayList<>();

        spOrgName = view.findViewById(R.id.sp_org_name);

        barChatFees = view.findViewById(R.id.barChartFees);

        llFeesNoData = view.findViewById(R.id.llFeesNoData);

        progressBar = view.findViewById(R.id.progressBar);
    }
}
