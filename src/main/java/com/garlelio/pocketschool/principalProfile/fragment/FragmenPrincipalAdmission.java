/*
 * Shows a principal's admission report: a horizontal menu built from the lists passed in the
 * fragment arguments, and a horizontal list of yearly admission entries fetched from the server.
 * onCreateView inflates the layout, binds the widgets through init, reads the organization id and
 * trust code from the stored login details and posts one request through callAdmissionReport. The
 * reply reaches the callback built in initVolleyCallBack. On status 1 it refills
 * arrayListAdmission, and callAdapter then chooses between the list and the no-data panel; other
 * statuses and errors show the no-data panel.
 */
package com.garlelio.pocketschool.principalProfile.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.garlelio.pocketschool.principalProfile.adapter.RVAdmissionReportAdapter;
import com.garlelio.pocketschool.principalProfile.adapter.RVDashMenuAdapter;
import com.garlelio.pocketschool.principalProfile.model.AdmissionModel;
import com.garlelio.pocketschool.principalProfile.model.RVDashboardModel;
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

public class FragmenPrincipalAdmission extends Fragment {

    private RecyclerView rvAdmissionDashMenu;
    private RecyclerView progressVerticaleAdmission;
    private LinearLayout llAdmissionNoData;
    private ProgressBar progressBar;
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList;
    private ArrayList<RVDashboardModel> originalArrayList;
    /**
     * Created once with the fragment. notifySuccess refills it for each reply (a view made again
     * asks again) and callAdapter reads it, so the null check there always passes.
     */
    private ArrayList<AdmissionModel> arrayListAdmission=new ArrayList<>();
    private View view;
    private SessionManager sessionManager;
    private String mTrustCode;
    private int mOrganizationId;
    private IResult mResultCallBack;
    private VolleyService mVolleyService;
    private URLList urlList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init reads its widgets from this view, so the inflate has to come first.
        view=inflater.inflate(R.layout.fragment_principal_admission,container,false);
        init();

        // Without arguments both menu lists stay null and are handed to RVDashMenuAdapter as null.
        Bundle bundle=getArguments();
        if(bundle!=null) {
            rvDashboardModelArrayList = bundle.getParcelableArrayList("dashMenuList");
            originalArrayList = bundle.getParcelableArrayList("originalMenuList");
        }
        rvAdmissionDashMenu.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        RVDashMenuAdapter rvDashMenuAdapter=new RVDashMenuAdapter(getContext(),rvDashboardModelArrayList,originalArrayList);
        rvAdmissionDashMenu.setAdapter(rvDashMenuAdapter);

        HashMap<String,String> hashMap=sessionManager.getLoginDetails();
        mTrustCode = hashMap.get("orgcode");
        // Integer.parseInt throws NumberFormatException when the stored orgid is missing or not a
        // whole number, and nothing here catches it.
        mOrganizationId = Integer.parseInt(hashMap.get("orgid"));
        // Runs on every view creation, so a rebuilt view sends a fresh request.
        callAdmissionReport();
        return view;
    }

    /**
     * Sends orgid as text plus Trustcode to the admission report address, and
     * ConstantVariables.ADMISSION_REPORT comes back as requestId in both callback methods. The
     * callback is built first because VolleyService takes it in its constructor.
     */
    private void callAdmissionReport(){
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack,getActivity());
        HashMap<String,String> values = new HashMap<>();
        values.put("orgid", String.valueOf(mOrganizationId));
        values.put("Trustcode", mTrustCode);
        mVolleyService.postDataVolleyParameters(ConstantVariables.ADMISSION_REPORT,urlList.AdmissionReport,values);
    }

    private void initVolleyCallBack() {

        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                try {

                    JSONObject result = new JSONObject(response);
                    int status = result.getInt("status");
                    JSONArray data;

                    // Only status 1 is treated as data; any other value shows the no-data panel
                    // and Data is never read.
                    if (status == 1) {

                        llAdmissionNoData.setVisibility(View.GONE);
                        data = result.getJSONArray("Data");
                        // Cleared before filling so a later reply replaces the entries instead of
                        // adding to them. If a key is missing part way, the JSONException leaves
                        // only the entries read so far in the list, and callAdapter is not
                        // reached.
                        arrayListAdmission.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);

                            AdmissionModel model=new AdmissionModel();
                            model.setYear(object.getString("AdmissionYear"));
                            // Per entry, AdmissionYear and ApplicationId are kept as strings and
                            // OrgID as an int; the model's NoOfStudent is filled from
                            // ApplicationId.
                            model.setNoOfStudent(object.getString("ApplicationId"));
                            model.setOrgId(object.getInt("OrgID"));
                            arrayListAdmission.add(model);
                        }
                        //set to adapter
                        callAdapter();


                    } else {
                        progressBar.setVisibility(View.GONE);
                        llAdmissionNoData.setVisibility(View.VISIBLE);
                        progressVerticaleAdmission.setVisibility(View.GONE);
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
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                llAdmissionNoData.setVisibility(View.VISIBLE);
                progressVerticaleAdmission.setVisibility(View.GONE);
                Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Decides the visible state from arrayListAdmission alone. With at least one entry it sets a
     * fresh horizontal layout manager and adapter and shows the list. With none it hides the list
     * and shows the no-data panel, for example after a status 1 reply whose Data array is empty.
     * Both branches hide the progress bar.
     */
    private void callAdapter() {
        if (arrayListAdmission != null && arrayListAdmission.size() > 0) {
            progressVerticaleAdmission.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
            RVAdmissionReportAdapter admissionAdapter=new RVAdmissionReportAdapter(getActivity(),arrayListAdmission);
            progressVerticaleAdmission.setAdapter(admissionAdapter);
            progressBar.setVisibility(View.GONE);
            llAdmissionNoData.setVisibility(View.GONE);
            progressVerticaleAdmission.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            llAdmissionNoData.setVisibility(View.VISIBLE);
            progressVerticaleAdmission.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the session and address helpers and finds the four widgets;
     * progressVerticaleAdmission is bound to the view with id barChartAdmission.
     */
    private void init() {
        sessionManager=new SessionManager(getActivity());
        urlList=new URLList();

        rvAdmissionDashMenu=(RecyclerView)view.findViewById(R.id.rvAdmissionDashMenu);
        progressVerticaleAdmission=(RecyclerView)view.findViewById(R.id.barChartAdmission);
        llAdmissionNoData=(LinearLayout)view.findViewById(R.id.llAdmissionNoData);
        progressBar=(ProgressBar)view.findViewById(R.id.progressBar);

    }
}
