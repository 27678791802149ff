/*
 * Lets a teacher submit a named folder link and see the history of submitted links, under a
 * horizontal dashboard menu built from the fragment arguments. onCreateView wires the views and
 * requests the history at once. The upload button validates both fields, opens a blocking progress
 * dialog and posts the link. A success clears the form and fetches the history again. Both
 * requests share one IResult built by initVolleyCallBack, which branches on the request id to tell
 * the history reply from the upload reply. The history panel is expanded and collapsed by tapping
 * its header, and the arrow icon follows its state.
 */
package com.garlelio.pocketschool.teacherProfile.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.teacherProfile.adapter.RVDashMenuAdapter;
import com.garlelio.pocketschool.teacherProfile.adapter.RVTeacherGalleryAdapter;
import com.garlelio.pocketschool.teacherProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.teacherProfile.model.TeacherGalleryModel;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks for both the upload button and the history header; onClick tells them apart by
 * view id.
 */
public class FragmentTeacherGallery extends Fragment implements View.OnClickListener {

    private View view;
    private EditText edtFolderName, edtDriveLink;
    private Button btnUploadLink;
    private RelativeLayout rlViewHistory;
    private ImageView ivViewHistoryImg;
    private LinearLayout llViewHistory, llNoData;
    private RecyclerView rvGalleryDashMenu, rvTeacherGallery;
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList, originalArrayList;
    /**
     * Made once in init and reused: each history reply clears it and refills it before a new
     * adapter is attached.
     */
    private ArrayList<TeacherGalleryModel> teacherGalleryModelArrayList;
    private SessionManager sessionManager;
    private URLList urlList;
    private HashMap<String, String> userDetails;
    private VolleyService mVolleyService;
    /**
     * Replaced each time a request is sent. That is harmless because every instance handles both
     * request ids the same way.
     */
    private IResult mResultCallBack;
    /**
     * A new dialog is created for each upload, so this always points to the one for the latest
     * upload that the reply or the error handler dismisses.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_teacher_gallery, container, false);

        init();

        Bundle bundle = getArguments();
        if (bundle != null) {
            rvDashboardModelArrayList = bundle.getParcelableArrayList("dashMenuList");
            originalArrayList = bundle.getParcelableArrayList("originalMenuList");
        }

        rvGalleryDashMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RVDashMenuAdapter rvDashMenuAdapter = new RVDashMenuAdapter(getContext(), rvDashboardModelArrayList, originalArrayList);
        rvGalleryDashMenu.setAdapter(rvDashMenuAdapter);

        // The keys id, orgid and orgcode read here become UserCode, OrgId and Trustcode in both
        // requests, so this must be set before getGalleryHistory runs.
        userDetails = sessionManager.getLoginDetails();

        // Runs on every view creation, so the history is fetched again whenever the fragment's
        // view is rebuilt.
        getGalleryHistory();

        btnUploadLink.setOnClickListener(this);
        rlViewHistory.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUploadLink:
                // The dialog opens only after validation passes. Only the TEACHER_UPLOAD_GALLERY
                // reply or its failure closes it.
                if (isValid()) {
                    showProgressDialog();
                    uploadLink();
                }
                break;

            case R.id.rlViewHistory:
                // Toggles the history panel. The arrow shows up while the panel is open and down
                // while it is closed, and nothing is fetched here.
                if (llViewHistory.getVisibility() == View.VISIBLE) {
                    llViewHistory.setVisibility(View.GONE);
                    ivViewHistoryImg.setImageResource(R.drawable.ic_down_arrow);
                } else {
                    llViewHistory.setVisibility(View.VISIBLE);
                    ivViewHistoryImg.setImageResource(R.drawable.ic_up_arrow);
                }
                break;
        }
    }

    /**
     * Runs the checks in order and stops at the first one that fails, showing that check's
     * message. An empty folder name is reported before anything about the link. Text made only of
     * spaces is not equal to "" and so passes the emptiness checks.
     */
    private boolean isValid() {
        if (edtFolderName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getContext(), R.string.valid_folder_name, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (edtDriveLink.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getContext(), R.string.enter_drive_link, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The link must pass URLUtil.isValidUrl after the non-empty check, so an empty field shows
        // enter_drive_link rather than valid_drive_link.
        if (!URLUtil.isValidUrl(edtDriveLink.getText().toString())) {
            Toast.makeText(getContext(), R.string.valid_drive_link, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void showProgressDialog() {
        // Uses getResources and getContext, so it needs the fragment attached; it is called only
        // from a click while the view is live.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Neither back nor an outside touch can close the dialog, so it stays up until dismiss()
        // in the TEACHER_UPLOAD_GALLERY branch.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage(getResources().getString(R.string.upload_image));
        progressDialog.show();
    }

    private void uploadLink() {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getContext());
        HashMap<String, String> params = new HashMap<>();
        // The fields are read again here, after isValid has checked them, so the values sent are
        // the ones that passed validation.
        params.put("FileName", edtFolderName.getText().toString());
        params.put("FileLink", edtDriveLink.getText().toString());
        params.put("UserCode", userDetails.get("id"));
        params.put("OrgId", userDetails.get("orgid"));
        params.put("Trustcode", userDetails.get("orgcode"));

        mVolleyService.postDataVolleyParameters(ConstantVariables.TEACHER_UPLOAD_GALLERY, urlList.uploadGalleryLink, params);
    }

    private void getGalleryHistory() {
        // Also called from the upload success branch, so a new callback and service replace the
        // ones still handling that upload reply.
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getContext());
        HashMap<String, String> params = new HashMap<>();
        params.put("UserCode", userDetails.get("id"));
        params.put("OrgId", userDetails.get("orgid"));
        params.put("Trustcode", userDetails.get("orgcode"));

        mVolleyService.postDataVolleyParameters(ConstantVariables.TEACHER_GET_GALLERY, urlList.getGalleryHistory, params);
    }

    private void initVolleyCallBack() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                // TEACHER_GET_GALLERY is the history list and TEACHER_UPLOAD_GALLERY is the link
                // upload.
                switch (requestId) {
                    case ConstantVariables.TEACHER_GET_GALLERY:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");

                            if (status == 1) {
                                // Clearing before parsing means a reply with an empty Data array
                                // leaves the list empty and takes the no-data branch below.
                                teacherGalleryModelArrayList.clear();

                                JSONArray jsonArray = jsonObject.getJSONArray("Data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject galleryObject = jsonArray.getJSONObject(i);
                                    TeacherGalleryModel teacherGalleryModel = new TeacherGalleryModel();
                                    teacherGalleryModel.setImageId(galleryObject.getInt("FileId"));
                                    teacherGalleryModel.setImageLink(galleryObject.getString("FileLink"));
                                    teacherGalleryModel.setFolderTitle(galleryObject.getString("FileName"));
                                    teacherGalleryModel.setUploadDate(galleryObject.getString("UploadDate"));

                                    teacherGalleryModelArrayList.add(teacherGalleryModel);
                                }

                                // A new layout manager and adapter are attached on every reply
                                // instead of updating the old adapter, so each fetch rebuilds the
                                // list from scratch.
                                if (teacherGalleryModelArrayList != null && teacherGalleryModelArrayList.size() > 0) {
                                    rvTeacherGallery.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                                    RVTeacherGalleryAdapter rvTeacherGalleryAdapter = new RVTeacherGalleryAdapter(getContext(), teacherGalleryModelArrayList);
                                    rvTeacherGallery.setAdapter(rvTeacherGalleryAdapter);

                                    rvTeacherGallery.setVisibility(View.VISIBLE);
                                    llNoData.setVisibility(View.GONE);
                                } else {
                                    rvTeacherGallery.setVisibility(View.GONE);
                                    llNoData.setVisibility(View.VISIBLE);
                                }
                            } else {
                                rvTeacherGallery.setVisibility(View.GONE);
                                llNoData.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case ConstantVariables.TEACHER_UPLOAD_GALLERY:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");

                            if (status == 1) {
                                Toast.makeText(getContext(), R.string.link_uploaded, Toast.LENGTH_SHORT).show();
                                // The form is cleared only on status 1. On status 2 or any other
                                // status the text stays, so the user can correct the folder name
                                // and resend.
                                edtFolderName.setText("");
                                edtDriveLink.setText("");

                                // Reloading the history makes the new link appear without any
                                // action by the user. This starts a second request while this
                                // reply is still being handled.
                                getGalleryHistory();
                            } else if (status == 2) {
                                Toast.makeText(getContext(), getResources().getString(R.string.folder_name_exist), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                            }

                            // Reached after every status branch, so the dialog closes whether the
                            // upload succeeded, hit an existing folder name or failed.
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                if (!isAdded()) return;
                // A failed upload closes its dialog; a failed history fetch with nothing shown yet
                // shows the no-data panel.
                if (requestId == ConstantVariables.TEACHER_UPLOAD_GALLERY) {
                    progressDialog.dismiss();
                } else if (teacherGalleryModelArrayList.size() == 0) {
                    rvTeacherGallery.setVisibility(View.GONE);
                    llNoData.setVisibility(View.VISIBLE);
                }
                Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Must run after inflation, since every findViewById call here goes through view. The model
     * list is created here once and later only cleared and refilled.
     */
    private void init() {
        sessionManager = new SessionManager(getContext());
        urlList = new URLList();

        teacherGalleryModelArrayList = new ArrayList<>();
        // A placeholder for when the fragment has no arguments; onCreateView replaces it with the
        // bundle's list when one is given.
        rvDashboardModelArrayList = new ArrayList<>();
        edtFolderName = view.findViewById(R.id.edtFolderName);
        edtDriveLink = view.findViewById(R.id.edtDriveLink);
        btnUploadLink = view.findViewById(R.id.btnUploadLink);
        rlViewHistory = view.findViewById(R.id.rlViewHistory);
        ivViewHistoryImg = view.findViewById(R.id.ivViewHistoryImg);
        llViewHistory = view.findViewById(R.id.llViewHistory);
        rvGalleryDashMenu = view.findViewById(R.id.rvGalleryDashMenu);
        rvTeacherGallery = view.findViewById(R.id.rvTeacherGallery);
        llNoData = view.findViewById(R.id.llNoData);
    }

}
