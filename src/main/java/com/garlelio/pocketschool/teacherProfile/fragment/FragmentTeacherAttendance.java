/*
 * Runs a teacher's attendance screen that holds two forms, one to mark attendance and one to view
 * it, with a radio group showing one form at a time. Each form fills a chain of course, branch,
 * class and subject spinners. Each pick posts a request through a fresh VolleyService, and a
 * shared IResult callback picks the handler by request id, refills that form's list and sets a new
 * spinner adapter. The mark form's Go button validates date, time and all four picks, shows a
 * progress dialog and fetches the students, then opens ActivityAttendanceList with them and the
 * chosen ids, date and time. The view form's Go button sends its ids and date straight to
 * ActivityViewAttendance. Session login details supply the org id, org code and user id for every
 * request, so they are read before the first request is sent.
 */
package com.garlelio.pocketschool.teacherProfile.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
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
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.common.BranchModel;
import com.garlelio.pocketschool.common.ClassModel;
import com.garlelio.pocketschool.common.CourseModel;
import com.garlelio.pocketschool.common.SubjectModel;
import com.garlelio.pocketschool.teacherProfile.activity.ActivityAttendanceList;
import com.garlelio.pocketschool.teacherProfile.activity.ActivityViewAttendance;
import com.garlelio.pocketschool.teacherProfile.adapter.RVDashMenuAdapter;
import com.garlelio.pocketschool.teacherProfile.model.AttendanceListModel;
import com.garlelio.pocketschool.teacherProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.teacherProfile.model.SpecificViewAttendanceModel;
import com.garlelio.pocketschool.teacherProfile.model.ViewAttendanceModel;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SearchableSpinner;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick method serves the two date rows, the time
 * row and both Go buttons, telling them apart by view id.
 */
public class FragmentTeacherAttendance extends Fragment implements View.OnClickListener {

    /**
     * Root layout inflated in onCreateView. init looks up every widget inside it, so init can only
     * run once this field is set.
     */
    private View view;
    private SessionManager sessionManager;
    /**
     * Filled from the session in onCreateView just before the first course request. Every request
     * builder reads "orgid" and "orgcode" from it, and the subject and view requests also read
     * "id", so no request may be sent before it is assigned.
     */
    private HashMap<String, String> userDetails;
    /**
     * Holds the endpoint fields read by the request builders: getCourse, getBranch, getClass,
     * getSubject, getStudentAttendanceList and viewAttendance.
     */
    private URLList urlList;
    private RecyclerView rvAttendanceDashMenu;
    private RadioGroup rgToggle;
    private LinearLayout llMarkAttendance, llViewAttendance;
    private LinearLayout llSelectDate, llSelectTime;
    private SearchableSpinner spCourse, spBranch, spClass, spSubject;
    private TextView tvSelectDate, tvSelectTime;
    /**
     * Names of the mark form's picks, plus the date as dd/MM/yyyy text and the time as hh:mm a
     * text. isValid treats null as not yet chosen, so these start null and the spinner listeners
     * or pickers set them.
     */
    private String selectedCourse, selectedBranch, selectedClass, selectedSubject, selectedDate, selectedTime;
    /**
     * Server ids that match the names above. They start at 0 as ints do, and the handlers set them
     * back to 0 when a reply has nothing for that level.
     */
    private int selectedCourseId, selectedBranchId, selectedClassId, selectedSubjectId;
    private Button btnGo;
    /**
     * Replaced by initVolleyCallBack before each request. Each VolleyService is built with the
     * callback current at that moment, and every callback built here handles replies the same way.
     */
    private IResult mResultCallBack;
    /**
     * Rebuilt for each request, so this field holds only the service of the most recent request.
     */
    private VolleyService mVolleyService;
    /**
     * Created only by showProgressDialog, which runs only after the mark form's Go passes isValid.
     */
    private ProgressDialog progressDialog;
    /**
     * Both forms share the course list, which both course replies fill alike. Branches, classes
     * and subjects have one list per form, so a reply for one form does not change what the other
     * form's spinner shows and its listener reads. Each reply clears and refills its list just
     * before setting its adapter.
     */
    private ArrayList<CourseModel> arrayListCourse;
    /**
     * Index i of each list is position i of its spinner, because each adapter is built over the
     * list itself. The item listeners rely on this to turn a spinner position into a server id.
     */
    private ArrayList<BranchModel> arrayListBranch, arrayListViewBranch;
    private ArrayList<ClassModel> arrayListClass, arrayListViewClass;
    private ArrayList<SubjectModel> arrayListSubject, arrayListViewSubject;
    /**
     * Cleared and refilled by each student list reply, then put into the intent for
     * ActivityAttendanceList as a Parcelable list.
     */
    private ArrayList<AttendanceListModel> arrayListStudent;

    /**
     * Row that opens the view form's date picker. Its label, tvViewSelectDate, shows the picked
     * date.
     */
    private LinearLayout llViewSelectDate;
    private TextView tvViewSelectDate;
    private SearchableSpinner spViewCourse, spViewBranch, spViewClass, spViewSubject;
    /**
     * The view form's picks. There is no time field here, so isViewValid checks one field fewer
     * than isValid.
     */
    private String selectedViewCourse, selectedViewBranch, selectedViewClass, selectedViewSubject, selectedViewDate;
    /**
     * Ids for the view form, reset to 0 by the SELECT_VIEW_* handlers when a reply finds nothing,
     * the same way as the mark form's ids.
     */
    private int selectedViewCourseId, selectedViewBranchId, selectedViewClassId, selectedViewSubjectId;
    /**
     * Sends the view form's choices to ActivityViewAttendance once isViewValid passes.
     */
    private Button btnViewGo;

    /**
     * Starts as the empty list from init. onCreateView replaces it with the "dashMenuList"
     * argument when the fragment has arguments.
     */
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList;
    /**
     * Set only from the "originalMenuList" argument. Without arguments it stays null when handed
     * to RVDashMenuAdapter.
     */
    private ArrayList<RVDashboardModel> originalArrayList;

    /**
     * Collects one ViewAttendanceModel per time slot from VIEW_ATTENDANCE replies. It is handed to
     * ActivityViewAttendance only when it is not empty.
     */
    private ArrayList<ViewAttendanceModel> viewAttendanceModelArrayList;
    /**
     * A new list is made for each time slot in the VIEW_ATTENDANCE handler before that slot's
     * student rows are added, so each slot gets its own list object.
     */
    private ArrayList<SpecificViewAttendanceModel> specificViewAttendanceModelArrayList;

    /**
     * Inflates the layout, wires widgets, reads the arguments and sends both course requests
     * before attaching the item listeners. The listeners are attached later in this same method,
     * while the replies arrive through the callback.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself. Attaching it here too would add it twice.
        view = inflater.inflate(R.layout.fragment_teacher_attendance, container, false);

        // Runs after inflation because init calls findViewById on view. It also creates every list
        // that the handlers later clear.
        init();

        // Arguments are optional. Without them the dash menu keeps its defaults from init.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // getParcelableArrayList returns null for a missing key, so a bundle without
            // "dashMenuList" sets this list to null.
            rvDashboardModelArrayList = bundle.getParcelableArrayList("dashMenuList");
            originalArrayList = bundle.getParcelableArrayList("originalMenuList");
        }

        // Radio Button Toggle
        rgToggle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Reads the checked id from the group rather than from the checkedId argument. An
                // id that matches neither button leaves both layouts as they were.
                switch (group.getCheckedRadioButtonId())
                {
                    case R.id.rdMarkAttendance:
                        // GONE also frees the hidden form's space in the layout. Both forms keep
                        // their picks while hidden.
                        llMarkAttendance.setVisibility(View.VISIBLE);
                        llViewAttendance.setVisibility(View.GONE);
                        break;
                    case R.id.rdViewAttendance:
                        llMarkAttendance.setVisibility(View.GONE);
                        llViewAttendance.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // Horizontal Scroll Layout
        rvAttendanceDashMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets the two dash menu lists in the state the arguments left them, and it is
        // created once per view.
        RVDashMenuAdapter rvDashMenuAdapter = new RVDashMenuAdapter(getContext(), rvDashboardModelArrayList, originalArrayList);
        rvAttendanceDashMenu.setAdapter(rvDashMenuAdapter);

        // Read before selectCourse because each request builder takes the org id and code from
        // these details.
        userDetails = sessionManager.getLoginDetails();

        // The same course endpoint is called twice, and only the request id differs. The id
        // decides which spinner the reply fills: SELECT_COURSE fills the mark form,
        // SELECT_VIEW_COURSE fills the view form.
        selectCourse(ConstantVariables.SELECT_COURSE);
        selectCourse(ConstantVariables.SELECT_VIEW_COURSE);

        // Get course Id, name and display branch
        spCourse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The name comes from the selected item's toString. The id comes from
                // arrayListCourse at the same position, which works only while that list still
                // backs this spinner.
                selectedCourse = spCourse.getSelectedItem().toString();
                // The course id is also kept for selectSubject and getStudentList, which send it
                // alongside the branch and class ids.
                selectedCourseId = arrayListCourse.get(position).getCourseId();
                // Picking a course starts the chain. The branch reply (SELECT_BRANCH) fills
                // spBranch, a branch pick asks for classes (SELECT_CLASS), and a class pick asks
                // for subjects (SELECT_SUBJECT).
                selectBranch(selectedCourseId, ConstantVariables.SELECT_BRANCH);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // Get branch Id, name and display class
        spBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                selectedBranch = spBranch.getSelectedItem().toString();
                // arrayListBranch backs spBranch's adapter, so this position maps to the same
                // branch the spinner shows.
                selectedBranchId = arrayListBranch.get(position).getBranchId();

                // Classes are asked for by branch id alone, and the course is not part of this
                // request.
                selectClass(selectedBranchId, ConstantVariables.SELECT_CLASS);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // Get class Id, name and display subject
        spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                selectedClass = spClass.getSelectedItem().toString();
                // arrayListClass backs spClass, so the position maps to that class's server id.
                selectedClassId = arrayListClass.get(position).getClassId();
                // Subjects need all three ids, so this sends the stored course and branch ids,
                // which are the picks that led to this class list.
                selectSubject(selectedCourseId, selectedBranchId, selectedClassId, ConstantVariables.SELECT_SUBJECT);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // Get subject Id, name
        spSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                selectedSubject = spSubject.getSelectedItem().toString();
                // Last link of the chain. No request follows, and the subject is only stored for
                // the Go button and the intent.
                selectedSubjectId = arrayListSubject.get(position).getSubjectId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        spViewCourse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                selectedViewCourse = spViewCourse.getSelectedItem().toString();
                // Uses the shared arrayListCourse, which is also the list behind spViewCourse's
                // adapter.
                selectedViewCourseId = arrayListCourse.get(position).getCourseId();
                // SELECT_VIEW_BRANCH rather than SELECT_BRANCH, so the reply fills spViewBranch
                // and leaves spBranch alone.
                selectBranch(selectedViewCourseId, ConstantVariables.SELECT_VIEW_BRANCH);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // Get branch Id, name and display class
        spViewBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                selectedViewBranch = spViewBranch.getSelectedItem().toString();
                // arrayListViewBranch belongs to the view form only, so a mark-form branch reply
                // cannot change the id read here.
                selectedViewBranchId = arrayListViewBranch.get(position).getBranchId();

                // SELECT_VIEW_CLASS sends the reply to spViewClass and arrayListViewClass, leaving
                // the mark form's classes alone.
                selectClass(selectedViewBranchId, ConstantVariables.SELECT_VIEW_CLASS);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // Get class Id, name and display subject
        spViewClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                selectedViewClass = spViewClass.getSelectedItem().toString();
                // Position maps into arrayListViewClass, the list behind spViewClass.
                selectedViewClassId = arrayListViewClass.get(position).getClassId();
                // Same three-id request as the mark form's, tagged SELECT_VIEW_SUBJECT so the
                // reply fills spViewSubject.
                selectSubject(selectedViewCourseId, selectedViewBranchId, selectedViewClassId, ConstantVariables.SELECT_VIEW_SUBJECT);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // Get subject Id, name
        spViewSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                selectedViewSubject = spViewSubject.getSelectedItem().toString();
                // Ends the view form's chain. The subject id is stored only for the extras of the
                // view Go button.
                selectedViewSubjectId = arrayListViewSubject.get(position).getSubjectId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });


        // Click Listeners
        llSelectDate.setOnClickListener(this);
        // All five click targets go to this fragment's onClick, which tells them apart by view id.
        llSelectTime.setOnClickListener(this);
        btnGo.setOnClickListener(this);

        llViewSelectDate.setOnClickListener(this);
        btnViewGo.setOnClickListener(this);

        return view;
    }

    /**
     * Date and time rows open pickers that store formatted text. The two Go buttons check their
     * form first and act only when every field is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.llSelectDate:
                // The picker opens on today's date. Calendar months are zero-based, and
                // DatePickerDialog takes them the same way.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
                    {
                        // Starts from the current moment and overwrites only year, month and day,
                        // so the time part is today's clock time, which the date format then
                        // drops.
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, month);
                        // Month is zero-based on both sides, so it passes through unchanged. The
                        // third month arrives as 2 and formats as 03, and the fifth day gives 05,
                        // so the text begins 05/03/.
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        String selectedDateFormat = "dd/MM/yyyy";
                        // Locale.ENGLISH keeps the digits in ASCII whatever the device locale is.
                        SimpleDateFormat sdf = new SimpleDateFormat(selectedDateFormat, Locale.ENGLISH);

                        // The same text goes to the label and to selectedDate. The date later
                        // reaches ActivityAttendanceList as the "date" extra.
                        tvSelectDate.setText(sdf.format(c.getTime()));
                        selectedDate = sdf.format(c.getTime());
                    }
                }, year, month, day);
                // The mark date cannot be later than today.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
                break;
            case R.id.llSelectTime:
                Calendar calendar1 = Calendar.getInstance();
                // HOUR_OF_DAY gives 0 to 23, which the picker expects even when it shows a 12-hour
                // clock.
                int hour = calendar1.get(Calendar.HOUR_OF_DAY);
                int min = calendar1.get(Calendar.MINUTE);

                // The last argument, false, shows the picker in 12-hour mode, the same clock style
                // as the stored text.
                TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                    {
                        // Only hour and minute are replaced on the current moment, and the hh:mm a
                        // format ignores the rest.
                        Calendar cTime = Calendar.getInstance();
                        cTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        cTime.set(Calendar.MINUTE, minute);

                        // 12-hour text with an AM/PM marker, so 14:05 is stored as "02:05 PM".
                        // With Locale.ENGLISH the marker stays AM or PM.
                        String selectedTimeFormat = "hh:mm a";
                        SimpleDateFormat sdfTime = new SimpleDateFormat(selectedTimeFormat, Locale.ENGLISH);

                        tvSelectTime.setText(sdfTime.format(cTime.getTime()));
                        selectedTime = sdfTime.format(cTime.getTime());
                    }
                }, hour, min, false);
                timePickerDialog.show();
                break;
            case R.id.btnGo:
                // Runs only when every field is chosen. The dialog is shown first and is closed by
                // the TEACHER_GET_STUDENT_LIST reply or its failure.
                if (isValid()) {
                    showProgressDialog();
                    // Sends only the course, branch and class ids with the org details. The
                    // subject, date and time stay in fields and are added to the intent when the
                    // reply arrives.
                    getStudentList();
                }
                break;
            case R.id.llViewSelectDate:
                // The view picker also opens on today's date and stores the same dd/MM/yyyy text.
                Calendar calendar2 = Calendar.getInstance();
                int yearView = calendar2.get(Calendar.YEAR);
                int monthView = calendar2.get(Calendar.MONTH);
                int dayView = calendar2.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog1 = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
                    {
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, month);
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        String selectedDateFormat = "dd/MM/yyyy";
                        SimpleDateFormat sdf = new SimpleDateFormat(selectedDateFormat, Locale.ENGLISH);

                        tvViewSelectDate.setText(sdf.format(c.getTime()));
                        selectedViewDate = sdf.format(c.getTime());
                    }
                }, yearView, monthView, dayView);
                // No max date is set on this picker, so the view form accepts any date the picker
                // offers.
                datePickerDialog1.show();
                break;
            case R.id.btnViewGo:
                // No request is sent here. The ids and date go straight to ActivityViewAttendance,
                // so no progress dialog is involved.
                if (isViewValid()) {
                    Intent i = new Intent(getContext(), ActivityViewAttendance.class);
                    // These extra keys start with capitals, unlike the lower-case keys the student
                    // list reply puts in its intent.
                    i.putExtra("CourseId", selectedViewCourseId);
                    i.putExtra("BranchId", selectedViewBranchId);
                    i.putExtra("ClassId", selectedViewClassId);
                    i.putExtra("SubjectId", selectedViewSubjectId);
                    // The date is the dd/MM/yyyy text from the view picker, which isViewValid has
                    // already required.
                    i.putExtra("AttendanceDate", selectedViewDate);
                    startActivity(i);
                }
                break;
        }
    }

    /**
     * A course request needs only the org id and org code. requestId alone decides which form's
     * spinner the reply fills.
     */
    private void selectCourse(int requestId)
    {
        // The callback is built before the service so that the new service gets this fresh
        // callback.
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getContext());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orgid", userDetails.get("orgid"));
        params.put("Trustcode", userDetails.get("orgcode"));
        // Sent as a POST with form parameters, and the reply comes back to notifySuccess or
        // notifyError with the same requestId.
        mVolleyService.postDataVolleyParameters(requestId, urlList.getCourse, params);
    }

    /**
     * Branches are asked for by course id and org code. requestId is SELECT_BRANCH or
     * SELECT_VIEW_BRANCH depending on which form asked.
     */
    private void selectBranch(int courseId, int requestId)
    {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getContext());
        HashMap<String, String> params = new HashMap<String, String>();
        // The params map holds only strings, so numeric ids are converted here.
        params.put("courseid", String.valueOf(courseId));
        params.put("Trustcode", userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(requestId, urlList.getBranch, params);
    }

    /**
     * Classes are asked for by branch id and org code only.
     */
    private void selectClass(int branchId, int requestId)
    {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getContext());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("branchid", String.valueOf(branchId));
        params.put("Trustcode", userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(requestId, urlList.getClass, params);
    }

    /**
     * Subjects are filtered by course, branch and class and by the teacher, whose Usercode is the
     * session's "id".
     */
    private void selectSubject(int courseId, int branchId, int classId, int requestId)
    {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getContext());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("CourseId", String.valueOf(courseId));
        params.put("BranchId", String.valueOf(branchId));
        params.put("ClassId", String.valueOf(classId));
        params.put("Usercode", userDetails.get("id"));
        params.put("OrgId", userDetails.get("orgid"));
        params.put("Trustcode", userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(requestId, urlList.getSubject, params);
    }

    /**
     * Uses only the mark form's ids and the org details. Validation has already required all of
     * these names to be set.
     */
    private void getStudentList()
    {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getContext());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("CourseId", String.valueOf(selectedCourseId));
        params.put("BranchId", String.valueOf(selectedBranchId));
        params.put("ClassId", String.valueOf(selectedClassId));
        params.put("OrgId", userDetails.get("orgid"));
        params.put("Trustcode", userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.TEACHER_GET_STUDENT_LIST, urlList.getStudentAttendanceList, params);
    }

    /**
     * Posts the view form's ids, date and user code under VIEW_ATTENDANCE. That reply groups the
     * saved attendance by time slot.
     */
    private void viewAttendance()
    {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getContext());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("CourseId", String.valueOf(selectedViewCourseId));
        params.put("BranchId", String.valueOf(selectedViewBranchId));
        params.put("ClassId", String.valueOf(selectedViewClassId));
        params.put("SubjectId", String.valueOf(selectedViewSubjectId));
        params.put("AttendanceDate", String.valueOf(selectedViewDate));
        params.put("UserCode", userDetails.get("id"));
        params.put("OrgId", userDetails.get("orgid"));
        params.put("Trustcode", userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.VIEW_ATTENDANCE, urlList.viewAttendance, params);
    }

    /**
     * Builds a fresh callback each time a request is sent, and replies are told apart only by
     * requestId. SELECT_COURSE to SELECT_SUBJECT fill the mark form's course, branch, class and
     * subject spinners. SELECT_VIEW_COURSE to SELECT_VIEW_SUBJECT do the same for the view form.
     * TEACHER_GET_STUDENT_LIST carries the student list and VIEW_ATTENDANCE the saved attendance.
     * A new request id needs its own case here, or its reply is dropped without notice.
     */
    private void initVolleyCallBack()
    {
        mResultCallBack = new IResult()
        {
            @Override
            public void notifySuccess(int requestId, String response)
            {
                // Replies that arrive after the fragment is detached are dropped, since getContext
                // and getActivity would then return null for the toasts, adapters and intents
                // below.
                if (!isAdded()) return;
                switch (requestId)
                {
                    case ConstantVariables.SELECT_COURSE:
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            // A status of 1 means rows follow. Any other value takes the not-found
                            // branch, and a missing status key throws JSONException, which the
                            // catch below only prints.
                            if (jsonObject.getInt("status") == 1)
                            {
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                // Cleared right before the loop, so a parse error partway through
                                // leaves the list partly filled and the adapter is not rebuilt.
                                arrayListCourse.clear();
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    // jsonObject is reused for each row, since the outer object is
                                    // no longer needed once Data has been read.
                                    jsonObject = jsonArray.getJSONObject(i);

                                    CourseModel courseModel = new CourseModel();
                                    courseModel.setCourseId(jsonObject.getInt("CourseId"));
                                    courseModel.setCourseName(jsonObject.getString("CourseName"));
                                    arrayListCourse.add(courseModel);
                                }
                                // Builds a new adapter for spCourse over the refilled list.
                                CourseAdapter();
                            }
                            else
                            {
                                Toast.makeText(getActivity(), R.string.no_course_available, Toast.LENGTH_LONG).show();
                            }
                        }
                        catch (JSONException e)
                        {
                            // A malformed reply is only printed. No toast is shown, and the
                            // spinner keeps its old adapter.
                            e.printStackTrace();
                        }
                        break;

                    case ConstantVariables.SELECT_BRANCH:
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1)
                            {
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                // Cleared before refilling so rows from an earlier course do not
                                // stay in the list.
                                arrayListBranch.clear();
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    jsonObject = jsonArray.getJSONObject(i);

                                    BranchModel branchModel = new BranchModel();
                                    branchModel.setBranchId(jsonObject.getInt("BranchId"));
                                    branchModel.setBranchName(jsonObject.getString("BranchName"));
                                    arrayListBranch.add(branchModel);
                                }
                                // The new adapter replaces any earlier one on spBranch, and it
                                // shows the rows just parsed.
                                BranchAdapter();
                            }
                            else
                            {
                                // No branch for this course: the spinner is emptied, the id falls
                                // back to 0 and the name to null. Go then asks for a branch rather
                                // than sending a branch of the previous course.
                                spBranch.setAdapter(null);
                                selectedBranch = null;
                                selectedBranchId = 0;
                                Toast.makeText(getActivity(), R.string.no_branch_available, Toast.LENGTH_LONG).show();
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        break;

                    case ConstantVariables.SELECT_CLASS:
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1)
                            {
                                // Cleared before the Data array is read, so a reply without Data
                                // leaves this list empty while spClass keeps its old adapter.
                                arrayListClass.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    ClassModel classModel = new ClassModel();

                                    classModel.setClassId(jsonObject.getInt("ClassId"));
                                    classModel.setClassName(jsonObject.getString("ClassName"));
                                    // ClassCode is kept on the model as well, though the spinner
                                    // shows only the item's toString.
                                    classModel.setClassCode(jsonObject.getString("ClassCode"));
                                    arrayListClass.add(classModel);
                                }
                                ClassAdapter();
                            }
                            else
                            {
                                // Same reset as for branches: the spinner is emptied, the class id
                                // drops to 0 and the name to null.
                                spClass.setAdapter(null);
                                selectedClass = null;
                                selectedClassId = 0;
                                Toast.makeText(getActivity(), R.string.no_class_available, Toast.LENGTH_LONG).show();
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        break;

                    case ConstantVariables.SELECT_SUBJECT:
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1)
                            {
                                // Same order as the class case: clear first, then read Data, then
                                // fill and rebuild the adapter.
                                arrayListSubject.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    SubjectModel subjectModel = new SubjectModel();

                                    subjectModel.setSubjectId(jsonObject.getInt("SubjectId"));
                                    subjectModel.setSubjectName(jsonObject.getString("SubjectName"));
                                    subjectModel.setSubjectCode(jsonObject.getString("SubjectCode"));
                                    arrayListSubject.add(subjectModel);
                                }
                                SubjectAdapter();
                            }
                            else
                            {
                                // Same reset for subjects. The subject id is 0 and the name null
                                // until another class is picked.
                                spSubject.setAdapter(null);
                                selectedSubject = null;
                                selectedSubjectId = 0;
                                Toast.makeText(getContext(), R.string.no_sub_assign, Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        break;

                    case ConstantVariables.TEACHER_GET_STUDENT_LIST:
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1)
                            {
                                // Cleared so that a second Go does not append students to the
                                // first list.
                                arrayListStudent.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    AttendanceListModel attendanceListModel = new AttendanceListModel();
                                    // Each row needs RollNo as an int and UserCode and StudentName
                                    // as strings. Any missing key throws, and the catch below
                                    // skips the intent.
                                    attendanceListModel.setRollNo(jsonObject.getInt("RollNo"));
                                    attendanceListModel.setStudentId(jsonObject.getString("UserCode"));
                                    attendanceListModel.setStudentName(jsonObject.getString("StudentName"));
                                    // Every student starts as present, "P", in the list that is
                                    // handed on.
                                    attendanceListModel.setStudentAttendance("P");
                                    arrayListStudent.add(attendanceListModel);
                                }
                                // Started only for status 1. The fields sent with it are the ones
                                // isValid checked before the request.
                                Intent intent = new Intent(getContext(), ActivityAttendanceList.class);
                                intent.putParcelableArrayListExtra("studentList", arrayListStudent);
                                intent.putExtra("courseId", selectedCourseId);
                                intent.putExtra("branchId", selectedBranchId);
                                intent.putExtra("classId", selectedClassId);
                                intent.putExtra("subjectId", selectedSubjectId);
                                // date and time are the picker strings, dd/MM/yyyy and hh:mm a,
                                // passed unchanged.
                                intent.putExtra("date", selectedDate);
                                intent.putExtra("time", selectedTime);
                                startActivity(intent);
                            }
                            else
                            {
                                Toast.makeText(getContext(), R.string.stud_list_not_present, Toast.LENGTH_SHORT).show();
                            }
                            // Reached for both status values once the reply has been parsed. The
                            // catch below does not dismiss the dialog.
                            progressDialog.dismiss();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        break;

                    case ConstantVariables.VIEW_ATTENDANCE:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {
                                // Each Data entry is one time slot: a Time string and an
                                // AttendanceList of students with StudentId, StudentName and
                                // Status.
                                JSONArray jsonArrayViewAttenAll = jsonObject.getJSONArray("Data");

                                for (int i = 0; i < jsonArrayViewAttenAll.length(); i++) {
                                    JSONObject ViewJsonObject = jsonArrayViewAttenAll.getJSONObject(i);

                                    // The slot's Time is stored as received, with no parsing or
                                    // formatting.
                                    String rootTime = ViewJsonObject.getString("Time");
                                    ViewAttendanceModel viewAttendanceModel = new ViewAttendanceModel();
                                    viewAttendanceModel.setAttendanceTime(rootTime);

                                    JSONArray jsonArray = ViewJsonObject.getJSONArray("AttendanceList");

                                    specificViewAttendanceModelArrayList = new ArrayList<>();

                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject StudentJsonObject = jsonArray.getJSONObject(j);

                                        SpecificViewAttendanceModel specificViewAttendanceModel = new SpecificViewAttendanceModel();
                                        specificViewAttendanceModel.setStudentId(StudentJsonObject.getString("StudentId"));
                                        specificViewAttendanceModel.setStudentName(StudentJsonObject.getString("StudentName"));
                                        specificViewAttendanceModel.setAttendanceStatus(StudentJsonObject.getString("Status"));

                                        specificViewAttendanceModelArrayList.add(specificViewAttendanceModel);
                                    }
                                    viewAttendanceModel.setSpecificViewAttendanceModelArrayList(specificViewAttendanceModelArrayList);
                                    // The slot is added only after all of its student rows have
                                    // been parsed, so a parse error skips the slot being read.
                                    viewAttendanceModelArrayList.add(viewAttendanceModel);
                                }

                                // The screen opens only when the list holds at least one slot. A
                                // status of 1 with an empty Data opens nothing and shows no toast.
                                if (viewAttendanceModelArrayList != null && viewAttendanceModelArrayList.size() > 0)
                                {
                                    Intent viewAttIntent = new Intent(getContext(), ActivityViewAttendance.class);
                                    // The whole slot list goes as one Parcelable list under
                                    // "viewAttendanceArraylist".
                                    viewAttIntent.putParcelableArrayListExtra("viewAttendanceArraylist", viewAttendanceModelArrayList);
                                    startActivity(viewAttIntent);
                                }
                            } else {
                                // A status other than 1 gets the generic error toast here, not a
                                // message about missing data.
                                Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    // Same parsing as SELECT_COURSE into the shared arrayListCourse, but the new
                    // adapter goes to spViewCourse.
                    case ConstantVariables.SELECT_VIEW_COURSE:
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1)
                            {
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                arrayListCourse.clear();
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    jsonObject = jsonArray.getJSONObject(i);

                                    CourseModel courseModel = new CourseModel();
                                    courseModel.setCourseId(jsonObject.getInt("CourseId"));
                                    courseModel.setCourseName(jsonObject.getString("CourseName"));
                                    arrayListCourse.add(courseModel);
                                }
                                ViewCourseAdapter();
                            }
                            else
                            {
                                Toast.makeText(getActivity(), R.string.no_course_available, Toast.LENGTH_LONG).show();
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        break;

                    case ConstantVariables.SELECT_VIEW_BRANCH:
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1)
                            {
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                // Only the view form's branch list is cleared, so spBranch and its
                                // listener keep their own rows.
                                arrayListViewBranch.clear();
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    jsonObject = jsonArray.getJSONObject(i);

                                    BranchModel branchModel = new BranchModel();
                                    branchModel.setBranchId(jsonObject.getInt("BranchId"));
                                    branchModel.setBranchName(jsonObject.getString("BranchName"));
                                    arrayListViewBranch.add(branchModel);
                                }
                                // Sets a new adapter on spViewBranch, leaving the mark form's
                                // branch spinner alone.
                                ViewBranchAdapter();
                            }
                            else
                            {
                                // Same reset as case SELECT_BRANCH, applied to the view form's
                                // branch spinner and id.
                                spViewBranch.setAdapter(null);
                                selectedViewBranch = null;
                                selectedViewBranchId = 0;
                                Toast.makeText(getActivity(), R.string.no_branch_available, Toast.LENGTH_LONG).show();
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        break;

                    case ConstantVariables.SELECT_VIEW_CLASS:
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1)
                            {
                                // Refills the view form's class list, which backs spViewClass and
                                // is read by its listener.
                                arrayListViewClass.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    ClassModel classModel = new ClassModel();

                                    classModel.setClassId(jsonObject.getInt("ClassId"));
                                    classModel.setClassName(jsonObject.getString("ClassName"));
                                    classModel.setClassCode(jsonObject.getString("ClassCode"));
                                    arrayListViewClass.add(classModel);
                                }
                                ViewClassAdapter();
                            }
                            else
                            {
                                // Same reset as SELECT_CLASS, applied to the view form: the
                                // spinner is emptied, the id set to 0 and the name to null.
                                spViewClass.setAdapter(null);
                                selectedViewClass = null;
                                selectedViewClassId = 0;
                                Toast.makeText(getActivity(), R.string.no_class_available, Toast.LENGTH_LONG).show();
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        break;

                    case ConstantVariables.SELECT_VIEW_SUBJECT:
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1)
                            {
                                // The view form's subject list is refilled on its own, separate
                                // from arrayListSubject.
                                arrayListViewSubject.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    SubjectModel subjectModel = new SubjectModel();

                                    subjectModel.setSubjectId(jsonObject.getInt("SubjectId"));
                                    subjectModel.setSubjectName(jsonObject.getString("SubjectName"));
                                    subjectModel.setSubjectCode(jsonObject.getString("SubjectCode"));
                                    arrayListViewSubject.add(subjectModel);
                                }
                                ViewSubjectAdapter();
                            }
                            else
                            {
                                // Same reset as SELECT_SUBJECT for the view form. isViewValid then
                                // asks for a subject until another class is picked.
                                spViewSubject.setAdapter(null);
                                selectedViewSubject = null;
                                selectedViewSubjectId = 0;
                                Toast.makeText(getContext(), R.string.no_sub_assign, Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            // Failures are logged together with their request id and told to the user. The dialog
            // opened by the Go button is closed. No spinner or list is changed.
            @Override
            public void notifyError(int requestId, VolleyError error) {
                // Logged before the isAdded check, so failures that arrive after detach still
                // leave a log entry.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                if (!isAdded()) return;
                // Only the student list request opens the dialog, so only its failure closes it
                // here.
                if (requestId == ConstantVariables.TEACHER_GET_STUDENT_LIST) progressDialog.dismiss();
                Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * ArrayAdapter shows each item's toString in simple_spinner_item, and
     * simple_spinner_dropdown_item is used for the open list.
     */
    private void CourseAdapter()
    {
        // The adapter is built over arrayListCourse itself, so the list's positions are the
        // spinner's positions.
        ArrayAdapter<CourseModel> courseModelArrayAdapter = new ArrayAdapter<CourseModel>(getContext(), android.R.layout.simple_spinner_item, arrayListCourse);
        courseModelArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCourse.setAdapter(courseModelArrayAdapter);
    }

    /**
     * Wraps arrayListBranch for spBranch. Each SELECT_BRANCH reply with rows calls it.
     */
    private void BranchAdapter()
    {
        ArrayAdapter<BranchModel> branchModelArrayAdapter = new ArrayAdapter<BranchModel>(getContext(), android.R.layout.simple_spinner_item, arrayListBranch);
        branchModelArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBranch.setAdapter(branchModelArrayAdapter);
    }

    /**
     * Wraps arrayListClass for spClass, so the class listener's positions index that list.
     */
    private void ClassAdapter()
    {
        ArrayAdapter<ClassModel> classModelArrayAdapter = new ArrayAdapter<ClassModel>(getContext(), android.R.layout.simple_spinner_item, arrayListClass);
        classModelArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spClass.setAdapter(classModelArrayAdapter);
    }

    /**
     * Wraps arrayListSubject for spSubject, the last spinner of the mark form.
     */
    private void SubjectAdapter()
    {
        ArrayAdapter<SubjectModel> subjectModelArrayAdapter = new ArrayAdapter<SubjectModel>(getContext(), android.R.layout.simple_spinner_item, arrayListSubject);
        subjectModelArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSubject.setAdapter(subjectModelArrayAdapter);
    }

    /**
     * Builds on the same shared arrayListCourse as CourseAdapter, but sets the adapter on
     * spViewCourse.
     */
    private void ViewCourseAdapter()
    {
        ArrayAdapter<CourseModel> courseModelArrayAdapter = new ArrayAdapter<CourseModel>(getContext(), android.R.layout.simple_spinner_item, arrayListCourse);
        courseModelArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spViewCourse.setAdapter(courseModelArrayAdapter);
    }

    /**
     * Wraps the view form's own branch list, so mark-form branch replies do not touch it.
     */
    private void ViewBranchAdapter()
    {
        ArrayAdapter<BranchModel> branchModelArrayAdapter = new ArrayAdapter<BranchModel>(getContext(), android.R.layout.simple_spinner_item, arrayListViewBranch);
        branchModelArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spViewBranch.setAdapter(branchModelArrayAdapter);
    }

    /**
     * Wraps arrayListViewClass for spViewClass.
     */
    private void ViewClassAdapter()
    {
        ArrayAdapter<ClassModel> classModelArrayAdapter = new ArrayAdapter<ClassModel>(getContext(), android.R.layout.simple_spinner_item, arrayListViewClass);
        classModelArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spViewClass.setAdapter(classModelArrayAdapter);
    }

    /**
     * Wraps arrayListViewSubject for spViewSubject.
     */
    private void ViewSubjectAdapter()
    {
        ArrayAdapter<SubjectModel> subjectModelArrayAdapter = new ArrayAdapter<SubjectModel>(getContext(), android.R.layout.simple_spinner_item, arrayListViewSubject);
        subjectModelArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spViewSubject.setAdapter(subjectModelArrayAdapter);
    }


    /**
     * A new dialog is built each time. Neither the back key nor a touch outside closes it, so only
     * the reply or error handlers do.
     */
    private void showProgressDialog()
    {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Title is the app name and the message comes from the fetch_student string, both read
        // from resources.
        progressDialog.setTitle(getContext().getResources().getString(R.string.app_name));
        progressDialog.setMessage(getResources().getString(R.string.fetch_student));
        progressDialog.show();
    }

    /**
     * Checks the names, which stay null until the matching picker or spinner first reports a
     * choice, and go back to null when a reply has nothing to choose. The first missing field,
     * starting with the date, gets the single toast.
     */
    private boolean isValid()
    {
        // Date first, then time, then course, branch, class and subject. With no date and no
        // course, for example, only the date toast is shown.
        if (selectedDate == null) {
            Toast.makeText(getContext(), R.string.please_select_date, Toast.LENGTH_SHORT).show();
            return false;
        } else if (selectedTime == null) {
            Toast.makeText(getContext(), R.string.please_select_time, Toast.LENGTH_SHORT).show();
            return false;
        } else if (selectedCourse == null) {
            Toast.makeText(getContext(), R.string.please_select_course, Toast.LENGTH_SHORT).show();
            return false;
        } else if (selectedBranch == null) {
            Toast.makeText(getContext(), R.string.please_select_branch, Toast.LENGTH_SHORT).show();
            return false;
        } else if (selectedClass == null) {
            Toast.makeText(getContext(), R.string.please_select_class, Toast.LENGTH_SHORT).show();
            return false;
        } else if (selectedSubject == null) {
            Toast.makeText(getContext(), R.string.please_select_sub, Toast.LENGTH_SHORT).show();
            return false;
        } else
            return true;
    }

    /**
     * Same first-missing order as isValid, without the time: date, course, branch, class, subject.
     * Ids are not checked, because each listener sets a name together with its id.
     */
    private boolean isViewValid()
    {
        if (selectedViewDate == null) {
            Toast.makeText(getContext(), R.string.please_select_date, Toast.LENGTH_SHORT).show();
            return false;
        } else if (selectedViewCourse == null) {
            Toast.makeText(getContext(), R.string.please_select_course, Toast.LENGTH_SHORT).show();
            return false;
        } else if (selectedViewBranch == null) {
            Toast.makeText(getContext(), R.string.please_select_branch, Toast.LENGTH_SHORT).show();
            return false;
        } else if (selectedViewClass == null) {
            Toast.makeText(getContext(), R.string.please_select_class, Toast.LENGTH_SHORT).show();
            return false;
        } else if (selectedViewSubject == null) {
            Toast.makeText(getContext(), R.string.please_select_sub, Toast.LENGTH_SHORT).show();
            return false;
        } else
            return true;
    }

    /**
     * Creates the helpers and empty lists and looks up every widget. The lists must exist before
     * any reply, since the handlers call clear on them and the adapters wrap them.
     */
    private void init()
    {
        sessionManager = new SessionManager(getContext());
        urlList = new URLList();
        // An empty default for the dash menu adapter. onCreateView replaces it when arguments
        // exist.
        rvDashboardModelArrayList = new ArrayList<>();
        rvAttendanceDashMenu = view.findViewById(R.id.rvAttendanceDashMenu);
        rgToggle = view.findViewById(R.id.rgToggle);
        // One course list for both forms. Branch, class and subject lists come in pairs, one per
        // form.
        arrayListCourse = new ArrayList<>();
        arrayListBranch = new ArrayList<>();
        arrayListClass = new ArrayList<>();
        arrayListSubject = new ArrayList<>();
        arrayListViewBranch = new ArrayList<>();
        arrayListViewClass = new ArrayList<>();
        arrayListViewSubject = new ArrayList<>();
        // Student list reused across Go presses, cleared by each reply before it is refilled.
        arrayListStudent = new ArrayList<>();

        // The mark form's container and widgets. The radio group listener shows or hides this
        // container.
        llMarkAttendance = view.findViewById(R.id.llMarkAttendance);
        llSelectDate = view.findViewById(R.id.llSelectDate);
        llSelectTime = view.findViewById(R.id.llSelectTime);
        spCourse = view.findViewById(R.id.spCourse);
        spBranch = view.findViewById(R.id.spBranch);
        spClass = view.findViewById(R.id.spClass);
        spSubject = view.findViewById(R.id.spSubject);
        tvSelectDate = view.findViewById(R.id.tvSelectDate);
        tvSelectTime = view.findViewById(R.id.tvSelectTime);
        btnGo = view.findViewById(R.id.btnGo);

        // The view form's container and widgets, shown when the view radio button is checked.
        llViewAttendance = view.findViewById(R.id.llViewAttendance);
        llViewSelectDate = view.findViewById(R.id.llViewSelectDate);
        spViewCourse = view.findViewById(R.id.spViewCourse);
        spViewBranch = view.findViewById(R.id.spViewBranch);
        spViewClass = view.findViewById(R.id.spViewClass);
        spViewSubject = view.findViewById(R.id.spViewSubject);
        tvViewSelectDate = view.findViewById(R.id.tvViewSelectDate);
        btnViewGo = view.findViewById(R.id.btnViewGo);

        // Created once per view. The VIEW_ATTENDANCE handler appends to it.
        viewAttendanceModelArrayList = new ArrayList<>();
    }
}
