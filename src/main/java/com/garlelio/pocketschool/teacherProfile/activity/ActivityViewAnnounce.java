/*
 * Loads a teacher's announcements from the server page by page into a RecyclerView, reloads from
 * page one on pull-to-refresh, and deletes single announcements when the adapter reports a delete.
 * Every request goes through a fresh VolleyService built with the callback from
 * initVolleyCallback. That callback reads the activity's fields when the response arrives, so
 * currentPage, isLastPage, isLoading and deletePosiion are state shared between the request
 * methods and the response handler. The scroll listener advances the page, and the page handler
 * appends rows and decides whether a loading row and another page follow.
 */
package com.garlelio.pocketschool.teacherProfile.activity;

import android.os.Bundle;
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
import com.garlelio.pocketschool.teacherProfile.adapter.RVTechAnnounceAdapter;
import com.garlelio.pocketschool.teacherProfile.listeners.DeleteTechAnnounceListener;
import com.garlelio.pocketschool.teacherProfile.model.RVTechAnnounceModel;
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
 * Paged list of the teacher's announcements, with pull-to-refresh and delete. Both requests report
 * through one IResult callback, and the request id tells them apart: TEACHER_VIEW_ANNOUNCE loads a
 * page and TEACHER_VIEW_DELETE_ANNOUNCE deletes.
 */
public class ActivityViewAnnounce extends AppCompatActivity implements DeleteTechAnnounceListener, SwipeRefreshLayout.OnRefreshListener {

    private Toolbar mToolbar;
    private RecyclerView rvViewTechAnnounce;
    /**
     * Scratch buffer for one response: it is cleared and refilled for each page, then handed to
     * the adapter's addItems. The adapter was built with its own list, so the rows on screen are
     * held by the adapter, not by this list.
     */
    private ArrayList<RVTechAnnounceModel> rvTechAnnounceModelArrayList;
    private RVTechAnnounceAdapter rvTechAnnounceAdapter;
    private ProgressBar progressBar;
    private SessionManager sessionManager;
    private HashMap<String, String> userDetails;
    private URLList urlList;
    private VolleyService mVolleyService;
    private IResult mResultCallBack;
    private LinearLayout llNoData;
    private SwipeRefreshLayout swipeRefreshLayout;

    //pagination
    private int currentPage = 1;
    private boolean isLastPage = false;
    /**
     * Page count the server reports as Total_Page in the latest page response; currentPage is
     * compared with it to decide whether another page exists.
     */
    private int totalPage = 0;
    private boolean isLoading = false;

    //delete message
    private int deletePosiion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_announce);

        init();
        setupToolbar();

        // The login map supplies the id, orgid and orgcode values sent as usercode, orgid and
        // Trustcode with the requests here.
        userDetails = sessionManager.getLoginDetails();
        rvTechAnnounceModelArrayList.clear();

        // The adapter starts empty and gets this activity as its delete listener, which is how
        // deleteAnnouncement is reached from a row.
        rvTechAnnounceAdapter = new RVTechAnnounceAdapter(ActivityViewAnnounce.this, new ArrayList<RVTechAnnounceModel>(), ActivityViewAnnounce.this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvViewTechAnnounce.setLayoutManager(mLayoutManager);
        rvViewTechAnnounce.setHasFixedSize(true);
        rvViewTechAnnounce.setNestedScrollingEnabled(false);
        rvViewTechAnnounce.setItemAnimator(new DefaultItemAnimator());
        rvViewTechAnnounce.setAdapter(rvTechAnnounceAdapter);

        // The first page is requested only after the adapter is attached, because getNotify reads
        // the adapter's item count to build GetCount.
        getNotify();

        swipeRefreshLayout.setOnRefreshListener(this);

        // The listener watches the layout manager and is given the activity's isLastPage and
        // isLoading fields through the overrides below.
        rvViewTechAnnounce.addOnScrollListener(new PaginationListener(mLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Set before the request so the scroll listener does not start another page while
                // this one is pending. The TEACHER_VIEW_ANNOUNCE handler clears it.
                isLoading = true;
                currentPage += 1;
                getNotify();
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
        // Resetting the page and the last-page flag and emptying the adapter makes the next
        // getNotify send GetCount 0, and the handler then treats the response as page 1, so it
        // calls no removeLoading.
        currentPage = 1;
        isLastPage = false;
        rvTechAnnounceAdapter.clear();
        getNotify();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public void deleteAnnouncement(int position, String msgId) {
        // Only one position is held. The TEACHER_VIEW_DELETE_ANNOUNCE response removes whichever
        // position was stored last, because the callback gets only the request id and the body.
        deletePosiion = position;
        deleteAnnounceMsg(msgId);
    }

    private void getNotify() {
        // A new callback and service are made for each request; the callback carries no
        // request-specific data, so each response is handled with whatever the fields hold at that
        // moment.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, ActivityViewAnnounce.this);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("usercode", userDetails.get("id"));
        map.put("orgid", userDetails.get("orgid"));
        map.put("Trustcode", userDetails.get("orgcode"));

        // GetCount is the adapter's row count minus one, or 0 when the adapter is empty, so it is
        // never negative; for example, 11 rows send 10.
        if (rvTechAnnounceAdapter.getItemCount() == 0) {
            map.put("GetCount", "0");
        } else {
            map.put("GetCount", String.valueOf(rvTechAnnounceAdapter.getItemCount() - 1));
        }
        // The request id TEACHER_VIEW_ANNOUNCE selects the page branch in notifySuccess and the
        // page recovery in notifyError.
        mVolleyService.postDataVolleyParameters(ConstantVariables.TEACHER_VIEW_ANNOUNCE, urlList.getTeacherViewAnnounce1, map);
    }

    private void deleteAnnounceMsg(String msgId) {
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, ActivityViewAnnounce.this);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("MsgId", msgId);
        map.put("usercode", userDetails.get("id"));
        map.put("Trustcode", userDetails.get("orgcode"));
        // Only MsgId and the user and trust codes are sent; the row to remove is kept in
        // deletePosiion, not in the request.
        mVolleyService.postDataVolleyParameters(ConstantVariables.TEACHER_VIEW_DELETE_ANNOUNCE, urlList.getTeacherViewDeleteAnnounce, map);
    }

    private void initVolleyCallback() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                switch (requestId) {
                    case ConstantVariables.TEACHER_VIEW_ANNOUNCE:
                        try {
                            JSONObject getObject = new JSONObject(response);
                            if (getObject.getInt("status") == 1) {
                                // Trace with Total_Page 3: page 1 appends and adds a loading row;
                                // page 2 removes that row, appends and adds another; page 3
                                // removes it and appends, and since 3 is not below 3 it sets
                                // isLastPage, so no more pages are asked for.
                                totalPage = getObject.getInt("Total_Page");

                                JSONArray getArray = getObject.getJSONArray("Data");
                                rvTechAnnounceModelArrayList.clear();
                                for (int i = 0; i < getArray.length(); i++) {
                                    JSONObject dataObject = getArray.getJSONObject(i);
                                    RVTechAnnounceModel rvTechAnnounceModel = new RVTechAnnounceModel();
                                    rvTechAnnounceModel.setNotifyId(dataObject.getInt("MessageId"));
                                    rvTechAnnounceModel.setNotifySender(dataObject.getString("Sender"));
                                    rvTechAnnounceModel.setNotifyDate(dataObject.getString("SendDate"));
                                    rvTechAnnounceModel.setNotifySub(dataObject.getString("Subject"));
                                    rvTechAnnounceModel.setNotifyMsgVoice(dataObject.getString("MessageContent"));
                                    rvTechAnnounceModelArrayList.add(rvTechAnnounceModel);
                                }
                                // Page 1 has no loading row in front of it, because the adapter
                                // was empty or cleared, so only later pages remove one before
                                // appending.
                                if (currentPage != 1)
                                    rvTechAnnounceAdapter.removeLoading();
                                rvTechAnnounceAdapter.addItems(rvTechAnnounceModelArrayList);
                                swipeRefreshLayout.setRefreshing(false);

                                if (currentPage < totalPage) {
                                    rvTechAnnounceAdapter.addLoading();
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
                            progressBar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            progressBar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                        break;
                    case ConstantVariables.TEACHER_VIEW_DELETE_ANNOUNCE:
                        try {
                            JSONObject deleteObject = new JSONObject(response);
                            if (deleteObject.getInt("status") == 1) {
                                // Rows change only on status 1; on any other status nothing on
                                // screen changes and no message is shown.
                                rvTechAnnounceAdapter.removeItems(deletePosiion);
                                rvTechAnnounceAdapter.notifyDataSetChanged();
                                Toast.makeText(ActivityViewAnnounce.this, R.string.deleted_announcement, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                if (requestId == ConstantVariables.TEACHER_VIEW_ANNOUNCE) {
                    // A failed page undoes loadMoreItems (the loading row stays, so scrolling to it
                    // asks for the same page again); an empty list shows the no-data view.
                    if (currentPage != 1)
                        currentPage -= 1;
                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    if (rvTechAnnounceAdapter.getItemCount() == 0) {
                        swipeRefreshLayout.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                    }
                }
                // This toast is shown for every failed request, page or delete; the list recovery
                // above applies only to page requests.
                Toast.makeText(ActivityViewAnnounce.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        getSupportActionBar().setTitle(getResources().getString(R.string.view_announcement));
    }

    private void init() {
        // The session, URL list and scratch list are created here, and the views are bound after
        // setContentView, so onCreate may use them once init returns.
        sessionManager = new SessionManager(this);
        urlList = new URLList();

        rvTechAnnounceModelArrayList = new ArrayList<>();

        mToolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.progressBar);
        llNoData = findViewById(R.id.llNoData);
        rvViewTechAnnounce = findViewById(R.id.rvViewTechAnnounce);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
    }
}
