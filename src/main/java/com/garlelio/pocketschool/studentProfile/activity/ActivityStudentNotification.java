/*
 * Lists the student's notifications in pages, with pull-to-refresh and per-item delete.
 * getNotifications posts one request whose GetCount comes from the adapter's current row count.
 * The success branch parses the page into a scratch list, appends it, and adds a loading row while
 * pages remain. A PaginationListener calls loadMoreItems on scroll and reads the isLoading and
 * isLastPage fields that the callback resets; onRefresh resets the page state and empties the
 * adapter. Deletes come back from the adapter through deleteNotification, which stores the row
 * position for the response to remove.
 */
package com.garlelio.pocketschool.studentProfile.activity;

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
import com.garlelio.pocketschool.studentProfile.adapter.RVNotificationAdapter;
import com.garlelio.pocketschool.studentProfile.listeners.DeleteNotifificationListener;
import com.garlelio.pocketschool.studentProfile.model.RVNotificationsModel;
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

public class ActivityStudentNotification extends AppCompatActivity implements DeleteNotifificationListener, SwipeRefreshLayout.OnRefreshListener {

    private Toolbar mToolbar;
    private ProgressBar progressBar;
    private LinearLayout llNoData;

    private RecyclerView rvNotifications;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Scratch buffer for one parsed page. It is cleared at the start of each successful page
     * response, before the page is handed to the adapter.
     */
    private ArrayList<RVNotificationsModel> rvNotificationsModelArrayList;
    private RVNotificationAdapter rvNotificationAdapter;
    //Volley objects
    private VolleyService mVolleyService;
    private IResult mResultCallBack;
    private URLList urlList;
    private HashMap<String, String> userDetails;
    private SessionManager sessionManager;
    /**
     * currentPage counts the pages asked for so far and is compared with totalPage; it is never
     * sent to the server. deletePosiion holds the row of the delete in flight and is read when its
     * response arrives.
     */
    private int currentPage = 1, deletePosiion;
    /**
     * isLastPage turns true once currentPage is no longer below Total_Page, and only onRefresh
     * clears it. The scroll listener reads it and isLoading through the overrides below.
     */
    private boolean isLastPage = false;
    private int totalPage = 0;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_notification);

        init();
        setupToolbar();

        userDetails = sessionManager.getLoginDetails();
        // The adapter starts empty and gets this activity as its delete listener; pages reach it
        // through addItems.
        rvNotificationAdapter = new RVNotificationAdapter(this, new ArrayList<RVNotificationsModel>(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvNotifications.setLayoutManager(layoutManager);
        rvNotifications.setHasFixedSize(true);
        rvNotifications.setNestedScrollingEnabled(false);
        rvNotifications.setItemAnimator(new DefaultItemAnimator());
        rvNotifications.setAdapter(rvNotificationAdapter);

        // The first page is requested at once. progressBar is only ever hidden, by the first
        // page's response or error.
        getNotifications();

        swipeRefreshLayout.setOnRefreshListener(this);
        rvNotifications.addOnScrollListener(new PaginationListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // Set before the request so the scroll listener does not ask for the same page
                // twice. It is reset on a status-1 page response or a failed request; another
                // status stops further paging.
                isLoading = true;
                // currentPage moves forward before the request. The error callback moves it back
                // by one if the request fails.
                currentPage += 1;
                getNotifications();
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
        // Resets paging and empties the adapter. The next request then sends GetCount 0, and its
        // response, at currentPage 1, skips removeLoading.
        currentPage = 1;
        isLastPage = false;
        rvNotificationAdapter.clear();
        getNotifications();
    }

    private void getNotifications() {
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, this);
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("usercode", userDetails.get("id"));
        parmas.put("Trustcode", userDetails.get("orgcode"));
        // GetCount is the adapter's row count minus one, or 0 when the adapter is empty. For
        // example, with 11 rows the request sends GetCount 10.
        if (rvNotificationAdapter.getItemCount() == 0) {
            parmas.put("GetCount", "0");
        } else {
            parmas.put("GetCount", String.valueOf(rvNotificationAdapter.getItemCount() - 1));
        }
        // The page number is not part of the request; the server gets only GetCount.
        mVolleyService.postDataVolleyParameters(ConstantVariables.STUDENT_NOTIFY, urlList.getStudentNotify1, parmas);
    }

    private void deleteNotifyMsg(int messageType, String id) {
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, this);
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("MsgType", String.valueOf(messageType));
        parmas.put("MsgId", id);
        parmas.put("usercode", userDetails.get("id"));
        parmas.put("Trustcode", userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.STUDENT_DELETE_NOTIFY, urlList.deleteStudentNotify, parmas);
    }

    private void initVolleyCallback() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                switch (requestId) {
                    case ConstantVariables.STUDENT_NOTIFY:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {
                                // Total_Page is read from every page response, so totalPage
                                // follows the latest value the server sends.
                                totalPage = jsonObject.getInt("Total_Page");
                                rvNotificationsModelArrayList.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject data = jsonArray.getJSONObject(i);
                                    RVNotificationsModel rvNotificationsModel = new RVNotificationsModel();
                                    rvNotificationsModel.setType(data.getInt("Type"));
                                    rvNotificationsModel.setNotifyId(data.getString("Id"));
                                    rvNotificationsModel.setNotifySender(data.getString("SenderName"));
                                    rvNotificationsModel.setNotifyDate(data.getString("SendDate"));
                                    rvNotificationsModel.setNotifySub(data.getString("Subject"));
                                    rvNotificationsModel.setNotifyMsgVoice(data.getString("MessageContent"));
                                    rvNotificationsModelArrayList.add(rvNotificationsModel);
                                }

                                // Page 1 has no loading row before it, because the adapter is
                                // empty or was just cleared. removeLoading therefore runs only for
                                // later pages, removing the row the previous page added.
                                if (currentPage != 1) {
                                    rvNotificationAdapter.removeLoading();
                                }
                                rvNotificationAdapter.addItems(rvNotificationsModelArrayList);
                                swipeRefreshLayout.setRefreshing(false);
                                // With Total_Page 3, for example, pages 1 and 2 each end with a
                                // loading row. Page 3 finds 3 < 3 false, adds no loading row and
                                // sets isLastPage.
                                if (currentPage < totalPage) {
                                    rvNotificationAdapter.addLoading();
                                } else {
                                    isLastPage = true;
                                }
                                isLoading = false;
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                llNoData.setVisibility(View.GONE);
                            } else {
                                // A non-1 status hides the whole list, including rows already
                                // loaded, and shows the no-data view.
                                swipeRefreshLayout.setVisibility(View.GONE);
                                llNoData.setVisibility(View.VISIBLE);
                            }
                            progressBar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            // A parse error only hides the progress bar. The list, the refresh
                            // indicator and isLoading stay as they were.
                            progressBar.setVisibility(View.GONE);
                            e.printStackTrace();
                        }
                        break;
                    case ConstantVariables.STUDENT_DELETE_NOTIFY:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only status 1 removes the row, at the position stored by
                            // deleteNotification. Other statuses and parse errors leave the list
                            // unchanged and show nothing.
                            if (jsonObject.getInt("status") == 1) {
                                rvNotificationAdapter.removeItems(deletePosiion);
                                rvNotificationAdapter.notifyDataSetChanged();
                                Toast.makeText(ActivityStudentNotification.this, getResources().getString(R.string.notification_deleted_success), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError volleyError) {
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(volleyError));
                if (requestId == ConstantVariables.STUDENT_NOTIFY) {
                    // The page that failed is asked for again on the next scroll; the loading row
                    // of the page before stays as the place to scroll to.
                    if (currentPage != 1) {
                        currentPage -= 1;
                    }
                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    // The no-data view appears only when nothing has loaded; rows already shown
                    // stay visible.
                    if (rvNotificationAdapter.getItemCount() == 0) {
                        llNoData.setVisibility(View.VISIBLE);
                    }
                }
                // This toast shows for every failed request, deletes included.
                Toast.makeText(ActivityStudentNotification.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Called by the adapter through DeleteNotifificationListener. The position is saved here
     * because the response branch removes the row by this stored value.
     */
    @Override
    public void deleteNotification(int position, int messageType, String id) {
        deletePosiion = position;
        deleteNotifyMsg(messageType, id);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen when the toolbar's up arrow is pressed.
        finish();
        return super.onSupportNavigateUp();
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        getSupportActionBar().setTitle(getResources().getString(R.string.view_announcement));
    }

    private void init() {
        // Must run after setContentView for the view lookups. onCreate reads userDetails only
        // after this, because sessionManager is created here.
        sessionManager = new SessionManager(this);
        urlList = new URLList();
        rvNotificationsModelArrayList = new ArrayList<>();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        llNoData = (LinearLayout) findViewById(R.id.llNoData);
        rvNotifications = (RecyclerView) findViewById(R.id.rvNotifications);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    }
}
