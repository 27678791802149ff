/*
 * Robolectric tests of the principal's home after sign-in: the school title, the totals, the tile
 * grid and its section strips, the settings menu, logout with and without network, and a section
 * named in the sign-in intent. Each tile opens a dashboard-menu activity whose action bar title
 * and flContainer fragment are checked against a parallel array in tile order. The section's strip
 * lists the other eight sections, and menuId in the intent is the tile index plus one. Logout is
 * verified both on screen and in the fake server's LoggedIn flag.
 */
package com.garlelio.pocketschool.principalProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.garlelio.pocketschool.AppTestBase;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.common.ActivitySignIn;
import com.garlelio.pocketschool.principalProfile.activity.ActivityDashboardMenu;
import com.garlelio.pocketschool.principalProfile.activity.ActivityPrincipalSettings;
import com.garlelio.pocketschool.principalProfile.fragment.FragmenPrincipalAdmission;
import com.garlelio.pocketschool.principalProfile.fragment.FragmentPrincipalAnnouncement;
import com.garlelio.pocketschool.principalProfile.fragment.FragmentPrincipalAttendance;
import com.garlelio.pocketschool.principalProfile.fragment.FragmentPrincipalFeedBack;
import com.garlelio.pocketschool.principalProfile.fragment.FragmentPrincipalFeesReport;
import com.garlelio.pocketschool.principalProfile.fragment.FragmentPrincipalInventory;
import com.garlelio.pocketschool.principalProfile.fragment.FragmentPrincipalLeaveApproval;
import com.garlelio.pocketschool.principalProfile.fragment.FragmentPrincipalPlacement;
import com.garlelio.pocketschool.principalProfile.fragment.FragmentPrincipalStudyMaterial;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The principal's home, signed in as the seeded principal 1001 of Green Valley. */
public class PrincipalHomeTest extends AppTestBase {

    /**
     * Unlike the helpers in the other tests, this does not scroll, so it returns null for any
     * position not laid out.
     */
    private static RecyclerView.ViewHolder row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void homeShowsTheTotalsAndEachTileAndTheStripOpenTheirSection() throws Exception {
        Activity home = open(signIn("1001", "principal1"));
        assertEquals("Green Valley High School", ((Toolbar) home.findViewById(R.id.toolbarTransparent)).getTitle().toString());
        // The totals arrive asynchronously; the seeded school is expected to have 5 students and 3
        // teachers.
        waitUntil("the totals", () -> ((TextView) home.findViewById(R.id.tv_total_student)).getText().toString().equals("5"));
        assertEquals("3", ((TextView) home.findViewById(R.id.tv_total_teacher)).getText().toString());

        String[] titles = home.getResources().getStringArray(R.array.principalDashMenu);
        // Same order as the principalDashMenu titles, so index i pairs a tile with its fragment
        // class.
        Class<?>[] sections = {FragmenPrincipalAdmission.class, FragmentPrincipalAttendance.class, FragmentPrincipalStudyMaterial.class,
                FragmentPrincipalPlacement.class, FragmentPrincipalFeesReport.class, FragmentPrincipalInventory.class,
                FragmentPrincipalAnnouncement.class, FragmentPrincipalLeaveApproval.class, FragmentPrincipalFeedBack.class};
        RecyclerView grid = home.findViewById(R.id.rvPrincipalHome);
        ActivityDashboardMenu menu = null;
        // The loop leaves menu on the last section opened, feedback, whose strip is checked next.
        for (int i = 0; i < sections.length; i++) {
            row(grid, i).itemView.performClick();
            menu = open(shadowOf(home).getNextStartedActivity());
            assertEquals(titles[i], menu.getSupportActionBar().getTitle().toString());
            assertEquals(sections[i], menu.getSupportFragmentManager().findFragmentById(R.id.flContainer).getClass());
        }

        // The strip in Feedback lists the eight other sections; its first opens Admission, whose strip lacks Admission.
        RecyclerView strip = menu.findViewById(R.id.rvFeedbackDashMenu);
        // Nine sections minus the one shown gives eight.
        assertEquals(8, strip.getAdapter().getItemCount());
        row(strip, 0).itemView.performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        // Admission is tile 0, so its menuId is 1.
        assertEquals(1, next.getIntExtra("menuId", 0));
        ActivityDashboardMenu admission = open(next);
        assertEquals(FragmenPrincipalAdmission.class, admission.getSupportFragmentManager().findFragmentById(R.id.flContainer).getClass());
        RecyclerView admissionStrip = admission.findViewById(R.id.rvAdmissionDashMenu);
        assertEquals(8, admissionStrip.getAdapter().getItemCount());
        // With Admission left out, the strip starts at titles[1].
        assertEquals(titles[1], ((TextView) row(admissionStrip, 0).itemView.findViewById(R.id.tvDashMenuTitle)).getText().toString());
    }

    @Test
    public void settingsItemOpensTheSettingsRowsAndLogoutSignsOut() throws Exception {
        Activity home = open(signIn("1001", "principal1"));
        shadowOf(home).clickMenuItem(R.id.trusteeSettings);
        ActivityPrincipalSettings settings = open(shadowOf(home).getNextStartedActivity());
        assertSettingsRowsOpenTheirScreens(settings);

        shadowOf(home).clickMenuItem(R.id.trusteeLogout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda keep the intent it polled.
        Intent[] next = new Intent[1];
        waitUntil("the sign-in screen", () -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(ActivitySignIn.class.getName(), next[0].getComponent().getClassName());
        assertEquals(true, home.isFinishing());
        // The server recorded the logout.
        assertEquals(false, server.data.user("1001").getBoolean("LoggedIn"));
    }

    @Test
    public void logoutWithoutNetworkClosesTheDialogAndSaysSo() throws Exception {
        Activity home = open(signIn("1001", "principal1"));
        // The totals request must finish first, so that going offline fails only the logout.
        waitUntil("the totals", () -> ((TextView) home.findViewById(R.id.tv_total_student)).getText().toString().equals("5"));
        goOffline();
        shadowOf(home).clickMenuItem(R.id.trusteeLogout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A progress dialog shows while the logout request runs; the test waits for it to close
        // after the failure.
        waitUntil("the progress dialog", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Dialog waiting = ShadowDialog.getLatestDialog();
        waitUntil("the failure", () -> !waiting.isShowing());
        assertEquals(home.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        // The failed logout keeps the home open and the server still has the user logged in.
        assertFalse(home.isFinishing());
        assertTrue(server.data.user("1001").getBoolean("LoggedIn"));
    }

    @Test
    public void aSectionNamedInTheIntentOpensOnceOnly() throws Exception {
        String[] titles = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.principalDashMenu);
        Intent intent = signIn("1001", "principal1");
        // The sign-in intent's action names the section to open, here titles[1].
        intent.setAction(titles[1]);
        Activity home = open(intent);
        Intent menu = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityDashboardMenu.class.getName(), menu.getComponent().getClassName());
        // titles[1] is the second tile, so its menuId is 2.
        assertEquals(2, menu.getIntExtra("menuId", 0));

        // A refresh of the grid binds the row again; the section is not opened a second time.
        RecyclerView grid = home.findViewById(R.id.rvPrincipalHome);
        // Rebinding the rows must not start the section again.
        grid.getAdapter().notifyDataSetChanged();
        settle();
        assertTrue(row(grid, 1) != null);
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
