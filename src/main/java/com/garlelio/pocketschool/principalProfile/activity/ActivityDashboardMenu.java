/*
 * Hosts one principal dashboard section as a fragment inside a toolbar screen. onCreate reads a
 * menu title, a numeric menu id and two parcelable menu lists from the launching intent. It then
 * has init find the toolbar, setupToolbar install it with the title and a back arrow, and
 * LoadFragment pick a fragment class by menu id. That fragment gets both lists as its arguments
 * before it is swapped into the container. The toolbar's home item returns to the principal home
 * screen, while the up arrow closes this screen.
 */
package com.garlelio.pocketschool.principalProfile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.principalProfile.fragment.FragmenPrincipalAdmission;
import com.garlelio.pocketschool.principalProfile.fragment.FragmentPrincipalAnnouncement;
import com.garlelio.pocketschool.principalProfile.fragment.FragmentPrincipalAttendance;
import com.garlelio.pocketschool.principalProfile.fragment.FragmentPrincipalFeedBack;
import com.garlelio.pocketschool.principalProfile.fragment.FragmentPrincipalFeesReport;
import com.garlelio.pocketschool.principalProfile.fragment.FragmentPrincipalInventory;
import com.garlelio.pocketschool.principalProfile.fragment.FragmentPrincipalLeaveApproval;
import com.garlelio.pocketschool.principalProfile.fragment.FragmentPrincipalPlacement;
import com.garlelio.pocketschool.principalProfile.fragment.FragmentPrincipalStudyMaterial;
import com.garlelio.pocketschool.teacherProfile.model.RVDashboardModel;

import java.util.ArrayList;

public class ActivityDashboardMenu extends AppCompatActivity {

    private String menuTitle;
    /**
     * Chooses the fragment in LoadFragment; it stays 0 when the intent carries no extras, and 0
     * falls to the default case.
     */
    private int menuId;
    /**
     * Both lists are passed unchanged to the fragment's arguments, under the same keys they
     * arrived with.
     */
    private ArrayList<RVDashboardModel> dashMenuList;
    private Fragment fragment;
    private Toolbar mToolbar;
    private ArrayList<RVDashboardModel> originalMenuList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_menu);
        // With no extras every field here keeps its default, so the toolbar title is null and
        // menuId is 0.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            menuTitle=bundle.getString("menuTitle");
            menuId=bundle.getInt("menuId");
            dashMenuList=bundle.getParcelableArrayList("dashMenuList");
            originalMenuList=bundle.getParcelableArrayList("originalMenuList");
        }
        // init must run before setupToolbar, because setupToolbar installs the toolbar that init
        // looks up.
        init();
        setupToolbar();
        LoadFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.header_dash_menu, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menuHome) {
            Intent intent = new Intent(getApplicationContext(), ActivityPrincipalHome.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing home instance in the task forward and
            // closes the screens above it, this one included, instead of stacking a second home on
            // top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // The home item does not consume the event; it still goes on to the superclass.
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override public boolean onSupportNavigateUp() {

        // Up simply finishes this screen, returning to whatever launched it.
        finish();
        return super.onSupportNavigateUp();

    }

    //  Load Fragment
    public void LoadFragment() {

        // Ids 1 to 9 match the menuids array built in ActivityPrincipalHome. For example, menuId 5
        // gives the fees report fragment, and any other value, such as 0 from missing extras,
        // shows admission.
        switch (menuId){

            case  1:
                fragment =new FragmenPrincipalAdmission();
                break;

            case 2:
                fragment =new FragmentPrincipalAttendance();
                break;

            case 3:
                fragment =new FragmentPrincipalStudyMaterial();
                break;

            case 4:
                fragment =new FragmentPrincipalPlacement();
                break;

            case 5:
                fragment =new FragmentPrincipalFeesReport();
                break;

            case 6:
                fragment =new FragmentPrincipalInventory();
                break;

            case 7:
                fragment =new FragmentPrincipalAnnouncement();
                break;

            case 8:
                fragment =new FragmentPrincipalLeaveApproval();
                break;

            case 9:
                fragment =new FragmentPrincipalFeedBack();
                break;

            default:
                fragment =new FragmenPrincipalAdmission();
                break;
        }

        // createFragment relies on the fragment field that the switch above has just assigned.
        createFragment();
    }

    private void createFragment() {

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("dashMenuList", dashMenuList);
        bundle.putParcelableArrayList("originalMenuList", originalMenuList);
        // Arguments are attached before the transaction commits, so the fragment has them once it
        // is added.
        fragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in flContainer before adding this one.
        transaction.replace(R.id.flContainer, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();

    }

    private void setupToolbar(){

        // Uses the toolbar that init found; the action bar calls below configure that toolbar.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        getSupportActionBar().setTitle(menuTitle);

    }

//  Init
    private void init() {

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

    }

}
