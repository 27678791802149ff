/*
 * Tests the principal's staff list, filtered by department and designation, and the staff edit
 * screen opened from one of its rows. staffList signs in and waits for the spinners, go taps Go
 * and reads the rows as "id|name", and editAndPick20May1986 and update drive edit mode and saving.
 * The checks cover the date of birth in both forms: shown day first on screen, stored month first
 * in server.data.
 */
package com.garlelio.pocketschool.principalProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garlelio.pocketschool.AppTestBase;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.principalProfile.activity.ActivityStaffUpdate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The principal's staff list and staff edit, signed in as the seeded principal 1001 of Green Valley. */
public class PrincipalStaffTest extends AppTestBase {

    /** Signs in, taps the staff total and waits until department and designation have come. */
    private Activity staffList() throws Exception {
        // Waits for the designation spinner's adapter; the department spinner is read too, and its
        // items come before the designations.
        Activity home = open(signIn("1001", "principal1"));
        home.findViewById(R.id.llTotalStaff).performClick();
        Activity list = open(shadowOf(home).getNextStartedActivity());
        waitUntil("the designations", () -> ((Spinner) list.findViewById(R.id.spDesignation)).getAdapter() != null);
        settle();
        return list;
    }

    private static String label(Activity screen, int spinner, int i) {
        // Reads the adapter item itself through toString, whatever the spinner shows as selected.
        return ((Spinner) screen.findViewById(spinner)).getAdapter().getItem(i).toString();
    }

    /** Taps Go and waits for the list; the rows as "id|name". */
    private List<String> go(Activity list) throws Exception {
        list.findViewById(R.id.btnGo).performClick();
        // The latest dialog right after Go is the fetching dialog; it is captured before waiting,
        // because a later dialog would replace it as the latest.
        Dialog fetching = ShadowDialog.getLatestDialog();
        waitUntil("the staff", () -> !fetching.isShowing());
        // Settling lets the rows be laid out, so every position has a view holder.
        settle();
        RecyclerView rv = list.findViewById(R.id.rvStaffList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            rows.add(((TextView) row.findViewById(R.id.tvStaffId)).getText() + "|" + ((TextView) row.findViewById(R.id.tvStaffName)).getText());
        }
        return rows;
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String value(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    /** Turns on editing and picks 20 May 1986 in the birth date's calendar. */
    private void editAndPick20May1986(Activity edit) throws Exception {
        // Editing is turned on from the options menu; the date field only opens its picker in edit
        // mode.
        shadowOf(edit).clickMenuItem(R.id.menuEdit);
        settle();
        edit.findViewById(R.id.edtDOB).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based, so 4 is the fifth month, shown as 20/05/1986.
        picker.updateDate(1986, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Taps Update and waits until the saved profile has been fetched again. */
    private void update(Activity edit) throws Exception {
        edit.findViewById(R.id.btnStaffUpdate).performClick();
        // A hidden Update button marks the end of the save; the dialog shown after that is the
        // reload, which is captured and waited on.
        waitUntil("the save", () -> edit.findViewById(R.id.btnStaffUpdate).getVisibility() == View.GONE);
        Dialog reloading = ShadowDialog.getLatestDialog();
        waitUntil("the reload", () -> !reloading.isShowing());
    }

    @Test
    public void staffTotalOpensTheListAndGoListsTheDesignationsStaff() throws Exception {
        Activity list = staffList();
        assertEquals("Teaching,Administration", label(list, R.id.spDepartrment, 0) + "," + label(list, R.id.spDepartrment, 1));
        assertEquals("Teacher,Head Teacher", label(list, R.id.spDesignation, 0) + "," + label(list, R.id.spDesignation, 1));
        // The first designation selected by default lists only TCH001.
        assertEquals(Arrays.asList("TCH001|Meera Anil Kulkarni"), go(list));

        ((Spinner) list.findViewById(R.id.spDesignation)).setSelection(1);
        settle();
        assertEquals(Arrays.asList("TCH002|Vivek Rajan Iyer"), go(list));
    }

    @Test
    public void editingAStaffMemberSavesTheChangesWithAndWithoutAPickedDate() throws Exception {
        Activity list = staffList();
        go(list);
        ((RecyclerView) list.findViewById(R.id.rvStaffList)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("TCH001", next.getStringExtra("staffId"));
        ActivityStaffUpdate edit = open(next);
        waitUntil("the profile", () -> value(edit, R.id.edtFName).equals("Meera"));
        assertEquals("12/03/1985", value(edit, R.id.edtDOB));
        assertEquals("Married", value(edit, R.id.edtMaritalStatus));

        // Without a date picked: the shown date of birth is kept.
        shadowOf(edit).clickMenuItem(R.id.menuEdit);
        settle();
        type(edit, R.id.edtLName, "Deshpande");
        type(edit, R.id.edtAddress, "9 Hill Road, Pune");
        update(edit);
        JSONObject meera = server.data.user("TCH001");
        assertEquals("Deshpande", meera.getString("LastName"));
        assertEquals("9 Hill Road, Pune", meera.getString("Address"));
        // The date of birth kept from the screen is stored month first: shown 12/03/1985, stored
        // 03/12/1985.
        assertEquals("03/12/1985", meera.getString("DOB"));
        assertEquals("Married", meera.getString("MaritalStatus"));
        assertEquals("Deshpande", value(edit, R.id.edtLName));

        // With a date picked in the calendar.
        editAndPick20May1986(edit);
        assertEquals("20/05/1986", value(edit, R.id.edtDOB));
        update(edit);
        // The picked date is stored month first as well, while the screen still shows it day
        // first.
        assertEquals("05/20/1986", meera.getString("DOB"));
        assertEquals("20/05/1986", value(edit, R.id.edtDOB));
        // The list screen stays open behind the edit screen, so Go fetches again and shows the new
        // last name.
        assertEquals(Arrays.asList("TCH001|Meera Anil Deshpande"), go(list));
    }

    @Test
    public void goWithoutNetworkClosesTheDialogShowsNoDataAndSaysSo() throws Exception {
        Activity list = staffList();
        goOffline();
        list.findViewById(R.id.btnGo).performClick();
        Dialog fetching = ShadowDialog.getLatestDialog();
        waitUntil("the failure", () -> !fetching.isShowing());
        // The fetching dialog must close even on failure, and the empty list is swapped for the
        // no-data block.
        assertTrue(shown(list, R.id.llNoData) && !shown(list, R.id.rvStaffList));
        assertEquals(list.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelDiscardsAPickedDateAndHidesUpdate() throws Exception {
        Activity list = staffList();
        go(list);
        ((RecyclerView) list.findViewById(R.id.rvStaffList)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityStaffUpdate edit = open(shadowOf(list).getNextStartedActivity());
        waitUntil("the profile", () -> value(edit, R.id.edtFName).equals("Meera"));

        editAndPick20May1986(edit);
        edit.findViewById(R.id.tvCancel).performClick();
        // Cancel puts back the loaded date, turns the field off and hides Update.
        assertEquals("12/03/1985", value(edit, R.id.edtDOB));
        assertFalse(edit.findViewById(R.id.edtDOB).isEnabled());
        assertEquals(View.GONE, edit.findViewById(R.id.btnStaffUpdate).getVisibility());

        shadowOf(edit).clickMenuItem(R.id.menuEdit);
        settle();
        type(edit, R.id.edtLName, "Deshpande");
        update(edit);
        JSONObject meera = server.data.user("TCH001");
        assertEquals("Deshpande", meera.getString("LastName"));
        // A save after the cancel stores the loaded date, not the one picked before the cancel.
        assertEquals("03/12/1985", meera.getString("DOB"));
    }
}
