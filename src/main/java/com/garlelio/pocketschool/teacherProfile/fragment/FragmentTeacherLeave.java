/*
 * Lets a teacher apply for leave over a date range and page through past leave requests, with a
 * radio group switching between the apply form and the history list. The two date pickers set
 * dd/MM/yyyy strings. setLeaveDateList expands that range into non-Sunday dates and one full-day
 * row per date. Applying validates the form, turns the rows into a JSON array, sums their leave
 * counts and posts everything through VolleyService. One IResult callback, rebuilt before each
 * request, handles the replies for both the apply and the history requests, branching on the
 * request id. History paging runs on currentPage, totalPage, isLastPage and isLoading, which this
 * fragment shares with a PaginationListener; a refresh resets them and reloads from page one.
 */
package com.garlelio.pocketschool.teacherProfile.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.teacherProfile.adapter.RVDashMenuAdapter;
import com.garlelio.pocketschool.teacherProfile.adapter.RVLeaveDateListAdapter;
import com.garlelio.pocketschool.teacherProfile.adapter.RVLeaveHistoryAdapter;
import com.garlelio.pocketschool.teacherProfile.listeners.LeaveDateListener;
import com.garlelio.pocketschool.teacherProfile.model.LeaveHistoryModel;
import com.garlelio.pocketschool.teacherProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.teacherProfile.model.RVLeaveModel;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.PaginationListener;
import com.garlelio.pocketschool.utils.SearchableSpinner;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the two date rows, the dates toggle and the apply button,
 * and as the swipe-to-refresh listener for the history list.
 */
public class FragmentTeacherLeave extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener  {

    private View view;
    private RadioGroup rgToggle;
    private RecyclerView rvLeaveDashMenu;
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList;
    private ArrayList<RVDashboardModel> originalArrayList;
    private LinearLayout llApplyLeave,llView;
    private RecyclerView rvLeaveDate;
    private CardView cvDates;
    private TextView tvStartDate,tvEndDate;
    private RelativeLayout rlStartDate,rlEndDate;
    private ImageView ivViewDatesImg;
    private SearchableSpinner spnLeaveType;
    private ArrayAdapter adapter;
    /**
     * Start and end dates are held as dd/MM/yyyy strings, and null means not picked; the end-date
     * picker and isValid both check for null. The leave type stays null until the spinner reports
     * a selection.
     */
    private String selectedLeaveType, seletedStartDate, seletedEndDate;
    private RVLeaveDateListAdapter rvLeaveDateListAdapter;
    /**
     * Holds the non-Sunday dates of the current range as dd/MM/yyyy strings, as returned by
     * findDates. The dates panel only toggles open while this list is non-empty.
     */
    private List<String> datesList;
    /**
     * rvLeaveModelArrayList holds one default full-day row per date of the current range.
     * selectLeaveArraylist holds the latest rows the date list adapter reported back; when it is
     * non-empty, it is what gets submitted instead of the defaults.
     */
    private ArrayList<RVLeaveModel> rvLeaveModelArrayList,selectLeaveArraylist;
    /**
     * Sum of the leave counts of the rows being submitted, recomputed by getLeaveDateList right
     * before each apply attempt.
     */
    private float totalLeaveCount=0;
    private EditText edtReason;
    private Button btnApplyLeave;
    private HashMap<String,String> userDetails;
    private SessionManager sessionManager;
    private URLList urlList;
    private FrameLayout flLeaveHistory;
    private RecyclerView rvLeaveHistory;
    private ArrayList<LeaveHistoryModel> leaveHistoryModelArrayList;
    private RVLeaveHistoryAdapter rvLeaveHistoryAdapter;
    /**
     * Both are replaced by initVolleyCallBack and a new VolleyService before every request, so
     * each request gets its own callback instance.
     */
    private IResult mResultCallBack;
    private VolleyService mVolleyService;
    private LinearLayout llNoData;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * currentPage starts at 1 and grows by one per load-more. totalPage comes from each history
     * reply. isLastPage stops further loads once the last page has arrived, and isLoading blocks
     * overlapping loads until a reply or an error comes back.
     */
    private int currentPage=1;
    private boolean isLastPage=false;
    private int totalPage=0;
    private boolean isLoading = false;
    /**
     * A new dialog is created for each apply attempt and dismissed after the apply reply, after an
     * apply error, or at once when there is nothing to send.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_teacher_leave, container, false);

        // init must run before the session lookup below, because it creates sessionManager and
        // assigns every view field used from here on.
        init();
        userDetails = sessionManager.getLoginDetails();
        Bundle bundle = getArguments();
        if(bundle!=null)
        {
            // Without arguments, the menu list stays the empty list made in init and
            // originalArrayList stays null.
            rvDashboardModelArrayList = bundle.getParcelableArrayList("dashMenuList");
            originalArrayList = bundle.getParcelableArrayList("originalMenuList");
        }

        RVDashMenuAdapter rvDashMenuAdapter =  new RVDashMenuAdapter(getContext(),rvDashboardModelArrayList,originalArrayList);
        // The dashboard menu scrolls horizontally above the leave screen.
        rvLeaveDashMenu.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        rvLeaveDashMenu.setAdapter(rvDashMenuAdapter);

        rgToggle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only one of the apply form and the history frame is visible at a time.
                switch (group.getCheckedRadioButtonId())
                {
                    case R.id.rdApplyLeave:
                        llApplyLeave.setVisibility(View.VISIBLE);
                        flLeaveHistory.setVisibility(View.GONE);
                        break;
                    case R.id.rdLeaveHistory:
                        llApplyLeave.setVisibility(View.GONE);
                        flLeaveHistory.setVisibility(View.VISIBLE);
                        // The history is loaded afresh each time this tab is chosen.
                        onRefresh();
                        break;
                }
            }
        });

        // Leave types come from a string array resource. The chosen text, not its position, is
        // what gets stored and sent.
        adapter = new ArrayAdapter(getContext(), android.R.layout.simple_dropdown_item_1line,
                getResources().getStringArray(R.array.leavetype));
        spnLeaveType.setAdapter(adapter);
        spnLeaveType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedLeaveType = adapterView.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The history adapter starts empty and only gets rows from the history reply handler;
        // onRefresh is what empties it again.
        rvLeaveHistoryAdapter = new RVLeaveHistoryAdapter(getContext(),new ArrayList<LeaveHistoryModel>());
        final LinearLayoutManager linearLayoutManager= new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvLeaveHistory.setLayoutManager(linearLayoutManager);
        rvLeaveHistory.setHasFixedSize(true);
        rvLeaveHistory.setItemAnimator(new DefaultItemAnimator());
        rvLeaveHistory.setAdapter(rvLeaveHistoryAdapter);

        // The listener reads the paging state through the two overrides below. loadMoreItems marks
        // a load as running and moves to the next page before fetching, so getLeaveHistory and the
        // reply handler both see the new page number.
        rvLeaveHistory.addOnScrollListener(new PaginationListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                isLoading = true;
                currentPage++;
                getLeaveHistory();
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

        swipeRefreshLayout.setOnRefreshListener(this);
        rlStartDate.setOnClickListener(this);
        rlEndDate.setOnClickListener(this);
        llView.setOnClickListener(this);
        btnApplyLeave.setOnClickListener(this);

        return view;
    }

    @Override
    public void onRefresh() {
        // Resets paging to page 1 and empties the adapter before fetching, so getLeaveHistory
        // sends GetCount 0 and the reply starts a fresh list. Runs on swipe-to-refresh and each
        // time the history tab is chosen.
        currentPage=1;
        isLastPage=false;
        rvLeaveHistoryAdapter.clear();
        getLeaveHistory();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rlStartDate:
                // The picker opens on today's date.
                Calendar calendar = Calendar.getInstance();
                final int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, month);
                        c.set(Calendar.DAY_OF_MONTH, day);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                        tvStartDate.setText(simpleDateFormat.format(c.getTime()));
                        seletedStartDate = simpleDateFormat.format(c.getTime());
                        seletedEndDate=null;
                        tvEndDate.setText("-");
                        datesList.clear();
                        cvDates.setVisibility(View.GONE);
                        ivViewDatesImg.setImageResource(R.drawable.ic_up_arrow);
                    }
                }, year, month, day);

                // Formatting today as dd-MMM-yyyy and parsing it back drops the time of day, which
                // gives midnight today. The minimum is therefore today itself, so no past day can
                // be picked. A ParseException only leaves the picker without a minimum.
                Date date = Calendar.getInstance().getTime();
                String getMinDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(date);
                try
                {
                    Date dateObj = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).parse(getMinDate);
                    datePickerDialog.getDatePicker().setMinDate(dateObj.getTime());
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }

                datePickerDialog.show();
                break;

            case R.id.rlEndDate:
                Calendar calendar1 = Calendar.getInstance();
                final int year1 = calendar1.get(Calendar.YEAR);
                int month1 = calendar1.get(Calendar.MONTH);
                int day1 = calendar1.get(Calendar.DAY_OF_MONTH);
                // The end date can only be picked once a start date exists, because both the order
                // check and the date expansion need it.
                if(seletedStartDate!=null)
                {
                    DatePickerDialog datePickerDialog1 = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            Calendar c = Calendar.getInstance();
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, month);
                            c.set(Calendar.DAY_OF_MONTH, day);
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

                            try {
                                // Formatting and then parsing with dd/MM/yyyy strips the time of
                                // day from the picked date, so it compares with the parsed start
                                // date, which is also at midnight.
                                Date curDate = simpleDateFormat.parse(simpleDateFormat.format(c.getTime()));
                                Date startDate = simpleDateFormat.parse(seletedStartDate);
                                // Only a start strictly after the end is refused, for example an
                                // end one day before the start shows the toast and keeps the
                                // previous end date. Picking the same day as the start is accepted
                                // and gives a one-day range.
                                if (startDate.after(curDate)) {
                                    Toast.makeText(getContext(), R.string.select_end_greater_start_date, Toast.LENGTH_SHORT).show();
                                } else {
                                    tvEndDate.setText(simpleDateFormat.format(c.getTime()));
                                    seletedEndDate = simpleDateFormat.format(c.getTime());
                                    // Both strings are set at this point, so every accepted end
                                    // date rebuilds the date list.
                                    if(seletedEndDate!=null && seletedStartDate!=null)
                                    {
                                        setLeaveDateList();
                                    }
                                }
                            }
                            catch (ParseException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }, year1, month1, day1);

                    // Uses the same midnight-today minimum as the start picker; the order against
                    // the start date is checked only after a pick.
                    Date date1 = Calendar.getInstance().getTime();
                    String minDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(date1);
                    try
                    {
                        Date dateObj = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).parse(minDate);
                        datePickerDialog1.getDatePicker().setMinDate(dateObj.getTime());
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                    datePickerDialog1.show();
                }
                else
                {
                    Toast.makeText(getContext(), R.string.select_first_start_date, Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.llView:
                // The panel only toggles when the range produced at least one date; otherwise the
                // user is asked to pick both dates first.
                if(datesList!=null && datesList.size()>0)
                {
                    if(cvDates.getVisibility()==View.GONE)
                    {
                        cvDates.setVisibility(View.VISIBLE);
                        ivViewDatesImg.setImageResource(R.drawable.ic_up_arrow);
                    }
                    else
                    {
                        cvDates.setVisibility(View.GONE);
                        ivViewDatesImg.setImageResource(R.drawable.ic_down_arrow);
                    }
                }
                else
                {
                    Toast.makeText(getContext(), R.string.select_start_end_date, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btnApplyLeave:
                // The dialog is shown before applyLeave because applyLeave may dismiss it straight
                // away in its zero-count branch.
                if(isValid())
                {
                    showProgressDialog();
                    applyLeave();
                }
                break;
        }
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        // The dialog cannot be dismissed by the user, which blocks a second submit while the
        // request is pending. It is closed in the TEACHER_APPLY_LEAVE handler, in notifyError
        // or in the zero-count branch.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage(getResources().getString(R.string.applying_leave));
        progressDialog.show();
    }

    private void applyLeave() {
        Date date = Calendar.getInstance().getTime();
        // The application date is sent as dd-MM-yyyy, while FromDate and ToDate keep the
        // dd/MM/yyyy form set by the pickers.
        String applicationDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(date);
        // getLeaveDateList has to run before the count check, because it is what computes
        // totalLeaveCount.
        String leaveList = getLeaveDateList();

        // With a total of zero, no request is made; the toast and the dialog dismissal happen here
        // instead of in the callback.
        if(totalLeaveCount==0)
        {
            Toast.makeText(getActivity(), getResources().getString(R.string.applied_for_leave), Toast.LENGTH_LONG).show();
            progressDialog.dismiss();
        }
        else
        {
            initVolleyCallBack();
            mVolleyService = new VolleyService(mResultCallBack,getContext());
            HashMap<String,String> params = new HashMap<>();
            params.put("ApplicationDate",applicationDate);
            params.put("FromDate",seletedStartDate);
            params.put("ToDate",seletedEndDate);
            // String.valueOf on the float sum always has a decimal part, so five full-day rows are
            // sent as 5.0.
            params.put("TotalLeave", String.valueOf(totalLeaveCount));
            params.put("Reason", edtReason.getText().toString());
            // Carries the JSON array text built by getLeaveDateList, one object per date.
            params.put("LeaveDetailsList", leaveList);
            params.put("LeaveType", selectedLeaveType);
            // The user code, organisation id and trust code all come from the login details held
            // by SessionManager.
            params.put("UserCode",userDetails.get("id"));
            params.put("OrgID",userDetails.get("orgid"));
            params.put("Trustcode",userDetails.get("orgcode"));
            // Request id TEACHER_APPLY_LEAVE routes the reply to the apply branch of the callback.
            mVolleyService.postDataVolleyParameters(ConstantVariables.TEACHER_APPLY_LEAVE,urlList.applyLeave,params);
        }

    }

    private String getLeaveDateList() {
        // The total is summed afresh from the current list on every attempt
        totalLeaveCount = 0;
        JSONArray jsonArray = null;
        // Rows reported by the date list adapter take precedence. When none were reported, the
        // default rows from setLeaveDateList are sent.
        if(selectLeaveArraylist.size()!=0)
        {
            jsonArray = new JSONArray();
            for(int i=0; i<selectLeaveArraylist.size(); i++)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject();
                        // Each element pairs the date string under LeaveDate with the row's leave
                        // day value, turned into text, under Full_Half.
                        jsonObject.put("LeaveDate",selectLeaveArraylist.get(i).getLeaveDate());
                        jsonObject.put("Full_Half",String.valueOf(selectLeaveArraylist.get(i).getLeaveDay()));
                    jsonArray.put(jsonObject);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // For example, three rows counting 1, 1 and 0.5 give a total of 2.5.
                totalLeaveCount = totalLeaveCount + selectLeaveArraylist.get(i).getLeaveCount();
            }
        }
        else
        {
            jsonArray = new JSONArray();
            // Each default row has leave day 1 and count 1, so an unedited range totals one per
            // listed date.
            for(int i=0; i<rvLeaveModelArrayList.size(); i++)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("LeaveDate",rvLeaveModelArrayList.get(i).getLeaveDate());
                    jsonObject.put("Full_Half",String.valueOf(rvLeaveModelArrayList.get(i).getLeaveDay()));
                    jsonArray.put(jsonObject);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                totalLeaveCount = totalLeaveCount + rvLeaveModelArrayList.get(i).getLeaveCount();
            }
        }
        // An empty default list gives the text [] and leaves the total at 0.
        return jsonArray.toString();
    }

    private void getLeaveHistory() {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack,getContext());
        HashMap<String,String> params = new HashMap<>();
        params.put("UserCode",userDetails.get("id"));
        params.put("OrgId",userDetails.get("orgid"));
        params.put("Trustcode",userDetails.get("orgcode"));
        // After the first page, the count sent is the adapter's item count less one; for example,
        // 11 items send GetCount 10.
        if (rvLeaveHistoryAdapter.getItemCount() == 0) {
            params.put("GetCount", "0");
        } else {
            params.put("GetCount", String.valueOf(rvLeaveHistoryAdapter.getItemCount() - 1));
        }
        // Request id TEACHER_LEAVE_HISTORY routes the reply to the history branch of the callback.
        mVolleyService.postDataVolleyParameters(ConstantVariables.TEACHER_LEAVE_HISTORY,urlList.getLeaveHistory1,params);
    }

    private void initVolleyCallBack() {
        // One callback serves both request kinds and branches on the request id that VolleyService
        // passes back.
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                switch (requestId){
                    case ConstantVariables.TEACHER_LEAVE_HISTORY:
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            // A status of 1 means the reply holds a page of rows; any other status
                            // hides the list and shows the no-data view.
                            if(jsonObject.getInt("status")==1)
                            {
                                totalPage = jsonObject.getInt("Total_Page");
                                JSONArray dataArray = jsonObject.getJSONArray("Data");
                                // The scratch list is cleared on each reply, so it holds only this
                                // page's rows when they are appended to the adapter.
                                leaveHistoryModelArrayList.clear();
                                for(int i=0; i<dataArray.length(); i++)
                                {
                                    JSONObject data = dataArray.getJSONObject(i);
                                    LeaveHistoryModel leaveHistoryModel = new LeaveHistoryModel();
                                    leaveHistoryModel.setmLeaveReason(data.getString("Reason"));
                                    leaveHistoryModel.setmLeaveDates(data.getString("LeaveDate"));
                                    leaveHistoryModel.setmLeaveStatus(data.getString("Status"));
                                    leaveHistoryModel.setmDate(data.getString("ApplyDate"));
                                    leaveHistoryModelArrayList.add(leaveHistoryModel);
                                }
                                // From page 2 on, removeLoading runs before this page's rows are
                                // appended, undoing the addLoading call made after the previous
                                // page.
                                if (currentPage != 1) rvLeaveHistoryAdapter.removeLoading();
                                rvLeaveHistoryAdapter.addItems(leaveHistoryModelArrayList);

                                swipeRefreshLayout.setRefreshing(false);

                                // With totalPage 3, pages 1 and 2 call addLoading, and page 3 sets
                                // isLastPage, which stops any further scroll loads.
                                if (currentPage < totalPage) {
                                    rvLeaveHistoryAdapter.addLoading();
                                } else {
                                    isLastPage = true;
                                }
                                // Clearing the flag here lets the next scroll to the end request
                                // another page.
                                isLoading = false;

                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                llNoData.setVisibility(View.GONE);
                            }
                            else
                            {
                                swipeRefreshLayout.setVisibility(View.GONE);
                                llNoData.setVisibility(View.VISIBLE);
                            }
                            progressBar.setVisibility(View.GONE);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        break;
                    case ConstantVariables.TEACHER_APPLY_LEAVE:
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            if(jsonObject.getInt("status")==1)
                            {
                                Toast.makeText(getContext(),R.string.leave_applied_success, Toast.LENGTH_SHORT).show();
                                // On success the form goes back to its empty state: no dates, no
                                // edited rows, a zero total and a blank reason. The chosen leave
                                // type is kept.
                                seletedStartDate=null;
                                seletedEndDate=null;
                                tvStartDate.setText("-");
                                tvEndDate.setText("-");
                                datesList.clear();
                                totalLeaveCount = 0;
                                selectLeaveArraylist.clear();
                                rvLeaveDateListAdapter.notifyDataSetChanged();
                                cvDates.setVisibility(View.GONE);
                                ivViewDatesImg.setImageResource(R.drawable.ic_down_arrow);
                                edtReason.setText("");
                            }
                            else
                            {
                                Toast.makeText(getContext(),R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                            }
                            // The dialog closes for either status value.
                            progressDialog.dismiss();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                // Nothing in the view is touched once the fragment is no longer added to its
                // activity.
                if (!isAdded()) return;
                // Undoes what the request started, then tells the user. A failed later page gives
                // back its page number and keeps the footer added with the page before, so
                // scrolling to the footer asks for that page again. An empty history shows the
                // no-data view.
                if (requestId == ConstantVariables.TEACHER_LEAVE_HISTORY) {
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    isLoading = false;
                    if (currentPage != 1) currentPage--;
                    if (rvLeaveHistoryAdapter.getItemCount() == 0) {
                        swipeRefreshLayout.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    progressDialog.dismiss();
                }
                Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void setLeaveDateList() {
        // datesList is emptied and then replaced by the new list from findDates.
        datesList.clear();
        // Day types edited for an earlier range do not belong to this one.
        selectLeaveArraylist.clear();
        try
        {
            // If findDates throws a ParseException, datesList stays empty and
            // rvLeaveModelArrayList keeps its previous rows.
            datesList  = findDates(seletedStartDate,seletedEndDate);
            rvLeaveModelArrayList  = new ArrayList<>();
            // An empty result, for example a Sunday-only range, leaves the new leave list empty,
            // so applying says the dates have no working days. The previous adapter stays in place.
            if(datesList!=null && datesList.size()!=0)
            {
                for(int i=0; i<datesList.size(); i++)
                {
                    RVLeaveModel rvLeaveModel = new RVLeaveModel();
                    rvLeaveModel.setLeaveDate(datesList.get(i));
                    // Every date defaults to leave day 1 and a count of 1.
                    rvLeaveModel.setLeaveDay(1);
                    rvLeaveModel.setLeaveCount(1f);
                    rvLeaveModelArrayList.add(rvLeaveModel);
                }
                rvLeaveDate.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                // A fresh adapter is built for each range, so it holds only this range's rows.
                rvLeaveDateListAdapter = new RVLeaveDateListAdapter(getContext(), rvLeaveModelArrayList, new LeaveDateListener() {
                    @Override
                    public void leaveListener(ArrayList<RVLeaveModel> arrayList) {
                        // A null or empty report is ignored, which keeps any rows reported earlier
                        // for this range.
                        if(arrayList!=null && arrayList.size()!=0)
                        {
                            selectLeaveArraylist.clear();
                            selectLeaveArraylist.addAll(arrayList);
                        }
                    }
                });
                rvLeaveDate.setAdapter(rvLeaveDateListAdapter);
                cvDates.setVisibility(View.VISIBLE);
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
    }

    private boolean isValid() {
        // Checks run in this order: start date, end date, leave type, reason. Only the first one
        // that fails shows its toast. A reason made only of spaces passes, because only the empty
        // string is refused.
        if(seletedStartDate==null)
        {
            Toast.makeText(getContext(), R.string.please_select_start_date, Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(seletedEndDate==null)
        {
            Toast.makeText(getContext(), R.string.please_select_end_date, Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(selectedLeaveType==null)
        {
            Toast.makeText(getContext(), R.string.please_select_leave_type, Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(edtReason.getText().toString().equalsIgnoreCase(""))
        {
            Toast.makeText(getContext(), R.string.please_enter_reason, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Both ends are inclusive and must be dd/MM/yyyy, or a ParseException is thrown. A start after
     * the end gives an empty list. For example, a Friday-to-Monday range yields the Friday,
     * Saturday and Monday strings, in order.
     */
    public List<String> findDates(String dateFrom, String dateTo) throws ParseException {
        // Function Ignore Sundays
        List<Date> dates = new ArrayList<Date>();

        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

        Date date1 = dateFormat.parse(dateFrom);
        Date date2 = dateFormat.parse(dateTo);

        long from = date1.getTime();
        long to = date2.getTime();

        // Walks forward from the start's epoch milliseconds one day at a time until it passes the
        // end.
        while (from <= to)
        {
            dates.add(new Date(from));
            // One day is 24 * 60 * 60 * 1000 = 86,400,000 milliseconds, which still fits in an int
            // before being added to the long.
            from = from + (24 * 60 * 60 * 1000);
        }

        List<String> dateSet = new ArrayList<>();

        for (int i = 0; i < dates.size(); i++)
        {
            // Each day is formatted to its dd/MM/yyyy text, parsed back to midnight, and then
            // named with an English weekday for the Sunday check.
            String format = dateFormat.format(dates.get(i));
            Date convertedDate = dateFormat.parse(format);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            String dayOfTheWeek = simpleDateFormat.format(convertedDate);
            if(!dayOfTheWeek.equalsIgnoreCase("Sunday"))
            {
                dateSet.add(format);
            }
        }
        return dateSet;
    }

    private void init() {
        // Creates the session and URL helpers and binds every view from the inflated layout, so
        // this must run after inflation and before any field is used.
        sessionManager = new SessionManager(getContext());
        urlList = new URLList();
        rvDashboardModelArrayList = new ArrayList<>();
        rgToggle = view.findViewById(R.id.rgToggle);
        rvLeaveDashMenu = view.findViewById(R.id.rvLeaveDashMenu);
        llApplyLeave = view.findViewById(R.id.llApplyLeave);
        llView = view.findViewById(R.id.llView);
        rvLeaveDate = view.findViewById(R.id.rvLeaveDate);
        cvDates = view.findViewById(R.id.cvDates);
        tvStartDate = view.findViewById(R.id.tvStartDate);
        tvEndDate = view.findViewById(R.id.tvEndDate);
        rlStartDate = view.findViewById(R.id.rlStartDate);
        rlEndDate = view.findViewById(R.id.rlEndDate);
        ivViewDatesImg = view.findViewById(R.id.ivViewDatesImg);
        spnLeaveType = view.findViewById(R.id.spnLeaveType);
        edtReason = view.findViewById(R.id.edtReason);
        btnApplyLeave = view.findViewById(R.id.btnApplyLeave);
        // selectLeaveArraylist, leaveHistoryModelArrayList and datesList are created here, so the
        // click and reply handlers can clear them before any range or history has been loaded.
        selectLeaveArraylist = new ArrayList<>();
        rvLeaveHistory = view.findViewById(R.id.rvLeaveHistory);
        flLeaveHistory = view.findViewById(R.id.flLeaveHistory);
        llNoData = view.findViewById(R.id.llNoData);
        progressBar = view.findViewById(R.id.progressBar);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        leaveHistoryModelArrayList = new ArrayList<>();
        datesList = new ArrayList<>();
    }
}
