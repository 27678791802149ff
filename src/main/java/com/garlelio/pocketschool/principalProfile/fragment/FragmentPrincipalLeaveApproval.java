/*
 * Shows leave applications waiting for the principal in a paged, pull-to-refresh list, and sends
 * status changes back to the server. onCreateView binds the views, reads the org code and id from
 * the login details, builds the dashboard menu strip and the leave adapter, and requests the first
 * page; a PaginationListener asks for later pages as the user scrolls. One callback is rebuilt
 * before each request and uses the request id to tell a list load from a status update.
 * currentPage, totalPage, isLoading and isLastPage are shared by the scroll listener, the callback
 * and onRefresh. A successful status update reloads the list from page 1.
 */
package com.garlelio.pocketschool.principalProfile.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.garlelio.pocketschool.principalProfile.adapter.RVLeaveApprovalAdapter;
import com.garlelio.pocketschool.principalProfile.listeners.UpadetLeaveApprovalListener;
import com.garlelio.pocketschool.principalProfile.model.LeaveApprovalModel;
import com.garlelio.pocketschool.principalProfile.model.LeaveDaysModel;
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

public class FragmentPrincipalLeaveApproval extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private View view;
    private LinearLayout llLeaveApprovalNoData;
    private RecyclerView rv_leave_approval, rvLeaveApproveDashMenu;
    private ProgressBar progressBar;
    private VolleyService mVolleyService;
    private IResult mResultCallBack;
    private RVLeaveApprovalAdapter rvLeaveApprovalAdapter;
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList;
    private ArrayList<RVDashboardModel> originalArrayList;
    /**
     * Scratch list for the page just parsed. It is cleared before each page and passed to the
     * adapter's addItems.
     */
    private ArrayList<LeaveApprovalModel> arrayListleaveApproval;
    /** The adapter's own list: every row shown, over all pages loaded. */
    private final ArrayList<LeaveApprovalModel> shownLeaves = new ArrayList<>();
    /**
     * Reassigned for each leave while parsing, so after a page it holds only the last leave's
     * days.
     */
    private ArrayList<LeaveDaysModel> leaveDaysArraylist;
    private SessionManager mSessionmanager;
    private URLList urlList;
    private int mOrgId;
    private String mTrustCode;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * currentPage is the page last asked for, starting at 1. totalPage is the server's Total_Page
     * from the latest reply.
     */
    private int currentPage = 1, totalPage = 0;
    /**
     * isLoading is true from the moment a further page is asked for until its reply or failure.
     * isLastPage blocks further page loads until a refresh resets it.
     */
    private boolean isLoading = false, isLastPage = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_leave_approval, container, false);
        init();

        Bundle mBundle = this.getArguments();
        if (mBundle != null) {
            rvDashboardModelArrayList = mBundle.getParcelableArrayList("dashMenuList");
            originalArrayList = mBundle.getParcelableArrayList("originalMenuList");
        }


        HashMap<String, String> hashMap = mSessionmanager.getLoginDetails();
        mTrustCode = hashMap.get("orgcode");
        // The stored orgid must be a decimal integer string, or parseInt throws. Both values are
        // sent with every request.
        mOrgId = Integer.parseInt(hashMap.get("orgid"));

        rvLeaveApproveDashMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RVDashMenuAdapter rvDashMenuAdapter = new RVDashMenuAdapter(getContext(), rvDashboardModelArrayList, originalArrayList);
        rvLeaveApproveDashMenu.setAdapter(rvDashMenuAdapter);

        // The adapter starts empty; pages are appended through addItems. The listener passes back
        // the tapped leave's id and the new status.
        rvLeaveApprovalAdapter = new RVLeaveApprovalAdapter(getContext(), shownLeaves, new UpadetLeaveApprovalListener() {
            @Override
            public void upadetLeaveApproval(int leaveId, String LeaveStatus) {
                // Sends the tapped leave's new status to the server.
                updateLeaveApprovalStatus(leaveId, LeaveStatus);
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv_leave_approval.setLayoutManager(mLayoutManager);
        // Adding or removing rows does not change the RecyclerView's own size, so it can skip
        // relayout of itself.
        rv_leave_approval.setHasFixedSize(true);
        rv_leave_approval.setItemAnimator(new DefaultItemAnimator());
        rv_leave_approval.setAdapter(rvLeaveApprovalAdapter);

        // The first page is requested with currentPage still 1 and the adapter empty, so GetCount
        // is sent as 0.
        getLeaveApprovalList();

        swipeRefreshLayout.setOnRefreshListener(this);

        rv_leave_approval.addOnScrollListener(new PaginationListener(mLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                // isLoading is set before the request so the listener does not ask again while a
                // page is in flight. currentPage moves to the page being asked for.
                currentPage += 1;

                getLeaveApprovalList();
            }

            @Override
            public boolean isLastPage() {
                // These overrides give the listener the fragment's two flags.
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
        // Resets paging and empties the adapter. The next reply is then handled as page 1, with
        // GetCount 0 and no loading row to remove.
        currentPage = 1;
        isLastPage = false;
        rvLeaveApprovalAdapter.clear();
        getLeaveApprovalList();
    }

    private void getLeaveApprovalList() {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getActivity());
        HashMap<String, String> mPostMap = new HashMap<>();
        mPostMap.put("OrgId", String.valueOf(mOrgId));
        mPostMap.put("Trustcode", mTrustCode);
        // GetCount comes from what the adapter holds: 0 when it is empty, otherwise its item count
        // minus one. For example, 11 items sends 10.
        if (rvLeaveApprovalAdapter.getItemCount() == 0) {
            mPostMap.put("GetCount", "0");
        } else {
            mPostMap.put("GetCount", String.valueOf(rvLeaveApprovalAdapter.getItemCount() - 1));
        }
        // The LEAVE_APPLICATION_APPROVAL id sends the reply to the list branch of the callback.
        mVolleyService.postDataVolleyParameters(ConstantVariables.LEAVE_APPLICATION_APPROVAL, urlList.getLeaveApprovalStatus1, mPostMap);
    }

    private void initVolleyCallBack() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                // Returns before touching views if the fragment is no longer attached.
                if (!isAdded()) return;
                // One callback serves both requests: LEAVE_APPLICATION_APPROVAL loads the list and
                // UPDATE_LEAVE_APPLICATION updates a status.
                switch (requestId) {
                    case ConstantVariables.LEAVE_APPLICATION_APPROVAL:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int mStatus = jsonObject.getInt("status");
                            if (mStatus == 1) {
                                // Total_Page is read on every page, so the last-page test uses the
                                // server's latest count.
                                totalPage = jsonObject.getInt("Total_Page");
                                JSONArray mDataArray = jsonObject.getJSONArray("Data");
                                // Cleared so that only this page's rows go to addItems.
                                arrayListleaveApproval.clear();
                                for (int i = 0; i < mDataArray.length(); i++) {
                                    JSONObject leaveObj = mDataArray.getJSONObject(i);
                                    LeaveApprovalModel leaveApprovalModel = new LeaveApprovalModel();
                                    leaveApprovalModel.setDesignation(leaveObj.getString("DesignationName"));
                                    leaveApprovalModel.setLeaveCount(leaveObj.getString("LeaveCount"));
                                    leaveApprovalModel.setLeaveDates(leaveObj.getString("LeaveDate"));
                                    leaveApprovalModel.setLeaveSendDate(leaveObj.getString("SendDate"));
                                    leaveApprovalModel.setReasion(leaveObj.getString("Reason"));
                                    leaveApprovalModel.setTeacherName(leaveObj.getString("SenderName"));
                                    leaveApprovalModel.setStatus(leaveObj.getString("Status"));
                                    leaveApprovalModel.setLeaveId(leaveObj.getInt("LeaveId"));

                                    // Each leave must carry a FullHalfDay array. Its Date and Day
                                    // values become that leave's day list.
                                    JSONArray leaveDaysJsonArray = leaveObj.getJSONArray("FullHalfDay");
                                    // A new list for each leave, so leaves do not share day
                                    // entries.
                                    leaveDaysArraylist = new ArrayList<LeaveDaysModel>();
                                    for (int j = 0; j < leaveDaysJsonArray.length(); j++) {
                                        JSONObject leaveDaysObject = leaveDaysJsonArray.getJSONObject(j);
                                        LeaveDaysModel leaveDaysModel = new LeaveDaysModel();
                                        leaveDaysModel.setmDate(leaveDaysObject.getString("Date"));
                                        leaveDaysModel.setDays(leaveDaysObject.getInt("Day"));
                                        leaveDaysArraylist.add(leaveDaysModel);
                                    }
                                    leaveApprovalModel.setLeavedays(leaveDaysArraylist);
                                    arrayListleaveApproval.add(leaveApprovalModel);
                                }

                                {

                                    // Pagination add Items
                                    if (currentPage != 1) rvLeaveApprovalAdapter.removeLoading();
                                    // Page 1 follows a clear and has no loading row. Later pages
                                    // first remove the loading row that the previous page added,
                                    // then append their rows.
                                    rvLeaveApprovalAdapter.addItems(arrayListleaveApproval);

                                    // check whether it is the last page or not
                                    swipeRefreshLayout.setRefreshing(false);
                                    // For example, with Total_Page 3, pages 1 and 2 end with a
                                    // loading row, and page 3 sets isLastPage, which ends further
                                    // loads.
                                    if (currentPage < totalPage) {
                                        rvLeaveApprovalAdapter.addLoading();
                                    } else {
                                        isLastPage = true;
                                    }
                                    // Cleared only after the adapter is updated, so the next page
                                    // request sees the new item count.
                                    isLoading = false;

                                    // A page with status 1 always shows the list, even if it holds
                                    // no rows.
                                    llLeaveApprovalNoData.setVisibility(View.GONE);
                                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Any status other than 1 shows the no-data layout in place of the
                                // list.
                                llLeaveApprovalNoData.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setVisibility(View.GONE);
                            }
                            // The progress bar is hidden after either status, but not when parsing
                            // throws.
                            progressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case ConstantVariables.UPDATE_LEAVE_APPLICATION:
                        try {
                            JSONObject jsonLeaveApprovalObject = new JSONObject(response);
                            int mStatus = jsonLeaveApprovalObject.getInt("status");
                            if (mStatus == 1) {
                                // The server's msg text is shown to the user as it is.
                                String mMessage = jsonLeaveApprovalObject.getString("msg");
                                Toast.makeText(getActivity(), mMessage, Toast.LENGTH_LONG).show();
                                // Reloads from page 1 with the adapter cleared, so each leave is
                                // shown once with its new status.
                                onRefresh();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                // A failure of either request undoes what its start showed and tells the user.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                if (!isAdded()) return;
                if (requestId == ConstantVariables.LEAVE_APPLICATION_APPROVAL) {
                    // The page that failed is asked for again on the next scroll; its loading row
                    // stays.
                    if (currentPage > 1) currentPage--;
                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    // The no-data layout appears only when the adapter holds nothing, so rows from
                    // earlier pages stay visible.
                    if (rvLeaveApprovalAdapter.getItemCount() == 0) {
                        llLeaveApprovalNoData.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                    }
                } else {
                    // The tapped row's icon shows the status the leave still has.
                    rvLeaveApprovalAdapter.notifyDataSetChanged();
                }
                // Both failure paths end with the same short toast.
                Toast.makeText(getActivity(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Shows the list when arrayListleaveApproval has rows; otherwise shows the no-data layout with
     * a toast. The progress bar is hidden either way.
     */
    private void LeaveApprovalAdapter() {
        if (arrayListleaveApproval != null && arrayListleaveApproval.size() > 0) {
            progressBar.setVisibility(View.GONE);
            llLeaveApprovalNoData.setVisibility(View.GONE);
            rv_leave_approval.setVisibility(View.VISIBLE);
            rvLeaveApprovalAdapter.notifyDataSetChanged();
        } else {
            progressBar.setVisibility(View.GONE);
            rv_leave_approval.setVisibility(View.GONE);
            llLeaveApprovalNoData.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "Leave Approval list is not present", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The leave is looked up by its id among the rows shown, over all pages loaded. The leave's own
     * reason is sent as the Note.
     */
    private void updateLeaveApprovalStatus(int leaveId, String mLeaveStatus) {
        LeaveApprovalModel leave = null;
        // If two shown rows share the id, the last match is used.
        for (LeaveApprovalModel shown : shownLeaves) if (shown.getLeaveId() == leaveId) leave = shown;
        // Rebuilds the callback and service the same way as the list request. The
        // UPDATE_LEAVE_APPLICATION id sends the reply to the update branch.
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getActivity());
        HashMap<String, String> mPostMap = new HashMap<>();
        mPostMap.put("ApplicationID", String.valueOf(leaveId));
        mPostMap.put("LeaveStatus", mLeaveStatus);
        mPostMap.put("Note", leave.getReasion());
        // This request spells the org key OrgID, while the list request sends OrgId.
        mPostMap.put("OrgID", String.valueOf(mOrgId));
        mPostMap.put("Trustcode", mTrustCode);
        mVolleyService.postDataVolleyParameters(ConstantVariables.UPDATE_LEAVE_APPLICATION, urlList.getLeaveApprovalUpdate, mPostMap);
    }

    private void init() {
        mSessionmanager = new SessionManager(getActivity());
        urlList = new URLList();
        // Empty defaults, so the menu adapter gets lists even without an arguments bundle, and the
        // parsing code has lists to clear and fill.
        rvDashboardModelArrayList = new ArrayList<>();
        originalArrayList = new ArrayList<>();
        arrayListleaveApproval = new ArrayList<>();
        leaveDaysArraylist = new ArrayList<>();
        // Views are looked up from the field set by the inflate, so init must run after it.
        rvLeaveApproveDashMenu = (RecyclerView) view.findViewById(R.id.rvLeaveApproveDashMenu);
        rv_leave_approval = (RecyclerView) view.findViewById(R.id.rv_leave_approval);
        llLeaveApprovalNoData = (LinearLayout) view.findViewById(R.id.llLeaveApprovalNoData);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
    }
}
