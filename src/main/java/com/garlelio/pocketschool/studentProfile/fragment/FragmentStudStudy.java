/*
 * Shows a student's study material as a paged, pull-to-refresh list under a horizontal dashboard
 * menu, and lets the student download or delete entries. onCreateView wires both lists and asks
 * for the first page; scrolling near the end calls loadMoreItems, which moves currentPage on and
 * posts again, while a swipe resets to page 1 and empties the adapter. Every post goes through a
 * fresh VolleyService and a single IResult callback that routes list and delete answers by request
 * id. That callback fills the adapter, adds or removes the loading row and sets isLastPage from
 * Total_Page. Downloads first check both storage permissions and ask for them when either is
 * missing.
 */
package com.garlelio.pocketschool.studentProfile.fragment;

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
import com.garlelio.pocketschool.studentProfile.adapter.RVStudStudyAdapter;
import com.garlelio.pocketschool.studentProfile.listeners.DeleteStudyListener;
import com.garlelio.pocketschool.studentProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.studentProfile.model.RVStudStudyModel;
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
import org.json.JSONObject;

public class FragmentStudStudy extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private View view;
    /**
     * Per-response buffer: it is cleared and refilled from the Data array of each successful list
     * answer before being handed to addItems, so it holds one page at a time.
     */
    private ArrayList<RVStudStudyModel> rvStudStudyModelArrayList;
    private RecyclerView rvStudStudyHomework,rvStudyDashMenu;
    private RVStudStudyAdapter rvStudStudyAdapter;
    private URLList urlList;
    private SessionManager sessionManager;
    private HashMap<String, String> userDetails;
    private VolleyService mVolleyService;
    private IResult mResultCallBack;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private ArrayList<RVDashboardModel> originalArrayList,rvDashboardModelArrayList;
    /**
     * currentPage counts from 1 and is compared with totalPage to decide whether more pages exist.
     * deletePosiion is the adapter row whose removal waits on the delete answer.
     */
    private int currentPage = 1,deletePosiion;
    private boolean isLastPage = false;
    /**
     * Filled from Total_Page on each successful list answer; stays 0 until the first one arrives.
     */
    private int totalPage = 0;
    private boolean isLoading = false;
    private LinearLayout llNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_stud_study, container, false);
        // init must run right after inflation because it looks views up on the inflated view. It
        // must also run before the next line, which needs the SessionManager it creates.
        init();
        userDetails = sessionManager.getLoginDetails();

        // Without arguments both menu lists stay null and are passed to the menu adapter as null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            rvDashboardModelArrayList = bundle.getParcelableArrayList("dashMenuList");
            originalArrayList = bundle.getParcelableArrayList("originalMenuList");
        }

        rvStudyDashMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RVStudDashMenuAdapter rvDashMenuAdapter = new RVStudDashMenuAdapter(getContext(), rvDashboardModelArrayList, originalArrayList);
        rvStudyDashMenu.setAdapter(rvDashMenuAdapter);

        // The adapter starts empty; rows arrive only through getStudyMaterial's callback.
        rvStudStudyAdapter = new RVStudStudyAdapter(getContext(), new ArrayList<RVStudStudyModel>(), new PermissionListener() {
            @Override
            public void checkPermissionListener(String url) {
                // The download starts only when both storage permissions are already held.
                // Otherwise the permissions are requested and this tap is not repeated afterwards.
                if(checkPermission())
                {
                    new DownloadFile(getContext(), url);
                }
                else
                {
                    requestPermission();
                }
            }
        }, new DeleteStudyListener() {
            @Override
            public void deleteStudy(int position,int docId) {
                // The position is kept in a field because the delete response carries only the
                // request id. It is used when request STUDENT_DELETE_STUDY succeeds, so a second delete sent
                // before the first answer replaces it.
                deletePosiion = position;
                deleteStudyMaterial(docId);
            }
        });
        // Kept final because the PaginationListener below reads scroll positions through this same
        // manager.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvStudStudyHomework.setLayoutManager(linearLayoutManager);
        rvStudStudyHomework.setHasFixedSize(true);
        rvStudStudyHomework.setItemAnimator(new DefaultItemAnimator());
        rvStudStudyHomework.setAdapter(rvStudStudyAdapter);

        // First load: the adapter is still empty here, so the request goes out with GetCount "0".
        getStudyMaterial();

        swipeRefreshLayout.setOnRefreshListener(this);

        //Adding PaginationListaner to RecyclerView
        rvStudStudyHomework.addOnScrollListener(new PaginationListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // The loading flag is set before the page number moves on, so the scroll listener
                // does not ask for another page meanwhile. It is cleared after a list response
                // with status 1 or a failed list request.
                isLoading = true;
                currentPage++;
                getStudyMaterial();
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
        // Resetting the page and the last-page flag, then clearing the adapter, makes the next
        // request send GetCount "0" and rebuild the list from page 1.
        currentPage = 1;
        isLastPage = false;
        rvStudStudyAdapter.clear();
        getStudyMaterial();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Granting only shows a toast; no download is started from here, so the user has to
            // tap the file again.
            case ConstantVariables.REQUEST_PERMISSION:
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
        int writePermission = ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both checks must pass; holding only one of the two permissions counts as not permitted.
        return writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Request code REQUEST_PERMISSION is the one onRequestPermissionsResult checks. Write is asked first and
        // read second, which is the order grantResults[0] and grantResults[1] are read in.
        ActivityCompat.requestPermissions((Activity) getContext(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, ConstantVariables.REQUEST_PERMISSION);
    }


    private void getStudyMaterial() {

        // The callback is rebuilt before the service is created, so the new VolleyService reports
        // to the latest IResult.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, getContext());
        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("studentid", userDetails.get("id"));
        // IsCourse is sent as the constant "2" on every list request.
        hashMap.put("IsCourse", "2");
        hashMap.put("Trustcode", userDetails.get("orgcode"));
        // The offset comes from the adapter's row count: "0" for an empty list, otherwise the
        // count less one. For example, 11 rows send "10".
        if(rvStudStudyAdapter.getItemCount() == 0)
        {
            hashMap.put("GetCount","0");
        }
        else
        {
            hashMap.put("GetCount", String.valueOf((rvStudStudyAdapter.getItemCount()-1)));
        }


        // Request id STUDENT_STUDY is how the shared callback recognises a list response.
        mVolleyService.postDataVolleyParameters(ConstantVariables.STUDENT_STUDY, urlList.getStudentStudy1, hashMap);
    }

    private void deleteStudyMaterial(int deleteId) {

        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, getContext());
        HashMap<String, String> hashMap = new HashMap<>();

        // The server identifies the row by UploadDocId together with the student id and the org
        // code from the session.
        hashMap.put("UploadDocId", String.valueOf(deleteId));
        hashMap.put("StudentUserCode", userDetails.get("id"));
        hashMap.put("Trustcode", userDetails.get("orgcode"));

        mVolleyService.postDataVolleyParameters(ConstantVariables.STUDENT_DELETE_STUDY, urlList.deleteStudentStudy, hashMap);
    }

    private void initVolleyCallback() {

        // A new callback replaces the old one on every request. It tells list loads (STUDENT_STUDY) from
        // deletes (STUDENT_DELETE_STUDY) by request id and ignores any other id.
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                RVStudStudyModel rvStudStudyModel;
                // Any id other than the list id falls into this branch, where only the delete id
                // is acted on.
                if(requestId != ConstantVariables.STUDENT_STUDY){
                    try {
                        if (requestId == ConstantVariables.STUDENT_DELETE_STUDY) {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            // On any other status the row stays in the list and no message is
                            // shown.
                            if (status == 1) {
                                // The position stored when delete was tapped is used here, so rows
                                // removed or added in between shift which row it points at.
                                rvStudStudyAdapter.removeItems(deletePosiion);
                                rvStudStudyAdapter.notifyDataSetChanged();
                                Toast.makeText(getContext(), "Study material deleted successfully", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        // Any status other than 1 shows the no-data view and hides the list,
                        // whatever page was asked for.
                        if (status == 1) {
                            // totalPage is read before the rows so the last-page check below has
                            // it. For example, on page 2 with Total_Page 3 a loading row is added,
                            // and on page 3 isLastPage becomes true.
                            totalPage = jsonObject.getInt("Total_Page");
                            JSONArray jsonArray = jsonObject.getJSONArray("Data");
                            rvStudStudyModelArrayList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject studyObject = jsonArray.getJSONObject(i);

                                rvStudStudyModel = new RVStudStudyModel();
                                rvStudStudyModel.setDocumentName(studyObject.getString("DocumentName"));
                                rvStudStudyModel.setSenderName(studyObject.getString("SenderName"));
                                rvStudStudyModel.setHomeworkDate(studyObject.getString("Date"));
                                rvStudStudyModel.setSubject(studyObject.getString("Subject"));
                                rvStudStudyModel.setMessageContent(studyObject.getString("MessageContent"));
                                rvStudStudyModel.setUploadedFile(studyObject.getString("UploadedFile"));
                                rvStudStudyModel.setUploadDocId(studyObject.getInt("UploadDocId"));

                                rvStudStudyModelArrayList.add(rvStudStudyModel);

                            }

                            // From page 2 on, the loading row left by the previous page is taken
                            // out before the new rows are added, so the new rows come after the
                            // existing ones.
                            if (currentPage != 1) rvStudStudyAdapter.removeLoading();

                            rvStudStudyAdapter.addItems(rvStudStudyModelArrayList);
                            swipeRefreshLayout.setRefreshing(false);

                            // check weather is last page or not
                            if (currentPage < totalPage) {
                                rvStudStudyAdapter.addLoading();
                            } else {
                                isLastPage = true;
                            }
                            isLoading = false;
                            llNoData.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);

                        }else {
                            llNoData.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                        }
                        // The progress bar is hidden for both status outcomes, but only when the
                        // response parsed. A JSON error skips to the catch and leaves it showing.
                        progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                // Returns before touching views or the context when the fragment is no longer
                // attached to its activity.
                if (!isAdded()) return;
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                // Only list failures roll back paging state. A failed delete just logs and shows
                // the toast, and the row stays.
                if (requestId == ConstantVariables.STUDENT_STUDY) {
                    // The page that failed is asked for again on the next scroll; the loading row
                    // of the page before stays as the place to scroll to.
                    if (currentPage != 1) currentPage--;
                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    // The no-data view is shown only if nothing at all is listed; rows loaded
                    // earlier stay visible.
                    if (rvStudStudyAdapter.getItemCount() == 0) llNoData.setVisibility(View.VISIBLE);
                }
                Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }



    /**
     * Creates the session and URL helpers and the page buffer, then binds the views from the
     * inflated layout. Every later method relies on these fields being set.
     */
    private void init() {
        sessionManager = new SessionManager(getContext());
        urlList = new URLList();
        rvStudStudyModelArrayList = new ArrayList<>();
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        llNoData = (LinearLayout) view.findViewById(R.id.llNoData);
        rvStudStudyHomework = (RecyclerView) view.findViewById(R.id.rvStudStudyHomework);
        rvStudyDashMenu = (RecyclerView) view.findViewById(R.id.rvStudyDashMenu);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
    }
}
