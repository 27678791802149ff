/*
 * Shows a feedback form in which a student picks a teacher from a list fetched from the server and
 * sends that teacher a subject and message, with the dashboard menu from the fragment arguments
 * drawn as a horizontal strip above it. onCreateView binds the views, reads the login details and
 * sends the teacher-list request. The reply fills arrayListTeacher and the spinner, and choosing a
 * spinner item stores that teacher's id in selectedTeacherId. Submit runs isValid, then shows a
 * progress dialog and posts the feedback. Both requests go through one IResult callback that
 * branches on request id and ignores replies once the fragment is no longer added.
 */
package com.garlelio.pocketschool.studentProfile.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.common.SelectTeacherModel;
import com.garlelio.pocketschool.studentProfile.adapter.RVStudDashMenuAdapter;
import com.garlelio.pocketschool.studentProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SearchableSpinner;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentStudFeedback extends Fragment {

    private View view;
    private RecyclerView rvFeedbackDashMenu;
    private SearchableSpinner spTeacher;
    private EditText edtFeedbackSub,edtFeedbackMessage;
    private Button btnFeedbackSubmit;

    /**
     * Both lists come from the arguments bundle and are handed to RVStudDashMenuAdapter as they
     * are, so they stay null when the fragment has no arguments.
     */
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList, originalArrayList;
    /**
     * Created empty in init. Spinner positions index straight into this list because
     * TeacherAdapter builds its ArrayAdapter over this same list.
     */
    private ArrayList<SelectTeacherModel> arrayListTeacher;

    private SessionManager sessionManager;
    private HashMap<String , String> userDetails;
    private URLList urlList;
    private ProgressDialog progressDialog;

    /**
     * Holds the chosen teacher's usercode. It stays null until the spinner reports a selection,
     * and isValid refuses to send while it is null.
     */
    private String selectedTeacherId;
    /**
     * Replaced by initVolleyCallBack before each request, so every VolleyService is built with a
     * fresh callback.
     */
    private IResult mResultCallBack;
    private VolleyService mVolleyService;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view must be inflated first, because init looks up every child widget from it.
        view = inflater.inflate(R.layout.fragment_stud_feedback,container,false);

        // init creates sessionManager and urlList, which are needed at the login-details read and
        // the teacher-list request below.
        init();

        Bundle bundle = getArguments();
        if (bundle != null) {
            rvDashboardModelArrayList = bundle.getParcelableArrayList("dashMenuList");
            originalArrayList = bundle.getParcelableArrayList("originalMenuList");
        }

        rvFeedbackDashMenu.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        RVStudDashMenuAdapter studDashMenuAdapter = new RVStudDashMenuAdapter(getContext(), rvDashboardModelArrayList,originalArrayList);
        rvFeedbackDashMenu.setAdapter(studDashMenuAdapter);

        // userDetails must be set before getTeacherList, which reads "orgid" and "orgcode" from
        // it.
        userDetails = sessionManager.getLoginDetails();
        getTeacherList();

        spTeacher.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position maps to the list used by the adapter. For example, position 2 stores
                // the usercode of the third teacher in the reply.
                selectedTeacherId = arrayListTeacher.get(position).getTeacherId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnFeedbackSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown only after validation passes. It is closed by the
                // SEND_FEEDBACK reply or failure.
                if (isValid()) {
                    showProgressDialog();
                    sendFeedback();
                }
            }
        });

        return view;
    }

    /**
     * Request id GET_TEACHER_LIST routes the reply to the teacher-list branch. Each call builds a fresh
     * callback and service.
     */
    private void getTeacherList() {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getContext());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("OrgId", userDetails.get("orgid"));
        params.put("Trustcode", userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.GET_TEACHER_LIST, urlList.getTeacherListFeedback, params);
    }

    /**
     * Request id SEND_FEEDBACK. ReceiverId is the "usercode" of the chosen teacher, and SenderId is the
     * logged-in user's "id".
     */
    private void sendFeedback() {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getContext());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ReceiverId", selectedTeacherId);
        params.put("SenderId", userDetails.get("id"));
        params.put("Subject", edtFeedbackSub.getText().toString());
        params.put("Feedback", edtFeedbackMessage.getText().toString());
        params.put("OrgId", userDetails.get("orgid"));
        params.put("Trustcode", userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.SEND_FEEDBACK, urlList.sendFeedback, params);
    }

    /**
     * Builds the shared callback. notifySuccess parses the JSON for whichever request id arrived,
     * and notifyError only acts on a failed send.
     */
    private void initVolleyCallBack() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                // Once the fragment is detached, getContext and the views can no longer be used
                // for UI, so the reply is dropped.
                if (!isAdded()) return;
                switch (requestId) {
                    case ConstantVariables.GET_TEACHER_LIST:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only status 1 updates the teacher list. Any other status leaves the
                            // previous list and spinner as they were.
                            if (jsonObject.getInt("status") == 1) {
                                JSONArray dataArray = jsonObject.getJSONArray("Data");
                                // Clearing first makes a repeated reply replace the list instead
                                // of appending duplicate teachers to it.
                                arrayListTeacher.clear();
                                for (int i=0; i<dataArray.length(); i++) {
                                    JSONObject dataObject = dataArray.getJSONObject(i);
                                    SelectTeacherModel teacherModel = new SelectTeacherModel();
                                    teacherModel.setTeacherId(dataObject.getString("usercode"));
                                    teacherModel.setTeacherName(dataObject.getString("fullname"));
                                    arrayListTeacher.add(teacherModel);
                                }
                                // The spinner gets a new adapter over the refilled list, so its
                                // positions match arrayListTeacher again.
                                TeacherAdapter();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case ConstantVariables.SEND_FEEDBACK:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On success both text fields are emptied so the same message is not
                            // sent twice, while the chosen teacher stays selected.
                            if (jsonObject.getInt("status") == 1) {
                                Toast.makeText(getContext(), R.string.feedback_send, Toast.LENGTH_SHORT).show();
                                edtFeedbackSub.setText("");
                                edtFeedbackMessage.setText("");
                            } else {
                                Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                            }
                            // The dialog cannot be cancelled by the user; it is closed here, in
                            // the catch below and on a failed request.
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                        break;
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                if (!isAdded()) return;
                // A failed send closes the progress dialog and says so; the typed text stays.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                // A failed teacher-list request is only logged, and the spinner keeps whatever
                // adapter it had, or none.
                if (requestId == ConstantVariables.SEND_FEEDBACK) {
                    progressDialog.dismiss();
                    Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * ArrayAdapter shows each SelectTeacherModel through its toString(), so the spinner text
     * depends on that method.
     */
    private void TeacherAdapter() {
        ArrayAdapter<SelectTeacherModel> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, arrayListTeacher);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTeacher.setAdapter(arrayAdapter);
    }

    private void showProgressDialog() {
        // A new dialog is built for every send. The field keeps the latest one, which is the
        // dialog the SEND_FEEDBACK callbacks dismiss.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage(getResources().getString(R.string.sending_feedback));
        progressDialog.show();
    }

    /**
     * The checks run in order teacher, subject, message, and only the first failure shows its
     * toast. The empty test matches only exactly empty text, so a subject of " " passes.
     */
    private boolean isValid() {
        if (selectedTeacherId == null) {
            Toast.makeText(getContext(),R.string.please_select_teach,Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtFeedbackSub.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getContext(),R.string.please_select_sub,Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtFeedbackMessage.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getContext(),R.string.please_enter_feedback,Toast.LENGTH_SHORT).show();
            return false;
        }else {
            return true;
        }
    }

    /**
     * Must run after inflation. It creates the empty teacher list before any reply can reach the
     * callback.
     */
    private void init() {
        sessionManager = new SessionManager(getContext());
        urlList = new URLList();
        arrayListTeacher = new ArrayList<>();
        rvFeedbackDashMenu = view.findViewById(R.id.rvFeedbackDashMenu);
        spTeacher = view.findViewById(R.id.spTeacher);
        edtFeedbackSub = view.findViewById(R.id.edtFeedbackSub);
        edtFeedbackMessage = view.findViewById(R.id.edtFeedbackMessage);
        btnFeedbackSubmit = view.findViewById(R.id.btnFeedbackSubmit);
    }
}
