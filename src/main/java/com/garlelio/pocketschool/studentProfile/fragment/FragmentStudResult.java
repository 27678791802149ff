/*
 * Shows a student's test results as a paged list fetched from the server, under a horizontal
 * dashboard menu built from lists passed in the fragment arguments. onCreateView sets up both
 * lists and sends the first request through getResult. The scroll listener, pull-to-refresh and
 * the error callback all change the shared fields currentPage, isLoading and isLastPage, and these
 * decide when getResult runs again. Each response is parsed in the callback that
 * initVolleyCallback builds, appended to the adapter, and followed by a loading row while pages
 * remain. Tapping a result downloads its file when both storage permissions are held, and
 * otherwise asks for them.
 */
package com.garlelio.pocketschool.studentProfile.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import com.garlelio.pocketschool.studentProfile.adapter.RVStudDashMenuAdapter;
import com.garlelio.pocketschool.studentProfile.adapter.RVStudResultAdapter;
import com.garlelio.pocketschool.studentProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.studentProfile.model.RVStudResultModel;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.DownloadFile;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.PaginationListener;
import com.garlelio.pocketschool.utils.PermissionListener;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentStudResult extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private SessionManager sessionManager;
    private HashMap<String, String> userDetails;
    private URLList urlList;
    private RecyclerView rvResultDashMenu, rvStudResult;
    private ProgressBar progressBar;
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList, originalArrayList;
    private ArrayList<RVStudResultModel> rvStudResultModelArrayList;
    private RVStudResultAdapter rvStudResultAdapter;
    private IResult mResultCallBack;
    private VolleyService mVolleyService;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Starts at 1 and is increased before each further request; the success callback compares it
     * with totalPage to decide whether more pages remain.
     */
    private int currentPage = 1;
    private boolean isLastPage = false;
    private int totalPage = 0;
    /**
     * Set while a later page is in flight and read by the scroll listener, so one scroll gesture
     * does not start overlapping requests.
     */
    private boolean isLoading = false;
    private LinearLayout llNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_stud_result, container, false);

        //To initialize the views
        init();

        // sessionManager must already exist from init(); the map supplies the id, orgid and
        // orgcode sent with every result request.
        userDetails = sessionManager.getLoginDetails();

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Both lists stay null when no arguments were set, and they are passed to the menu
            // adapter unchanged.
            rvDashboardModelArrayList = bundle.getParcelableArrayList("dashMenuList");
            originalArrayList = bundle.getParcelableArrayList("originalMenuList");
        }
        //Setting data for result dashboard menu
        rvResultDashMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RVStudDashMenuAdapter rvStudDashMenuAdapter = new RVStudDashMenuAdapter(getContext(), rvDashboardModelArrayList, originalArrayList);
        rvResultDashMenu.setAdapter(rvStudDashMenuAdapter);

        //Set data for student result
        rvStudResultAdapter = new RVStudResultAdapter(getContext(), new ArrayList<RVStudResultModel>(), new PermissionListener() {
            @Override
            public void checkPermissionListener(String url) {
                // The download only starts when both storage permissions are already granted;
                // otherwise permission is requested, and because onRequestPermissionsResult only
                // shows a toast, the user has to tap the row again afterwards.
                if (checkPermission()) {
                    //Downloading result file
                    new DownloadFile(getContext(), url);
                } else {
                    requestPermission();
                }
            }
        });
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvStudResult.setLayoutManager(linearLayoutManager);
        rvStudResult.setHasFixedSize(true);
        rvStudResult.setItemAnimator(new DefaultItemAnimator());
        rvStudResult.setAdapter(rvStudResultAdapter);

        //Calling method for getting student result
        getResult();

        //To set SwipeRefreshLayout listener
        swipeRefreshLayout.setOnRefreshListener(this);

        //FOR PAGINATION  -  Student Result
        rvStudResult.addOnScrollListener(new PaginationListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before the request, so isLoading() returns true until a
                // callback resets it.
                isLoading = true;
                currentPage = currentPage + 1;
                getResult();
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
        // Resets paging and empties the adapter before the request, so GetCount goes back to "0"
        // and the first page replaces the old rows.
        currentPage = 1;
        isLastPage = false;
        rvStudResultAdapter.clear();
        getResult();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // REQUEST_PERMISSION must match the request code passed in requestPermission().
        switch (requestCode) {
            case ConstantVariables.REQUEST_PERMISSION:
                // The array is empty when the permission request is interrupted, and then nothing
                // is shown. Index 0 is the write permission and index 1 the read permission,
                // matching the order in requestPermission().
                if (grantResults.length > 0) {
                    boolean writePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean readPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (writePermission && readPermission) {
                        Toast.makeText(getContext(), R.string.permission_granted, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), R.string.permission_denied, Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    public boolean checkPermission() {
        int writePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

        return writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The context is cast to Activity, so the fragment must be attached to an Activity when
        // this runs.
        ActivityCompat.requestPermissions((Activity) getContext(), new
                String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, ConstantVariables.REQUEST_PERMISSION);
    }

    //To set data for student's result
    private void getResult() {
        // A new callback and a new VolleyService are built on every call.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, getContext());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("usercode", userDetails.get("id"));
        params.put("Orgid", userDetails.get("orgid"));
        params.put("Trustcode", userDetails.get("orgcode"));
        // GetCount tells the server how many rows are already shown. With 10 results plus the
        // loading row that addLoading appended, getItemCount() is 11 and "10" is sent; an empty
        // adapter sends "0".
        if (rvStudResultAdapter.getItemCount() == 0) {
            params.put("GetCount", "0");
        } else {
            params.put("GetCount", String.valueOf(rvStudResultAdapter.getItemCount() - 1));
        }
        // The request id STUDENT_RESULT is the value that notifySuccess checks before parsing.
        mVolleyService.postDataVolleyParameters(ConstantVariables.STUDENT_RESULT, urlList.getStudentResult1, params);
    }

    private void initVolleyCallback() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                if (requestId == ConstantVariables.STUDENT_RESULT) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            totalPage = jsonObject.getInt("Total_Page");
                            JSONArray jsonArray = jsonObject.getJSONArray("Data");
                            // The list is reused, so it is cleared first and then holds only the
                            // rows from this response.
                            rvStudResultModelArrayList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonArrayObject = jsonArray.getJSONObject(i);
                                RVStudResultModel rvStudResultModel = new RVStudResultModel();
                                rvStudResultModel.setTestName(jsonArrayObject.getString("TestName"));
                                rvStudResultModel.setTestDate(jsonArrayObject.getString("Date"));
                                rvStudResultModel.setResultUrl(jsonArrayObject.getString("File"));
                                rvStudResultModelArrayList.add(rvStudResultModel);
                            }
                            // On later pages, the loading row from the previous page is removed
                            // first so it does not stay in the middle of the list.
                            if (currentPage != 1)
                                rvStudResultAdapter.removeLoading();
                            rvStudResultAdapter.addItems(rvStudResultModelArrayList);
                            swipeRefreshLayout.setRefreshing(false);

                            // check whether is last page or not
                            if (currentPage < totalPage) {
                                rvStudResultAdapter.addLoading();
                            } else {
                                isLastPage = true;
                            }
                            isLoading = false;
                            llNoData.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                        } else {
                            // Any status other than 1 shows the no-data panel in place of the
                            // list.
                            llNoData.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                // The rest of this method touches views and the context, so it stops when the
                // fragment is not attached.
                if (!isAdded()) return;
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                // The page that failed is asked for again on the next scroll; the loading row of
                // the page before stays as the place to scroll to.
                if (currentPage != 1)
                    currentPage = currentPage - 1;
                isLoading = false;
                swipeRefreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                // The no-data panel is shown only when the list has no rows, so rows that are
                // already shown stay visible after a failed page.
                if (rvStudResultAdapter.getItemCount() == 0)
                    llNoData.setVisibility(View.VISIBLE);
                Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    //To initialize the views
    private void init() {
        // Must run after view is inflated and before any other method reads these fields.
        sessionManager = new SessionManager(getContext());
        urlList = new URLList();
        rvStudResultModelArrayList = new ArrayList<>();
        rvResultDashMenu = (RecyclerView) view.findViewById(R.id.rvResultDashMenu);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        rvStudResult = (RecyclerView) view.findViewById(R.id.rvStudResult);
        llNoData = (LinearLayout) view.findViewById(R.id.llNoData);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
    }
}
