/*
 * Shows the principal's feedback messages in a paged, pull-to-refresh list beneath a horizontal
 * dashboard menu. onCreateView reads the menu lists from the fragment arguments and the
 * organisation code and id from the saved login. getFeedback then posts a request, and the reply
 * lands in the callback built by initVolleyCallBack. Scrolling near the end raises currentPage and
 * fetches the next page, while a swipe resets paging, empties the adapter and fetches page one
 * again. The fields currentPage, totalPage, isLastPage and isLoading are shared by the scroll
 * listener, the refresh handler and the reply callbacks, and together they decide whether another
 * page may be requested.
 */
package com.garlelio.pocketschool.principalProfile.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.garlelio.pocketschool.principalProfile.adapter.RVDashMenuAdapter;
import com.garlelio.pocketschool.principalProfile.adapter.RVPrincipalFeedbackAdapter;
import com.garlelio.pocketschool.principalProfile.model.PrincnipalFeedBackModel;
import com.garlelio.pocketschool.principalProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.PaginationListener;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPrincipalFeedBack extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private View view;
    private URLList urlList;
    private RecyclerView rvPrincipalFeedback, rvFeedbackDashMenu;
    private RVPrincipalFeedbackAdapter rvPrincipalFeedbackAdapter;
    private SessionManager mSessionManager;
    private String trustCode;
    private IResult mResultCallBack;
    private VolleyService mVolleyService;
    private int mOrgId;
    private ArrayList<PrincnipalFeedBackModel> princnipalFeedBackArralist;
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList;
    private ArrayList<RVDashboardModel> originalArrayList;
    private SwipeRefreshLayout swipeRefreshLayout;

    private LinearLayout llFeedBackNoData;
    private ProgressBar progressBar;
    /**
     * Page counter starting at 1. It is raised before each extra page is fetched, lowered again if
     * that fetch fails, and reset to 1 on refresh.
     */
    private int currentPage = 1;
    /**
     * Set once a reply shows currentPage has reached totalPage, which stops further page loads
     * until a refresh clears it.
     */
    private boolean isLastPage = false;
    /**
     * Page count taken from the last successful reply's Total_Page; it is 0 until the first one
     * arrives.
     */
    private int totalPage = 0;
    private boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_principal_feedback, container, false);
        // init finds its views inside view, so it must run after the inflate above.
        init();
        Bundle bundle = getArguments();
        // Without arguments the menu list stays the empty list made in init and originalArrayList
        // stays null, and both go to the menu adapter as they are.
        if (bundle != null) {
            rvDashboardModelArrayList = bundle.getParcelableArrayList("dashMenuList");
            originalArrayList = bundle.getParcelableArrayList("originalMenuList");
        }

        rvFeedbackDashMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RVDashMenuAdapter rvDashMenuAdapter = new RVDashMenuAdapter(getContext(), rvDashboardModelArrayList, originalArrayList);
        rvFeedbackDashMenu.setAdapter(rvDashMenuAdapter);

        HashMap<String, String> user = mSessionManager.getLoginDetails();
        trustCode = user.get("orgcode");
        // orgid must be an integer string; Integer.parseInt throws NumberFormatException
        // otherwise, including when the key is absent and get returns null.
        mOrgId = Integer.parseInt(user.get("orgid"));
        // The adapter starts empty, so the first getFeedback sends GetCount 0; later replies
        // append their pages to it.
        rvPrincipalFeedbackAdapter = new RVPrincipalFeedbackAdapter(getContext(), new ArrayList<PrincnipalFeedBackModel>());
        // Declared final so the anonymous scroll listener below can be given the same manager that
        // lays out the list.
        final LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvPrincipalFeedback.setLayoutManager(mLinearLayoutManager);
        rvPrincipalFeedback.setHasFixedSize(true);
        rvPrincipalFeedback.setItemAnimator(new DefaultItemAnimator());
        rvPrincipalFeedback.setAdapter(rvPrincipalFeedbackAdapter);


        // The first page is requested only after the adapter is set, since getFeedback reads the
        // adapter's row count.
        getFeedback();

        swipeRefreshLayout.setOnRefreshListener(this);

        // The overrides below give the listener this fragment's paging flags, and loadMoreItems is
        // how it asks for the next page.
        rvPrincipalFeedback.addOnScrollListener(new PaginationListener(mLinearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // The flag is set before the request so the listener does not start another load.
                // A status 1 response or a failure clears it.
                isLoading = true;
                currentPage++;
                getFeedback();
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        return view;
    }

    @Override
    public void onRefresh() {
        // Paging restarts here: with the adapter cleared, getFeedback sends GetCount 0, and the
        // reply, being page 1, adds rows without removing a loading row.
        currentPage = 1;
        isLastPage = false;
        rvPrincipalFeedbackAdapter.clear();
        getFeedback();
    }

    /**
     * Each call builds a fresh callback and VolleyService, then posts the org id, the trust code
     * and a GetCount based on how many rows the adapter already holds.
     */
    private void getFeedback() {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getActivity());
        HashMap<String, String> params = new HashMap<>();
        params.put("OrgId", String.valueOf(mOrgId));
        params.put("Trustcode", trustCode);
        if (rvPrincipalFeedbackAdapter.getItemCount() == 0) {
            params.put("GetCount", "0");
        } else {
            // One less than the adapter's row count, so an adapter holding 11 rows sends "10".
            params.put("GetCount", String.valueOf(rvPrincipalFeedbackAdapter.getItemCount() - 1));
        }
        // Request id PRINCIPAL_FEEDBACK is passed back to the callbacks, which do not read it.
        mVolleyService.postDataVolleyParameters(ConstantVariables.PRINCIPAL_FEEDBACK, urlList.getPrincipalFeedback1, params);
    }

    private void initVolleyCallBack() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any status other than 1 shows the no-data view instead of the list; rows
                    // already in the adapter are left there.
                    int sts = jsonObject.getInt("status");
                    if (sts == 1) {
                        /** parsing JSON */
                        totalPage = jsonObject.getInt("Total_Page");
                        JSONArray data = jsonObject.getJSONArray("Data");
                        // The holding list is reused, so it is emptied first and each reply passes
                        // only its own page's rows to addItems.
                        princnipalFeedBackArralist.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject1 = data.getJSONObject(i);
                            PrincnipalFeedBackModel principalFeedBackModel = new PrincnipalFeedBackModel();
                            // Each getString throws JSONException when its key is missing, which
                            // abandons the whole reply at the catch below.
                            principalFeedBackModel.setFeedDate(jsonObject1.getString("Date"));
                            principalFeedBackModel.setFeedDept(jsonObject1.getString("Department"));
                            principalFeedBackModel.setFeedReciverName(jsonObject1.getString("Receiver"));
                            principalFeedBackModel.setFeedStudentClass(jsonObject1.getString("Class"));
                            principalFeedBackModel.setFeedMessage(jsonObject1.getString("Feedback"));
                            principalFeedBackModel.setFeedSubject(jsonObject1.getString("Subject"));
                            principalFeedBackModel.setFeedSenderName(jsonObject1.getString("Sender"));
                            princnipalFeedBackArralist.add(principalFeedBackModel);
                        }
                        // From page 2 on, the previous reply added a loading row, so it is removed
                        // before the new rows go in.
                        if (currentPage != 1) rvPrincipalFeedbackAdapter.removeLoading();
                        rvPrincipalFeedbackAdapter.addItems(princnipalFeedBackArralist);
                        swipeRefreshLayout.setRefreshing(false);
                        // With Total_Page 3: page 1 adds rows and a loading row, page 2 swaps its
                        // loading row for rows plus a new loading row, and page 3 swaps it for
                        // rows and sets isLastPage.
                        if (currentPage < totalPage) {
                            rvPrincipalFeedbackAdapter.addLoading();
                        } else {
                            isLastPage = true;
                        }
                        isLoading = false;

                        llFeedBackNoData.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        llFeedBackNoData.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                    }
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                // Once the fragment has left its activity, only the log lines above run and no
                // view is touched.
                if (!isAdded()) return;
                // The page that failed is asked for again on the next scroll; its loading row stays.
                if (currentPage > 1) currentPage--;
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                // The no-data view replaces the list only when nothing has loaded at all;
                // otherwise the loaded rows stay visible.
                if (rvPrincipalFeedbackAdapter.getItemCount() == 0) {
                    llFeedBackNoData.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
                Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Every lookup here searches view, so this runs after inflation; it also creates the lists the
     * callbacks fill.
     */
    private void init() {
        mSessionManager = new SessionManager(getContext());
        urlList = new URLList();
        rvDashboardModelArrayList = new ArrayList<>();
        princnipalFeedBackArralist = new ArrayList<>();
        progressBar = view.findViewById(R.id.progressBar);
        rvFeedbackDashMenu = (RecyclerView) view.findViewById(R.id.rvFeedbackDashMenu);
        rvPrincipalFeedback = (RecyclerView) view.findViewById(R.id.rvPrinciplaFeedback);
        llFeedBackNoData = view.findViewById(R.id.llFeedBackNoData);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
    }
}
