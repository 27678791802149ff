/*
 * Lets a principal send announcements either to staff, narrowed by department, then designation,
 * then ticked teachers, or to students, narrowed by ticked classes. onCreateView reads the login
 * details from the session and queues the department and class requests. Picking a department
 * queues its designations, and picking a designation queues its teachers. Every request is sent
 * through a new VolleyService built with a new IResult from initVolleyCallBack. That callback
 * switches on the request id, refills the matching list, rebuilds its adapter and toggles the
 * loading and no-data views. Each send button validates the form, asks for confirmation, shows a
 * blocking progress dialog and posts the form; the response closes the dialog and clears the text
 * fields on success.
 */
package com.garlelio.pocketschool.principalProfile.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.common.DepartmentModel;
import com.garlelio.pocketschool.common.DesignationModel;
import com.garlelio.pocketschool.common.SelectTeacherModel;
import com.garlelio.pocketschool.principalProfile.activity.ActivityViewAnnocement;
import com.garlelio.pocketschool.principalProfile.adapter.RVAnnouncementListAdapter;
import com.garlelio.pocketschool.principalProfile.adapter.RVClassListAdapter;
import com.garlelio.pocketschool.principalProfile.adapter.RVDashMenuAdapter;
import com.garlelio.pocketschool.principalProfile.listeners.ClassCheckedListener;
import com.garlelio.pocketschool.principalProfile.listeners.TeacherCheckedListener;
import com.garlelio.pocketschool.principalProfile.model.AllClasses;
import com.garlelio.pocketschool.principalProfile.model.AnnouncementListModel;
import com.garlelio.pocketschool.principalProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SearchableSpinner;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are filled in two places: init sets up the views and empty lists, and the response
 * callback refills them. The selection ids and the ticked lists are read later by the validators
 * and the send methods.
 */
public class FragmentPrincipalAnnouncement extends Fragment {

    /**
     * Root of the inflated layout; init looks up every child view on it, so it must be set first.
     */
    private View view;
    private RecyclerView rvAnnounceDashMenu;
    private RecyclerView rvStaffCreateAnnounce;
    private TextView tvViewAll;
    private RadioGroup rgToggle;
    private SearchableSpinner spDepartrment;
    private SearchableSpinner spDesignation;
    private EditText etv_subject;
    private EditText etv_message;
    private Button btnAnnouncementSend;
    private ArrayList<AnnouncementListModel> announcementListModelArrayList;
    private ArrayList<DepartmentModel> arrayListDepartment;
    private ArrayList<DesignationModel> arrayListDesignation;
    /**
     * Teachers from the last GET_TEACHER_LIST response; the recycler adapter gets this same list
     * object, and each entry starts ticked.
     */
    private ArrayList<SelectTeacherModel> arrayListTeachetList;
    /**
     * Ticked teachers as last reported by the teacher adapter's listener; read by isTeacherValid
     * and AlertTeacher, and emptied whenever a new teacher list is requested.
     */
    private ArrayList<SelectTeacherModel> teacherCheckedArraylist;
    /**
     * Both menu lists come from the fragment arguments; without arguments they stay null and are
     * passed to RVDashMenuAdapter as null.
     */
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList;
    private ArrayList<RVDashboardModel> originalArrayList;
    // staff
    private LinearLayout llNoData;
    private LinearLayout llLoading;
    private LinearLayout llStaff;
    // student
    private LinearLayout llStudNoData;
    private LinearLayout llStudLoading;
    private LinearLayout llStudent;
    private EditText edtSubject;
    private EditText edtStudMsg;
    private Button btnStudAnnounceSend;
    /**
     * Classes from the last GET_ALL_CLASS response; each entry starts ticked.
     */
    private ArrayList<AllClasses> allClassesArrayList;
    /**
     * Ticked classes as last reported by the class adapter's listener; AlertStudent builds the
     * ClassId parameter from it.
     */
    private ArrayList<AllClasses> selectedClassArrayList;
    private RecyclerView rvStudClassList;

    /**
     * Zero means no department is chosen, and isTeacherValid rejects zero; the designation id
     * follows the same rule and is reset to zero when no designations load.
     */
    private int selectedDeptId;
    private int selectedDesignationId;
    /**
     * Org id, user id and trust code are read once in onCreateView and sent with the requests
     * below.
     */
    private SessionManager mSessionManager;
    private int mOrgId;
    private int mUserId;
    private String mTrustCode;
    /**
     * Both are replaced before every request, so the callback that handles a response is the one
     * built just before that request was queued.
     */
    private VolleyService mVolleyService;
    private IResult mResultCallBack;
    private URLList urlList;
    /**
     * Holds the most recent progress dialog; the send response and error cases dismiss whichever
     * dialog this field holds at that moment.
     */
    private ProgressDialog progressdialog;
    /**
     * Holds the ticked teachers as objects with UserCode and Name; AlertTeacher rebuilds it before
     * each staff send.
     */
    private JSONArray jsonArray;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment manager adds the returned view to the
        // container.
        view = inflater.inflate(R.layout.fragment_principal_announcement, container, false);

        // init must run before the session read, because it creates mSessionManager, and before
        // the requests, because they use urlList and the views.
        init();
        HashMap<String, String> hashMap = mSessionManager.getLoginDetails();
        // The login details must hold numeric orgid and id values; a missing or non-numeric value
        // makes Integer.parseInt throw.
        mOrgId = Integer.parseInt(hashMap.get("orgid"));
        mTrustCode = hashMap.get("orgcode");
        mUserId = Integer.parseInt(hashMap.get("id"));

        // Both requests are only queued here; their results arrive later through the callback and
        // fill the department spinner and the class list.
        SelectDepartment();
        getClassList();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The keys dashMenuList and originalMenuList must match the ones the caller used when
            // it built the arguments.
            rvDashboardModelArrayList = bundle.getParcelableArrayList("dashMenuList");
            originalArrayList = bundle.getParcelableArrayList("originalMenuList");
        }
        // The dash menu is shown as a single horizontal strip.
        rvAnnounceDashMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RVDashMenuAdapter rvDashMenuAdapter = new RVDashMenuAdapter(getContext(), rvDashboardModelArrayList, originalArrayList);
        rvAnnounceDashMenu.setAdapter(rvDashMenuAdapter);

        // Picking a department stores its id and asks for that department's designations. The
        // teacher list and no-data view stay hidden until a designation is picked. The position
        // indexes arrayListDepartment, because DepartmentAdapter wraps that same list.
        spDepartrment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                selectedDeptId = arrayListDepartment.get(position).getDepartmentId();
                SelectDesignation();
                llNoData.setVisibility(View.GONE);
                rvStaffCreateAnnounce.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spDesignation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The position indexes arrayListDesignation, because DesignationAdapter wraps that
                // same list; each pick reloads the teacher list for the department and designation
                // now chosen.
                selectedDesignationId = arrayListDesignation.get(position).getDesignationId();
                showTeacherList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Nothing is sent unless validation passes and the user presses OK in the confirmation
        // dialog; the dialog has no other button, so closing it any other way sends nothing.
        btnAnnouncementSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isTeacherValid()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getResources().getString(R.string.submit_announce));
                    builder.setIcon(R.drawable.ic_filled_announcement);
                    builder.setTitle(R.string.teacher_announce);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The progress dialog goes up before the request is queued. The CREATE_ANNOUNCEMENT_TEACHER
                            // and ALL_STUDENT_ANNOUNCEMENT response cases close it, and so does notifyError.
                            showProgressDialog();
                            AlertTeacher();

                        }
                    });
                    builder.show();
                }
            }
        });
        // Student send path: the same validate, confirm and post order as the staff button, using
        // the class selection and the student text fields.
        btnStudAnnounceSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStudValid()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getResources().getString(R.string.submit_announce));
                    builder.setIcon(R.drawable.ic_filled_announcement);
                    builder.setTitle(R.string.student_Announce);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            showProgressDialog();
                            AlertStudent();
                        }
                    });
                    builder.show();
                }
            }
        });
        rgToggle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Only the two panels' visibility changes, so each form keeps its entries and
                // selections while the other panel is shown.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.rdStaff:
                        llStudent.setVisibility(View.GONE);
                        llStaff.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rdStudent:
                        llStudent.setVisibility(View.VISIBLE);
                        llStaff.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // Opens the screen that lists the announcements already sent.
        tvViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ActivityViewAnnocement.class);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * A new dialog is built on every call. Because it cannot be cancelled, the user is blocked
     * until a response or error case dismisses it.
     */
    private void showProgressDialog() {
        progressdialog = new ProgressDialog(getContext());
        progressdialog.setMessage(getResources().getString(R.string.please_wait));
        progressdialog.setCancelable(false);
        progressdialog.show();

    }

    /**
     * Joins the ticked class ids with commas. For example, ids 3, 7 and 12 become "3,7,12,", and
     * then the trailing comma is dropped to give "3,7,12". isStudValid runs first, so the list is
     * not empty here.
     */
    private void AlertStudent() {
        /*
         * Check if class list is selected or not.
         */
        String classIdStr = "";
        if (selectedClassArrayList.size() > 0) {
            /*
             * If yes then append class id one by one and saperate by comma
             */
            StringBuilder sbClassId = new StringBuilder();
            for (int idx = 0; idx < selectedClassArrayList.size(); idx++) {
                sbClassId.append(selectedClassArrayList.get(idx).getmClassid()).append(",");
            }
            /*
             * Delete last appended comma
             */
            sbClassId.deleteCharAt(sbClassId.length() - 1);
            classIdStr = sbClassId.toString();
        }

        // The callback must be rebuilt before the VolleyService is created, because the service is
        // given the current mResultCallBack.
        initVolleyCallBack();
        Date c = Calendar.getInstance().getTime();
        // Gives a two-digit day, a two-digit month and a four-digit year joined by hyphens.
        // Locale.ENGLISH keeps the digits in ASCII whatever the device locale is.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        String formattedDate = df.format(c);

        mVolleyService = new VolleyService(mResultCallBack, getContext());
        HashMap<String, String> params = new HashMap<>();
        params.put("OrgId", String.valueOf(mOrgId));
        params.put("SenderID", String.valueOf(mUserId));
        params.put("ClassId", classIdStr);
        params.put("MessageContent", edtStudMsg.getText().toString());
        params.put("Subject", edtSubject.getText().toString());
        params.put("date", formattedDate);
        params.put("Trustcode", mTrustCode);

        // ALL_STUDENT_ANNOUNCEMENT must match the case in initVolleyCallBack that reads this response.
        mVolleyService.postDataVolleyParameters(ConstantVariables.ALL_STUDENT_ANNOUNCEMENT, urlList.allStudentAnnouncement, params);
    }

    /**
     * Turns each ticked teacher into an object with UserCode and Name, puts them in a JSON array,
     * and sends that array as the UserCodeList form field. The other ids and the file fields are
     * sent as the fixed values shown.
     */
    private void AlertTeacher() {
        // Start from an empty list so earlier sends are not repeated
        jsonArray = new JSONArray();
        for (int i = 0; i < teacherCheckedArraylist.size(); i++) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("UserCode", teacherCheckedArraylist.get(i).getTeacherId());
                obj.put("Name", teacherCheckedArraylist.get(i).getTeacherName());
                jsonArray.put(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initVolleyCallBack();
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        String formattedDate = df.format(c);

        mVolleyService = new VolleyService(mResultCallBack, getContext());
        HashMap<String, String> params = new HashMap<>();
        params.put("OrgId", String.valueOf(mOrgId));
        params.put("SenderID", String.valueOf(mUserId));
        params.put("CourseId", String.valueOf(0));
        params.put("BranchId", String.valueOf(0));
        params.put("ClassId", String.valueOf(0));
        params.put("DepartmentId", String.valueOf(selectedDeptId));
        params.put("DesignationId", String.valueOf(selectedDesignationId));
        params.put("MessageContent", etv_message.getText().toString());
        params.put("Subject", etv_subject.getText().toString());
        params.put("FileName", "0");
        params.put("ContentType", "0");
        params.put("UploadedFile", "0");
        // The array is sent as one JSON text value inside the form parameters, not as a JSON
        // request body.
        params.put("UserCodeList", jsonArray.toString());
        params.put("date", formattedDate);
        params.put("IsAnnouncement_ForStudent", "2");
        params.put("IsAudioAnnouncement", "2");
        params.put("Trustcode", mTrustCode);

        // CREATE_ANNOUNCEMENT_TEACHER is the id whose case in initVolleyCallBack shows the toast and clears the staff
        // form.
        mVolleyService.postDataVolleyParameters(ConstantVariables.CREATE_ANNOUNCEMENT_TEACHER, urlList.createAnnouncement, params);
    }

    /**
     * Asks for the teachers matching both the chosen department and the chosen designation.
     */
    private void showTeacherList() {
        initVolleyCallBack();
        // Ticks of the previous designation's teachers do not carry over to this one.
        teacherCheckedArraylist.clear();

        mVolleyService = new VolleyService(mResultCallBack, getActivity());
        HashMap<String, String> params = new HashMap<>();
        params.put("DepartmentId", String.valueOf(selectedDeptId));
        params.put("DesignationID", String.valueOf(selectedDesignationId));
        params.put("OrgId", String.valueOf(mOrgId));
        params.put("UserCode", String.valueOf(mUserId));
        params.put("Trustcode", mTrustCode);
        mVolleyService.postDataVolleyParameters(ConstantVariables.GET_TEACHER_LIST, urlList.getTeacherListForAnnouncement, params);

        // The loading view is shown right after queuing. The response cases and notifyError hide
        // it again.
        llLoading.setVisibility(View.VISIBLE);
        rvStaffCreateAnnounce.setVisibility(View.GONE);
        llNoData.setVisibility(View.GONE);
    }

    /**
     * Asks for the designations of the chosen department; the response fills the designation
     * spinner.
     */
    private void SelectDesignation() {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getActivity());
        HashMap<String, String> params = new HashMap<>();
        params.put("departmentid", String.valueOf(selectedDeptId));
        params.put("Trustcode", mTrustCode);
        mVolleyService.postDataVolleyParameters(ConstantVariables.SELECT_DESIGNATION, urlList.getDesignation, params);
    }

    /**
     * Asks for the organisation's departments; the response fills the department spinner.
     */
    private void SelectDepartment() {
        initVolleyCallBack();

        mVolleyService = new VolleyService(mResultCallBack, getActivity());
        HashMap<String, String> params = new HashMap<>();
        params.put("orgid", String.valueOf(mOrgId));
        params.put("Trustcode", mTrustCode);
        mVolleyService.postDataVolleyParameters(ConstantVariables.SELECT_DEPARTMENT, urlList.getDepartment, params);
    }

    // student code
    private void getClassList() {
        initVolleyCallBack();

        mVolleyService = new VolleyService(mResultCallBack, getActivity());
        HashMap<String, String> params = new HashMap<>();
        params.put("OrgId", String.valueOf(mOrgId));
        params.put("Trustcode", mTrustCode);

        mVolleyService.postDataVolleyParameters(ConstantVariables.GET_ALL_CLASS, urlList.getAllClasses, params);

        // Student side of the same pattern: loading stays visible until the GET_ALL_CLASS response is
        // handled.
        llStudLoading.setVisibility(View.VISIBLE);
        rvStudClassList.setVisibility(View.GONE);
        llStudNoData.setVisibility(View.GONE);
    }

    /**
     * Each response is parsed as a JSON object; a status of 1 means success, and the payload is
     * read from Data. Any other status goes to the else branch of that case. A JSONException is
     * only printed, so the view changes after the failing read in that case do not happen.
     */
    private void initVolleyCallBack() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                // Responses that arrive after the fragment has left its activity are dropped, so
                // the view and getActivity calls below are not reached.
                if (!isAdded()) return;
                switch (requestId) {
                    case ConstantVariables.SELECT_DEPARTMENT:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {
                                llNoData.setVisibility(View.GONE);
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                // The list is emptied before it is refilled, so a repeated
                                // response replaces the departments instead of adding duplicates.
                                arrayListDepartment.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    DepartmentModel departmentModel = new DepartmentModel();
                                    departmentModel.setDepartmentId(object.getInt("DepartmentId"));
                                    departmentModel.setDepartmentName(object.getString("DepartmentName"));
                                    arrayListDepartment.add(departmentModel);
                                }
                                DepartmentAdapter();
                            } else {
                                llLoading.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), R.string.no_dept_available, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // When no designations come back, the spinner is emptied and
                    // selectedDesignationId is reset to zero. isTeacherValid then blocks a staff
                    // send until a department with designations is picked.
                    case ConstantVariables.SELECT_DESIGNATION:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {
                                llNoData.setVisibility(View.GONE);
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                // The list is emptied before it is refilled, so the spinner shows
                                // only the current department's designations.
                                arrayListDesignation.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    DesignationModel designationModel = new DesignationModel();
                                    designationModel.setDesignationId(object.getInt("DesignationId"));
                                    designationModel.setDesignationName(object.getString("DesignationName"));
                                    arrayListDesignation.add(designationModel);
                                }
                                DesignationAdapter();
                            } else {
                                llLoading.setVisibility(View.GONE);
                                spDesignation.setAdapter(null);
                                selectedDesignationId = 0;
                                Toast.makeText(getActivity(), R.string.no_desg_available, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case ConstantVariables.CREATE_ANNOUNCEMENT_TEACHER:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {

                                // MessageId is read but not kept; because getInt throws on a
                                // missing key, a success reply without it goes to the catch block.
                                JSONObject object = jsonObject.getJSONObject("Data");
                                object.getInt("MessageId");
                                Toast.makeText(getActivity(), R.string.announce_send, Toast.LENGTH_LONG).show();
                                etv_subject.setText("");
                                etv_message.setText("");
                                rvStaffCreateAnnounce.setVisibility(View.GONE);
                            }
                            // This runs for any status, so a reply whose status is not 1 closes
                            // the dialog without the toast or clearing the form.
                            progressdialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case ConstantVariables.GET_TEACHER_LIST:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {
                                rvStaffCreateAnnounce.setVisibility(View.VISIBLE);
                                llNoData.setVisibility(View.GONE);
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                arrayListTeachetList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    SelectTeacherModel selectTeacherModel = new SelectTeacherModel();
                                    // The response keys are lowercase usercode and fullname, while
                                    // AlertTeacher sends them back as UserCode and Name.
                                    selectTeacherModel.setTeacherId(object.getString("usercode"));
                                    selectTeacherModel.setTeacherName(object.getString("fullname"));
                                    // Every teacher starts ticked, so the adapter shows the whole
                                    // list selected.
                                    selectTeacherModel.setSelected(true);
                                    arrayListTeachetList.add(selectTeacherModel);
                                }
                                TeacherListAdapter();
                            } else {
                                llNoData.setVisibility(View.VISIBLE);
                                llLoading.setVisibility(View.GONE);
                                rvStaffCreateAnnounce.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case ConstantVariables.ALL_STUDENT_ANNOUNCEMENT:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {
                                Toast.makeText(getActivity(), R.string.announce_send, Toast.LENGTH_LONG).show();
                                edtStudMsg.setText("");
                                edtSubject.setText("");
                            }
                            // As with the staff send, the dialog closes for any status; the fields
                            // are cleared only on status 1.
                            progressdialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case ConstantVariables.GET_ALL_CLASS:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                allClassesArrayList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    AllClasses allClasses = new AllClasses();
                                    allClasses.setmClassid(object.getString("Classid"));
                                    allClasses.setmCourse(object.getString("Course"));
                                    allClasses.setmBranch(object.getString("Branch"));
                                    allClasses.setmClass(object.getString("Class"));
                                    // Every class starts ticked, as the teachers do. llStudLoading
                                    // is hidden inside ClassListAdapter after the adapter is set.
                                    allClasses.setSelected(true);
                                    allClassesArrayList.add(allClasses);
                                }
                                ClassListAdapter();
                                rvStudClassList.setVisibility(View.VISIBLE);
                                llStudNoData.setVisibility(View.GONE);
                            } else {
                                llStudNoData.setVisibility(View.VISIBLE);
                                llStudLoading.setVisibility(View.GONE);
                                rvStudClassList.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            // The log lines run before the isAdded check, so errors are recorded even after the
            // fragment has left its activity.
            @Override
            public void notifyError(int requestId, VolleyError error) {
                // A failed request closes what its start showed and tells the user.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                if (!isAdded()) return;
                // Each case undoes what its request start showed: the staff loading view, the
                // progress dialog, or a loading view swapped for the no-data view.
                switch (requestId) {
                    case ConstantVariables.SELECT_DEPARTMENT:
                    case ConstantVariables.SELECT_DESIGNATION:
                        llLoading.setVisibility(View.GONE);
                        break;
                    case ConstantVariables.CREATE_ANNOUNCEMENT_TEACHER:
                    case ConstantVariables.ALL_STUDENT_ANNOUNCEMENT:
                        progressdialog.dismiss();
                        break;
                    case ConstantVariables.GET_TEACHER_LIST:
                        llLoading.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                        break;
                    case ConstantVariables.GET_ALL_CLASS:
                        llStudLoading.setVisibility(View.GONE);
                        llStudNoData.setVisibility(View.VISIBLE);
                        break;
                }
                // Every failed request shows the same short toast, whatever its request id.
                Toast.makeText(getActivity(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void ClassListAdapter() {
        // The list is created in init and refilled by the GET_ALL_CLASS response. The adapter and listener
        // are recreated on each fill.
        if (allClassesArrayList != null) {
            rvStudClassList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            rvStudClassList.setNestedScrollingEnabled(false);
            // The listener rebuilds selectedClassArrayList from the full list the adapter passes
            // in. For example, with four classes of which two are ticked, it holds those two
            // afterwards. A null or empty list leaves the previous selection unchanged.
            RVClassListAdapter rvClassListAdapter = new RVClassListAdapter(getContext(), allClassesArrayList, new ClassCheckedListener() {
                @Override
                public void checkedListener(ArrayList<AllClasses> arrClassModel) {
                    if (arrClassModel != null && arrClassModel.size() != 0) {
                        /*
                         * Delete all contents of out main array list and added only those items which are
                         * checked means whose isSelected boolean is true.
                         */
                        selectedClassArrayList.clear();
                        for (int idx = 0; idx < arrClassModel.size(); idx++) {
                            if (arrClassModel.get(idx).isSelected()) {
                                selectedClassArrayList.add(arrClassModel.get(idx));
                            }
                        }
                    }
                }
            });

            // The loading view is hidden just before the adapter is set.
            llStudLoading.setVisibility(View.GONE);
            rvStudClassList.setAdapter(rvClassListAdapter);
        } else {
            llStudLoading.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getResources().getString(R.string.class_list_not_present), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the teacher list, whose listener refills teacherCheckedArraylist with the teachers
     * marked selected. That list is filled only through this listener, so isTeacherValid passes
     * only after the adapter has reported at least one ticked teacher.
     */
    private void TeacherListAdapter() {
        if (arrayListTeachetList != null) {
            rvStaffCreateAnnounce.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            rvStaffCreateAnnounce.setNestedScrollingEnabled(false);
            RVAnnouncementListAdapter rvAnnouncementListAdapter = new RVAnnouncementListAdapter(getContext(), arrayListTeachetList, new TeacherCheckedListener() {
                @Override
                public void checkedListener(ArrayList<SelectTeacherModel> arrTeacherList) {
                    // A null or empty list from the adapter keeps the previous ticks; otherwise
                    // the ticked list is rebuilt from scratch, so unticked teachers drop out.
                    if (arrTeacherList != null && arrTeacherList.size() != 0) {
                        teacherCheckedArraylist.clear();
                        for (int i = 0; i < arrTeacherList.size(); i++) {
                            if (arrTeacherList.get(i).isSelected()) {
                                teacherCheckedArraylist.add(arrTeacherList.get(i));
                            }
                        }
                    }
                }
            });

            // Staff loading ends here on success; the error and empty-status branches hide it
            // themselves.
            llLoading.setVisibility(View.GONE);
            rvStaffCreateAnnounce.setAdapter(rvAnnouncementListAdapter);
        } else {
            llLoading.setVisibility(View.GONE);
            Toast.makeText(getActivity(), R.string.teach_list_not_present, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * ArrayAdapter shows each DesignationModel through its toString. Because the adapter wraps the
     * same list object, spinner positions match list indexes.
     */
    private void DesignationAdapter() {
        ArrayAdapter<DesignationModel> designationArrayAdapter = new ArrayAdapter<DesignationModel>(getActivity(), android.R.layout.simple_spinner_item, arrayListDesignation);
        designationArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDesignation.setAdapter(designationArrayAdapter);
        llLoading.setVisibility(View.GONE);
    }

    /**
     * Builds the department spinner in the same way; positions match arrayListDepartment indexes,
     * which the department listener depends on.
     */
    private void DepartmentAdapter() {
        ArrayAdapter<DepartmentModel> departmentModelArrayAdapter = new ArrayAdapter<DepartmentModel>(getActivity(), android.R.layout.simple_spinner_item, arrayListDepartment);
        departmentModelArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDepartrment.setAdapter(departmentModelArrayAdapter);
        llLoading.setVisibility(View.GONE);
    }

    /**
     * Checks run in a fixed order: department, designation, ticked teachers, subject, message.
     * Only the first failure shows a toast. For example, with a department chosen but no
     * designation, only the designation toast appears. The text checks reject only an empty
     * string, so a subject of spaces passes.
     */
    private boolean isTeacherValid() {
        boolean valid = false;
        if (selectedDeptId == 0) {
            Toast.makeText(getContext(), R.string.please_select_dept, Toast.LENGTH_SHORT).show();
        } else if (selectedDesignationId == 0) {
            Toast.makeText(getContext(), R.string.please_select_desg, Toast.LENGTH_SHORT).show();
        } else if (teacherCheckedArraylist == null || teacherCheckedArraylist.size() == 0) {
            Toast.makeText(getContext(), R.string.please_select_teach_list, Toast.LENGTH_SHORT).show();
        } else if (etv_subject.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getContext(), R.string.please_select_sub, Toast.LENGTH_SHORT).show();
        } else if (etv_message.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getContext(), R.string.enter_message, Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Checks run in order: at least one ticked class, then a non-empty subject, then a non-empty
     * message. The first failure shows its toast and returns false.
     */
    private boolean isStudValid() {
        boolean valid = false;
        if (selectedClassArrayList == null || selectedClassArrayList.size() == 0) {
            Toast.makeText(getContext(), R.string.please_select_class, Toast.LENGTH_SHORT).show();
        } else if (edtSubject.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getContext(), R.string.please_select_sub, Toast.LENGTH_SHORT).show();
        } else if (edtStudMsg.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getContext(), R.string.enter_message, Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Must run after the layout has been inflated into view, because every lookup goes through it.
     * The lists are created empty here so the callbacks, listeners and validators can use them
     * before any response arrives.
     */
    private void init() {
        jsonArray = new JSONArray();
        rvAnnounceDashMenu = view.findViewById(R.id.rvAnnounceDashMenu);
        rvStaffCreateAnnounce = view.findViewById(R.id.rvStaffCreateAnnounce);
        tvViewAll = view.findViewById(R.id.tv_view_all);
        rgToggle = view.findViewById(R.id.rgToggle);
        spDepartrment = view.findViewById(R.id.sp_dept);
        spDesignation = view.findViewById(R.id.sp_designation);
        etv_subject = view.findViewById(R.id.etv_subject);
        etv_message = view.findViewById(R.id.etv_message);
        btnAnnouncementSend = view.findViewById(R.id.btn_announcement_send);
        llStaff = view.findViewById(R.id.llStaff);
        llNoData = view.findViewById(R.id.llNoData);
        llLoading = view.findViewById(R.id.llLoading);
        announcementListModelArrayList = new ArrayList<>();
        arrayListDepartment = new ArrayList<>();
        arrayListDesignation = new ArrayList<>();
        arrayListTeachetList = new ArrayList<>();
        teacherCheckedArraylist = new ArrayList<>();
        llStudent = view.findViewById(R.id.llStudent);
        llStudNoData = view.findViewById(R.id.llStudNoData);
        llStudLoading = view.findViewById(R.id.llStudLoading);
        edtSubject = view.findViewById(R.id.edtSubject);
        edtStudMsg = view.findViewById(R.id.edtStudMsg);
        btnStudAnnounceSend = view.findViewById(R.id.btnStudAnnounceSend);
        rvStudClassList = view.findViewById(R.id.rvStudClassList);
        allClassesArrayList = new ArrayList<>();
        selectedClassArrayList = new ArrayList<>();
        // The session manager is built from the host activity, so init must run while the fragment
        // is attached.
        mSessionManager = new SessionManager(getActivity());
        urlList = new URLList();
    }
}
