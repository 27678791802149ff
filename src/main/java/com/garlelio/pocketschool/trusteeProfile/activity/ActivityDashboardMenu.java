/*
 * Shows one trustee report screen chosen by the menuId extra. onCreate reads menuId and menuTitle
 * from the launching intent and finds the toolbar. It then installs the toolbar as the action bar
 * with a back arrow and the title, and puts the matching fragment into the flContainer layout. The
 * ids 1 to 6 match the ones ActivityTrusteeHome sends. Any other value, including a missing extra,
 * falls back to the admission fragment.
 */
package com.garlelio.pocketschool.trusteeProfile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.trusteeProfile.fragment.FragmentTrusteeAdmission;
import com.garlelio.pocketschool.trusteeProfile.fragment.FragmentTrusteeFeesReport;
import com.garlelio.pocketschool.trusteeProfile.fragment.FragmentTrusteeInventory;
import com.garlelio.pocketschool.trusteeProfile.fragment.FragmentTrusteePlacement;
import com.garlelio.pocketschool.trusteeProfile.fragment.FragmentTrusteeSalary;
import com.garlelio.pocketschool.trusteeProfile.fragment.FragmentTrusteeSetting;

public class ActivityDashboardMenu extends AppCompatActivity {

    private Toolbar mToolbar;
    private int menuId;
    private Fragment fragment;
    private String menuTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_menu);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            menuTitle = bundle.getString("menuTitle");
            // A missing menuId gives 0. With no extras at all, menuId stays 0 and menuTitle stays
            // null, so the default fragment loads and the title is set to null.
            menuId = bundle.getInt("menuId", 0);
        }
        // init must run before setupToolbar, which hands mToolbar to setSupportActionBar.
        init();
        setupToolbar();
        LoadFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflating header_dash_menu is what puts the menuHome item, handled below, on the action
        // bar.
        inflater.inflate(R.menu.header_dash_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home menu item returns to the trustee home screen
        if (item.getItemId() == R.id.menuHome) {
            Intent intent = new Intent(getApplicationContext(), ActivityTrusteeHome.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // The home case still falls through to the default handling, and this activity is not
        // finished here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow closes this screen and returns to whatever activity started it.
        finish();
        return super.onSupportNavigateUp();
    }

    public void LoadFragment() {
        switch (menuId) {
            case 1:
                fragment = new FragmentTrusteeAdmission();
                break;
            case 2:
                fragment = new FragmentTrusteePlacement();
                break;
            case 3:
                fragment = new FragmentTrusteeInventory();
                break;
            case 4:
                fragment = new FragmentTrusteeFeesReport();
                break;
            case 5:
                fragment = new FragmentTrusteeSalary();
                break;
            case 6:
                fragment = new FragmentTrusteeSetting();
                break;
            default:
                fragment = new FragmentTrusteeAdmission();
                break;
        }
        createFragment();
    }


    private void createFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace removes any fragment already in flContainer, so calling LoadFragment again swaps
        // the screen instead of stacking a second one. The transaction is not added to the back
        // stack, so back leaves the activity.
        transaction.replace(R.id.flContainer, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        getSupportActionBar().setTitle(menuTitle);
    }

    private void init() {
        mToolbar = findViewById(R.id.toolbar);
    }
}
