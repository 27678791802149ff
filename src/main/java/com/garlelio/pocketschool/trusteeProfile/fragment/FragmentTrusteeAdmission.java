/*
 * Fetches a trustee's admission report from the server and lets the user pick one organization to
 * see its yearly admissions as horizontal bars. onCreateView wires the views, reads the login
 * details and then posts the trust code. The callback parses the reply into
 * trusteeAdmissionModelsArraylist, whose first item is a "Select Organization" placeholder, and
 * fills the spinner from that list. Choosing a spinner entry looks up the same index in the list
 * and builds a new RVTrustAdmissionReportAdapter for that organization's admissions. The
 * placeholder, an empty admissions list or a status other than 1 each show llAdmissionNoData
 * instead of the RecyclerView.
 */
package com.garlelio.pocketschool.trusteeProfile.fragment;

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

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.principalProfile.model.AdmissionModel;
import com.garlelio.pocketschool.trusteeProfile.adapter.RVTrustAdmissionReportAdapter;
import com.garlelio.pocketschool.trusteeProfile.model.TrusteeAdmissionModel;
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

public class FragmentTrusteeAdmission extends Fragment {

    private RecyclerView rvAdmission;
    private URLList urlList;
    private VolleyService mVolleyservice;
    private IResult mResultCallBack;
    private View view;
    private SessionManager mSessionManager;
    private HashMap<String, String> hashMap;
    private ArrayList<AdmissionModel> admissionModals;
    private ArrayList<TrusteeAdmissionModel> trusteeAdmissionModelsArraylist;
    private SearchableSpinner spOrgName;
    private LinearLayout llAdmissionNoData;
    private int pos;
    private ProgressBar progressBar;

    public FragmentTrusteeAdmission() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_trustee_admission, container, false);

        // init must run first, because it creates mSessionManager and urlList and finds the views
        // that the request, the callback and the listener use.
        init();

        // This must be set before callAdmission, which reads its "orgcode" entry as the trust
        // code.
        hashMap = mSessionManager.getLoginDetails();

        callAdmission();

        spOrgName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Index 0 is the placeholder item, which carries no admissions.
                if (i == 0) {
                    llAdmissionNoData.setVisibility(View.VISIBLE);
                    rvAdmission.setVisibility(View.GONE);

                } else {

                    pos = i;

                    // Spinner positions match list indexes because setAdmissionAdapter builds the
                    // spinner adapter on this same list.
                    if (trusteeAdmissionModelsArraylist.get(i).getModelArrayList().size() == 0) {
                        llAdmissionNoData.setVisibility(View.VISIBLE);
                        rvAdmission.setVisibility(View.GONE);

                    } else {

                        rvAdmission.setVisibility(View.VISIBLE);
                        llAdmissionNoData.setVisibility(View.GONE);
                        // Each selection sets a fresh horizontal layout manager and adapter,
                        // replacing the previous organization's bars.
                        rvAdmission.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        RVTrustAdmissionReportAdapter rvTrustAdmissionReportAdapter = new RVTrustAdmissionReportAdapter(getActivity(), trusteeAdmissionModelsArraylist.get(i).getModelArrayList());
                        rvAdmission.setAdapter(rvTrustAdmissionReportAdapter);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        return view;
    }

    private void callAdmission() {
        // The callback must exist before VolleyService is built, since the service is constructed
        // with it.
        initVolleyCallBack();
        mVolleyservice = new VolleyService(mResultCallBack, getActivity());
        HashMap<String, String> params = new HashMap<>();
        params.put("Trustcode", hashMap.get("orgcode"));
        // TRUSTEE_ADMISSION_REPORT is the request id given to VolleyService. notifySuccess never reads requestId, so
        // it parses whatever response arrives.
        mVolleyservice.postDataVolleyParameters(ConstantVariables.TRUSTEE_ADMISSION_REPORT, urlList.TrusteeAdmissionreport, params);
    }

    private void initVolleyCallBack() {

        mResultCallBack = new IResult() {

            @Override
            public void notifySuccess(int requestId, String response) {
                // The reply may come after the user left the screen.
                if (!isAdded()) return;

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    int status = jsonObject.getInt("status");
                    if (status == 1) {

                        JSONArray Dataarray = jsonObject.getJSONArray("Data");

                        // Clearing first keeps a repeated reply from appending duplicates. The
                        // placeholder is re-added at index 0, so spinner position i maps to Data
                        // entry i - 1.
                        trusteeAdmissionModelsArraylist.clear();
                        TrusteeAdmissionModel itemTrustAdmissionModel = new TrusteeAdmissionModel();
                        itemTrustAdmissionModel.setOrganization("Select Organization");
                        trusteeAdmissionModelsArraylist.add(itemTrustAdmissionModel);

                        for (int i = 0; i < Dataarray.length(); i++) {

                            JSONObject object = Dataarray.getJSONObject(i);
                            TrusteeAdmissionModel trusteeAdmissionModel = new TrusteeAdmissionModel();
                            trusteeAdmissionModel.setOrganization(object.getString("Organization"));

                            // getJSONArray throws JSONException if "addmisionall" is absent. The
                            // catch below then drops the rest of the reply, leaving the list
                            // partly filled and the spinner unchanged.
                            JSONArray admissionArray = object.getJSONArray("addmisionall");

                            // A new list is made per organization, so each TrusteeAdmissionModel
                            // keeps its own admissions instead of sharing one list.
                            admissionModals = new ArrayList<>();

                            for (int j = 0; j < admissionArray.length(); j++) {

                                JSONObject admissionObject = admissionArray.getJSONObject(j);
                                AdmissionModel admissionModel = new AdmissionModel();
                                admissionModel.setYear(admissionObject.getString("AdmissionYear"));
                                // The bar's count comes from the "ApplicationId" value, which the
                                // adapter later parses as an integer.
                                admissionModel.setNoOfStudent(admissionObject.getString("ApplicationId"));
                                admissionModals.add(admissionModel);
                            }

                            trusteeAdmissionModel.setModelArrayList(admissionModals);
                            trusteeAdmissionModelsArraylist.add(trusteeAdmissionModel);
                        }
                        // At this point the list always holds at least the placeholder, so
                        // setAdmissionAdapter takes its non-empty branch even when Data is empty.
                        setAdmissionAdapter();
                    } else {

                        // A status other than 1 leaves the previous list and spinner contents in
                        // place and shows only the no-data view.
                        rvAdmission.setVisibility(View.GONE);
                        llAdmissionNoData.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // On malformed JSON only the stack trace is printed, and the views are left as
                    // they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                // Errors are only logged at verbose level, and no view is changed.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
            }
        };
    }

    private void setAdmissionAdapter() {

        if (trusteeAdmissionModelsArraylist != null && trusteeAdmissionModelsArraylist.size() > 0) {

            // ArrayAdapter renders each item with toString(), so the spinner text depends on
            // TrusteeAdmissionModel's toString.
            ArrayAdapter spOrgAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_text_background_center, trusteeAdmissionModelsArraylist);
            spOrgAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spOrgName.setAdapter(spOrgAdapter);

            // Making the list visible here comes before any selection, and a later choice of the
            // placeholder or of an empty organization switches back to the no-data view.
            llAdmissionNoData.setVisibility(View.GONE);
            rvAdmission.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {

            rvAdmission.setVisibility(View.GONE);
            llAdmissionNoData.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void init() {

        mSessionManager = new SessionManager(getActivity());
        urlList = new URLList();
        // This empty list is replaced with a new list for each organization parsed in the
        // callback.
        admissionModals = new ArrayList<>();
        trusteeAdmissionModelsArraylist = new ArrayList<>();
        spOrgName = view.findViewById(R.id.sp_org_name);
        rvAdmission = view.findViewById(R.id.rv_trustee_admission);
        llAdmissionNoData = view.findViewById(R.id.llAdmissionNoData);
        progressBar = view.findViewById(R.id.progressBar);
    }
}
