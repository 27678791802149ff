/*
 * Lets a signed-in user send announcements to students picked by course, branch and class, as
 * typed text or as a recorded audio clip, or to staff picked by department and designation, and
 * browse a paged list fetched from the server on a third tab. Every server call builds a fresh
 * IResult through initVolleyCallBack and a fresh VolleyService, then posts form parameters tagged
 * with a ConstantVariables request id. The one notifySuccess switch routes each reply by that id
 * into the shared lists, spinners and recycler views. Spinner choices are stored in the
 * selected*Id fields, which the list fetches, validators and send methods all read, with 0 meaning
 * nothing chosen. Recording, playback, the chronometer and the seek bar share fileName, mPlayer,
 * lastProgress and timeWhenStopped, and userDetails must be loaded before the first request
 * because every request reads it.
 */
package com.garlelio.pocketschool.teacherProfile.fragment;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.TransitionManager;
import android.util.Base64OutputStream;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.common.BranchModel;
import com.garlelio.pocketschool.common.ClassModel;
import com.garlelio.pocketschool.common.CourseModel;
import com.garlelio.pocketschool.common.DepartmentModel;
import com.garlelio.pocketschool.common.DesignationModel;
import com.garlelio.pocketschool.common.SelectTeacherModel;
import com.garlelio.pocketschool.principalProfile.listeners.TeacherCheckedListener;
import com.garlelio.pocketschool.teacherProfile.adapter.RVCreateStudentAnnounceAdapter;
import com.garlelio.pocketschool.teacherProfile.adapter.RVCreateTeacherAnnounceAdapter;
import com.garlelio.pocketschool.teacherProfile.adapter.RVDashMenuAdapter;
import com.garlelio.pocketschool.teacherProfile.adapter.RVViewAnnounceAdapter;
import com.garlelio.pocketschool.teacherProfile.listeners.StudentCheckedListener;
import com.garlelio.pocketschool.teacherProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.teacherProfile.model.RVViewAnnounceModel;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.PaginationListener;
import com.garlelio.pocketschool.utils.SearchableSpinner;
import com.garlelio.pocketschool.utils.SelectStudentModel;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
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
 * The fragment is the click handler for every record, play, mode and send view and the
 * swipe-refresh listener for the sent list. One instance holds all form, recording and paging
 * state for as long as its view lives.
 */
public class FragmentTeacherCreateAnnounce extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Root of the inflated layout. init looks up every child view from it, so it must be assigned
     * before init runs.
     */
    private View view;

    private RecyclerView rvAnnounceDashMenu;
    /**
     * Menu items passed in the arguments under "dashMenuList" and "originalMenuList". init sets
     * the first one to an empty list, so the menu adapter still gets a list when no arguments are
     * given. originalArrayList stays null in that case.
     */
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList;
    private ArrayList<RVDashboardModel> originalArrayList;

    /**
     * initVolleyCallBack replaces this before each request, and a new VolleyService is built
     * around it, so every request carries its own callback object. All of those objects run the
     * same switch against the same fields.
     */
    private IResult mResultCallBack;
    private VolleyService mVolleyService;
    private SessionManager sessionManager;
    /**
     * Login details from SessionManager, read with the keys "orgid", "orgcode" and "id". The field
     * is null until onCreateView loads it, just before selectCourse and selectDept.
     */
    private HashMap<String, String> userDetails;
    private URLList urlList;

    /**
     * llStudent, llStaff and flViewAnnouncement are the three panes the radio group switches
     * between. llRecording is the audio part of the student pane, and its visibility decides
     * whether a student send goes out as text or as audio.
     */
    private LinearLayout llStudent,llNoData,llStaff,llRecording;
    private NestedScrollView nsvMain;

    private RadioGroup rgToggle;


    /**For Create Announce in student**/
    private EditText edtSubject,edtMessage;
    private SearchableSpinner spCourse,spBranch,spClass;
    private ArrayList<CourseModel> arrayListCourse;
    private ArrayList<BranchModel> arrayListBranch;
    private ArrayList<ClassModel> arrayListClass;
    /**
     * studentCheckedArraylist holds only the students ticked in the checklist, and it is what gets
     * sent. selectStudentModelArrayList holds every student of the chosen class and backs the
     * checklist adapter.
     */
    private ArrayList<SelectStudentModel> studentCheckedArraylist;
    private ArrayList<SelectStudentModel> selectStudentModelArrayList;
    private RecyclerView rvStudCreateAnnounce;

    /**For Create Announce in teacher**/
    private ArrayList<DepartmentModel> arrayListDept;
    private ArrayList<DesignationModel> arrayListDesg;
    /**
     * Each id is 0 until a spinner item is chosen, and some empty server replies set an id back to
     * 0. The validators treat 0 as not chosen.
     */
    private int selectedCourseId,selectedBranchId,selectedClassId,selectedDeptId,selectedDesgId;
    private EditText edtStaffSubject,edtStaffMsg;
    private SearchableSpinner spDept,spDesg;
    /**
     * Staff counterparts of the student lists: the ticked teachers that get sent, and every
     * teacher of the chosen department and designation.
     */
    private ArrayList<SelectTeacherModel> teacherCheckedArraylist;
    private ArrayList<SelectTeacherModel> selectTeacherModelArrayList;
    private RecyclerView rvStaffCreateAnnounce;

    /**For record student voice announcement**/
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    /**
     * Absolute path of the latest recording, or null when none is kept. Audio validation, the
     * upload and playback all read it.
     */
    private String fileName = null;
    private ImageView ivMicRecord, ivStopRecord, ivPlayRecord,ivPauseRecord,ivAudioIcon,ivMessageIcon;
    private Chronometer chRecordTimer;
    private SeekBar seekBarRecord;
    /**
     * Playback position in milliseconds. seekUpdation and seek bar drags refresh it, so a newly
     * created MediaPlayer can resume where the last one stopped.
     */
    private int lastProgress = 0;
    private TextView tvTapRecord,tvAnnounceMsg;
    /**
     * Handler() with no arguments binds to the Looper of the thread that creates the fragment, so
     * the seek updates posted through it run on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Chronometer offset saved by pausePlaying. It is cleared when playback completes or a new
     * recording starts.
     */
    long timeWhenStopped = 0;

    private Button btnStudentSend,btnStaffSend;

    /**for progress dialog**/
    private ProgressDialog progressDialog,teacherProgressDialog;

    /**for View Announce**/
    private int currentPage = 1;
    /**
     * Paging state for the sent list. currentPage counts the pages asked for, totalPage comes from
     * the reply's Total_Page, and the scroll listener reads isLastPage and isLoading back.
     */
    private boolean isLastPage=false;
    private int totalPage=0;
    private boolean isLoading=false;
    private RecyclerView rvViewAnnounce;
    private RVViewAnnounceAdapter rvViewAnnounceAdapter;
    /**
     * Scratch list refilled from each TEACHER_SELF_ANNOUNCE reply before its rows are handed to
     * the adapter.
     */
    private ArrayList<RVViewAnnounceModel> rvViewAnnounceModelArrayList;
    private FrameLayout flViewAnnouncement;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_teacher_create_announce,container,false);
        // init runs first because it creates the lists and finds the views that every later step
        // uses.
        init();

        // Arguments, when present, replace the empty dashboard list that init set.
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            rvDashboardModelArrayList = mBundle.getParcelableArrayList("dashMenuList");
            originalArrayList = mBundle.getParcelableArrayList("originalMenuList");
        }

        // The listener is attached after inflation, so it reacts only to later changes. By then
        // the announcement adapter created further down exists, and onRefresh needs it.
        rgToggle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The switch reads the group's checked id rather than checkedId. Both name the
                // same button when a tap causes the change.
                switch (group.getCheckedRadioButtonId())
                {
                    case R.id.rdStaff :
                        llStudent.setVisibility(View.GONE);
                        llStaff.setVisibility(View.VISIBLE);
                        flViewAnnouncement.setVisibility(View.GONE);
                        break;
                    case R.id.rdStudent :
                        llStudent.setVisibility(View.VISIBLE);
                        llStaff.setVisibility(View.GONE);
                        flViewAnnouncement.setVisibility(View.GONE);
                        break;
                    case R.id.rdViewAnnounce :
                        // The list is loaded afresh each time the view tab is picked. The
                        // progress bar shown here is hidden when TEACHER_SELF_ANNOUNCE returns.
                        progressBar.setVisibility(View.VISIBLE);
                        onRefresh();
                        llStudent.setVisibility(View.GONE);
                        llStaff.setVisibility(View.GONE);
                        flViewAnnouncement.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;

                }
            }
        });

        // The dashboard menu scrolls horizontally, showing the passed menu lists with the original
        // list alongside.
        rvAnnounceDashMenu.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        RVDashMenuAdapter rvDashMenuAdapter = new RVDashMenuAdapter(getContext(), rvDashboardModelArrayList,originalArrayList);
        rvAnnounceDashMenu.setAdapter(rvDashMenuAdapter);


        // Loaded here, before selectCourse and selectDept, because both requests read orgid and
        // orgcode from it.
        userDetails = sessionManager.getLoginDetails();
        selectCourse();
        selectDept();
        // The spinners form a cascade. Picking a course fetches branches (SELECT_BRANCH),
        // populating branches fires a branch selection that fetches classes (SELECT_CLASS), and
        // picking a class fetches students (TEACHER_GET_STUDENT_LIST). Department and designation
        // chain the same way into the staff list (GET_TEACHER_LIST).
        spCourse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes arrayListCourse directly. This works because CourseAdapter
                // builds the spinner's adapter on that same list.
                selectedCourseId = arrayListCourse.get(position).getCourseId();
                selectBranch();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The stored branch id is what selectClass posts as "branchid" and what
                // getStudentList later sends as BranchId.
                selectedBranchId = arrayListBranch.get(position).getBranchId();
                selectClass();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Class is the last step of the student cascade. Choosing it opens the fetch
                // dialog and loads the students, and the TEACHER_GET_STUDENT_LIST reply or its
                // failure closes the dialog.
                selectedClassId = arrayListClass.get(position).getClassId();
                showProgressDialog();
                getStudentList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spDept.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A department choice loads its designations through selectDesg, which reads the
                // department id stored here.
                selectedDeptId = arrayListDept.get(position).getDepartmentId();
                selectDesg();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spDesg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Designation ends the staff cascade. The fetch dialog stays up until
                // GET_TEACHER_LIST replies or fails.
                selectedDesgId = arrayListDesg.get(position).getDesignationId();
                showProgressDialog();
                getStaffList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Every record, play, mode and send view shares the onClick switch below.
        ivMicRecord.setOnClickListener(this);
        ivStopRecord.setOnClickListener(this);
        ivPauseRecord.setOnClickListener(this);
        ivPlayRecord.setOnClickListener(this);
        ivAudioIcon.setOnClickListener(this);
        ivMessageIcon.setOnClickListener(this);
        btnStudentSend.setOnClickListener(this);
        btnStaffSend.setOnClickListener(this);

        // The adapter starts empty. Rows arrive only through onRefresh and loadMoreItems, both of
        // which call getViewAll.
        rvViewAnnounceAdapter = new RVViewAnnounceAdapter(getContext(),new ArrayList<RVViewAnnounceModel>());
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        rvViewAnnounce.setLayoutManager(linearLayoutManager);
        // Fixed size tells RecyclerView that adapter changes do not alter the view's own size, so
        // rows can be inserted without a full relayout.
        rvViewAnnounce.setHasFixedSize(true);
        rvViewAnnounce.setItemAnimator(new DefaultItemAnimator());
        rvViewAnnounce.setAdapter(rvViewAnnounceAdapter);

        // The listener gets the same linearLayoutManager as the list, so it can read the list's
        // scroll position.
        rvViewAnnounce.addOnScrollListener(new PaginationListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is raised and the page advanced before the request goes out. Another
                // scroll then cannot ask again while this page is in flight, and the failure
                // handler can step currentPage back.
                isLoading=true;
                currentPage+=1;
                getViewAll();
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

        // A pull-to-refresh gesture calls onRefresh, the same reload the view tab triggers.
        swipeRefreshLayout.setOnRefreshListener(this);
        return view;
    }


    @Override
    public void onRefresh() {
        // Resetting to page 1 and emptying the adapter makes getViewAll send GetCount "0". It also
        // makes the next reply skip removeLoading, since page 1 has no loading row to remove.
        currentPage=1;
        isLastPage=false;
        rvViewAnnounceAdapter.clear();
        getViewAll();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Each send case confirms through an AlertDialog and
        // queues a request only when OK is tapped.
        switch (view.getId())
        {
            case R.id.btnStaffSend:
                // Validation runs before the dialog, so the confirm step appears only for a
                // complete staff form.
                if (isTeacherValid()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getResources().getString(R.string.submit_announce));
                    builder.setIcon(R.drawable.ic_filled_announcement);
                    builder.setTitle(R.string.teacher_announce);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // createTeacherAnnouncement only queues the request.
                            // showAnnouncementDialog then assigns teacherProgressDialog, which the
                            // CREATE_ANNOUNCEMENT_TEACHER reply or failure dismisses.
                            createTeacherAnnouncement();
                            dialog.dismiss();
                            showAnnouncementDialog();
                        }
                    });
                    builder.show();
                }
                break;

            case R.id.btnStudentSend :
                // A visible recording panel means audio mode, so the recording is sent. Otherwise
                // the typed message is sent.
                if (llRecording.getVisibility() == View.VISIBLE)
                {
                    // prepareforRecording shows the stop icon and prepareforStop hides it, so a
                    // visible stop icon means a recording is running and the send is refused.
                    if (ivStopRecord.getVisibility() != View.VISIBLE) {
                        if (isStudentAudioValid()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(getResources().getString(R.string.submit_announce));
                            builder.setIcon(R.drawable.ic_filled_announcement);
                            builder.setTitle(getContext().getResources().getString(R.string.student_Announce));
                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // In the audio path, createStudentAudioAnnouncement reads and
                                    // Base64-encodes the whole recording on this thread before the
                                    // request is queued.
                                    createStudentAudioAnnouncement();
                                    dialog.dismiss();
                                    showAnnouncementDialog();
                                }
                            });
                            builder.show();
                        }
                    }else {
                        Toast.makeText(getContext(),getContext().getResources().getString(R.string.stop_recording_send_announce),Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // In the text path, isStudentValid requires a message as well as the course,
                    // branch, class, ticked students and subject.
                    if (isStudentValid()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getResources().getString(R.string.submit_announce));
                        builder.setIcon(R.drawable.ic_filled_announcement);
                        builder.setTitle(getContext().getResources().getString(R.string.student_Announce));
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                createStudentAnnouncement();
                                dialog.dismiss();
                                showAnnouncementDialog();
                            }
                        });
                        builder.show();
                    }
                }

                break;

            case R.id.ivAudioIcon :
                // Switches the student pane to audio mode by hiding the message views and showing
                // the recording panel with its prompt. Text already typed in edtMessage stays and
                // is still sent as MessageContent with the audio.
                tvAnnounceMsg.setVisibility(View.GONE);
                edtMessage.setVisibility(View.GONE);
                llRecording.setVisibility(View.VISIBLE);
                ivMessageIcon.setVisibility(View.VISIBLE);
                ivAudioIcon.setVisibility(View.GONE);
                tvTapRecord.setVisibility(View.VISIBLE);
                break;

            case R.id.ivMessageIcon :
                tvAnnounceMsg.setVisibility(View.VISIBLE);
                edtMessage.setVisibility(View.VISIBLE);
                llRecording.setVisibility(View.GONE);
                ivMessageIcon.setVisibility(View.GONE);
                ivAudioIcon.setVisibility(View.VISIBLE);
                tvTapRecord.setVisibility(View.GONE);
                // Leaving audio mode deletes the recording. fileName becomes null only when the
                // delete succeeds, so a file that could not be removed still counts as recorded.
                if (fileName != null) {
                    File file = new File(fileName);
                    if (file.delete()) {
                        fileName = null;
                    }
                }
                // Returns the recording controls to the idle state, with only the mic icon shown,
                // animated by the pending transition.
                TransitionManager.beginDelayedTransition(llRecording);
                ivMicRecord.setVisibility(View.VISIBLE);
                ivStopRecord.setVisibility(View.GONE);
                ivPlayRecord.setVisibility(View.GONE);
                seekBarRecord.setVisibility(View.GONE);
                chRecordTimer.setVisibility(View.GONE);
                break;

            case R.id.ivMicRecord :
                // All three permissions are needed. If any is missing, a request is made and
                // nothing is recorded on this tap, so the user taps the mic again after granting.
                if (checkPermission()) {
                    // The controls switch before recording starts, showing stop and hiding play,
                    // pause, the seek bar and the timer.
                    prepareforRecording();
                    startRecording();
                    Toast.makeText(getContext(),R.string.recording,Toast.LENGTH_SHORT).show();
                } else {
                    requestPermission();
                }
                break;

            case R.id.ivStopRecord :
                // The controls switch first, then the recorder stops and is released. Afterwards
                // play, the seek bar and the timer are shown for the new file.
                prepareforStop();
                stopRecording();
                break;

            case R.id.ivPlayRecord :
                // Each play tap builds a new player that resumes from lastProgress.
                startPlaying();
                break;

            case R.id.ivPauseRecord:
                // Pause keeps the current player, and seekUpdation keeps lastProgress at the
                // paused position.
                pausePlaying();
                break;

            default:
                break;

        }
    }

    /**
     * Non-cancellable. It can be closed only by the list response or its failure, and each call
     * replaces the previous dialog held in progressDialog.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getContext().getResources().getString(R.string.app_name));
        progressDialog.setMessage(getResources().getString(R.string.fetch_list));
        progressDialog.show();
    }

    /**
     * Shown after the send request is queued. The CREATE_ANNOUNCEMENT_TEACHER and
     * CREATE_ANNOUNCEMENT_STUDENT handlers (reply or failure) dismiss it.
     */
    private void showAnnouncementDialog() {
        teacherProgressDialog = new ProgressDialog(getContext());
        teacherProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        teacherProgressDialog.setCancelable(false);
        teacherProgressDialog.setCanceledOnTouchOutside(false);
        teacherProgressDialog.setTitle(getContext().getResources().getString(R.string.app_name));
        teacherProgressDialog.setMessage(getResources().getString(R.string.creat_announce));
        teacherProgressDialog.show();
    }

    /**
     * Posts the chosen course, branch and class ids with the organisation's id and code. The
     * reply, handled under TEACHER_GET_STUDENT_LIST, rebuilds the student checklist.
     */
    private void getStudentList() {
        // initVolleyCallBack must run first: the VolleyService built on the next line takes
        // mResultCallBack, which that call replaces.
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack,getContext());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("CourseId",String.valueOf(selectedCourseId));
        params.put("BranchId",String.valueOf(selectedBranchId));
        params.put("ClassId",String.valueOf(selectedClassId));
        params.put("OrgId",userDetails.get("orgid"));
        params.put("Trustcode",userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.TEACHER_GET_STUDENT_LIST, urlList.getStudentList,params);
    }

    /**
     * Posts the chosen department and designation with the user's id and the organisation's id and
     * code. The GET_TEACHER_LIST reply rebuilds the staff checklist.
     */
    private void getStaffList() {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack,getContext());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("DepartmentId",String.valueOf(selectedDeptId));
        params.put("DesignationID",String.valueOf(selectedDesgId));
        params.put("UserCode",userDetails.get("id"));
        params.put("OrgId",userDetails.get("orgid"));
        params.put("Trustcode",userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.GET_TEACHER_LIST, urlList.getStaffList,params);
    }


    /**
     * Called once from onCreateView. Its reply fills arrayListDept and sets the department
     * spinner, whose first selection starts the designation fetch.
     */
    private void selectDept() {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack,getContext());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orgid",userDetails.get("orgid"));
        params.put("Trustcode",userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.SELECT_DEPARTMENT, urlList.getDepartment,params);
    }

    /**
     * Posts the stored department id. The SELECT_DESIGNATION reply refills the designation
     * spinner, and an empty reply resets selectedDesgId to 0.
     */
    private void selectDesg() {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack,getContext());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("departmentid",String.valueOf(selectedDeptId));
        params.put("Trustcode",userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.SELECT_DESIGNATION, urlList.getDesignation,params);
    }

    /**
     * Called once from onCreateView. Its reply fills the course spinner and so starts the whole
     * student cascade.
     */
    private void selectCourse() {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack,getContext());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orgid",userDetails.get("orgid"));
        params.put("Trustcode",userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.SELECT_COURSE, urlList.getCourse,params);
    }

    /**
     * Posts the stored course id. The SELECT_BRANCH reply refills the branch spinner or, when
     * empty, clears it and resets selectedBranchId.
     */
    private void selectBranch() {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack,getContext());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("courseid",String.valueOf(selectedCourseId));
        params.put("Trustcode",userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.SELECT_BRANCH, urlList.getBranch,params);
    }

    /**
     * Posts the stored branch id. The SELECT_CLASS reply refills the class spinner or, when empty,
     * clears it and resets selectedClassId.
     */
    private void selectClass() {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack,getContext());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("branchid",String.valueOf(selectedBranchId));
        params.put("Trustcode",userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.SELECT_CLASS, urlList.getClass,params);
    }

    /**
     * Fetches the next slice of sent announcements. The page number itself is not sent; the offset
     * comes only from GetCount.
     */
    private void getViewAll() {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack,getContext());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("UserCode",userDetails.get("id"));
        params.put("Trustcode",userDetails.get("orgcode"));
        // GetCount is "0" for an empty adapter and otherwise the adapter's item count minus one.
        // An adapter holding 11 rows therefore sends "10".
        if (rvViewAnnounceAdapter.getItemCount() == 0)
            params.put("GetCount","0");
        else
            params.put("GetCount",String.valueOf((rvViewAnnounceAdapter.getItemCount())-1));

        mVolleyService.postDataVolleyParameters(ConstantVariables.TEACHER_SELF_ANNOUNCE, urlList.getTeacherSelfAnnounce1,params);
    }

    /**
     * Course, branch and class go as "0", and IsAnnouncement_ForStudent as "2", to mark a staff
     * announcement. The file fields are "0" because no audio is attached on this path.
     */
    private void createTeacherAnnouncement() {
        String teachCodeList = getTeacherCodeList();

        initVolleyCallBack();
        // The English locale keeps dd-MM-yyyy in ASCII digits whatever the device language: a
        // two-digit day and month, then a four-digit year, joined by hyphens.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        String formattedDate = df.format(c);
        mVolleyService = new VolleyService(mResultCallBack,getContext());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("OrgId",userDetails.get("orgid"));
        params.put("SenderID",userDetails.get("id"));
        params.put("CourseId","0");
        params.put("BranchId","0");
        params.put("ClassId","0");
        params.put("DepartmentId",String.valueOf(selectedDeptId));
        params.put("DesignationId",String.valueOf(selectedDesgId));
        params.put("MessageContent",edtStaffMsg.getText().toString());
        params.put("Subject",edtStaffSubject.getText().toString());
        params.put("FileName","0");
        params.put("ContentType","0");
        params.put("UploadedFile","0");
        // The recipients go as JSON array text inside one form field, built by getTeacherCodeList.
        params.put("UserCodeList",teachCodeList);
        params.put("date",formattedDate);
        params.put("IsAnnouncement_ForStudent","2");
        params.put("IsAudioAnnouncement","0");
        params.put("Trustcode",userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.CREATE_ANNOUNCEMENT_TEACHER, urlList.createAnnouncement,params);
    }

    /**
     * Turns the ticked teachers into JSON array text with one object per teacher, for example
     * [{"UserCode":"T1","Name":"N1"}]. With nothing ticked it returns "[]", but isTeacherValid
     * stops a send before that. A null name leaves Name out of its object, because JSONObject.put
     * drops null values.
     */
    private String getTeacherCodeList() {
        JSONArray teachCodeListArray = new JSONArray();
        for (int i=0; i<teacherCheckedArraylist.size();i++)
        {
            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("UserCode",teacherCheckedArraylist.get(i).getTeacherId());
                jsonObject.put("Name",teacherCheckedArraylist.get(i).getTeacherName());
                teachCodeListArray.put(jsonObject);
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return teachCodeListArray.toString();
    }

    /**
     * Text announcement to the ticked students: IsAnnouncement_ForStudent "1", IsAudioAnnouncement
     * "0", department and designation "0", and file fields "0".
     */
    private void  createStudentAnnouncement() {
        String studCodeList = getStudentCodeList();

        initVolleyCallBack();
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        String formattedDate = df.format(c);
        mVolleyService = new VolleyService(mResultCallBack,getContext());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("OrgId",userDetails.get("orgid"));
        params.put("SenderID",userDetails.get("id"));
        params.put("CourseId",String.valueOf(selectedCourseId));
        params.put("BranchId",String.valueOf(selectedBranchId));
        params.put("ClassId",String.valueOf(selectedClassId));
        params.put("DepartmentId","0");
        params.put("DesignationId","0");
        params.put("MessageContent",edtMessage.getText().toString());
        params.put("Subject",edtSubject.getText().toString());
        params.put("FileName","0");
        params.put("ContentType","0");
        params.put("UploadedFile","0");
        params.put("UserCodeList",studCodeList);
        params.put("date",formattedDate);
        params.put("IsAnnouncement_ForStudent","1");
        params.put("IsAudioAnnouncement","0");
        params.put("Trustcode",userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.CREATE_ANNOUNCEMENT_STUDENT, urlList.createAnnouncement,params);
    }

    /**
     * Uses the same request id and endpoint as the text send, but IsAudioAnnouncement is "1" and
     * the file goes inline as Base64 text in UploadedFile. With fileName ending in ".3gpp",
     * FileName is sent as "recording.3gpp" and ContentType as "3gpp".
     */
    private void  createStudentAudioAnnouncement() {
        String studCodeList = getStudentCodeList();
        // fileName is non-null here because isStudentAudioValid checked it before the confirm
        // dialog opened.
        File audioFile = new File(fileName);
        // The whole file is held in memory as one string, so the request grows with the recording:
        // about four characters for every three bytes of audio, plus line breaks.
        String base64 = getFileString(audioFile);
        String extension = getFileExtension(audioFile);

        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        String formattedDate = df.format(c);

        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack,getContext());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("OrgId",userDetails.get("orgid"));
        params.put("SenderID",userDetails.get("id"));
        params.put("CourseId",String.valueOf(selectedCourseId));
        params.put("BranchId",String.valueOf(selectedBranchId));
        params.put("ClassId",String.valueOf(selectedClassId));
        params.put("DepartmentId","0");
        params.put("DesignationId","0");
        params.put("MessageContent",edtMessage.getText().toString());
        params.put("Subject",edtSubject.getText().toString());
        params.put("FileName","recording"+"."+extension);
        params.put("ContentType",extension);
        params.put("UploadedFile",base64);
        params.put("UserCodeList",studCodeList);
        params.put("date",formattedDate);
        params.put("IsAnnouncement_ForStudent","1");
        params.put("IsAudioAnnouncement","1");
        params.put("Trustcode",userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.CREATE_ANNOUNCEMENT_STUDENT, urlList.createAnnouncement,params);
    }

    /**
     * Streams the file through Base64OutputStream in 10240-byte chunks. With Base64.DEFAULT the
     * output is split into lines ending in newlines. Three input bytes become four characters, so
     * a 30,000-byte clip becomes 40,000 characters before the line breaks.
     */
    private String getFileString(File audioFile) {
        String base64="";
        try {

            InputStream inputStream = new FileInputStream(audioFile.getAbsolutePath());

            byte[] buffer = new byte[10240];
            int bytesRead;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Base64OutputStream output64 = new Base64OutputStream(baos, android.util.Base64.DEFAULT);

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output64.write(buffer, 0, bytesRead);
            }
            // Closing the Base64 stream writes the final padded group. baos is therefore read only
            // after close; reading it earlier would cut off the last bytes.
            output64.close();
            // ByteArrayOutputStream.toString decodes with the platform charset, which is enough
            // here because Base64 output is plain ASCII.
            base64=baos.toString();
        } catch (FileNotFoundException e1 ) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base64;
    }

    /**
     * Returns the text after the last dot, or "" when there is none.
     */
    private static String getFileExtension(File file) {
        String name = file.getName();
        // A dot at index 0 marks a hidden name, not an extension. "123.3gpp" gives "3gpp", ".3gpp"
        // gives "" and "clip" gives "".
        if (name.lastIndexOf(".") != -1 && name.lastIndexOf(".") != 0) {
            return name.substring(name.lastIndexOf(".") + 1);
        }
        return "";
    }

    /**
     * Student version of getTeacherCodeList. It sends each ticked student's UserCode, taken from
     * the UserCode field of the student list reply, with the student's name.
     */
    private String getStudentCodeList() {
        JSONArray studCodeListArray = new JSONArray();
        for (int i=0; i<studentCheckedArraylist.size();i++)
        {
            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("UserCode",studentCheckedArraylist.get(i).getStudentId());
                jsonObject.put("Name",studentCheckedArraylist.get(i).getStudentName());
                studCodeListArray.put(jsonObject);
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
    }
        return studCodeListArray.toString();
    }

    /**
     * Builds a new IResult whose two methods route every reply and failure by request id. As an
     * anonymous inner class it reads and writes this fragment's fields directly.
     */
    private void initVolleyCallBack()
    {
        // Every reply below expects a JSON object with an integer "status". A value of 1 means
        // Data is present, and any other value takes that case's empty-result path.
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {

                // The request ids are SELECT_COURSE, SELECT_BRANCH, SELECT_CLASS,
                // SELECT_DEPARTMENT, SELECT_DESIGNATION, CREATE_ANNOUNCEMENT_TEACHER (staff),
                // CREATE_ANNOUNCEMENT_STUDENT (text or audio), TEACHER_SELF_ANNOUNCE (sent
                // announcements page), TEACHER_GET_STUDENT_LIST and GET_TEACHER_LIST (staff list).
                // SELECT_COURSE has the value of REQUEST_PERMISSION, but a permission result
                // arrives through onRequestPermissionsResult, not here.
                switch (requestId)
                {
                    case ConstantVariables.SELECT_COURSE:
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            // A non-1 course status shows a toast and leaves the previous course
                            // list and selection in place.
                            int status = jsonObject.getInt("status");
                            if (status == 1)
                            {
                                JSONArray dataArray = jsonObject.getJSONArray("Data");
                                // The shared list is cleared and refilled in place, so spinner
                                // positions keep matching arrayListCourse indexes, which the
                                // course listener reads.
                                arrayListCourse.clear();
                                for (int i=0;i<dataArray.length();i++)
                                {
                                    JSONObject courseObject = dataArray.getJSONObject(i);
                                    CourseModel courseModel = new CourseModel();
                                    courseModel.setCourseId(courseObject.getInt("CourseId"));
                                    courseModel.setCourseName(courseObject.getString("CourseName"));
                                    arrayListCourse.add(courseModel);
                                }
                                // Setting a new adapter makes the spinner select its first entry,
                                // and that selection starts the branch fetch.
                                CourseAdapter();
                            }else {
                                Toast.makeText(getActivity(), R.string.no_course_available, Toast.LENGTH_LONG).show();
                            }

                        }catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                        break;
                    case ConstantVariables.SELECT_BRANCH:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            if (status == 1)
                            {
                                JSONArray dataArray = jsonObject.getJSONArray("Data");
                                arrayListBranch.clear();
                                for (int i=0;i<dataArray.length();i++)
                                {
                                    JSONObject branchObject = dataArray.getJSONObject(i);
                                    BranchModel branchModel = new BranchModel();
                                    branchModel.setBranchId(branchObject.getInt("BranchId"));
                                    branchModel.setBranchName(branchObject.getString("BranchName"));
                                    arrayListBranch.add(branchModel);
                                }
                                BranchAdapter();
                            }else {
                                // An empty branch reply clears the spinner and resets
                                // selectedBranchId, so isStudentValid stops a student send until a
                                // branch is chosen.
                                spBranch.setAdapter(null);
                                selectedBranchId = 0;
                                Toast.makeText(getActivity(),R.string.no_branch_available, Toast.LENGTH_LONG).show();
                            }

                        }catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        break;
                    case ConstantVariables.SELECT_CLASS:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            if (status == 1)
                            {
                                arrayListClass.clear();
                                JSONArray dataArray = jsonObject.getJSONArray("Data");
                                for (int i=0;i<dataArray.length();i++)
                                {
                                    JSONObject classObject = dataArray.getJSONObject(i);
                                    ClassModel classModel = new ClassModel();
                                    classModel.setClassId(classObject.getInt("ClassId"));
                                    classModel.setClassName(classObject.getString("ClassName"));
                                    // ClassCode is stored with the id and name, although requests
                                    // here post only the class id.
                                    classModel.setClassCode(classObject.getString("ClassCode"));
                                    arrayListClass.add(classModel);
                                }
                                ClassAdapter();
                            }else {
                                spClass.setAdapter(null);
                                selectedClassId = 0;
                                Toast.makeText(getActivity(),R.string.no_class_available, Toast.LENGTH_LONG).show();
                            }

                        }catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        break;
                    case ConstantVariables.SELECT_DEPARTMENT:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            if (status == 1)
                            {
                                arrayListDept.clear();
                                JSONArray dataArray = jsonObject.getJSONArray("Data");
                                for (int i=0;i<dataArray.length();i++)
                                {
                                    JSONObject deptObject = dataArray.getJSONObject(i);
                                    DepartmentModel departmentModel = new DepartmentModel();
                                    departmentModel.setDepartmentId(deptObject.getInt("DepartmentId"));
                                    departmentModel.setDepartmentName(deptObject.getString("DepartmentName"));
                                    arrayListDept.add(departmentModel);
                                }
                                // The department spinner's first selection then starts the
                                // designation fetch for that department.
                                DeptAdapter();
                            }else {
                                Toast.makeText(getActivity(),R.string.no_dept_available, Toast.LENGTH_LONG).show();
                            }

                        }catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        break;

                    case ConstantVariables.SELECT_DESIGNATION:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            if (status == 1)
                            {
                                arrayListDesg.clear();
                                JSONArray dataArray = jsonObject.getJSONArray("Data");
                                for (int i=0;i<dataArray.length();i++)
                                {
                                    JSONObject desgObject = dataArray.getJSONObject(i);
                                    DesignationModel designationModel = new DesignationModel();
                                    designationModel.setDesignationId(desgObject.getInt("DesignationId"));
                                    designationModel.setDesignationName(desgObject.getString("DesignationName"));
                                    arrayListDesg.add(designationModel);
                                }
                                DesgAdapter();
                            }else {
                                // An empty designation reply clears the spinner and resets
                                // selectedDesgId, so isTeacherValid stops a staff send.
                                spDesg.setAdapter(null);
                                selectedDesgId = 0;
                                Toast.makeText(getActivity(),R.string.no_desg_available, Toast.LENGTH_LONG).show();
                            }

                        }catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        break;

                        case ConstantVariables.CREATE_ANNOUNCEMENT_TEACHER:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            if (status == 1)
                            {
                                JSONObject dataObject = jsonObject.getJSONObject("Data");
                                // The id is read only to require it. A reply without Data or
                                // MessageId throws JSONException and skips the form reset below.
                                dataObject.getInt("MessageId");
                                Toast.makeText(getActivity(), R.string.announce_send,Toast.LENGTH_LONG).show();
                                edtStaffSubject.setText("");
                                edtStaffMsg.setText("");
                                // The sent recipients are cleared and the checklist hidden.
                                // isTeacherValid then fails until a designation is chosen again,
                                // which fetches a fresh list to tick.
                                teacherCheckedArraylist.clear();
                                rvStaffCreateAnnounce.setVisibility(View.GONE);
                            }
                            teacherProgressDialog.dismiss();
                        }catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        break;

                    case ConstantVariables.CREATE_ANNOUNCEMENT_STUDENT:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            if (status == 1)
                            {
                                JSONObject dataObject = jsonObject.getJSONObject("Data");
                                dataObject.getInt("MessageId");
                                Toast.makeText(getActivity(), R.string.announce_send,Toast.LENGTH_LONG).show();
                                edtSubject.setText("");
                                edtMessage.setText("");
                                studentCheckedArraylist.clear();
                                rvStudCreateAnnounce.setVisibility(View.GONE);
                                // After any successful student send, the recording is deleted and
                                // the controls return to the idle mic. With fileName null the
                                // delete is skipped.
                                if (fileName != null && new File(fileName).delete()) {
                                    fileName = null;
                                }
                                TransitionManager.beginDelayedTransition(llRecording);
                                ivMicRecord.setVisibility(View.VISIBLE);
                                ivStopRecord.setVisibility(View.GONE);
                                ivPlayRecord.setVisibility(View.GONE);
                                seekBarRecord.setVisibility(View.GONE);
                                chRecordTimer.setVisibility(View.GONE);
                            }
                            teacherProgressDialog.dismiss();
                        }catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        break;

                    case ConstantVariables.TEACHER_SELF_ANNOUNCE:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            progressBar.setVisibility(View.GONE);
                            if (status == 1)
                            {
                                // Total_Page from the reply decides below whether another page may
                                // be requested.
                                totalPage = jsonObject.getInt("Total_Page");
                                rvViewAnnounceModelArrayList.clear();
                                JSONArray dataArray = jsonObject.getJSONArray("Data");
                                for (int i=0;i<dataArray.length();i++)
                                {
                                    JSONObject announceObject = dataArray.getJSONObject(i);
                                    RVViewAnnounceModel rvViewAnnounceModel = new RVViewAnnounceModel();
                                    rvViewAnnounceModel.setType(announceObject.getInt("Type"));
                                    rvViewAnnounceModel.setNotifyId(announceObject.getInt("Id"));
                                    rvViewAnnounceModel.setNotifyTo(announceObject.getString("SenderName"));
                                    rvViewAnnounceModel.setNotifyDate(announceObject.getString("SendDate"));
                                    rvViewAnnounceModel.setNotifySub(announceObject.getString("Subject"));
                                    rvViewAnnounceModel.setNotifyMsgVoice(announceObject.getString("MessageContent"));
                                    rvViewAnnounceModelArrayList.add(rvViewAnnounceModel);
                                }

                                // With Total_Page 3, page 1 adds its rows and a loading row. Page
                                // 2 first removes that loading row, then adds its rows and a new
                                // loading row. Page 3 removes it, adds its rows and sets
                                // isLastPage, so scrolling asks for nothing more.
                                if (currentPage != 1) rvViewAnnounceAdapter.removeLoading();
                                rvViewAnnounceAdapter.addItems(rvViewAnnounceModelArrayList);
                                swipeRefreshLayout.setRefreshing(false);
                                if (currentPage < totalPage) {
                                    rvViewAnnounceAdapter.addLoading();
                                } else {
                                    isLastPage = true;
                                }
                                // isLoading is cleared on a status-1 response or a failure.
                                // Until then loadMoreItems is not triggered again.
                                isLoading=false;
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                                llNoData.setVisibility(View.GONE);
                            }
                            else
                            {
                                // A non-1 status swaps the list for the no-data view, whichever
                                // page was requested.
                                swipeRefreshLayout.setVisibility(View.GONE);
                                llNoData.setVisibility(View.VISIBLE);
                            }

                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        break;

                    case ConstantVariables.TEACHER_GET_STUDENT_LIST:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            if (status == 1)
                            {
                                selectStudentModelArrayList.clear();
                                JSONArray dataArray = jsonObject.getJSONArray("Data");
                                for (int i=0;i<dataArray.length();i++)
                                {
                                    JSONObject studObject = dataArray.getJSONObject(i);
                                    SelectStudentModel selectStudentModel = new SelectStudentModel();
                                    // Students are keyed by their string UserCode, which
                                    // getStudentCodeList sends back under the same key.
                                    selectStudentModel.setStudentId(studObject.getString("UserCode"));
                                    selectStudentModel.setStudentName(studObject.getString("StudentName"));
                                    selectStudentModelArrayList.add(selectStudentModel);
                                }

                                // Only an empty Data array reaches the else branch, since the list
                                // was created in init and only cleared since then.
                                if (selectStudentModelArrayList != null && selectStudentModelArrayList.size() > 0)
                                {
                                    rvStudCreateAnnounce.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
                                    // A new checklist adapter is built for every reply. Its
                                    // listener copies the ticked entries into
                                    // studentCheckedArraylist.
                                    RVCreateStudentAnnounceAdapter rvCreateStudentAnnounceAdapter = new RVCreateStudentAnnounceAdapter(getContext(),selectStudentModelArrayList, new StudentCheckedListener() {
                                        @Override
                                        public void checkedStudent(ArrayList<SelectStudentModel> arrayListSelectedStudent) {
                                            // A null or empty list leaves the previous selection
                                            // untouched. Otherwise the selection is rebuilt from
                                            // the entries whose isSelected is true.
                                            if (arrayListSelectedStudent != null && arrayListSelectedStudent.size() != 0)
                                            {
                                                studentCheckedArraylist.clear();
                                                for (int i=0;i<arrayListSelectedStudent.size();i++)
                                                {
                                                    if (arrayListSelectedStudent.get(i).isSelected())
                                                    {
                                                        studentCheckedArraylist.add(arrayListSelectedStudent.get(i));
                                                    }
                                                }
                                            }
                                        }
                                    });
                                    rvStudCreateAnnounce.setAdapter(rvCreateStudentAnnounceAdapter);
                                    rvStudCreateAnnounce.setVisibility(View.VISIBLE);
                                }else {
                                    rvStudCreateAnnounce.setVisibility(View.GONE);
                                    studentCheckedArraylist.clear();
                                    Toast.makeText(getContext(),R.string.stud_list_not_present, Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                rvStudCreateAnnounce.setVisibility(View.GONE);
                                studentCheckedArraylist.clear();
                                Toast.makeText(getContext(),R.string.stud_list_not_present, Toast.LENGTH_SHORT).show();
                            }
                            // The fetch dialog opened by showProgressDialog is dismissed here, in
                            // GET_TEACHER_LIST and on a failed request. A response that throws
                            // before this line leaves it showing.
                            progressDialog.dismiss();

                        }catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        break;

                    case ConstantVariables.GET_TEACHER_LIST:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            if (status == 1)
                            {
                                selectTeacherModelArrayList.clear();
                                JSONArray dataArray = jsonObject.getJSONArray("Data");
                                for (int i=0;i<dataArray.length();i++)
                                {
                                    JSONObject teacherObject = dataArray.getJSONObject(i);
                                    SelectTeacherModel selectTeacherModel = new SelectTeacherModel();
                                    // The staff reply uses the lowercase keys "usercode" and
                                    // "fullname", unlike the student reply's UserCode and
                                    // StudentName.
                                    selectTeacherModel.setTeacherId(teacherObject.getString("usercode"));
                                    selectTeacherModel.setTeacherName(teacherObject.getString("fullname"));
                                    selectTeacherModelArrayList.add(selectTeacherModel);
                                }

                                if (selectTeacherModelArrayList != null && selectTeacherModelArrayList.size() > 0)
                                {
                                    rvStaffCreateAnnounce.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
                                    RVCreateTeacherAnnounceAdapter rvCreateTeacherAnnounceAdapter = new RVCreateTeacherAnnounceAdapter(getContext(), selectTeacherModelArrayList, new TeacherCheckedListener() {
                                        @Override
                                        public void checkedListener(ArrayList<SelectTeacherModel> arrayListSelectedTeacher) {
                                            // Same rule as the student listener: a null or empty
                                            // list keeps the current selection, and otherwise only
                                            // entries with isSelected true are kept.
                                            if (arrayListSelectedTeacher != null && arrayListSelectedTeacher.size() != 0)
                                            {
                                                teacherCheckedArraylist.clear();
                                                for (int i=0;i<arrayListSelectedTeacher.size();i++)
                                                {
                                                    if (arrayListSelectedTeacher.get(i).isSelected())
                                                    {
                                                        teacherCheckedArraylist.add(arrayListSelectedTeacher.get(i));
                                                    }
                                                }
                                            }
                                        }
                                    });
                                    rvStaffCreateAnnounce.setAdapter(rvCreateTeacherAnnounceAdapter);
                                    rvStaffCreateAnnounce.setVisibility(View.VISIBLE);
                                }else {
                                    rvStaffCreateAnnounce.setVisibility(View.GONE);
                                    teacherCheckedArraylist.clear();
                                    Toast.makeText(getContext(),R.string.teach_list_not_present, Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                rvStaffCreateAnnounce.setVisibility(View.GONE);
                                teacherCheckedArraylist.clear();
                                Toast.makeText(getContext(),R.string.teach_list_not_present, Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();

                        }catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        break;

                    default:break;
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                // Both values are logged before the attachment check, so failures appear in the
                // log even after the fragment has left its activity.
                Log.v("Volley RequestId",String.valueOf(requestId));
                Log.v("Volley Error",String.valueOf(error));
                // Returns once the fragment is detached, before any view or dialog is touched and
                // without the toast.
                if (!isAdded()) return;
                // A failure undoes what its request started (dialog, progress, paging) and says so.
                switch (requestId)
                {
                    case ConstantVariables.TEACHER_GET_STUDENT_LIST:
                        // As for an empty answer: the previous class's list is not sent to.
                        rvStudCreateAnnounce.setVisibility(View.GONE);
                        // Clearing the ticked students here makes isStudentValid fail until a
                        // fresh list loads and students are ticked again.
                        studentCheckedArraylist.clear();
                        progressDialog.dismiss();
                        break;
                    case ConstantVariables.GET_TEACHER_LIST:
                        rvStaffCreateAnnounce.setVisibility(View.GONE);
                        // Clearing the ticked teachers makes isTeacherValid fail until a
                        // designation is chosen again and a new list loads.
                        teacherCheckedArraylist.clear();
                        progressDialog.dismiss();
                        break;
                    case ConstantVariables.CREATE_ANNOUNCEMENT_TEACHER:
                    case ConstantVariables.CREATE_ANNOUNCEMENT_STUDENT:
                        // Both send ids close the sending dialog. The form keeps its contents, so
                        // the user can press send again.
                        teacherProgressDialog.dismiss();
                        break;
                    case ConstantVariables.TEACHER_SELF_ANNOUNCE:
                        // A failed page undoes loadMoreItems; the loading row stays, so scrolling
                        // to it asks for the same page again.
                        if (currentPage != 1) currentPage-=1;
                        // Clearing isLoading lets the scroll listener ask again, together with the
                        // step back of currentPage above.
                        isLoading=false;
                        swipeRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        // The no-data view replaces the list only when nothing is shown, so a
                        // failed later page keeps the rows already loaded.
                        if (rvViewAnnounceAdapter.getItemCount() == 0)
                        {
                            swipeRefreshLayout.setVisibility(View.GONE);
                            llNoData.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:break;
                }
                // Every failure that reaches this point, including request ids without a case
                // above, ends with the same generic toast.
                Toast.makeText(getContext(),R.string.something_went_wrong,Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Wraps arrayListCourse itself in a stock spinner adapter, and ArrayAdapter shows each item's
     * toString(). Building a new adapter per reply is what makes the spinner report its first item
     * again and restart the cascade.
     */
    private void CourseAdapter() {
        ArrayAdapter SpinnerAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, arrayListCourse);
        SpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCourse.setAdapter(SpinnerAdapter);

    }

    /**
     * Same pattern for branches. The branch spinner's first selection fetches that branch's
     * classes.
     */
    private void BranchAdapter() {
        ArrayAdapter SpinnerAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, arrayListBranch);
        SpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBranch.setAdapter(SpinnerAdapter);
    }

    /**
     * Same pattern for classes. The class spinner's first selection opens the fetch dialog and
     * loads the students.
     */
    private void ClassAdapter() {
        ArrayAdapter SpinnerAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, arrayListClass);
        SpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spClass.setAdapter(SpinnerAdapter);
    }

    /**
     * Same pattern for departments. The first selection fetches designations.
     */
    private void DeptAdapter() {
        ArrayAdapter SpinnerAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, arrayListDept);
        SpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDept.setAdapter(SpinnerAdapter);
    }

    /**
     * Same pattern for designations. The first selection opens the fetch dialog and loads the
     * staff list.
     */
    private void DesgAdapter() {
        ArrayAdapter SpinnerAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, arrayListDesg);
        SpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDesg.setAdapter(SpinnerAdapter);
    }

    /**
     * Checks in cascade order and stops at the first gap with one toast: course, branch, class,
     * ticked students, subject, then message. equalsIgnoreCase("") tests only for emptiness, so a
     * subject of spaces passes.
     */
    private boolean isStudentValid()
    {
        if (selectedCourseId == 0)
        {
            Toast.makeText(getContext(), R.string.please_select_course, Toast.LENGTH_SHORT).show();
            return false;
        }else if (selectedBranchId == 0)
        {
            Toast.makeText(getContext(),R.string.please_select_branch, Toast.LENGTH_SHORT).show();
            return false;
        }else if (selectedClassId == 0)
        {
            Toast.makeText(getContext(),R.string.please_select_class, Toast.LENGTH_SHORT).show();
            return false;
        }else if (studentCheckedArraylist == null || studentCheckedArraylist.size() == 0)
        {
            Toast.makeText(getContext(),R.string.please_select_stud_list, Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (edtSubject.getText().toString().equalsIgnoreCase(""))
        {
            Toast.makeText(getContext(),R.string.please_select_sub, Toast.LENGTH_SHORT).show();
            return false;
        }else if (edtMessage.getText().toString().equalsIgnoreCase(""))
        {
            Toast.makeText(getContext(),R.string.enter_message, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Like isStudentValid, but the message check is replaced by a recording check. An empty
     * message is allowed and is sent as empty MessageContent with the audio.
     */
    private boolean isStudentAudioValid()
    {
        if (selectedCourseId == 0)
        {
            Toast.makeText(getContext(), R.string.please_select_course, Toast.LENGTH_SHORT).show();
            return false;
        }else if (selectedBranchId == 0)
        {
            Toast.makeText(getContext(),R.string.please_select_branch, Toast.LENGTH_SHORT).show();
            return false;
        }else if (selectedClassId == 0)
        {
            Toast.makeText(getContext(),R.string.please_select_class, Toast.LENGTH_SHORT).show();
            return false;
        }else if (studentCheckedArraylist == null || studentCheckedArraylist.size() == 0)
        {
            Toast.makeText(getContext(),R.string.please_select_stud_list, Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (edtSubject.getText().toString().equalsIgnoreCase(""))
        {
            Toast.makeText(getContext(),R.string.please_select_sub, Toast.LENGTH_SHORT).show();
            return false;
        }else if (fileName == null)
        {
            Toast.makeText(getContext(),R.string.please_record_audio, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Checks department, designation, ticked teachers, subject and message in that order. The
     * first failure shows its toast and returns false.
     */
    private boolean isTeacherValid()
    {
        if (selectedDeptId == 0)
        {
            Toast.makeText(getContext(),R.string.please_select_dept,Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (selectedDesgId == 0)
        {
            Toast.makeText(getContext(),R.string.please_select_desg,Toast.LENGTH_SHORT).show();
            return false;
        }else if (teacherCheckedArraylist == null || teacherCheckedArraylist.size() == 0)
        {
            Toast.makeText(getContext(),R.string.please_select_teach_list,Toast.LENGTH_SHORT).show();
            return false;
        }else if (edtStaffSubject.getText().toString().equalsIgnoreCase(""))
        {
            Toast.makeText(getContext(),R.string.please_select_sub,Toast.LENGTH_SHORT).show();
            return false;
        }else if (edtStaffMsg.getText().toString().equalsIgnoreCase(""))
        {
            Toast.makeText(getContext(),R.string.enter_message,Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * After a recording, shows the mic for a new take plus play, the seek bar and the timer. Pause
     * stays hidden until playback starts.
     */
    private void prepareforStop() {
        TransitionManager.beginDelayedTransition(llRecording);
        ivMicRecord.setVisibility(View.VISIBLE);
        ivStopRecord.setVisibility(View.GONE);
        ivPlayRecord.setVisibility(View.VISIBLE);
        seekBarRecord.setVisibility(View.VISIBLE);
        chRecordTimer.setVisibility(View.VISIBLE);
    }

    /**
     * While recording, leaves only the stop icon, so neither playback nor a second recording can
     * start.
     */
    private void prepareforRecording() {
        TransitionManager.beginDelayedTransition(llRecording);
        ivMicRecord.setVisibility(View.GONE);
        ivStopRecord.setVisibility(View.VISIBLE);
        ivPlayRecord.setVisibility(View.GONE);
        ivPauseRecord.setVisibility(View.GONE);
        seekBarRecord.setVisibility(View.GONE);
        chRecordTimer.setVisibility(View.GONE);
    }

    /**
     * MediaRecorder needs its calls in this order: audio source, output format, then output file
     * and encoder, then prepare, then start. Calling them out of order throws
     * IllegalStateException.
     */
    private void startRecording() {
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);

        File root = Environment.getExternalStorageDirectory();

        // Recordings are stored in PocketSchool/Audios under the external storage root. mkdirs
        // creates any missing parent folders.
        File file = new File(root.getAbsolutePath() + "/PocketSchool/Audios");
        if (!file.exists()) {
            file.mkdirs();
        }
        // The millisecond timestamp gives each recording its own name, for example 123.3gpp, so a
        // new take does not write over an earlier file.
        fileName = root.getAbsolutePath() + "/PocketSchool/Audios/" + System.currentTimeMillis() + ".3gpp";

        mRecorder.setOutputFile(fileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Resets playback state for the new file: position 0, no saved chronometer offset, and the
        // timer counting from now.
        lastProgress = 0;
        timeWhenStopped = 0;
        seekBarRecord.setProgress(0);
        chRecordTimer.setBase(SystemClock.elapsedRealtime());
        chRecordTimer.start();


    }

    /**
     * Stops the recorder, releases it and drops the reference, so the next mic tap builds a new
     * one.
     */
    private void stopRecording() {

        try {
            // stop can throw, for example when it is called right after start with no audio
            // captured. The catch keeps the fragment running, and the field is nulled either way.
            mRecorder.stop();
            mRecorder.release();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        mRecorder = null;

        // The base is set to now before the timer stops, so it reads zero and is ready to count
        // playback time.
        chRecordTimer.setBase(SystemClock.elapsedRealtime());
        chRecordTimer.stop();
        Toast.makeText(getContext(),R.string.recorded_success,Toast.LENGTH_SHORT).show();
    }

    /**
     * Releases the current player and drops it. startPlaying calls this before building the next
     * player, so only one player is held at a time.
     */
    private void stopPlaying() {
        try {
            mPlayer.release();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        mPlayer = null;
        chRecordTimer.stop();
    }

    private void pausePlaying() {
        try {
            // getBase minus now is the negative of the time shown: with a base of 1000 ms and now
            // at 6000 ms, it stores -5000.
            timeWhenStopped = (chRecordTimer.getBase() - SystemClock.elapsedRealtime());
            chRecordTimer.stop();
            mPlayer.pause();
            ivPlayRecord.setVisibility(View.VISIBLE);
            ivPauseRecord.setVisibility(View.GONE);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new MediaPlayer on every play tap, using the file at fileName, after releasing the
     * previous one.
     */
    private void startPlaying() {
        // lastProgress survives the release, so the new player can still resume from it.
        if (mPlayer != null) {
            stopPlaying();
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(fileName);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            Log.e("LOG_TAG", "prepare() failed");
        }
        ivPlayRecord.setVisibility(View.GONE);
        ivPauseRecord.setVisibility(View.VISIBLE);
        // The new player jumps to lastProgress, the position last recorded by seekUpdation or a
        // drag, so play after pause continues from there.
        seekBarRecord.setProgress(lastProgress);
        mPlayer.seekTo(lastProgress);
        // The maximum is the clip length in milliseconds, the same unit as the positions written
        // into the bar as progress.
        seekBarRecord.setMax(mPlayer.getDuration());
        seekUpdation();

        // When timeWhenStopped is positive the base moves by that amount. Otherwise the
        // chronometer restarts from its existing base.
        if (timeWhenStopped > 0) {
            chRecordTimer.setBase(SystemClock.elapsedRealtime()+timeWhenStopped);
            chRecordTimer.start();
        }else {
            chRecordTimer.start();
        }

        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the controls return to play and the position, bar, timer and saved
                // offset go back to zero, so the next tap starts from the beginning.
                ivPlayRecord.setVisibility(View.VISIBLE);
                ivPauseRecord.setVisibility(View.GONE);
                chRecordTimer.stop();
                lastProgress = 0;
                seekBarRecord.setProgress(lastProgress);
                mPlayer.seekTo(lastProgress);
                chRecordTimer.setBase(SystemClock.elapsedRealtime());
                timeWhenStopped =0;
            }
        });
        seekBarRecord.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. seekUpdation's own setProgress calls report fromUser false
                // and are ignored, so they do not feed back into the player.
                if (mPlayer != null) {
                    if (fromUser) {
                        mPlayer.seekTo(progress);
                        // Setting the base to now minus the new position makes the chronometer
                        // show that position: seeking to 4000 ms makes it read 0:04.
                        chRecordTimer.setBase(SystemClock.elapsedRealtime()-mPlayer.getCurrentPosition());
                        lastProgress = progress;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Posted by seekUpdation through mHandler, so each run schedules the next one.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    /**
     * Copies the player position into the seek bar and lastProgress, then re-posts runnable after
     * 100 ms, about ten updates a second. While mPlayer is null it only reschedules.
     */
    private void seekUpdation() {
        if (mPlayer != null) {
            int mCurrentPosition = mPlayer.getCurrentPosition();
            seekBarRecord.setProgress(mCurrentPosition);
            lastProgress = mCurrentPosition;
        }
        mHandler.postDelayed(runnable, 100);
    }

    /**
     * True only when recording and both storage permissions are all granted. One missing
     * permission makes the mic tap request all three.
     */
    public boolean checkPermission() {
        int recordAudio = ContextCompat.checkSelfPermission(getContext(), RECORD_AUDIO);
        int writeExternal = ContextCompat.checkSelfPermission(getContext(), WRITE_EXTERNAL_STORAGE);
        int readExternal = ContextCompat.checkSelfPermission(getContext(), READ_EXTERNAL_STORAGE);
        return recordAudio == PackageManager.PERMISSION_GRANTED &&
                writeExternal == PackageManager.PERMISSION_GRANTED &&
                readExternal == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * All three permissions are requested together in this order, which onRequestPermissionsResult
     * relies on when it reads grantResults by index.
     */
    public void requestPermission() {
        // The request goes through the hosting Activity with code REQUEST_PERMISSION, which
        // assumes getContext is an Activity.
        ActivityCompat.requestPermissions((Activity) getContext(), new String[]{RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, ConstantVariables.REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // grantResults follows the order of the array in requestPermission: index 0 is audio, 1 is
        // write and 2 is read. The handler only shows a toast, and recording starts on the next
        // mic tap.
        switch (requestCode) {
            case ConstantVariables.REQUEST_PERMISSION:
                // An empty result array, which the platform gives when the request is interrupted,
                // shows no toast.
                if (grantResults.length > 0) {
                    boolean RecordPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean WriteStoragePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean ReadStoragePermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    if (RecordPermission && WriteStoragePermission && ReadStoragePermission) {
                        Toast.makeText(getContext(), R.string.permission_granted, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), R.string.permission_denied, Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Creates the helpers and lists and finds every view in the inflated layout. It reads the view
     * field, so it runs only after inflation.
     */
    private void init()
    {
        sessionManager = new SessionManager(getContext());
        urlList = new URLList();
        rvViewAnnounceModelArrayList = new ArrayList<>();
        // Starts as an empty list, so the menu adapter has data when no arguments replace it.
        rvDashboardModelArrayList = new ArrayList<>();

        rgToggle = (RadioGroup)view.findViewById(R.id.rgToggle);

        rvAnnounceDashMenu = (RecyclerView)view.findViewById(R.id.rvAnnounceDashMenu);
        llNoData = (LinearLayout)view.findViewById(R.id.llNoData);
        nsvMain = (NestedScrollView)view.findViewById(R.id.nsvMain);

        rvStudCreateAnnounce = (RecyclerView)view.findViewById(R.id.rvStudCreateAnnounce);
        llStudent = (LinearLayout)view.findViewById(R.id.llStudent);
        tvAnnounceMsg = (TextView)view.findViewById(R.id.tvAnnounceMsg);

        llRecording = (LinearLayout)view.findViewById(R.id.llRecording);
        tvTapRecord = (TextView)view.findViewById(R.id.tvTapRecord);
        ivPlayRecord = (ImageView)view.findViewById(R.id.ivPlayRecord);
        ivPauseRecord = (ImageView)view.findViewById(R.id.ivPauseRecord);
        ivStopRecord = (ImageView)view.findViewById(R.id.ivStopRecord);
        ivMicRecord = (ImageView)view.findViewById(R.id.ivMicRecord);
        chRecordTimer = (Chronometer)view.findViewById(R.id.chRecordTimer);
        seekBarRecord = (SeekBar)view.findViewById(R.id.seekBarRecord);

        ivAudioIcon = (ImageView)view.findViewById(R.id.ivAudioIcon);
        ivMessageIcon = (ImageView)view.findViewById(R.id.ivMessageIcon);

        edtSubject = (EditText)view.findViewById(R.id.edtSubject);
        edtMessage = (EditText)view.findViewById(R.id.edtMessage);

        spCourse = (SearchableSpinner) view.findViewById(R.id.spCourse);
        spBranch = (SearchableSpinner) view.findViewById(R.id.spBranch);
        spClass = (SearchableSpinner) view.findViewById(R.id.spClass);
        btnStudentSend = (Button)view.findViewById(R.id.btnStudentSend);

        // The lists are created once, then cleared and refilled in place, so adapters built on
        // them keep a valid reference.
        arrayListCourse = new ArrayList<>();
        arrayListBranch = new ArrayList<>();
        arrayListClass = new ArrayList<>();

        studentCheckedArraylist = new ArrayList<>();
        selectStudentModelArrayList = new ArrayList<>();

        rvStaffCreateAnnounce = (RecyclerView)view.findViewById(R.id.rvStaffCreateAnnounce);
        llStaff = (LinearLayout)view.findViewById(R.id.llStaff);

        spDept = (SearchableSpinner)view.findViewById(R.id.spDept);
        spDesg = (SearchableSpinner)view.findViewById(R.id.spDesg);
        edtStaffSubject = (EditText)view.findViewById(R.id.edtStaffSubject);
        edtStaffMsg = (EditText)view.findViewById(R.id.edtStaffMsg);
        btnStaffSend = (Button)view.findViewById(R.id.btnStaffSend);

        arrayListDept = new ArrayList<>();
        arrayListDesg = new ArrayList<>();
        selectTeacherModelArrayList = new ArrayList<>();
        teacherCheckedArraylist = new ArrayList<>();

        flViewAnnouncement = (FrameLayout)view.findViewById(R.id.flViewAnnouncement);
        rvViewAnnounce = (RecyclerView)view.findViewById(R.id.rvViewAnnounce);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);

    }
}
