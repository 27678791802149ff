/*
 * Drives the teacher's attendance section (home tile 1) under Robolectric through its mark form
 * and its view form, against the data held in server.data. Each test opens the section with
 * section(1) and fills the date, time, class and subject controls with the private helpers. It
 * then either starts the student list and saves it through the menu, or starts the view screen,
 * and checks toasts, started intents and stored records. Subject spinners fill asynchronously, so
 * the helpers wait and settle around each class selection. Later tests cover the limits on saves
 * per day, the separate spinner state of the two forms, a class with no subjects, and failures
 * while offline.
 */
package com.garlelio.pocketschool.teacherProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.teacherProfile.activity.ActivityAttendanceList;
import com.garlelio.pocketschool.teacherProfile.activity.ActivityViewAttendance;
import com.garlelio.pocketschool.teacherProfile.model.AttendanceListModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class TeacherAttendanceTest extends TeacherJobsBase {

    /**
     * Item count of a spinner's adapter, or 0 while no adapter is set yet, so wait conditions can
     * poll a spinner before its data arrives.
     */
    private static int count(Activity a, int spinner) {
        Spinner sp = a.findViewById(spinner);
        return sp.getAdapter() == null ? 0 : sp.getAdapter().getCount();
    }

    /** Picks Class 10 A in the form whose class and subject spinners are named; its subjects then load. */
    private void pickClass10A(Activity section, int spClass, int spSubject) throws Exception {
        // The class is chosen only after the first subjects have arrived and the looper has
        // settled, so the wait for exactly two subjects below sees the list of the newly chosen
        // class.
        waitUntil("the first subjects", () -> count(section, spSubject) > 0);
        settle();
        ((Spinner) section.findViewById(spClass)).setSelection(1);
        // Class 10 A has two subjects in the seeded data, so a count of 2 marks the end of its
        // subject load.
        waitUntil("the subjects of Class 10 A", () -> count(section, spSubject) == 2);
        settle();
    }

    private static void pickDate(Calendar day) {
        // Takes the most recently shown dialog, so the caller must click a date field just before;
        // the positive button hands the picked date to the form.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void save(Activity list) throws Exception {
        // Saving is an options menu action, so the shadow's clickMenuItem invokes the activity's
        // handler for menuSave.
        shadowOf(list).clickMenuItem(R.id.menuSave);
    }

    /** Picks today and the time the clock offers in the mark form, then lets the first subjects load. */
    private void chooseTodayNow(Activity section) throws Exception {
        section.findViewById(R.id.llSelectDate).performClick();
        pickDate(Calendar.getInstance());
        section.findViewById(R.id.llSelectTime).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the first subjects", () -> count(section, R.id.spSubject) > 0);
        settle();
    }

    private static boolean waiting() {
        // True while the latest dialog still shows; the offline test treats the progress dialog
        // closing as the end of a request.
        return ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void markingSomeAbsentIsSavedAndTheSameTimeAgainIsAlreadyMarked() throws Exception {
        Activity section = section(1);
        section.findViewById(R.id.llSelectDate).performClick();
        Calendar today = Calendar.getInstance();
        pickDate(today);
        section.findViewById(R.id.llSelectTime).performClick();
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 8:30 in 24-hour form; the form shows it as 08:30 AM, and the saved record must
        // carry the same text.
        clock.updateTime(8, 30);
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("08:30 AM", text(section, R.id.tvSelectTime));
        pickClass10A(section, R.id.spClass, R.id.spSubject);
        // With Class 10 A chosen the first subject is selected by default, and the saved record
        // below carries it as SubjectId 1.
        assertEquals("Mathematics", ((Spinner) section.findViewById(R.id.spSubject)).getSelectedItem().toString());

        section.findViewById(R.id.btnGo).performClick();
        // The one-element array lets the lambda store the intent it finds, because a lambda cannot
        // assign a local variable; the same intent is opened twice later.
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so the condition keeps it at the moment it
        // appears.
        waitUntil("the class list", () -> (next[0] = shadowOf(section).getNextStartedActivity()) != null);
        Activity list = open(next[0]);
        RecyclerView rv = list.findViewById(R.id.rvAttendanceList);
        assertEquals(3, count(rv));
        assertEquals("Rohan Vijay Shinde", text(row(rv, 1), R.id.tvStudentName));
        // Tapping row 1 marks that student absent; the saved statuses P,A,P below show that the
        // rows start as present.
        click(rv, 1);
        save(list);
        // The list finishes itself after a successful save, so isFinishing signals that the server
        // reply has arrived.
        waitUntil("the save", list::isFinishing);
        assertEquals(list.getString(R.string.marked_attendance), ShadowToast.getTextOfLatestToast());

        JSONArray saves = server.data.list("attendance");
        // The newest save is the last entry of the attendance collection.
        JSONObject saved = saves.getJSONObject(saves.length() - 1);
        // The date is sent as dd/MM/yyyy, and Locale.ENGLISH keeps the formatted digits
        // independent of the default locale.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(today.getTime()), saved.getString("AttendanceDate"));
        assertEquals("08:30 AM", saved.getString("AttendanceTime"));
        // ClassId 2 is Class 10 A, the same class id that ashaPresentOn1December puts into its
        // intent.
        assertEquals(2, saved.getInt("ClassId"));
        assertEquals(1, saved.getInt("SubjectId"));
        assertEquals("P,A,P", saved.getJSONArray("List").getJSONObject(0).getString("Status") + ","
                + saved.getJSONArray("List").getJSONObject(1).getString("Status") + ","
                + saved.getJSONArray("List").getJSONObject(2).getString("Status"));
        // Students are saved in list order, so the second entry is the absent student's record.
        assertEquals("STU002", saved.getJSONArray("List").getJSONObject(1).getString("StudentID"));

        // Reopening the same intent repeats the same date, time, class and subject; the server
        // refuses it, and the count of attendance records must not grow.
        Activity again = open(next[0]);
        save(again);
        waitUntil("the refusal", () -> ShadowToast.showedToast(again.getString(R.string.same_time_attendance_marked)));
        assertEquals(saves.length(), server.data.list("attendance").length());
    }

    @Test
    public void viewAttendanceShowsEachPeriodWithTheSavedStatus() throws Exception {
        Activity section = section(1);
        // Switches the section to the view form, which has its own date, class and subject
        // controls.
        section.findViewById(R.id.rdViewAttendance).performClick();
        section.findViewById(R.id.llViewSelectDate).performClick();
        Calendar day = Calendar.getInstance();
        // Uses a fixed day rather than today, so the screen loads the seeded attendance of that
        // day: one period at 09:00 AM.
        day.set(2026, Calendar.DECEMBER, 1);
        pickDate(day);
        pickClass10A(section, R.id.spViewClass, R.id.spViewSubject);
        section.findViewById(R.id.btnViewGo).performClick();
        // The view screen starts at once on Go, with no wait, unlike the mark form, whose Go first
        // fetches the student list.
        Activity view = open(shadowOf(section).getNextStartedActivity());
        RecyclerView periods = view.findViewById(R.id.rvViewAttendance);
        waitUntil("the periods", () -> count(periods) == 1);

        assertEquals("09:00 AM", text(row(periods, 0), R.id.tvAttendTime));
        // Each period row holds its own nested list of students with the status saved for that
        // period.
        RecyclerView students = row(periods, 0).findViewById(R.id.rvSpecificViewAttend);
        assertEquals(3, count(students));
        // The id column shows 2 for the second row, not the student code that is sent when saving.
        assertEquals("2", text(row(students, 1), R.id.tvStudentId));
        assertEquals("Rohan Vijay Shinde", text(row(students, 1), R.id.tvStudentName));
        assertEquals("A", text(row(students, 1), R.id.tvAttendanceStatus));
        assertEquals("P", text(row(students, 0), R.id.tvAttendanceStatus));
    }

    /** The attendance list for Class 10 A, subject 1, 01/12/2026 at 10:00 AM, with Asha marked present. */
    private static Intent ashaPresentOn1December(Activity section) {
        // Builds the intent the mark form would send after fetching its students, so a test can
        // open the list screen directly with one present student and no fetch.
        ArrayList<AttendanceListModel> students = new ArrayList<>();
        AttendanceListModel asha = new AttendanceListModel();
        asha.setRollNo(1);
        asha.setStudentId("STU001");
        asha.setStudentName("Asha Ravi Patil");
        asha.setStudentAttendance("P");
        students.add(asha);
        // The list screen's extras use lower-case keys, while the view screen's use capitalised
        // ones, as the offline test shows.
        return new Intent(section, ActivityAttendanceList.class).putParcelableArrayListExtra("studentList", students)
                .putExtra("courseId", 1).putExtra("branchId", 1).putExtra("classId", 2).putExtra("subjectId", 1)
                .putExtra("date", "01/12/2026").putExtra("time", "10:00 AM");
    }

    @Test
    public void aThirdSaveOfTheSameClassAndSubjectThatDayIsRefused() throws Exception {
        // One seeded record already has this day, so this save at 10:00 AM is the second for the
        // class and subject.
        Activity section = section(1);
        Intent intent = ashaPresentOn1December(section);
        Activity second = open(intent);
        save(second);
        waitUntil("the second save", second::isFinishing);

        // Copies the intent and changes only the time, so the save does not repeat an existing
        // time; the refusal comes from the limit of two saves a day.
        Activity third = open(new Intent(intent).putExtra("time", "11:00 AM"));
        save(third);
        waitUntil("the refusal", () -> ShadowToast.showedToast(third.getString(R.string.two_times_attendance_marked)));
        // Two records on that day prove that the third save was not stored.
        assertEquals(2, server.data.where("attendance", "AttendanceDate", "01/12/2026").length());
    }

    @Test
    public void eachFormKeepsItsOwnBranchesAndSubjects() throws Exception {
        Activity section = section(1);
        // The mark form loads its first subjects on opening; waiting here keeps that load from
        // arriving after the switch to the view form.
        waitUntil("the first subjects", () -> count(section, R.id.spSubject) > 0);
        settle();
        section.findViewById(R.id.rdViewAttendance).performClick();
        pickClass10A(section, R.id.spViewClass, R.id.spViewSubject);
        section.findViewById(R.id.rdMarkAttendance).performClick();
        Spinner markClass = section.findViewById(R.id.spClass);
        markClass.setSelection(1);
        waitUntil("the subjects of Class 10 A", () -> count(section, R.id.spSubject) == 2);
        settle();
        // Position 0 yields one subject in the mark form while the view form keeps the two of
        // Class 10 A, which shows the two forms hold separate subject lists.
        markClass.setSelection(0);
        waitUntil("the subjects of Class 9 A", () -> count(section, R.id.spSubject) == 1);
        settle();
        assertEquals(2, count(section, R.id.spViewSubject));
        section.findViewById(R.id.rdViewAttendance).performClick();
        ((Spinner) section.findViewById(R.id.spViewSubject)).setSelection(1);
        settle();
        section.findViewById(R.id.llViewSelectDate).performClick();
        pickDate(Calendar.getInstance());
        settle();
        section.findViewById(R.id.btnViewGo).performClick();
        // The view intent uses the capitalised key; a result of 0 would mean the extra is absent.
        assertEquals(3, shadowOf(section).getNextStartedActivity().getIntExtra("SubjectId", 0));

        section.findViewById(R.id.rdMarkAttendance).performClick();
        // Clears earlier toasts, so the showedToast check below sees only those caused by the
        // course change.
        ShadowToast.reset();
        ((Spinner) section.findViewById(R.id.spCourse)).setSelection(1);
        waitUntil("the branches of Higher Secondary", () -> count(section, R.id.spBranch) == 2
                && ShadowToast.showedToast(section.getString(R.string.no_sub_assign)));
        section.findViewById(R.id.rdViewAttendance).performClick();
        ShadowToast.reset();
        Spinner viewCourse = section.findViewById(R.id.spViewCourse);
        viewCourse.setSelection(1);
        waitUntil("the view form's branches of Higher Secondary", () -> count(section, R.id.spViewBranch) == 2
                && ShadowToast.showedToast(section.getString(R.string.no_sub_assign)));
        // Returning the view form to course 0 gives one branch and one subject, while the mark
        // form must still hold its two Higher Secondary branches.
        viewCourse.setSelection(0);
        waitUntil("the view form's branch of Secondary", () -> count(section, R.id.spViewBranch) == 1 && count(section, R.id.spViewSubject) == 1);
        assertEquals(2, count(section, R.id.spBranch));
        section.findViewById(R.id.rdMarkAttendance).performClick();
        ((Spinner) section.findViewById(R.id.spBranch)).setSelection(1);
        waitUntil("the class of Commerce", () -> "Class 11 Commerce".equals(String.valueOf(((Spinner) section.findViewById(R.id.spClass)).getSelectedItem())));
    }

    @Test
    public void goAsksForASubjectWhenTheChosenClassHasNone() throws Exception {
        // Adds a class with no subjects to branch 1; it becomes class position 2, after Class 9 A
        // and Class 10 A.
        server.data.list("classes").put(new JSONObject().put("ClassId", 9).put("BranchId", 1).put("ClassName", "Class 8 A").put("ClassCode", "8A"));
        Activity section = section(1);
        chooseTodayNow(section);
        ((Spinner) section.findViewById(R.id.spClass)).setSelection(2);
        waitUntil("no subjects", () -> ShadowToast.showedToast(section.getString(R.string.no_sub_assign)));
        // Go with no subject selected is refused with a toast and starts no screen.
        section.findViewById(R.id.btnGo).performClick();
        assertEquals(section.getString(R.string.please_select_sub), ShadowToast.getTextOfLatestToast());
        // Settles before the null check, so a start that the looper still has queued would be
        // caught.
        settle();
        assertNull(shadowOf(section).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkEachAttendanceScreenSaysSo() throws Exception {
        Activity section = section(1);
        chooseTodayNow(section);
        // The server goes away only after the form has its date, time and subjects, so only the
        // student fetch fails.
        goOffline();
        section.findViewById(R.id.btnGo).performClick();
        // The progress dialog closing marks the end of the failed fetch.
        waitUntil("the failed student list", () -> !waiting());
        assertEquals(section.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        Activity view = open(new Intent(section, ActivityViewAttendance.class).putExtra("CourseId", 1).putExtra("BranchId", 1)
                .putExtra("ClassId", 2).putExtra("SubjectId", 1).putExtra("AttendanceDate", "01/12/2026"));
        // The view screen shows a progress bar instead of a dialog; GONE marks the end of the
        // failed request, after which the no-data panel must show.
        waitUntil("the failed periods", () -> view.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, view.findViewById(R.id.llNoData).getVisibility());
        assertEquals(view.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Opening the list directly skips the student fetch, so the save itself is the request
        // that fails.
        Activity list = open(ashaPresentOn1December(section));
        save(list);
        waitUntil("the failed save", () -> !waiting());
        assertEquals(list.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        // A failed save leaves the list open, where a successful save finishes it.
        assertFalse(list.isFinishing());
    }
}
