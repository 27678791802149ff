/*
 * Hosts one teacher dashboard screen, chosen by the launching intent. onCreate reads menuId, the
 * title and two parcelled menu lists. LoadFragment maps menuId to a fragment, and createFragment
 * hands both lists to it as arguments and places it in flContainer. The toolbar shows the passed
 * title, the up arrow finishes the activity, and the Home item returns to ActivityTeacherHome.
 */
package com.garlelio.pocketschool.teacherProfile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.teacherProfile.fragment.FragmentTeacherAttendance;
import com.garlelio.pocketschool.teacherProfile.fragment.FragmentTeacherCreateAnnounce;
import com.garlelio.pocketschool.teacherProfile.fragment.FragmentTeacherFeedback;
import com.garlelio.pocketschool.teacherProfile.fragment.FragmentTeacherGallery;
import com.garlelio.pocketschool.teacherProfile.fragment.FragmentTeacherHolidays;
import com.garlelio.pocketschool.teacherProfile.fragment.FragmentTeacherLeave;
import com.garlelio.pocketschool.teacherProfile.fragment.FragmentTeacherSalary;
import com.garlelio.pocketschool.teacherProfile.fragment.FragmentTeacherStudy;
import com.garlelio.pocketschool.teacherProfile.fragment.FragmentTeacherTimeTable1;
import com.garlelio.pocketschool.teacherProfile.model.RVDashboardModel;

import java.util.ArrayList;

public class ActivityDashboardMenu extends AppCompatActivity {

    private Toolbar mToolbar;
    private Fragment fragment;
    private String menuTitle;
    private int menuId, callFrom;
    private ArrayList<RVDashboardModel> dashMenuList, originalMenuList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_dashboard_menu);

        // Extras are read before setupToolbar because it shows menuTitle. Without extras, menuId
        // stays 0 and both lists stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            callFrom = bundle.getInt("callFrom");
            menuTitle = bundle.getString("menuTitle");
            menuId = bundle.getInt("menuId");
            dashMenuList = bundle.getParcelableArrayList("dashMenuList");
            originalMenuList = bundle.getParcelableArrayList("originalMenuList");
        }

        init();
        setupToolbar();

        // Runs after setContentView, so flContainer exists for the transaction.
        LoadFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header_dash_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuHome) {
            Intent iHome = new Intent(getApplicationContext(), ActivityTeacherHome.class);
            // With this flag, going home closes any activities above an existing
            // ActivityTeacherHome in this task, this one included.
            iHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(iHome);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The fragment is never added to the back stack, so back leaves this activity rather than
     * undoing the fragment change.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    public void LoadFragment() {
        // Ids 1 to 9 each pick one screen; for example, 5 gives FragmentTeacherTimeTable1. A 0
        // from missing extras, or any other value, falls back to the attendance fragment.
        switch (menuId) {
            case 1:
                fragment = new FragmentTeacherAttendance();
                break;
            case 2:
                fragment = new FragmentTeacherCreateAnnounce();
                break;
            case 3:
                fragment = new FragmentTeacherStudy();
                break;
            case 4:
                fragment = new FragmentTeacherGallery();
                break;
            case 5:
                fragment = new FragmentTeacherTimeTable1();
                break;
            case 6:
                fragment = new FragmentTeacherSalary();
                break;
            case 7:
                fragment = new FragmentTeacherLeave();
                break;
            case 8:
                fragment = new FragmentTeacherHolidays();
                break;
            case 9:
                fragment = new FragmentTeacherFeedback();
                break;
            default:
                fragment = new FragmentTeacherAttendance();
                break;
        }

        createFragment();
    }

    /**
     * Arguments are attached before the commit, because a fragment's arguments must be set before
     * it is added. replace removes whatever flContainer held, so a second LoadFragment call shows
     * only the new fragment.
     */
    private void createFragment() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("dashMenuList", dashMenuList);
        bundle.putParcelableArrayList("originalMenuList", originalMenuList);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.flContainer, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // commit schedules the change to run later on the main thread rather than at once.
        fragmentTransaction.commit();
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        getSupportActionBar().setTitle(menuTitle);
    }


    private void init() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
    }
}
