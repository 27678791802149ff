/*
 * Lets a teacher send study material, a message with an optional image or PDF attachment, to a
 * chosen course, branch, class and subject. The four spinners are filled by a chain of POST
 * requests through VolleyService: courses load when the view is created, and each selection
 * requests the next level, with every reply routed by request id to one callback that refills the
 * next list and rebinds its spinner. The selected names and ids are fields shared by the spinner
 * listeners, that callback, isValid and sendStudyMaterial. An attachment is picked through a
 * dialog and a system chooser, must be at most 1024 KB, and is kept as a Base64 string until a
 * successful send clears it. The dashboard menu lists passed in the arguments are shown in a
 * horizontal RecyclerView above the form.
 */
package com.garlelio.pocketschool.teacherProfile.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.common.BranchModel;
import com.garlelio.pocketschool.common.ClassModel;
import com.garlelio.pocketschool.common.CourseModel;
import com.garlelio.pocketschool.common.SubjectModel;
import com.garlelio.pocketschool.teacherProfile.adapter.RVDashMenuAdapter;
import com.garlelio.pocketschool.teacherProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.FilePath;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.ImageFilePath;
import com.garlelio.pocketschool.utils.SearchableSpinner;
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
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles both the attach and send buttons, chosen by view id; dialog and chooser
 * clicks use their own anonymous listeners.
 */
public class FragmentTeacherStudy extends Fragment implements View.OnClickListener {

    private URLList urlList;
    private SessionManager sessionManager;
    /**
     * Login details read from SessionManager in onCreateView; the keys "orgid", "orgcode" and "id"
     * supply the organisation and user fields of every request, so this must be loaded before the
     * first request is made.
     */
    private HashMap<String, String> userDetails;
    private View view;
    private ProgressDialog progressDialog;
    private AlertDialog alertDialog;
    private ArrayList<CourseModel> arrayListCourse;
    private ArrayList<BranchModel> arrayListBranch;
    private ArrayList<ClassModel> arrayListClass;
    private ArrayList<SubjectModel> arrayListSubject;
    /**
     * extension is the text after the last dot of the picked file name, and selectedData is the
     * Base64 attachment. A null selectedData means no attachment, and sendStudyMaterial picks its
     * file parameters on that alone.
     */
    private String extension, selectedData, selectedFilePath;
    /**
     * Both come from the fragment arguments. Without arguments the first stays the empty list made
     * in init and the second stays null; both are passed to the menu adapter as they are.
     */
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList, originalArrayList;
    /**
     * The names are set by the spinner listeners and checked by isValid. The ids are what the
     * requests send. Both are reset when a level comes back empty, and the ids start at 0.
     */
    private String selectedCourse, selectedBranch, selectedClass, selectedSubject;
    private int selectedCourseId, selectedBranchId, selectedClassId, selectedSubjectId;
    private Bitmap bitmapImage;
    private File selectedFile;

    private RadioGroup rgToggle;
    private RecyclerView rvStudyDashMenu;
    private Button btnStudyFile, btnStudySend;
    private TextView tvStudyFileName;
    private EditText edtStudyMessage;
    private SearchableSpinner spStudyCourse, spStudyBranch, spStudyClass, spStudySubject;
    /**
     * Replaced with a new instance before every request. Each instance only reads and writes the
     * fragment's fields, so a reply handled by an older instance behaves the same.
     */
    private IResult mResultCallBack = null;
    /**
     * A new VolleyService is built for each request around the callback created just before it.
     */
    private VolleyService mVolleyService;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation comes first because init looks up every widget in this view.
        view = inflater.inflate(R.layout.fragment_teacher_study, container, false);
        init();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The list from init is replaced here when arguments exist, so the adapter below gets
            // the passed menu rather than the empty default.
            rvDashboardModelArrayList = bundle.getParcelableArrayList("dashMenuList");
            originalArrayList = bundle.getParcelableArrayList("originalMenuList");
        }
        rvStudyDashMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RVDashMenuAdapter rvDashMenuAdapter = new RVDashMenuAdapter(getContext(), rvDashboardModelArrayList, originalArrayList);
        rvStudyDashMenu.setAdapter(rvDashMenuAdapter);

        // Must be read before selectCourse, which reads "orgid" and "orgcode" from this map.
        userDetails = sessionManager.getLoginDetails();
        selectCourse();

        // A spinner that gets a non-empty adapter selects its first item and fires this listener.
        // Loading courses therefore cascades into branch, class and subject requests with no tap
        // from the user.
        spStudyCourse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // ArrayAdapter shows each item's toString(), so this name is that text. It only
                // needs to be non-null for isValid.
                selectedCourse = spStudyCourse.getSelectedItem().toString();
                // Position i lines up with arrayListCourse because CourseAdapter backs the spinner
                // with that same list.
                selectedCourseId = arrayListCourse.get(i).getCourseId();
                selectBranch();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spStudyBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedBranch = spStudyBranch.getSelectedItem().toString();
                // The id comes from arrayListBranch at the same position, and the branch change
                // then reloads classes, which in turn reloads subjects.
                selectedBranchId = arrayListBranch.get(i).getBranchId();
                selectClass();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spStudyClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedClass = spStudyClass.getSelectedItem().toString();
                // The class change requests subjects for the current course, branch and class ids
                // together.
                selectedClassId = arrayListClass.get(i).getClassId();
                selectSubject();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spStudySubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedSubject = spStudySubject.getSelectedItem().toString();
                // The last level; nothing is requested here, and the id is sent as the "Subject"
                // field of the send.
                selectedSubjectId = arrayListSubject.get(i).getSubjectId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Both buttons go to this fragment's onClick, which tells them apart by id.
        btnStudySend.setOnClickListener(this);
        btnStudyFile.setOnClickListener(this);
        return view;
    }

    private void selectCourse() {
        // The callback must exist before the VolleyService is built, because the service is given
        // the current mResultCallBack at construction.
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getContext());
        HashMap<String, String> params = new HashMap<>();
        params.put("orgid", userDetails.get("orgid"));
        params.put("Trustcode", userDetails.get("orgcode"));
        // SELECT_COURSE to SELECT_SUBJECT and TEACHER_SEND_STUDY must match the cases in
        // notifySuccess. REQUEST_PERMISSION has the same value as SELECT_COURSE, but permission
        // results come back through onRequestPermissionsResult instead.
        mVolleyService.postDataVolleyParameters(ConstantVariables.SELECT_COURSE, urlList.getCourse, params);
    }

    /**
     * Sent with selectedCourseId, which the course listener sets just before calling this.
     */
    private void selectBranch() {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getContext());
        HashMap<String, String> params = new HashMap<>();
        params.put("courseid", String.valueOf(selectedCourseId));
        params.put("Trustcode", userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.SELECT_BRANCH, urlList.getBranch, params);
    }

    /**
     * Uses selectedBranchId set by the branch listener; its reply refills the class spinner and so
     * also resets subjects.
     */
    private void selectClass() {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getContext());
        HashMap<String, String> params = new HashMap<>();
        params.put("branchid", String.valueOf(selectedBranchId));
        params.put("Trustcode", userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.SELECT_CLASS, urlList.getClass, params);
    }

    /**
     * Needs all three ids from the levels above, plus the teacher's user code. Its parameter keys
     * use a different capitalisation from the branch and class requests and are sent as written.
     */
    private void selectSubject() {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getContext());
        HashMap<String, String> params = new HashMap<>();
        params.put("CourseId", String.valueOf(selectedCourseId));
        params.put("BranchId", String.valueOf(selectedBranchId));
        params.put("ClassId", String.valueOf(selectedClassId));
        params.put("Usercode", userDetails.get("id"));
        params.put("OrgId", userDetails.get("orgid"));
        params.put("Trustcode", userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.SELECT_SUBJECT, urlList.getSubject, params);
    }

    private void sendStudyMaterial() {
        // The date is formatted as zero-padded day/month/year, and Locale.ENGLISH keeps the digits
        // in ASCII whatever the device language.
        Calendar calendar = Calendar.getInstance();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String currentDate = format.format(calendar.getTime());
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getContext());
        HashMap<String, String> params = new HashMap<>();
        params.put("SenderId", userDetails.get("id"));
        params.put("CourseId", String.valueOf(selectedCourseId));
        params.put("BranchId", String.valueOf(selectedBranchId));
        params.put("ClassId", String.valueOf(selectedClassId));
        // The "Subject" key carries the subject id, not the subject name.
        params.put("Subject", String.valueOf(selectedSubjectId));
        params.put("MessageContent", edtStudyMessage.getText().toString());
        params.put("Date", currentDate);
        params.put("DocumentPurpose", String.valueOf(2));
        params.put("OrgId", userDetails.get("orgid"));
        params.put("Trustcode", userDetails.get("orgcode"));
        // With an attachment, a picked "notes.pdf" gives extension "pdf", so FileName is
        // "file.pdf" and ContentType is "pdf". A picked name with no dot gives "file." and an
        // empty ContentType.
        if (selectedData != null) {
            params.put("FileName", "file." + extension);
            params.put("ContentType", extension);
            params.put("UploadedFile", selectedData);
        } else {
            // Without an attachment the three keys are still sent, as empty strings, so every send
            // carries the same set of fields.
            params.put("FileName", "");
            params.put("ContentType", "");
            params.put("UploadedFile", "");
        }
        mVolleyService.postDataVolleyParameters(ConstantVariables.TEACHER_SEND_STUDY, urlList.sendTeacherStudy, params);
    }

    private void initVolleyCallBack() {
        // One callback serves every request of this fragment; requestId says which reply it is,
        // and a status of 1 marks success in each case.
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                switch (requestId) {
                    case ConstantVariables.SELECT_COURSE: {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                // The list is cleared before refilling, so a repeated reply
                                // replaces the courses rather than appending duplicates. The
                                // spinner keeps showing this same list object.
                                arrayListCourse.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject courseObject = jsonArray.getJSONObject(i);
                                    CourseModel courseModel = new CourseModel();
                                    courseModel.setCourseId(courseObject.getInt("CourseId"));
                                    courseModel.setCourseName(courseObject.getString("CourseName"));
                                    arrayListCourse.add(courseModel);
                                }
                                // Rebinding the spinner selects the first course, which fires the
                                // course listener and starts the branch request.
                                CourseAdapter();
                            } else {
                                // A non-success status only shows a message; the course list and
                                // spinner keep what they had.
                                Toast.makeText(getActivity(), R.string.no_course_available, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A reply that cannot be parsed is only logged; the spinner keeps its
                            // old entries and no message is shown.
                            e.printStackTrace();
                        }
                        break;
                    }
                    case ConstantVariables.SELECT_BRANCH: {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                // Refilled in place like the course list; BranchAdapter then
                                // selects the first branch and starts the class request.
                                arrayListBranch.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject branchObject = jsonArray.getJSONObject(i);
                                    BranchModel branchModel = new BranchModel();
                                    branchModel.setBranchId(branchObject.getInt("BranchId"));
                                    branchModel.setBranchName(branchObject.getString("BranchName"));
                                    arrayListBranch.add(branchModel);
                                }
                                BranchAdapter();
                            } else {
                                // With no branches, the branch, class and subject spinners are
                                // emptied and their names and ids reset. This stops a later send
                                // from carrying the choices of the previous course.
                                spStudyBranch.setAdapter(null);
                                spStudyClass.setAdapter(null);
                                spStudySubject.setAdapter(null);
                                selectedBranchId = selectedClassId = selectedSubjectId = 0;
                                selectedBranch = selectedClass = selectedSubject = null;
                                Toast.makeText(getActivity(), R.string.no_branch_available, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case ConstantVariables.SELECT_CLASS: {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {
                                // The previous branch's classes are dropped before the new ones
                                // are added.
                                arrayListClass.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject classObject = jsonArray.getJSONObject(i);
                                    ClassModel classModel = new ClassModel();
                                    classModel.setClassId(classObject.getInt("ClassId"));
                                    classModel.setClassName(classObject.getString("ClassName"));
                                    classModel.setClassCode(classObject.getString("ClassCode"));
                                    arrayListClass.add(classModel);
                                }
                                // Selecting the first class through the new adapter starts the
                                // subject request for it.
                                ClassAdapter();
                            } else {
                                // Same reset as for branches: no classes clears the class and
                                // subject of the previous branch.
                                spStudyClass.setAdapter(null);
                                spStudySubject.setAdapter(null);
                                selectedClassId = selectedSubjectId = 0;
                                selectedClass = selectedSubject = null;
                                Toast.makeText(getActivity(), R.string.no_class_available, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case ConstantVariables.SELECT_SUBJECT: {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {
                                // The subject list is rebuilt for the current course, branch and
                                // class combination.
                                arrayListSubject.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject subjectObject = jsonArray.getJSONObject(i);
                                    SubjectModel subjectModel = new SubjectModel();
                                    subjectModel.setSubjectId(subjectObject.getInt("SubjectId"));
                                    subjectModel.setSubjectName(subjectObject.getString("SubjectName"));
                                    subjectModel.setSubjectCode(subjectObject.getString("SubjectCode"));
                                    arrayListSubject.add(subjectModel);
                                }
                                // The first subject becomes selected, which sets selectedSubject
                                // and its id through the subject listener.
                                SubjectAdapter();
                            } else {
                                // Same reset for subjects, so no subject is chosen when the
                                // chosen class has none.
                                spStudySubject.setAdapter(null);
                                selectedSubjectId = 0;
                                selectedSubject = null;
                                Toast.makeText(getContext(), R.string.no_sub_assign, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case ConstantVariables.TEACHER_SEND_STUDY: {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {
                                // Only a successful send clears the form. The course, branch,
                                // class and subject choices stay, so the next send can reuse them.
                                edtStudyMessage.setText("");
                                tvStudyFileName.setText(getContext().getResources().getText(R.string.selected_file_name));
                                // Clearing this is what makes the next send go without an
                                // attachment. extension and selectedFilePath keep their old
                                // values, but the send only looks at selectedData.
                                selectedData = null;
                                Toast.makeText(getContext(), R.string.study_material_send, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                            }
                            // This closes the dialog opened by showProgressDialog() before the
                            // send. It is reached on both status branches, once the response has
                            // been parsed; a reply that cannot be parsed closes it in the catch.
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                        break;
                    }
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                // A failed send closes its progress dialog; every failure tells the user.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                // When the fragment is no longer attached, the method returns before both the
                // dismiss and the toast.
                if (!isAdded()) return;
                if (requestId == ConstantVariables.TEACHER_SEND_STUDY) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * The four adapter builders work the same way: each wraps the shared list in a new
     * ArrayAdapter, and setting it selects the first item, which drives the listener chain.
     */
    private void CourseAdapter() {
        ArrayAdapter<CourseModel> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, arrayListCourse);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spStudyCourse.setAdapter(arrayAdapter);
    }

    private void BranchAdapter() {
        ArrayAdapter<BranchModel> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, arrayListBranch);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spStudyBranch.setAdapter(arrayAdapter);
    }

    private void ClassAdapter() {
        ArrayAdapter<ClassModel> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, arrayListClass);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spStudyClass.setAdapter(arrayAdapter);
    }

    private void SubjectAdapter() {
        ArrayAdapter<SubjectModel> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, arrayListSubject);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spStudySubject.setAdapter(arrayAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both storage permissions must already be granted for the chooser to open. Otherwise
            // they are requested, and the user has to tap again after granting, since the
            // permission result only shows a message.
            case R.id.btnStudyFile: {
                if (checkPermission()) {
                    openFileChooser();
                } else {
                    requestPermission();
                }
                break;
            }
            case R.id.btnStudySend: {
                if (isValid()) {
                    // The dialog goes up before the request, and only the TEACHER_SEND_STUDY reply
                    // or notifyError closes it.
                    showProgressDialog();
                    sendStudyMaterial();
                }
                break;
            }
        }
    }

    private void showProgressDialog() {
        // A new dialog on each send; because it cannot be cancelled by back or by touch, the user
        // waits until the request finishes.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getContext().getResources().getString(R.string.app_name));
        progressDialog.setMessage(getResources().getString(R.string.upload_study_material));
        progressDialog.show();
    }

    /**
     * Checks the selected names, not the ids. Names are set in onItemSelected and cleared with
     * the ids when a level comes back empty. A message of only spaces passes, because only "" is
     * rejected. The attachment is optional.
     */
    private boolean isValid() {
        if (selectedCourse == null) {
            Toast.makeText(getContext(), R.string.please_select_course, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectedBranch == null) {
            Toast.makeText(getContext(), R.string.please_select_branch, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectedClass == null) {
            Toast.makeText(getContext(), R.string.please_select_class, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectedSubject == null) {
            Toast.makeText(getContext(), R.string.please_select_sub, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (edtStudyMessage.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getContext(), R.string.enter_message, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @SuppressLint("InflateParams")
    private void openFileChooser() {
        // Builds the attachment dialog from choose_file_dialog with its own layout, then wires its
        // three controls.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View chooserView = null;
        if (layoutInflater != null) {
            chooserView = layoutInflater.inflate(R.layout.choose_file_dialog, null);
        }
        builder.setView(chooserView);
        alertDialog = builder.create();
        // The transparent window background lets the inflated layout's own background and shape
        // show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // The lookups run after show(), when the custom view has been installed in the dialog's
        // window.
        LinearLayout llChooseImage = alertDialog.findViewById(R.id.llChooseImage);
        LinearLayout llChoosePdf = alertDialog.findViewById(R.id.llChoosePdf);
        ImageView ivCloseDialog = alertDialog.findViewById(R.id.ivCloseDialog);

        ivCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Each option launches a system chooser, and the picked file comes back to
        // onActivityResult. The dialog stays open meanwhile and closes there only when a file is
        // accepted.
        llChooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request codes PICK_GALLERY_IMAGE and PICK_PDF_FILE must match the cases in
                // onActivityResult.
                startActivityForResult(Intent.createChooser(intent, "Select Image"), ConstantVariables.PICK_GALLERY_IMAGE);
            }
        });

        llChoosePdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("application/pdf");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Pdf"), ConstantVariables.PICK_PDF_FILE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or one with no data, leaves the previous attachment and the open
        // dialog as they were.
        switch (requestCode) {
            case ConstantVariables.PICK_GALLERY_IMAGE: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    Uri selectedUri = data.getData();
                    // The path is resolved from the content Uri; it is used for the size check,
                    // the extension and the label.
                    selectedFilePath = FilePath.getPath(getContext(), selectedUri);
                    Bitmap bitmap = null;
                    try {
                        // The image is decoded from the Uri first; a picture that cannot be
                        // decoded is rejected before any size check.
                        bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), selectedUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bitmap == null) {
                        Toast.makeText(getContext(), R.string.cannot_upload_file, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String realPath = null;
                    // The EXIF path is resolved only on API 19 and above; on older versions
                    // realPath stays null.
                    if (Build.VERSION.SDK_INT >= 19) {
                        realPath = ImageFilePath.getPath(getContext(), selectedUri);
                    }
                    selectedFile = new File(selectedFilePath);
                    // Integer division gives whole kilobytes, rounded down. 1,048,576 bytes gives
                    // 1024 and is accepted, 1,049,599 bytes still gives 1024, and 1,049,600 bytes
                    // gives 1025 and is rejected.
                    int file_size = Integer.parseInt(String.valueOf(selectedFile.length() / 1024));
                    if (file_size <= 1024) {
                        extension = getFileExtension(selectedFile);
                        // The bitmap is turned upright from its EXIF tag and then encoded. The
                        // attachment sent is therefore a JPEG re-encode of that bitmap, not the
                        // original file bytes, while the extension still comes from the original
                        // file name.
                        bitmapImage = exifInterface(realPath, bitmap);
                        selectedData = getImageString(bitmapImage);
                        if (selectedFilePath == null || selectedFilePath.equals("")) {
                            Toast.makeText(getContext(), R.string.cannot_upload_file, Toast.LENGTH_SHORT).show();
                        } else {
                            // The label shows the full path, and the chooser dialog closes only on
                            // this accepted path.
                            tvStudyFileName.setText(selectedFilePath);
                            alertDialog.dismiss();
                        }
                    } else {
                        Toast.makeText(getContext(), R.string.selected_image_size, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case ConstantVariables.PICK_PDF_FILE: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    Uri selectedUri = data.getData();
                    // PDFs skip decoding; the file is only resolved and size-checked the same way
                    // as images.
                    selectedFilePath = FilePath.getPath(getContext(), selectedUri);
                    selectedFile = new File(selectedFilePath);
                    int file_size = Integer.parseInt(String.valueOf(selectedFile.length() / 1024));
                    if (file_size <= 1024) {
                        extension = getFileExtension(selectedFile);
                        // Unlike images, the PDF's own bytes are encoded unchanged.
                        selectedData = getFileString(selectedFile);
                        if (selectedFilePath == null || selectedFilePath.equals("")) {
                            Toast.makeText(getContext(), R.string.cannot_upload_file, Toast.LENGTH_SHORT).show();
                        } else {
                            tvStudyFileName.setText(selectedFilePath);
                            alertDialog.dismiss();
                        }
                    } else {
                        Toast.makeText(getContext(), R.string.selected_pdf_size, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both storage permissions must be granted for the success message. This method only
        // reports the result and does not open the chooser.
        if (requestCode == ConstantVariables.REQUEST_PERMISSION) {
            if (grantResults.length > 0) {
                boolean accessRead = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean accessWrite = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                if ((accessRead && accessWrite)) {
                    Toast.makeText(getContext(), R.string.permission_granted, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), R.string.permission_denied, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * True only when read and write storage access are both granted.
     */
    public boolean checkPermission() {
        int readExternal = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternal = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readExternal == PackageManager.PERMISSION_GRANTED && writeExternal == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission() {
        // The request is made on the hosting activity through ActivityCompat, not through the
        // fragment's own requestPermissions.
        ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, ConstantVariables.REQUEST_PERMISSION);
    }

    /**
     * Streams the file through a Base64 encoder in 10 KB chunks rather than loading it all first.
     * Any IOException returns "", because encodedData is assigned only after a complete encode.
     */
    private String getFileString(File myFile) {
        String encodedData = "";
        try {
            InputStream inputStream = new FileInputStream(myFile.getAbsolutePath());
            byte[] buffer = new byte[10240];
            int count = 0;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Base64.DEFAULT wraps the output into lines, so the returned string contains newline
            // characters.
            Base64OutputStream base64OutputStream = new Base64OutputStream(output, Base64.DEFAULT);
            while ((count = inputStream.read(buffer)) != -1) {
                base64OutputStream.write(buffer, 0, count);
            }
            // Closing flushes the last incomplete 3-byte group with its padding. For a 10-byte
            // file, three full groups go out in the loop and the last byte leaves only at close,
            // as four characters ending in "==".
            base64OutputStream.close();
            encodedData = output.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return encodedData;
    }

    public String getImageString(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 100 gives the least JPEG compression, so the encoded image can be larger than
        // the picked file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] image = byteArrayOutputStream.toByteArray();
        // The same DEFAULT flag as getFileString, so image and PDF attachments share one
        // line-wrapped Base64 format.
        return Base64.encodeToString(image, Base64.DEFAULT);
    }

    /**
     * The orientation is read from the file at the given path, not from the content Uri, and is
     * applied to the already decoded bitmap.
     */
    private Bitmap exifInterface(String path, Bitmap bitmap) {
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Without readable EXIF data the image is left unrotated
        int orientation = exifInterface != null
                ? exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                : ExifInterface.ORIENTATION_UNDEFINED;
        bitmap = rotateBitmap(bitmap, orientation);
        return bitmap;
    }

    /**
     * Maps each EXIF orientation to a matrix. Normal, undefined or unknown values return the
     * bitmap unchanged, and the rest build a new, upright bitmap.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL: {
                return bitmap;
            }
            // Mirrors left to right by scaling x by -1.
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: {
                matrix.setScale(-1f, 1f);
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_180: {
                matrix.setRotate(180f);
                break;
            }
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: {
                // A 180 degree turn followed by a left-right mirror gives a top-to-bottom mirror.
                matrix.setRotate(180f);
                matrix.postScale(-1f, 1f);
                break;
            }
            case ExifInterface.ORIENTATION_TRANSPOSE: {
                // A 90 degree turn followed by a mirror, which swaps the image across its main
                // diagonal.
                matrix.setRotate(90f);
                matrix.postScale(-1f, 1f);
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_90: {
                // Android matrix angles turn clockwise on screen, so a 4000x3000 bitmap stored
                // sideways comes out 3000x4000.
                matrix.setRotate(90f);
                break;
            }
            case ExifInterface.ORIENTATION_TRANSVERSE: {
                // A 90 degree counter-clockwise turn followed by a mirror, which swaps the image
                // across its other diagonal.
                matrix.setRotate(-90f);
                matrix.postScale(-1f, 1f);
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_270: {
                matrix.setRotate(-90f);
                break;
            }
            default: {
                return bitmap;
            }
        }
        try {
            // Filtering is on, so the rotated pixels are smoothed rather than sampled.
            Bitmap bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // The source bitmap is recycled once copied, so callers must use only the returned
            // bitmap, as exifInterface does by reassigning it.
            bitmap.recycle();
            return bmRotated;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Running out of memory during rotation returns null instead of a bitmap.
            return null;
        }
    }

    private static String getFileExtension(File file) {
        String fileName = file.getName();
        // A name needs a dot, and one not at the start, to have an extension. "notes.pdf" gives
        // "pdf", "a.tar.gz" gives "gz", ".profile" and "archive" give "", and "photo." gives ""
        // because nothing follows the last dot.
        if (fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0) {
            return fileName.substring(fileName.lastIndexOf(".") + 1);
        } else {
            return "";
        }
    }

    /**
     * Runs after inflation and before the arguments are read. It creates the shared lists that the
     * adapters later wrap, then finds every widget in the inflated view.
     */
    private void init() {
        sessionManager = new SessionManager(getContext());
        urlList = new URLList();
        // Stays as the empty default when no arguments are passed to the fragment.
        rvDashboardModelArrayList = new ArrayList<>();
        arrayListCourse = new ArrayList<>();
        arrayListBranch = new ArrayList<>();
        arrayListClass = new ArrayList<>();
        arrayListSubject = new ArrayList<>();

        rgToggle = view.findViewById(R.id.rgToggle);
        rvStudyDashMenu = view.findViewById(R.id.rvStudyDashMenu);
        btnStudyFile = view.findViewById(R.id.btnStudyFile);
        tvStudyFileName = view.findViewById(R.id.tvStudyFileName);
        spStudyCourse = view.findViewById(R.id.spStudyCourse);
        spStudyBranch = view.findViewById(R.id.spStudyBranch);
        spStudyClass = view.findViewById(R.id.spStudyClass);
        spStudySubject = view.findViewById(R.id.spStudySubject);
        edtStudyMessage = view.findViewById(R.id.edtStudyMessage);
        btnStudySend = view.findViewById(R.id.btnStudySend);
    }
}
