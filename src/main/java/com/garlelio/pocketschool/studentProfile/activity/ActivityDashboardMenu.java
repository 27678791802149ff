/*
 * Hosts one student dashboard section in a single container, chosen by the menuId in the launching
 * intent. onCreate reads the extras, finds the toolbar, sets it up with the passed title and an up
 * arrow, then builds the section fragment and hands it both menu lists as arguments. The up arrow
 * finishes the activity, while the Home menu item returns to ActivityStudentHome.
 */
package com.garlelio.pocketschool.studentProfile.activity;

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
import com.garlelio.pocketschool.studentProfile.fragment.FragmentStudAttendance;
import com.garlelio.pocketschool.studentProfile.fragment.FragmentStudFeedback;
import com.garlelio.pocketschool.studentProfile.fragment.FragmentStudFees;
import com.garlelio.pocketschool.studentProfile.fragment.FragmentStudGallery;
import com.garlelio.pocketschool.studentProfile.fragment.FragmentStudHoliday;
import com.garlelio.pocketschool.studentProfile.fragment.FragmentStudResult;
import com.garlelio.pocketschool.studentProfile.fragment.FragmentStudSettings;
import com.garlelio.pocketschool.studentProfile.fragment.FragmentStudStudy;
import com.garlelio.pocketschool.studentProfile.fragment.FragmentStudTimeTable1;
import com.garlelio.pocketschool.studentProfile.model.RVDashboardModel;

import java.util.ArrayList;

public class ActivityDashboardMenu extends AppCompatActivity {

    private int callFrom;
    private String menuTitle;
    private int menuId;
    private Fragment fragment;
    private Toolbar mToolbar;
    private ArrayList<RVDashboardModel> dashMenuList;
    private ArrayList<RVDashboardModel> originalMenuList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_menu);
        // Extras are optional: without them menuId stays 0, which LoadFragment maps to attendance,
        // the title stays null, and both lists reach the fragment as null.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            callFrom=extras.getInt("callFrom");
            menuTitle=extras.getString("menuTitle");
            menuId=extras.getInt("menuId");
            dashMenuList=extras.getParcelableArrayList("dashMenuList");
            originalMenuList=extras.getParcelableArrayList("originalMenuList");
        }
        // init must run before setupToolbar, because setSupportActionBar needs the toolbar that
        // findViewById returns.
        init();
        setupToolbar();
        // Runs on every onCreate, including recreation after a configuration change, so a freshly
        // built fragment replaces whatever the fragment manager restored.
        LoadFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header_dash_menu,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing ActivityStudentHome in
        // the task, this one included, so going home does not leave this screen underneath.
        if(id==R.id.menuHome){
            Intent intent =new Intent(getApplicationContext(), ActivityStudentHome.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish() closes this screen and returns to whatever launched it; the super result is
        // passed back unchanged.
        finish();
        return super.onSupportNavigateUp();
    }

    public void LoadFragment(){
        // Ids 1 to 9 map to the nine student sections; any other value, including the 0 left by
        // missing extras, falls back to attendance.
        switch (menuId){
            case 1://Attendance
                fragment=new FragmentStudAttendance();
                break;
            case 2://Study
                fragment=new FragmentStudStudy();
                break;
            case 3://Fees
                fragment=new FragmentStudFees();
                break;
            case 4://Result
                fragment=new FragmentStudResult();
                break;
            case 5://Gallery
                fragment=new FragmentStudGallery();
                break;
            case 6://Holiday
                fragment=new FragmentStudHoliday();
                break;
            case 7://TimeTable
                fragment=new FragmentStudTimeTable1();
                break;
            case 8://Feedback
                fragment=new FragmentStudFeedback();
                break;
            case 9://Settings
                fragment=new FragmentStudSettings();
                break;
            default:
                fragment=new FragmentStudAttendance();
                break;
        }
        createFragment();
    }

    /**
     * Both lists are passed on unchanged, so the section fragment reaches the same menu data this
     * activity received.
     */
    private void createFragment(){
        Bundle bundle =new Bundle();
        bundle.putParcelableArrayList("dashMenuList",dashMenuList);
        bundle.putParcelableArrayList("originalMenuList",originalMenuList);
        fragment.setArguments(bundle);
        FragmentManager fm=getSupportFragmentManager();
        FragmentTransaction ft=fm.beginTransaction();
        // replace removes any fragment already in flContainer before adding the new one; commit is
        // asynchronous, so the fragment is attached after this method returns.
        ft.replace(R.id.flContainer,fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }
    private void setupToolbar(){
        setSupportActionBar(mToolbar);
        // getSupportActionBar returns the bar just created from mToolbar by setSupportActionBar;
        // the title is menuTitle from the extras and may be null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        getSupportActionBar().setTitle(menuTitle);
    }

    private void init(){
        mToolbar=(Toolbar)findViewById(R.id.toolbar);
    }
}
