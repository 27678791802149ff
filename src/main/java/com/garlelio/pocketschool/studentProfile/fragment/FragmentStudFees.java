/*
 * Shows the logged-in student's fee totals and payment history, fetched from the server, under the
 * same horizontal dashboard menu strip. onCreateView binds the views, reads the login details and
 * posts the fees request, then reads the menu lists from the arguments. The reply sets totalAmount
 * and dueAmount and writes the amount labels. It then builds one RVFeesModel per payment, each
 * carrying its own list of per-fee-type rows, which RVFeesAdapter shows in a vertical list. When
 * the reply has no payments, or a status other than 1, the list is hidden and the empty-summary
 * layout is shown instead. Tapping the summary header toggles the history panel and its arrow
 * icon.
 */
package com.garlelio.pocketschool.studentProfile.fragment;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.studentProfile.adapter.RVFeesAdapter;
import com.garlelio.pocketschool.studentProfile.adapter.RVStudDashMenuAdapter;
import com.garlelio.pocketschool.studentProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.studentProfile.model.RVFeesDetailsModel;
import com.garlelio.pocketschool.studentProfile.model.RVFeesModel;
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

/**
 * The fragment is itself the click listener for both rlViewSummary and btnPay, and onClick tells
 * them apart by view id.
 */
public class FragmentStudFees extends Fragment implements View.OnClickListener {

    private TextView tvStudId, tvStudTotalFees, tvStudDueAmount, tvBalanceAmount;
    private RecyclerView rvFeesDashMenu, rvFeesDetails;
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList, originalArrayList;
    private ArrayList<RVFeesModel> rvFeesModelArrayList;
    private ArrayList<RVFeesDetailsModel> rvFeesDetailsModelArrayList;
    private EditText edtPayAmount;
    private Button btnPay;
    private RelativeLayout rlViewSummary;
    private ImageView ivViewImage;
    private LinearLayout llPayHistory, llNoFeesSummary;
    private RVFeesAdapter rvFeesAdapter;

    private View view;
    /**
     * Parsed from the reply's string fields. For example, "1500.50" becomes 1500.5f.
     */
    private float totalAmount, dueAmount;
    private URLList urlList;

    private IResult mResultCallBack;
    private VolleyService mVolleyService;

    private SessionManager sessionManager;
    private HashMap<String, String> userDetails;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_stud_fees, container, false);

        // init must run before the login-details read, because it creates sessionManager.
        init();

        userDetails = sessionManager.getLoginDetails();
        // Needs userDetails, which supplies "id" and "orgcode" for the request parameters.
        getFeesDetails();

        Bundle bundle = getArguments();
        if (bundle != null) {
            rvDashboardModelArrayList = bundle.getParcelableArrayList("dashMenuList");
            originalArrayList = bundle.getParcelableArrayList("originalMenuList");
        }

        rvFeesDashMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RVStudDashMenuAdapter studDashMenuAdapter = new RVStudDashMenuAdapter(getContext(), rvDashboardModelArrayList, originalArrayList);
        rvFeesDashMenu.setAdapter(studDashMenuAdapter);

        rlViewSummary.setOnClickListener(this);
        btnPay.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlViewSummary:
                // Any state other than VISIBLE, whether GONE or INVISIBLE, counts as hidden, so
                // the first tap on a hidden panel shows it and sets the up arrow.
                if (llPayHistory.getVisibility() == View.VISIBLE) {
                    ivViewImage.setImageResource(R.drawable.ic_down_arrow);
                    llPayHistory.setVisibility(View.GONE);
                } else {
                    ivViewImage.setImageResource(R.drawable.ic_up_arrow);
                    llPayHistory.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void getFeesDetails() {
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, getContext());
        HashMap<String, String> params = new HashMap<>();
        params.put("studentid", userDetails.get("id"));
        params.put("Trustcode", userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.STUDENT_FEES, urlList.getStudentFees, params);
    }

    private void initVolleyCallback() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                if (!isAdded()) return;
                // This callback only ever serves getFeesDetails, so the reply is parsed as a fees
                // reply without checking requestId.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        JSONObject dataObject = jsonObject.getJSONObject("Data");
                        // parseFloat turns "1500" into 1500.0 and "1500.50" into 1500.5. Text that
                        // is not a number throws NumberFormatException, which is not a
                        // JSONException.
                        totalAmount = Float.parseFloat(dataObject.getString("TotalAmount"));
                        dueAmount = Float.parseFloat(dataObject.getString("DueAmount"));

                        tvStudId.setText(userDetails.get("id"));
                        // String.valueOf(float) always prints a decimal part, so 1500f is shown as
                        // the currency string followed by "1500.0".
                        tvStudTotalFees.setText(getContext().getResources().getString(R.string.currency) + String.valueOf(totalAmount));
                        tvStudDueAmount.setText(getContext().getResources().getString(R.string.currency) + String.valueOf(dueAmount));
                        // The balance label is given the same due amount as the due label.
                        tvBalanceAmount.setText(getContext().getResources().getString(R.string.currency) + String.valueOf(dueAmount));

                        JSONArray historyArray = dataObject.getJSONArray("PaymentHistory");
                        for (int i = 0; i < historyArray.length(); i++) {
                            JSONObject historyObject = historyArray.getJSONObject(i);
                            RVFeesModel rvFeesModel = new RVFeesModel();
                            rvFeesModel.setFeesDate(historyObject.getString("PayDate"));
                            rvFeesModel.setFeesReceiptNo(historyObject.getString("ReceiptNo"));
                            rvFeesModel.setFeesPaidAmt(Float.parseFloat(historyObject.getString("Total_PayAmount")));
                            rvFeesModel.setFeesDueAmt(Float.parseFloat(historyObject.getString("Total_DueAmount")));

                            JSONArray detailsArray = historyObject.getJSONArray("Details");
                            // A new list is made for each payment so that every RVFeesModel keeps
                            // only its own fee-type rows. Sharing one list would give all payments
                            // the same rows.
                            rvFeesDetailsModelArrayList = new ArrayList<>();
                            for (int j = 0; j < detailsArray.length(); j++) {
                                JSONObject detailsObject = detailsArray.getJSONObject(j);
                                RVFeesDetailsModel rvFeesDetailsModel = new RVFeesDetailsModel();
                                rvFeesDetailsModel.setFeesType(detailsObject.getString("FeesType"));
                                rvFeesDetailsModel.setPayAmount(Float.parseFloat(detailsObject.getString("PayAmount")));
                                rvFeesDetailsModel.setDueAmount(Float.parseFloat(detailsObject.getString("DueAmount")));
                                rvFeesDetailsModelArrayList.add(rvFeesDetailsModel);
                            }
                            rvFeesModel.setRvFeesDetailsModelArrayList(rvFeesDetailsModelArrayList);
                            rvFeesModelArrayList.add(rvFeesModel);
                        }

                        // The list was created empty in init, so an empty PaymentHistory array
                        // leads to the else branch and the empty-summary layout.
                        if (rvFeesModelArrayList != null && rvFeesModelArrayList.size() > 0) {
                            rvFeesDetails.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            rvFeesDetails.setNestedScrollingEnabled(false);
                            // setHasFixedSize tells RecyclerView that adapter changes do not alter
                            // its own size.
                            rvFeesDetails.setHasFixedSize(true);
                            rvFeesAdapter = new RVFeesAdapter(getContext(), rvFeesModelArrayList);
                            rvFeesDetails.setAdapter(rvFeesAdapter);
                            rvFeesDetails.setVisibility(View.VISIBLE);
                            llNoFeesSummary.setVisibility(View.GONE);
                        } else {
                            rvFeesDetails.setVisibility(View.GONE);
                            llNoFeesSummary.setVisibility(View.VISIBLE);
                        }

                    } else {
                        rvFeesDetails.setVisibility(View.GONE);
                        llNoFeesSummary.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                // Request failures are only logged here, so the amount labels and the list keep
                // their layout defaults.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
            }
        };
    }

    /**
     * Must run after inflation, since every lookup uses view. It creates the history list once for
     * each created view.
     */
    private void init() {
        sessionManager = new SessionManager(getContext());
        urlList = new URLList();
        rvFeesModelArrayList = new ArrayList<>();

        tvStudId = view.findViewById(R.id.tvStudId);
        tvStudTotalFees = view.findViewById(R.id.tvStudTotalFees);
        tvStudDueAmount = view.findViewById(R.id.tvStudDueAmount);
        tvBalanceAmount = view.findViewById(R.id.tvBalanceAmount);
        rvFeesDashMenu = view.findViewById(R.id.rvFeesDashMenu);
        rvFeesDetails = view.findViewById(R.id.rvFeesDetails);
        edtPayAmount = view.findViewById(R.id.edtPayAmount);
        tvBalanceAmount = view.findViewById(R.id.tvBalanceAmount);
        rlViewSummary = view.findViewById(R.id.rlViewSummary);
        llNoFeesSummary = view.findViewById(R.id.llNoFeesSummary);
        llPayHistory = view.findViewById(R.id.llPayHistory);
        ivViewImage = view.findViewById(R.id.ivViewImage);
        btnPay = view.findViewById(R.id.btnPay);
    }
}
