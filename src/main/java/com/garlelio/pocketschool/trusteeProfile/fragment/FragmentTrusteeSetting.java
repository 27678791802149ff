/*
 * Settings screen for a trustee with five tappable rows. One click handler dispatches on the
 * tapped row's id. Four rows open an app screen, and the user guide row opens the address held in
 * a string resource with ACTION_VIEW.
 */
package com.garlelio.pocketschool.trusteeProfile.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.common.ActivityChangePassword;
import com.garlelio.pocketschool.common.ActivityHelpSupport;
import com.garlelio.pocketschool.common.ActivityPrivacyPolicy;
import com.garlelio.pocketschool.common.ActivityTermsService;

public class FragmentTrusteeSetting extends Fragment implements View.OnClickListener {
    private View view;

    private AlertDialog alertDialog;

    /**
     * Each row is tied to this fragment's onClick in onCreateView after init has found it.
     */
    private RelativeLayout rlChangePassword, rlSupport, rlUserGuide, rlPrivacy, rlTermsConditions;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_trustee_settings,container,false);

        init();
        rlChangePassword.setOnClickListener(this);
        rlSupport.setOnClickListener(this);
        rlUserGuide.setOnClickListener(this);
        rlPrivacy.setOnClickListener(this);
        rlTermsConditions.setOnClickListener(this);

        return view;
    }

    /**
     * Branches on the id of the clicked view passed in, which hides the view field, and ignores
     * any other id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rlChangePassword:
                startActivity(new Intent(getContext(), ActivityChangePassword.class));
                break;
            case R.id.rlSupport:
                startActivity(new Intent(getContext(), ActivityHelpSupport.class));
                break;
            case R.id.rlUserGuide:
                // An implicit intent is used here, so startActivity throws
                // ActivityNotFoundException if no installed app can open the address.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.user_guide_pdf))));break;
            case R.id.rlPrivacy:
                startActivity(new Intent(getContext(), ActivityPrivacyPolicy.class));
                break;
            case R.id.rlTermsConditions:
                startActivity(new Intent(getActivity(), ActivityTermsService.class));
                break;
        }
    }

    /**
     * Finds the five rows in the inflated layout, so it must run after view is set.
     */
    private void init(){
        rlChangePassword = view.findViewById(R.id.rlChangePassword);
        rlSupport = view.findViewById(R.id.rlSupport);
        rlUserGuide = view.findViewById(R.id.rlUserGuide);
        rlPrivacy = view.findViewById(R.id.rlPrivacy);
        rlTermsConditions = view.findViewById(R.id.rlTermsConditions);

    }
}
