/*
 * Shows a settings screen made of a horizontal dashboard menu, built from lists passed in the
 * fragment arguments, and five rows that each open another screen. onCreateView inflates the
 * layout, binds the views through init, builds the menu adapter and registers the fragment as the
 * click listener for every row. onClick then picks the target for a tap from the id of the view
 * that was tapped.
 */
package com.garlelio.pocketschool.studentProfile.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.common.ActivityChangePassword;
import com.garlelio.pocketschool.common.ActivityHelpSupport;
import com.garlelio.pocketschool.common.ActivityPrivacyPolicy;
import com.garlelio.pocketschool.common.ActivityTermsService;
import com.garlelio.pocketschool.studentProfile.adapter.RVStudDashMenuAdapter;
import com.garlelio.pocketschool.studentProfile.model.RVDashboardModel;

import java.util.ArrayList;

public class FragmentStudSettings extends Fragment implements View.OnClickListener {
    private View view;
    private RecyclerView rvSettingsDashMenu;
    private RelativeLayout rlChangePassword, rlSupport, rlUserGuide, rlPrivacy, rlTermsConditions;
    /**
     * Both lists come from the fragment arguments and stay null when none were set.
     */
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList, originalArrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_stud_settings, container, false);

        //To initialize the views
        init();

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            rvDashboardModelArrayList = bundle.getParcelableArrayList("dashMenuList");
            originalArrayList = bundle.getParcelableArrayList("originalMenuList");
        }

        //Setting data for settings dashboard menu
        rvSettingsDashMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RVStudDashMenuAdapter rvStudDashMenuAdapter = new RVStudDashMenuAdapter(getContext(), rvDashboardModelArrayList, originalArrayList);
        rvSettingsDashMenu.setAdapter(rvStudDashMenuAdapter);

        //To set click event for settings content list
        rlChangePassword.setOnClickListener(this);
        rlSupport.setOnClickListener(this);
        rlUserGuide.setOnClickListener(this);
        rlPrivacy.setOnClickListener(this);
        rlTermsConditions.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        // A view id that matches none of the cases does nothing.
        switch (view.getId()) {
            case R.id.rlChangePassword:
                startActivity(new Intent(getContext(), ActivityChangePassword.class));
                break;
            case R.id.rlSupport:
                startActivity(new Intent(getContext(), ActivityHelpSupport.class));
                break;
            case R.id.rlUserGuide:
                // Unlike the other rows, this one starts an ACTION_VIEW intent for a URI parsed
                // from a string resource, so the system chooses an app to open it instead of
                // starting a screen of this app.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.user_guide_pdf)));
                startActivity(intent);
                break;
            case R.id.rlPrivacy:
                startActivity(new Intent(getContext(), ActivityPrivacyPolicy.class));
                break;
            case R.id.rlTermsConditions:
                startActivity(new Intent(getContext(), ActivityTermsService.class));
                break;
        }
    }

    //To initialize the views
    private void init() {
        // Runs right after inflation; the ids must exist in fragment_stud_settings, or the fields
        // are null and the setOnClickListener calls in onCreateView throw.
        rvSettingsDashMenu = (RecyclerView) view.findViewById(R.id.rvSettingsDashMenu);
        rlChangePassword = (RelativeLayout) view.findViewById(R.id.rlChangePassword);
        rlSupport = (RelativeLayout) view.findViewById(R.id.rlSupport);
        rlUserGuide = (RelativeLayout) view.findViewById(R.id.rlUserGuide);
        rlPrivacy = (RelativeLayout) view.findViewById(R.id.rlPrivacy);
        rlTermsConditions = (RelativeLayout) view.findViewById(R.id.rlTermsConditions);
    }
}
