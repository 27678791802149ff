/*
 * Tests the principal's student list, filtered by course, branch and class, and the student edit
 * screen, on a phone-sized screen. studentList signs in and waits for the class spinner,
 * listClass10A picks the second class, taps Go and reads the rows as "roll|id|name", and openAsha
 * opens the first row's profile. The edits check that saved changes reach server.data and the
 * list, that cancel restores the loaded values, that an empty required field blocks the save, and
 * how a failed load or a course with no branches is handled.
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
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.garlelio.pocketschool.AppTestBase;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.principalProfile.activity.ActivityStudentUpdate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The principal's student list and student edit, signed in as the seeded principal 1001 of Green Valley (on a phone-sized screen). */
@Config(qualifiers = "w360dp-h760dp")
public class PrincipalStudentTest extends AppTestBase {

    /** Signs in, taps the student total and waits until course, branch and class have come. */
    private Activity studentList() throws Exception {
        // The class spinner is the one waited on, after course and branch.
        Activity home = open(signIn("1001", "principal1"));
        home.findViewById(R.id.llTotalStudent).performClick();
        Activity list = open(shadowOf(home).getNextStartedActivity());
        waitUntil("the classes", () -> ((Spinner) list.findViewById(R.id.spClass)).getAdapter() != null);
        settle();
        return list;
    }

    private static List<String> items(Activity screen, int spinner) {
        // Reads every adapter item, not just the selected one.
        Spinner sp = screen.findViewById(spinner);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < sp.getAdapter().getCount(); i++) out.add(sp.getAdapter().getItem(i).toString());
        return out;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Picks Class 10 A (Secondary, General), taps Go and waits for the list; the rows as "roll|id|name". */
    private List<String> listClass10A(Activity list) throws Exception {
        ((Spinner) list.findViewById(R.id.spClass)).setSelection(1);
        settle();
        // The RecyclerView is looked up before Go and reused after the wait, since the rows are
        // read from the same view.
        RecyclerView rv = list.findViewById(R.id.rvStudentList);
        list.findViewById(R.id.btnGo).performClick();
        // The fetching dialog is captured right after Go so that it is the one waited on until it
        // closes.
        Dialog fetching = ShadowDialog.getLatestDialog();
        waitUntil("the students", () -> !fetching.isShowing());
        settle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            rows.add(text(row, R.id.tvRollNo) + "|" + text(row, R.id.tvStudentId) + "|" + text(row, R.id.tvStudentName));
        }
        return rows;
    }

    /** Opens Asha Patil's (STU001) profile from the list and waits until it is shown. */
    private ActivityStudentUpdate openAsha(Activity list) throws Exception {
        listClass10A(list);
        ((RecyclerView) list.findViewById(R.id.rvStudentList)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("STU001", next.getStringExtra("studentId"));
        ActivityStudentUpdate edit = open(next);
        // Waits for the first name to be filled in, the sign that the profile has loaded.
        waitUntil("the profile", () -> value(edit, R.id.edtFName).equals("Asha"));
        return edit;
    }

    private static String value(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void studentTotalOpensTheListAndGoListsTheClassStudents() throws Exception {
        Activity list = studentList();
        assertEquals(Arrays.asList("Secondary", "Higher Secondary"), items(list, R.id.spCourse));
        assertEquals(Arrays.asList("General"), items(list, R.id.spBranch));
        assertEquals(Arrays.asList("Class 9 A", "Class 10 A"), items(list, R.id.spClass));
        assertEquals(Arrays.asList("1|STU001|Asha Ravi Patil", "2|STU002|Rohan Vijay Shinde", "3|STU003|Neha Sunil Jadhav"),
                listClass10A(list));
    }

    @Test
    public void editingAStudentSavesTheChangesForTheListAndTheProfile() throws Exception {
        Activity list = studentList();
        ActivityStudentUpdate edit = openAsha(list);
        assertEquals("14/08/2010", value(edit, R.id.edtDOB));
        assertEquals("B+", value(edit, R.id.edtBloodGrp));
        assertTrue(((RadioButton) edit.findViewById(R.id.rdbFemale)).isChecked());
        // Fields stay turned off until edit mode is turned on from the menu.
        assertFalse(edit.findViewById(R.id.edtFName).isEnabled());

        shadowOf(edit).clickMenuItem(R.id.menuEdit);
        settle();
        type(edit, R.id.edtFName, "Ashwini");
        type(edit, R.id.edtMbno, "9822111111");
        edit.findViewById(R.id.btnStudUpdate).performClick();
        JSONObject asha = server.data.user("STU001");
        // The save is awaited on server.data itself, and the reload after it on a hidden Update
        // button plus the new mobile number on screen.
        waitUntil("the save", () -> asha.getString("FirstName").equals("Ashwini"));
        waitUntil("the reload", () -> edit.findViewById(R.id.btnStudUpdate).getVisibility() == View.GONE && value(edit, R.id.edtMbno).equals("9822111111"));
        assertEquals("Ashwini", value(edit, R.id.edtFName));
        assertFalse(edit.findViewById(R.id.edtFName).isEnabled());
        // What was not touched stays as it was.
        assertEquals("B+", asha.getString("BloodGroup"));
        // Untouched fields are sent back unchanged; the date of birth is stored month first
        // (08/14/2010) though shown day first (14/08/2010).
        assertEquals("08/14/2010", asha.getString("DOB"));
        assertEquals("Female", asha.getString("Gender"));
        assertEquals("GR001", asha.getString("GRNo"));

        // Listing the class again shows the new first name in the list too.
        assertEquals("1|STU001|Ashwini Ravi Patil", listClass10A(list).get(0));
    }

    @Test
    public void cancelRestoresTheLoadedValuesAndAnEmptyFieldIsRefused() throws Exception {
        ActivityStudentUpdate edit = openAsha(studentList());
        shadowOf(edit).clickMenuItem(R.id.menuEdit);
        settle();
        type(edit, R.id.edtFName, "Someone");
        edit.findViewById(R.id.edtDOB).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month index 4 is the fifth month; the picked date is then thrown away by the cancel.
        picker.updateDate(2011, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        edit.findViewById(R.id.tvCancel).performClick();
        assertEquals("Asha", value(edit, R.id.edtFName));
        assertEquals("14/08/2010", value(edit, R.id.edtDOB));
        assertFalse(edit.findViewById(R.id.edtFName).isEnabled());
        assertEquals(View.GONE, edit.findViewById(R.id.btnStudUpdate).getVisibility());

        shadowOf(edit).clickMenuItem(R.id.menuEdit);
        settle();
        // An emptied middle name is refused with its own toast before anything is sent.
        type(edit, R.id.edtMName, "");
        edit.findViewById(R.id.btnStudUpdate).performClick();
        assertEquals(edit.getString(R.string.please_enter_middle_name), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edtMName, "Ravi");
        type(edit, R.id.edtEmailId, "");
        edit.findViewById(R.id.btnStudUpdate).performClick();
        assertEquals(edit.getString(R.string.please_enter_email_id), ShadowToast.getTextOfLatestToast());
        // After both refusals the server still holds the old email and Update stays visible, so no
        // save took place.
        settle();
        assertEquals("stu001@greenvalley.example", server.data.user("STU001").getString("Email"));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btnStudUpdate).getVisibility());

        // Saved after the cancel: the date picked before it is not sent.
        type(edit, R.id.edtEmailId, "stu001@greenvalley.example");
        edit.findViewById(R.id.btnStudUpdate).performClick();
        waitUntil("the save", () -> edit.findViewById(R.id.btnStudUpdate).getVisibility() == View.GONE);
        // The date picked before the cancel is not sent; the loaded date of birth is stored again.
        assertEquals("08/14/2010", server.data.user("STU001").getString("DOB"));
    }

    @Test
    public void cancelAfterTheProfileFailedToLoadLeavesEditMode() throws Exception {
        Activity list = studentList();
        listClass10A(list);
        ((RecyclerView) list.findViewById(R.id.rvStudentList)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        // The network is cut after the intent is taken but before the screen opens, so the profile
        // request fails.
        goOffline();
        ActivityStudentUpdate edit = open(next);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil("the failure", () -> !loading.isShowing());
        shadowOf(edit).clickMenuItem(R.id.menuEdit);
        settle();
        // Cancel must leave edit mode even though no profile was ever loaded to restore.
        edit.findViewById(R.id.tvCancel).performClick();
        assertFalse(edit.findViewById(R.id.edtFName).isEnabled());
        assertEquals(View.GONE, edit.findViewById(R.id.btnStudUpdate).getVisibility());
    }

    @Test
    public void goWithoutNetworkClosesTheDialogShowsNoDataAndSaysSo() throws Exception {
        Activity list = studentList();
        goOffline();
        list.findViewById(R.id.btnGo).performClick();
        Dialog fetching = ShadowDialog.getLatestDialog();
        waitUntil("the failure", () -> !fetching.isShowing());
        assertEquals(View.VISIBLE, list.findViewById(R.id.llNoData).getVisibility());
        // The list is hidden and the no-data block shown when Go fails.
        assertEquals(View.GONE, list.findViewById(R.id.rvStudentList).getVisibility());
        assertEquals(list.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCourseWithoutBranchesDoesNotListTheEarlierClass() throws Exception {
        // Adds a third course with no branches for OrgId 1.
        server.data.list("courses").put(new JSONObject().put("CourseId", 9).put("OrgId", 1).put("CourseName", "Diploma"));
        Activity list = studentList();
        ((Spinner) list.findViewById(R.id.spClass)).setSelection(1);
        settle();
        ((Spinner) list.findViewById(R.id.spCourse)).setSelection(2);
        // Choosing the branchless course clears the branch spinner's adapter.
        waitUntil("no branches", () -> ((Spinner) list.findViewById(R.id.spBranch)).getAdapter() == null);
        settle();
        list.findViewById(R.id.btnGo).performClick();
        Dialog fetching = ShadowDialog.getLatestDialog();
        waitUntil("the students", () -> !fetching.isShowing());
        assertEquals(View.VISIBLE, list.findViewById(R.id.llNoData).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.rvStudentList).getVisibility());
        // The empty result shows the no-data block and the "not present" toast, not the students
        // of the class chosen earlier.
        assertEquals(list.getString(R.string.stud_list_not_present), ShadowToast.getTextOfLatestToast());
    }
}
