/*
 * Shows the teacher's feedback history as a list that pages in as the user scrolls, under a
 * horizontal dashboard menu built from the fragment arguments. onCreateView wires the views and
 * requests page 1; scrolling near the end runs loadMoreItems, and a swipe runs onRefresh to start
 * over at page 1. Each request goes through getFeedback, which sends the session identity and how
 * many rows the list already holds. The reply lands in one callback that appends rows, adds or
 * drops the loading row, and updates currentPage, isLastPage and isLoading for the next scroll.
 */
package com.garlelio.pocketschool.teacherProfile.fragment;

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
import com.garlelio.pocketschool.teacherProfile.adapter.RVDashMenuAdapter;
import com.garlelio.pocketschool.teacherProfile.adapter.RVTeachFeedbackAdapter;
import com.garlelio.pocketschool.teacherProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.teacherProfile.model.TechFeedbackModel;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.PaginationListener;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens for swipe-to-refresh itself; onRefresh is registered on swipeRefreshLayout in
 * onCreateView.
 */
public class FragmentTeacherFeedback extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private View view;
    private RecyclerView rvFeedbackDashMenu, rvTeacherFeedback;
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList, originalArrayList;
    /**
     * Holds only the rows parsed from the latest reply and is cleared before each parse, so it is
     * not the full list shown.
     */
    private ArrayList<TechFeedbackModel> techFeedbackModelArrayList;
    private RVTeachFeedbackAdapter rvTeachFeedbackAdapter;
    private LinearLayout llNoData;
    private ProgressBar progressBar;
    private SessionManager sessionManager;
    private URLList urlList;
    private HashMap<String, String> userDetails;
    private VolleyService mVolleyService;
    private IResult mResultCallBack;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Paging state, starting at page 1. The scroll listener reads isLastPage and isLoading; a
     * status-1 response updates them and a failed request clears isLoading.
     */
    private int currentPage = 1;
    private boolean isLastPage = false;
    /**
     * Taken from Total_Page in each status-1 reply and compared with currentPage to decide whether
     * another page exists.
     */
    private int totalPage = 0;
    private boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_teacher_feedback, container, false);

        // Has to run right after inflation, because init looks the child views up in view.
        init();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Replaces the empty list made in init; without arguments originalArrayList stays null
            // and is passed to the menu adapter as null.
            rvDashboardModelArrayList = bundle.getParcelableArrayList("dashMenuList");
            originalArrayList = bundle.getParcelableArrayList("originalMenuList");
        }

        rvFeedbackDashMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RVDashMenuAdapter rvDashMenuAdapter = new RVDashMenuAdapter(getContext(), rvDashboardModelArrayList, originalArrayList);
        rvFeedbackDashMenu.setAdapter(rvDashMenuAdapter);

        userDetails = sessionManager.getLoginDetails();

        // Starts empty; rows arrive only through addItems in the success callback, so getItemCount
        // is 0 until the first reply.
        rvTeachFeedbackAdapter = new RVTeachFeedbackAdapter(getContext(), new ArrayList<TechFeedbackModel>());
        LinearLayoutManager llManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvTeacherFeedback.setLayoutManager(llManager);
        rvTeacherFeedback.setHasFixedSize(true);
        rvTeacherFeedback.setItemAnimator(new DefaultItemAnimator());
        rvTeacherFeedback.setAdapter(rvTeachFeedbackAdapter);
        // The first request runs with currentPage at 1 and an empty adapter, so it sends GetCount
        // 0.
        getFeedback();

        swipeRefreshLayout.setOnRefreshListener(this);

        rvTeacherFeedback.addOnScrollListener(new PaginationListener(llManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is raised before the request and stays up until notifySuccess or
                // notifyError clears it, so further scrolling asks for nothing more in the
                // meantime.
                isLoading = true;
                currentPage = currentPage + 1;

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
        // Resetting the page and clearing the adapter before getFeedback makes GetCount go out as
        // 0 and skips removeLoading in the reply, since currentPage is 1.
        currentPage = 1;
        isLastPage = false;
        rvTeachFeedbackAdapter.clear();
        getFeedback();
    }

    private void getFeedback() {
        // A new callback and VolleyService are built on every call, so each request gets its own
        // handler instance.
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getContext());
        HashMap<String, String> params = new HashMap<>();
        params.put("UserCode", userDetails.get("id"));
        params.put("OrgId", userDetails.get("orgid"));
        params.put("Trustcode", userDetails.get("orgcode"));

        // GetCount is the offset the server continues from. With no rows it is 0; otherwise the
        // adapter count less one is sent. For example, if a first page of 10 rows plus the row
        // from addLoading gives a count of 11, the next request sends 10.
        if (rvTeachFeedbackAdapter.getItemCount() == 0) {
            params.put("GetCount", "0");
        } else {
            params.put("GetCount", String.valueOf(rvTeachFeedbackAdapter.getItemCount() - 1));
        }

        // The handler ignores requestId, so TEACHER_GET_FEEDBACK only shows up in the error log.
        mVolleyService.postDataVolleyParameters(ConstantVariables.TEACHER_GET_FEEDBACK, urlList.getFeedbackHistory1, params);
    }

    private void initVolleyCallBack() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");

                    // Any status other than 1 hides the list and shows the no-data panel, however
                    // many pages are already on screen.
                    if (status == 1) {
                        totalPage = jsonObject.getInt("Total_Page");
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        techFeedbackModelArrayList.clear();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject feedbackObject = jsonArray.getJSONObject(i);

                            TechFeedbackModel techFeedbackModel = new TechFeedbackModel();
                            techFeedbackModel.setFeedDate(feedbackObject.getString("Date"));
                            techFeedbackModel.setFeedSubject(feedbackObject.getString("Subject"));
                            techFeedbackModel.setFeedMessage(feedbackObject.getString("Feedback"));
                            techFeedbackModel.setFeedStudentClass(feedbackObject.getString("Class"));
                            techFeedbackModel.setFeedStudentName(feedbackObject.getString("Student"));

                            techFeedbackModelArrayList.add(techFeedbackModel);
                        }

                        // Only later pages drop the loading row, because the row is added only
                        // after a page that has more to come, and page 1 follows either the first
                        // load or a cleared list.
                        if (currentPage != 1)
                            rvTeachFeedbackAdapter.removeLoading();

                        rvTeachFeedbackAdapter.addItems(techFeedbackModelArrayList);
                        swipeRefreshLayout.setRefreshing(false);

                        // For example, with Total_Page 3, pages 1 and 2 end with a loading row and
                        // page 3 sets isLastPage. A Total_Page of 0 or 1 sets it after the first
                        // page.
                        if (currentPage < totalPage) {
                            rvTeachFeedbackAdapter.addLoading();
                        } else {
                            isLastPage = true;
                        }

                        isLoading = false;

                        llNoData.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        llNoData.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                    }

                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                // A failed page undoes loadMoreItems (the loading row stays, so scrolling to it asks
                // for the same page again), shows the no-data view on an empty list and says so.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                if (!isAdded()) return;
                if (currentPage != 1)
                    currentPage = currentPage - 1;
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                if (rvTeachFeedbackAdapter.getItemCount() == 0) {
                    llNoData.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
                Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Builds the session and URL helpers, the list buffers and the view references, all used by
     * every later step.
     */
    private void init() {
        sessionManager = new SessionManager(getContext());
        urlList = new URLList();

        rvDashboardModelArrayList = new ArrayList<>();
        techFeedbackModelArrayList = new ArrayList<>();
        rvFeedbackDashMenu = view.findViewById(R.id.rvFeedbackDashMenu);
        rvTeacherFeedback = view.findViewById(R.id.rvTeacherFeedback);
        llNoData = view.findViewById(R.id.llNoData);
        progressBar = view.findViewById(R.id.progressBar);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
    }

}
