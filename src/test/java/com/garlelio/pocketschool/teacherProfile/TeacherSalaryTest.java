/*
 * Drives the teacher salary screen through Robolectric. It signs in as TCH001, opens the screen
 * from the home list, picks a month and year in the picker dialog, then checks the slip fields,
 * the bank details panel, the PDF download and the failure paths. slipOfDecember is the shared
 * starting point for most tests; it edits the seeded slip on the test server before the screen
 * opens, so the screen's first request already sees December of this year. Waits go through
 * waitUntil because the slip, the toasts and the viewer intent only arrive after asynchronous
 * replies.
 */
package com.garlelio.pocketschool.teacherProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garlelio.pocketschool.AppTestBase;
import com.garlelio.pocketschool.R;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

/**
 * The teacher TCH001 views the salary slip of a month and downloads it as a PDF. The seeded slip (November 2026) is moved to
 * December of the current year, as the year picker only offers the last 40 years.
 */
public class TeacherSalaryTest extends AppTestBase {

    /**
     * Read once per test instance and used for the seeded slip, the picker value and every
     * expected label and file name, so the tests keep passing whichever year they run in.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);

    private Activity openSalary() throws Exception {
        Activity home = open(signIn("TCH001", "teacher1"));
        ((RecyclerView) home.findViewById(R.id.rvTeacherHome)).findViewHolderForAdapterPosition(5).itemView.performClick();
        return open(shadowOf(home).getNextStartedActivity());
    }

    /** Picks a month (0 = Jan) and year in the dialog and confirms. */
    private void choose(Activity screen, int month, int year) {
        screen.findViewById(R.id.llMonthYear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.monthPicker)).setValue(month);
        ((NumberPicker) dialog.findViewById(R.id.yearPicker)).setValue(year);
        // button1 is the dialog's confirm button; the chosen month and year only take effect once
        // it is pressed.
        dialog.findViewById(R.id.button1).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private Activity slipOfDecember() throws Exception {
        // The slip stores months counting from 1, so 12 here matches picker value 11 in choose
        // below; it must be set before openSalary so the screen's request finds it.
        server.data.find("salarySlips", "UserCode", "TCH001").put("Month", 12).put("Year", year);
        Activity screen = openSalary();
        choose(screen, 11, year);
        // The employee name is the first sign that the reply has been bound to the views.
        waitUntil("the slip", () -> text(screen, R.id.tvEmpName).equals("Meera Anil Kulkarni"));
        return screen;
    }

    @Test
    public void choosingAMonthShowsItsSlipAndAMonthWithoutOneSaysSo() throws Exception {
        Activity screen = slipOfDecember();
        assertEquals("Dec " + year, text(screen, R.id.tvSelectMonthYear));
        assertEquals("Teacher", text(screen, R.id.tvEmpDesg));
        assertEquals("39000", text(screen, R.id.tvEmpGross));
        assertEquals("3800", text(screen, R.id.tvEmpTotalDeduct));
        // Net pay is gross minus deductions: 39000 - 3800 = 35200.
        assertEquals("35200", text(screen, R.id.tvEmpNetPayment));
        assertEquals("State Bank", text(screen, R.id.tvEmpBankName));
        assertEquals("30012345678", text(screen, R.id.tvEmpAccNo));
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.rvAllowances)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rvDeductions)).getAdapter().getItemCount());
        // Tapping the bank header expands the details; the month change below is expected to
        // collapse them again.
        screen.findViewById(R.id.rlBankDetails).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llBankDetails).getVisibility());

        // Picker value 9 is October; only the December slip is set up for this teacher here, so
        // the screen reports that no slip exists.
        choose(screen, 9, year);
        waitUntil("the refusal", () -> ShadowToast.showedToast(screen.getString(R.string.payment_slip_not_present)));
        assertEquals(View.GONE, screen.findViewById(R.id.llBankDetails).getVisibility());
    }

    @Test
    public void downloadWritesThePdfOfTheSlipAndOpensIt() throws Exception {
        Activity screen = slipOfDecember();
        // Storage permissions are granted after the screen is up and before the download tap,
        // which writes to external storage.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.tvDownloadSSlip).performClick();
        // A one-element array lets the lambda store the intent it polls for, since captured locals
        // must be effectively final.
        Intent[] viewer = new Intent[1];
        waitUntil("the PDF viewer", () -> (viewer[0] = shadowOf(screen).getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        assertEquals("application/pdf", viewer[0].getType());
        // The viewer gets a content URI through the app's provider rather than a file path; for
        // the year 2030 the last segment would be Dec_2030.pdf.
        assertEquals("content://com.garlelio.pocketschool.provider/pocketschool/PaySlip/Dec_" + year + ".pdf", viewer[0].getData().toString());
        File pdf = new File(Environment.getExternalStorageDirectory(), "PocketSchool/PaySlip/Dec_" + year + ".pdf");
        // The text of page 1 is extracted with the lowagie PDF parser and searched for each
        // expected value; the failure message carries the whole text.
        String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
        for (String shown : new String[]{"Pay Slip", "Green Valley High School", "Meera Anil Kulkarni", "HRA", "39000", "3800", "35200", "State Bank"}) {
            assertTrue(shown + " in " + text, text.contains(shown));
        }
    }

    @Test
    public void aMonthWhoseSlipCannotBeFetchedIsDroppedAndSaidSo() throws Exception {
        Activity screen = slipOfDecember();
        // The panel is expanded first so the test can see the failed fetch collapse it.
        screen.findViewById(R.id.rlBankDetails).performClick();
        goOffline();
        choose(screen, 9, year);
        waitUntil("the failure", () -> ShadowToast.showedToast(screen.getString(R.string.something_went_wrong)));
        // After a failed fetch the label falls back to its prompt, so the October choice is
        // dropped rather than kept.
        assertEquals("Select Month and Year", text(screen, R.id.tvSelectMonthYear));
        assertEquals(View.GONE, screen.findViewById(R.id.llBankDetails).getVisibility());
    }

    @Test
    public void aSlipThatCouldNotBeWrittenIsSaidMissing() throws Exception {
        Activity screen = slipOfDecember();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "PocketSchool");
        // A plain file named PaySlip takes the path the download needs as a folder, so writing the
        // PDF fails; the assertion only checks that this setup worked.
        assertTrue(folder.mkdirs() && new File(folder, "PaySlip").createNewFile());
        screen.findViewById(R.id.tvDownloadSSlip).performClick();
        waitUntil("the message", () -> ShadowToast.showedToast(screen.getString(R.string.file_not_exist)));
    }

    @Test
    public void leavingBeforeTheAnswerForAMonthWithoutASlipDoesNotCrash() throws Exception {
        Activity screen = openSalary();
        choose(screen, 9, year);
        FragmentManager fragments = ((FragmentActivity) screen).getSupportFragmentManager();
        // The fragment is removed before the October reply arrives; after settle the assertion
        // requires that the late reply shows no toast.
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.flContainer)).commitNow();
        settle();
        assertFalse(ShadowToast.showedToast(screen.getString(R.string.payment_slip_not_present)));
    }
}
