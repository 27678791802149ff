/*
 * Shows paid against pending fees for each academic year as a grouped bar chart beneath the same
 * horizontal dashboard menu. onCreateView reads the menu lists from the fragment arguments and the
 * login details from the session, then callFeesReport posts the trust code and organisation id
 * once. The callback built by initVolleyCallBack turns each Data entry into a FeesModel in
 * arrayListFees, and setFeesGraph builds two bar sets from that list and shows the chart. A
 * request error, a status other than 1, a malformed reply or an amount that will not parse each
 * hide the chart and show the no-data view instead.
 */
package com.garlelio.pocketschool.principalProfile.fragment;

import android.graphics.Typeface;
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
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.principalProfile.adapter.RVDashMenuAdapter;
import com.garlelio.pocketschool.principalProfile.model.FeesModel;
import com.garlelio.pocketschool.principalProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPrincipalFeesReport extends Fragment {

    private View view;
    private RecyclerView rvFeesDashMenu;
    private URLList urlList;
    /**
     * Login details kept from onCreateView; callFeesReport reads orgcode and orgid from this map.
     */
    private HashMap<String, String> hashMap;
    private SessionManager mSessionManager;
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList;
    private ArrayList<RVDashboardModel> originalArrayList;
    private BarChart barChatFees;
    private ProgressBar progressBar;
    private LinearLayout llFeesNoData;
    private IResult mResultCallBack;
    private VolleyService mVolleyService;
    /**
     * Rows from the reply in server order; setFeesGraph reads them by index for both the bars and
     * the year labels.
     */
    private ArrayList<FeesModel> arrayListFees;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_principal_fees_report,container,false);
        init();

        Bundle bundle = getArguments();
        // Without arguments the menu list stays the empty list made in init and originalArrayList
        // stays null, and both go to the menu adapter as they are.
        if(bundle != null) {
            rvDashboardModelArrayList = bundle.getParcelableArrayList("dashMenuList");
            originalArrayList = bundle.getParcelableArrayList("originalMenuList");
        }

        rvFeesDashMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RVDashMenuAdapter adapter = new RVDashMenuAdapter(getContext(),rvDashboardModelArrayList,originalArrayList);
        rvFeesDashMenu.setAdapter(adapter);

        // This must be set before callFeesReport, which reads both request values from it.
        hashMap = mSessionManager.getLoginDetails();
        callFeesReport();

        return  view;
    }

    private void callFeesReport() {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getActivity());
        HashMap<String,String> params = new HashMap<>();
        // Both values are sent exactly as the session map holds them, with no conversion.
        params.put("Trustcode",hashMap.get("orgcode"));
        params.put("OrgId",hashMap.get("orgid"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.FEES_REPORT, urlList.FeesReport,params);

    }

    private void initVolleyCallBack() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                // A reply that arrives after the fragment has left its activity is dropped, so
                // setFeesGraph's getContext and getString calls are not reached without an
                // attached fragment.
                if (!isAdded()) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1){
                        JSONArray dataArray = jsonObject.getJSONArray("Data");
                        // Rows are appended rather than replacing earlier ones. The list is new
                        // for each onCreateView, and only one request is made per view, so the
                        // chart reflects a single reply.
                        for(int i =0; i < dataArray.length(); i++){
                            JSONObject dataObject = dataArray.getJSONObject(i);
                            FeesModel feesModel = new FeesModel();
                            feesModel.setYear(dataObject.getString("AcademicYear"));
                            feesModel.setPaid(dataObject.getString("PaidAmount"));
                            feesModel.setPending(dataObject.getString("PendingAmount"));
                            arrayListFees.add(feesModel);
                        }
                        // An empty Data array still reaches setFeesGraph, which shows the chart
                        // with no bars rather than the no-data view.
                        setFeesGraph();
                    }else{
                        llFeesNoData.setVisibility(View.VISIBLE);
                        barChatFees.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    llFeesNoData.setVisibility(View.VISIBLE);
                    barChatFees.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                // A failed request shows the no-data state and tells the user.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                if (!isAdded()) return;
                llFeesNoData.setVisibility(View.VISIBLE);
                barChatFees.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void setFeesGraph() {
        // Bars grow upward over 5000 milliseconds, and touch, drag, scaling, pinch and double-tap
        // zoom are all enabled.
        barChatFees.animateY(5000);
        barChatFees.setTouchEnabled(true);
        barChatFees.setDragEnabled(true);
        barChatFees.setScaleEnabled(true);
        barChatFees.setDoubleTapToZoomEnabled(true);
        barChatFees.setPinchZoom(true);
        //hiding the description
        barChatFees.setDescription("");


        // The legend is custom, so colours and labels pair up by position: the first colour with
        // the paid label and the second with pending, matching the colours given to the two data
        // sets below.
        List<Integer> mColorsList = new ArrayList<>();
        mColorsList.add(getContext().getResources().getColor(R.color.lightgreen));
        mColorsList.add(getContext().getResources().getColor(R.color.lightred));


        final List<String> mLabelsList = new ArrayList<>();
        mLabelsList.add(getString(R.string.paid));
        mLabelsList.add(getString(R.string.pending));


        Legend mChartLegend = barChatFees.getLegend();
        mChartLegend.setTypeface(Typeface.DEFAULT_BOLD);
        mChartLegend.setCustom(mColorsList, mLabelsList);
        mChartLegend.setYOffset(2f);
        mChartLegend.setXOffset(8f);
        mChartLegend.setYEntrySpace(2f);
        mChartLegend.setTextSize(10f);

        XAxis xAxis = barChatFees.getXAxis();
        // Year labels sit above the bars and are drawn in the pending colour.
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        xAxis.setTextSize(12f);
        xAxis.setDrawGridLines(true);
        xAxis.setTypeface(Typeface.DEFAULT_BOLD);
        xAxis.setTextColor(getContext().getResources().getColor(R.color.lightred));


        // The left axis shows about 8 labels, not forced to exactly 8, and the right axis is
        // hidden so values are labelled on one side only.
        barChatFees.getAxisLeft().setLabelCount(8, false);
        barChatFees.getAxisRight().setEnabled(false);


        barChatFees.getXAxis().setDrawAxisLine(false);

        List<BarEntry> entries1 = new ArrayList<>();
        List<BarEntry> entries2 = new ArrayList<>();

        entries1.clear();
        entries2.clear();

        for(int i = 0; i < arrayListFees.size(); i++) {
            // The "f" suffix is a float type suffix that Float.parseFloat accepts, so "1500"
            // becomes "1500f", which parses to 1500.0. A non-numeric amount throws
            // NumberFormatException, which the reply's handler catches to show no data. Both entries
            // use x index i, so each year gets a paid bar and a pending bar.
            entries1.add(new BarEntry(Float.parseFloat(arrayListFees.get(i).getPaid() + "f"), i));
            entries2.add(new BarEntry(Float.parseFloat(arrayListFees.get(i).getPending() + "f"), i));
        }

        // The data set names are fixed English text, but the legend uses the custom labels set
        // above instead.
        BarDataSet bardataset1 = new BarDataSet(entries1, "Paid");
        bardataset1.setColor(getContext().getResources().getColor(R.color.lightgreen));

        BarDataSet bardataset2 = new BarDataSet(entries2, "Pending");
        bardataset2.setColor(getContext().getResources().getColor(R.color.lightred));

        List<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(bardataset1);
        dataSets.add(bardataset2);



        // Labels follow the same order as the entries, so label i names the paid and pending bars
        // at x index i; two years give labels at indices 0 and 1.
        List<String> labels = new ArrayList<String>();

        for(int i =0; i < arrayListFees.size(); i++){
            labels.add(arrayListFees.get(i).getYear());
        }

        // This BarData form pairs the x labels with both data sets, so with the two sets sharing
        // each x index the bars are grouped per year.
        BarData data = new BarData(labels, dataSets);
        data.setValueTextSize(10f);

        barChatFees.setData(data);

        // The chart is shown, and the progress bar and no-data view hidden, only after the data is
        // set.
        llFeesNoData.setVisibility(View.GONE);
        barChatFees.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Every lookup here searches view, so this runs after inflation; it also creates arrayListFees
     * empty, so each new view starts with no rows.
     */
    private void init() {

        mSessionManager = new SessionManager(getActivity());
        urlList = new URLList();
        arrayListFees = new ArrayList<>();
        rvDashboardModelArrayList = new ArrayList<>();
        barChatFees = (BarChart) view.findViewById(R.id.barChartFees);
        rvFeesDashMenu = (RecyclerView) view.findViewById(R.id.rvFeesDashMenu);
        llFeesNoData = (LinearLayout) view.findViewById(R.id.llFeesNoData);
        progressBar = view.findViewById(R.id.progressBar);
    }
}
