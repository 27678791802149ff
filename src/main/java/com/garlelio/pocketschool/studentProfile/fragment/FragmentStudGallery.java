/*
 * Shows a student's gallery of uploaded files and lets the user download any of them. onCreateView
 * inflates the layout, runs init(), fills a horizontal dashboard menu from the fragment arguments,
 * loads the login details and starts getGallery(). getGallery builds the IResult callback and then
 * POSTs the organisation id and trust code. The callback parses the JSON reply into RVGalleryModel
 * items and either shows the list or the no-data panel. Each item's download goes through
 * checkPermission(): if write and read storage are both granted, a DownloadFile starts, otherwise
 * requestPermission() asks for them.
 */
package com.garlelio.pocketschool.studentProfile.fragment;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import com.garlelio.pocketschool.studentProfile.adapter.RVGalleryAdapter;
import com.garlelio.pocketschool.studentProfile.adapter.RVStudDashMenuAdapter;
import com.garlelio.pocketschool.studentProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.studentProfile.model.RVGalleryModel;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.DownloadFile;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.PermissionListener;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class FragmentStudGallery extends Fragment {

    private View view;
    /**
     * Rebuilt by initVolleyCallback on every getGallery call. VolleyService receives it in its
     * constructor, so it has to be set before that constructor runs.
     */
    private IResult mResultCallBack = null;
    private VolleyService mVolleyService;
    private SessionManager sessionManager;
    private URLList urlList;
    private RecyclerView rvStudGallery, rvGalleryDashMenu;
    private ProgressBar progressBar;
    private LinearLayout llNoData;
    /**
     * Read from the arguments under "dashMenuList" and "originalMenuList". Both stay null when
     * there are no arguments and are passed to the menu adapter as they are.
     */
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList, originalArrayList;
    /**
     * Created empty in init() once per view. notifySuccess appends every parsed item to it.
     */
    private ArrayList<RVGalleryModel> rvGalleryModelArrayList;

    /**
     * Login details from SessionManager. Only the "orgid" and "orgcode" entries are read, for the
     * request parameters.
     */
    private HashMap<String, String> userDetails;

    public FragmentStudGallery() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_stud_gallery, container, false);
        // Must follow the inflate, because init() finds its views inside view. It also creates
        // sessionManager, which is used a few lines below.
        init();
        Bundle bundle = getArguments();
        if (bundle!=null){
            rvDashboardModelArrayList = bundle.getParcelableArrayList("dashMenuList");
            originalArrayList = bundle.getParcelableArrayList("originalMenuList");
        }
        rvGalleryDashMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RVStudDashMenuAdapter rvStudDashMenuAdapter = new RVStudDashMenuAdapter(getContext(), rvDashboardModelArrayList,originalArrayList);
        rvGalleryDashMenu.setAdapter(rvStudDashMenuAdapter);

        // Has to be loaded before getGallery(), which reads orgid and orgcode from it.
        userDetails = sessionManager.getLoginDetails();
        getGallery();
        return view;
    }

    private void getGallery() {
        initVolleyCallback();

        // The callback is built first because the service is constructed with the current
        // mResultCallBack. Swapping these two steps would hand it null or a stale callback.
        mVolleyService = new VolleyService(mResultCallBack, getContext());

        HashMap<String, String> param = new HashMap<String, String>();
        // A missing login entry gives null here, and that null is sent as the value.
        param.put("OrgId", userDetails.get("orgid"));
        param.put("Trustcode", userDetails.get("orgcode"));

        // The request is tagged with STUDENT_GALLERY, and the outcome arrives at mResultCallBack.
        // The progress bar is hidden only in the callback branches.
        mVolleyService.postDataVolleyParameters(ConstantVariables.STUDENT_GALLERY, urlList.getStudentGallery, param);
    }

    private void initVolleyCallback() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                // Expects {"status":1,"Data":[{"Sender","FileLink","FileName","UploadDate"}]}. For
                // example, status 1 with two Data objects yields two RVGalleryModel items and a
                // visible list, while any other status shows the no-data panel.
                try {
                    JSONObject obj = new JSONObject(response);
                    int status = obj.getInt("status");
                    if (status == 1) {

                        JSONArray data = obj.getJSONArray("Data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject objData = data.getJSONObject(i);
                            RVGalleryModel rvGalleryModel = new RVGalleryModel();
                            // getString throws when a key is missing. The catch below then ends
                            // parsing, leaving items already added in the list and no adapter set.
                            rvGalleryModel.setSenderName(objData.getString("Sender"));
                            rvGalleryModel.setImagesLink(objData.getString("FileLink"));
                            rvGalleryModel.setLinkTitle(objData.getString("FileName"));
                            rvGalleryModel.setSendDate(objData.getString("UploadDate"));

                            rvGalleryModelArrayList.add(rvGalleryModel);
                        }

                        // This reaches the else branch when status is 1 but Data is an empty
                        // array.
                        if (rvGalleryModelArrayList != null && rvGalleryModelArrayList.size() > 0) {
                            RVGalleryAdapter rvGalleryAdapter = new RVGalleryAdapter(getContext(), rvGalleryModelArrayList, new PermissionListener() {
                                @Override
                                public void checkPermissionListener(String link) {
                                    // The download starts only when both permissions are already
                                    // held. Otherwise the link is dropped and the user must tap
                                    // again after granting.
                                    if (checkPermission()){
                                        new DownloadFile(getContext(), link);
                                    }else{
                                        requestPermission();
                                    }
                                }
                            });

                            rvStudGallery.setHasFixedSize(true);
                            rvStudGallery.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            rvStudGallery.setNestedScrollingEnabled(false);
                            rvStudGallery.setAdapter(rvGalleryAdapter);
                            rvStudGallery.setVisibility(View.VISIBLE);
                            llNoData.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            rvStudGallery.setVisibility(View.GONE);
                            llNoData.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }

                    } else {
                        rvStudGallery.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Only the stack trace is printed, so after a parse failure the views,
                    // progress bar included, stay as they were.
                    e.printStackTrace();
                }

            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                // The reply can arrive after the fragment has left its activity. Returning here
                // keeps the views and getContext() untouched.
                if (!isAdded()) return;
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                rvStudGallery.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Returns true only if WRITE and READ external storage are both granted. For example, read
     * granted but write denied gives false.
     */
    public boolean checkPermission(){
        int writePermission = ContextCompat.checkSelfPermission(getContext(), WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(getContext(), READ_EXTERNAL_STORAGE);
        return writePermission == PackageManager.PERMISSION_GRANTED &&
                readPermission == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission(){

        // The request code REQUEST_PERMISSION and the order WRITE then READ must match
        // onRequestPermissionsResult, which reads grantResults[0] as write and grantResults[1] as
        // read. getContext() must be the host Activity for this cast.
        ActivityCompat.requestPermissions((Activity) getContext(), new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, ConstantVariables.REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == ConstantVariables.REQUEST_PERMISSION) {
            // The grantResults array is empty when the permission dialog is interrupted, and then
            // no toast is shown.
            if (grantResults.length > 0) {
                boolean writePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean readPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                // This branch only reports the outcome with a toast. No download is started here.
                if (writePermission && readPermission) {
                    Toast.makeText(getContext(), R.string.permission_granted, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), R.string.permission_denied, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void init() {
        // Creates the session manager and the empty item list, and binds the four views.
        // Everything else in the fragment relies on these, so it runs first.
        sessionManager = new SessionManager(getContext());
        urlList = new URLList();
        rvGalleryModelArrayList = new ArrayList<>();
        progressBar = view.findViewById(R.id.progressBar);
        llNoData = view.findViewById(R.id.llNoData);
        rvStudGallery = view.findViewById(R.id.rvStudGallery);
        rvGalleryDashMenu = view.findViewById(R.id.rvGalleryDashMenu);
    }
}
