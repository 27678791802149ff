/*
 * Shows a paged, pull-to-refresh list of announcements fetched from the server for the logged-in
 * user's organisation. onCreate reads the session, builds the adapter and requests the first page.
 * After that, a scroll near the end asks for the next page, and a swipe starts again from page 1.
 * Each request builds a fresh result callback, which parses the JSON into models, appends them to
 * the adapter and decides whether a loading row stays at the bottom or the list has reached its
 * last page. currentPage, totalPage, isLoading and isLastPage are the state shared by the scroll
 * listener, the refresh handler and the callback.
 */
package com.garlelio.pocketschool.principalProfile.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.principalProfile.adapter.RVVViewAnnouncementAdapter;
import com.garlelio.pocketschool.principalProfile.model.ViewAnnouncementModel;
import com.garlelio.pocketschool.principalProfile.model.ViewTeacherListModel;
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

public class ActivityViewAnnocement extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView rvViewAnnouncement;
    private URLList urlList;
    private ArrayList<ViewAnnouncementModel> arraylistAnnouncementModels;
    private ArrayList<ViewTeacherListModel> arrayListSendto;
    /**
     * currentPage starts at 1 and rises by one for each page requested by scrolling; totalPage is
     * taken from each successful response.
     */
    private int mOrgId, currentPage = 1, mUserId, totalPage = 0;
    private String mTrustCode;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SessionManager mSessionManager;
    private RVVViewAnnouncementAdapter rvvViewAnnouncementAdapter;
    /**
     * Both flags are read by the pagination scroll listener below to decide whether to ask for
     * more items.
     */
    private boolean isLastPage = false, isLoading = false;
    private Toolbar mToolbar;
    private IResult mResultCallBack;
    private VolleyService mVolleyService;
    private LinearLayout llNoData;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_announcement);

        // init must run first: it creates the session manager and finds the toolbar and list views
        // that the following lines use.
        init();
        setUpToolBar();
        HashMap<String, String> map = mSessionManager.getLoginDetails();
        // Integer.parseInt throws NumberFormatException if the stored "orgid" or "id" is missing
        // or not a number, so the session must hold numeric values by this point.
        mOrgId = Integer.parseInt(map.get("orgid"));
        mTrustCode = map.get("orgcode");
        mUserId = Integer.parseInt(map.get("id"));

        rvvViewAnnouncementAdapter = new RVVViewAnnouncementAdapter(this, new ArrayList<ViewAnnouncementModel>());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvViewAnnouncement.setLayoutManager(linearLayoutManager);
        rvViewAnnouncement.setHasFixedSize(true);
        rvViewAnnouncement.setNestedScrollingEnabled(false);
        rvViewAnnouncement.setItemAnimator(new DefaultItemAnimator());
        rvViewAnnouncement.setAdapter(rvvViewAnnouncementAdapter);
        // The first page is requested before the scroll listener is attached; with the adapter
        // still empty it sends GetCount 0.
        getAllViewAnnouncement();
        swipeRefreshLayout.setOnRefreshListener(this);
        rvViewAnnouncement.addOnScrollListener(new PaginationListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before the request so the scroll listener does not ask again
                // while this page is in flight. A status 1 response or a failure clears it.
                isLoading = true;
                currentPage = currentPage + 1;
                getAllViewAnnouncement();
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


    }

    @Override
    public void onRefresh() {

        // Going back to page 1 with an empty adapter means the request below sends GetCount 0, and
        // the success handler will not try to remove a loading row.
        currentPage = 1;
        isLastPage = false;
        rvvViewAnnouncementAdapter.clear();
        getAllViewAnnouncement();
    }

    /**
     * Posts the user, organisation and trust code with GetCount, which is derived from the rows
     * already shown. Each call replaces both the callback and the VolleyService, and the reply
     * arrives in notifySuccess or notifyError under the ANNOUNCEMENT_VIEW_ALL request id.
     */
    private void getAllViewAnnouncement() {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, this);
        HashMap<String, String> mapAllViewAnnouncement = new HashMap<>();
        mapAllViewAnnouncement.put("UserCode", String.valueOf(mUserId));
        mapAllViewAnnouncement.put("OrgId", String.valueOf(mOrgId));
        mapAllViewAnnouncement.put("Trustcode", mTrustCode);
        // An empty adapter sends 0 rather than -1; otherwise one is taken off the row count, so 11
        // rows give GetCount 10.
        if (rvvViewAnnouncementAdapter.getItemCount() == 0) {
            mapAllViewAnnouncement.put("GetCount", "0");
        } else {
            mapAllViewAnnouncement.put("GetCount", String.valueOf(rvvViewAnnouncementAdapter.getItemCount() - 1));
        }

        mVolleyService.postDataVolleyParameters(ConstantVariables.ANNOUNCEMENT_VIEW_ALL, urlList.getViewAdminAnnouncement1, mapAllViewAnnouncement);
    }

    private void initVolleyCallBack() {

        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        totalPage = jsonObject.getInt("Total_Page");

                        JSONArray jsonArrayResponse = jsonObject.getJSONArray("Data");
                        // The same list is cleared and refilled for each page, so it holds only
                        // the page just parsed when it is handed to addItems.
                        arraylistAnnouncementModels.clear();
                        for (int i = 0; i < jsonArrayResponse.length(); i++) {
                            JSONObject jsonDataResponse = jsonArrayResponse.getJSONObject(i);
                            ViewAnnouncementModel viewAnnouncementModel = new ViewAnnouncementModel();
                            viewAnnouncementModel.setMsgId(jsonDataResponse.getInt("MsgId"));
                            viewAnnouncementModel.setMassage(jsonDataResponse.getString("Massage"));
                            viewAnnouncementModel.setSendDate(jsonDataResponse.getString("SendDate"));
                            viewAnnouncementModel.setSubject(jsonDataResponse.getString("Subject"));
                            viewAnnouncementModel.setDesignation(jsonDataResponse.getString("Designation"));

                            // Each announcement gets its own new recipient list, built from the
                            // UserCode and Name of each StaffList entry.
                            JSONArray staffListArray = jsonDataResponse.getJSONArray("StaffList");
                            arrayListSendto = new ArrayList<>();
                            for (int j = 0; j < staffListArray.length(); j++) {
                                JSONObject jsonObjectSendto = staffListArray.getJSONObject(j);
                                ViewTeacherListModel viewTeacherListModel = new ViewTeacherListModel();
                                viewTeacherListModel.setUserCode(jsonObjectSendto.getInt("UserCode"));
                                viewTeacherListModel.setName(jsonObjectSendto.getString("Name"));
                                arrayListSendto.add(viewTeacherListModel);
                            }
                            viewAnnouncementModel.setStaffList(arrayListSendto);
                            arraylistAnnouncementModels.add(viewAnnouncementModel);
                        }

                        // Only later pages have a loading row to take away; page 1 is loaded into
                        // an adapter that has none.
                        if (currentPage != 1) rvvViewAnnouncementAdapter.removeLoading();
                        rvvViewAnnouncementAdapter.addItems(arraylistAnnouncementModels);
                        swipeRefreshLayout.setRefreshing(false);
                        // With Total_Page 3, pages 1 and 2 add a loading row for the scroll
                        // listener to trigger on, and page 3 marks the last page instead.
                        if (currentPage < totalPage) {
                            rvvViewAnnouncementAdapter.addLoading();
                        } else {
                            isLastPage = true;
                        }
                        isLoading = false;
                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                        llNoData.setVisibility(View.GONE);
                    } else {
                        swipeRefreshLayout.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                    }

                    // The progress bar is hidden whichever status came back.
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                // The page that failed is asked for again on the next scroll; its loading row stays.
                if (currentPage > 1) currentPage--;
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                // The no-data panel appears only when nothing has been loaded; rows from earlier
                // pages stay visible.
                if (rvvViewAnnouncementAdapter.getItemCount() == 0) {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    llNoData.setVisibility(View.VISIBLE);
                }
                Toast.makeText(ActivityViewAnnocement.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void setUpToolBar() {
        // getSupportActionBar is non-null here because the toolbar found in init has just been
        // installed as the action bar.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        getSupportActionBar().setTitle(R.string.view_announcement);
    }

    private void init() {
        mSessionManager = new SessionManager(this);
        urlList = new URLList();
        arraylistAnnouncementModels = new ArrayList<>();
        arrayListSendto = new ArrayList<>();
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        rvViewAnnouncement = findViewById(R.id.rv_view_announcement);
        mToolbar = findViewById(R.id.toolbar);
        llNoData = findViewById(R.id.llNoData);
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen when the toolbar's up arrow is pressed.
        finish();
        return super.onSupportNavigateUp();
    }
}
