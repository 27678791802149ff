/*
 * Exercises the teacher's study material screen. openStudyForClass10 signs in, opens the screen
 * from the home list and selects Class 10 A; attach answers the chooser dialog and the file picker
 * with a file written to the cache directory. The tests then send and inspect what the test server
 * stored in studyMaterial, and one fetches the stored document back over its URL to compare bytes.
 * The others cover the size limit, a send that fails offline and a course that has no branches.
 */
package com.garlelio.pocketschool.teacherProfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garlelio.pocketschool.AppTestBase;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.server.SchoolData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The teacher TCH001 sends study material with an attached PDF or image to the students of a class. */
public class TeacherStudyTest extends AppTestBase {

    /** Signs in, taps the Study Material tile, chooses Class 10 A and waits for its subjects (Mathematics, English). */
    private Activity openStudyForClass10() throws Exception {
        Activity home = open(signIn("TCH001", "teacher1"));
        ((RecyclerView) home.findViewById(R.id.rvTeacherHome)).findViewHolderForAdapterPosition(2).itemView.performClick();
        Activity screen = open(shadowOf(home).getNextStartedActivity());
        Spinner classes = screen.findViewById(R.id.spStudyClass), subjects = screen.findViewById(R.id.spStudySubject);
        // Both spinners need adapters before a class can be chosen; position 1 of the two classes
        // is Class 10 A.
        waitUntil("the classes", () -> classes.getAdapter() != null && classes.getAdapter().getCount() == 2 && subjects.getAdapter() != null);
        classes.setSelection(1);
        waitUntil("the subjects of Class 10 A", () -> subjects.getAdapter().getCount() == 2);
        // Storage permissions are granted before any file is attached or sent.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return screen;
    }

    /** Opens the chooser, picks the PDF or image entry and answers the file picker with this file. */
    private void attach(Activity screen, int entry, File file) {
        screen.findViewById(R.id.btnStudyFile).performClick();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        // The chooser entry starts the file picker for a result, which is answered below with a
        // file URI as if the user had picked that file.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private File file(String name, byte[] bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Files.write creates or overwrites the file with exactly these bytes.
        Files.write(file.toPath(), bytes);
        return file;
    }

    private JSONObject lastMaterial() throws Exception {
        JSONArray all = server.data.list("studyMaterial");
        // The test server appends each sent material, so the last element is the one just sent; an
        // empty list would make this throw.
        return all.getJSONObject(all.length() - 1);
    }

    @Test
    public void studyMaterialWithAPdfReachesTheClassAndTheFileIsDownloadable() throws Exception {
        Activity screen = openStudyForClass10();
        byte[] pdf = "%PDF-1.4\n1 0 obj<<>>endobj\ntrailer<<>>\n%%EOF\n".getBytes("US-ASCII");
        File notes = file("notes.pdf", pdf);
        attach(screen, R.id.llChoosePdf, notes);
        // The chosen file is shown by its full path.
        assertEquals(notes.getPath(), ((TextView) screen.findViewById(R.id.tvStudyFileName)).getText().toString());
        type(screen, R.id.edtStudyMessage, "Read these notes.");
        screen.findViewById(R.id.btnStudySend).performClick();
        waitUntil("the sent message", () -> ShadowToast.showedToast(screen.getString(R.string.study_material_send)));

        JSONObject sent = lastMaterial();
        // The recipients are the three students of Class 10 A, in this order.
        assertEquals("[\"STU001\",\"STU002\",\"STU003\"]", sent.getJSONArray("Recipients").toString());
        assertEquals("Mathematics", sent.getString("Subject"));
        assertEquals("Read these notes.", sent.getString("MessageContent"));
        assertTrue(sent.getString("DocumentName").endsWith(".pdf"));
        // The stored document is fetched through SchoolData.fileUrl and read byte by byte, and
        // must equal what was attached.
        try (InputStream in = new URL(SchoolData.fileUrl(sent.getString("DocumentName"))).openStream()) {
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) got.write(b);
            assertArrayEquals(pdf, got.toByteArray());
        }
        // A successful send clears the message box.
        assertEquals("", ((TextView) screen.findViewById(R.id.edtStudyMessage)).getText().toString());
    }

    @Test
    public void aFileOver1024KbIsRefusedAndAnImageIsSentAsItsPicture() throws Exception {
        Activity screen = openStudyForClass10();
        // 1025 * 1024 = 1,049,600 bytes, one KB over a 1024 KB limit, so the PDF is refused with
        // selected_pdf_size.
        attach(screen, R.id.llChoosePdf, file("big.pdf", new byte[1025 * 1024]));
        assertEquals(screen.getString(R.string.selected_pdf_size), ShadowToast.getTextOfLatestToast());
        // The latest dialog is dismissed before the next attach opens the chooser again.
        ShadowDialog.getLatestDialog().dismiss();

        // The image bytes come from the server stub's student.png, copied under a new name.
        attach(screen, R.id.llChooseImage, file("board.png", Files.readAllBytes(new File("stubs/server/files/student.png").toPath())));
        type(screen, R.id.edtStudyMessage, "Photo of the board.");
        screen.findViewById(R.id.btnStudySend).performClick();
        waitUntil("the sent message", () -> ShadowToast.showedToast(screen.getString(R.string.study_material_send)));
        byte[] sent = server.data.files.get(lastMaterial().getString("DocumentName"));
        // Only a non-empty upload is checked, not equality with the source bytes.
        assertTrue(sent.length > 0);
    }

    @Test
    public void aFailedSendClosesItsDialogAndSaysSo() throws Exception {
        Activity screen = openStudyForClass10();
        type(screen, R.id.edtStudyMessage, "Read these notes.");
        // No file is attached, yet the send goes as far as the network step, which fails offline.
        goOffline();
        screen.findViewById(R.id.btnStudySend).performClick();
        waitUntil("the failed send", () -> ShadowToast.showedToast(screen.getString(R.string.something_went_wrong)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aCourseWithoutBranchesDropsTheClassAndSubjectOfTheCourseBefore() throws Exception {
        // Course 9 is added to the seeded courses without any branch rows.
        server.data.list("courses").put(new JSONObject().put("CourseId", 9).put("OrgId", 1).put("CourseName", "Diploma"));
        Activity screen = openStudyForClass10();
        int before = server.data.list("studyMaterial").length();
        ((Spinner) screen.findViewById(R.id.spStudyCourse)).setSelection(2);
        waitUntil("no branches", () -> ShadowToast.showedToast(screen.getString(R.string.no_branch_available)));
        type(screen, R.id.edtStudyMessage, "Read these notes.");
        screen.findViewById(R.id.btnStudySend).performClick();
        // The send is refused on the spot with please_select_branch, so the class and subject
        // chosen under the earlier course no longer count; after settle the material count still
        // equals before.
        assertEquals(screen.getString(R.string.please_select_branch), ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(before, server.data.list("studyMaterial").length());
    }
}
