/*
 * Robolectric tests that drive the principal's announcement section through its widgets, then
 * check what the fake server stored and what each recipient's view call returns. Each test starts
 * from openAnnouncement, which leaves the section's activity in the shared screen field; tests
 * that open View all replace that field, so later list lookups read the new screen. The row, tick
 * and send helpers wrap scrolling, idling the main looper and answering the confirm dialog, so
 * each test reads as a user's taps. Offline cases switch the network off only after the first
 * lists have loaded, so only the later requests fail.
 */
package com.garlelio.pocketschool.principalProfile;

import static com.garlelio.pocketschool.principalProfile.PrincipalLeaveApprovalTest.ask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.garlelio.pocketschool.AppTestBase;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.principalProfile.activity.ActivityDashboardMenu;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The principal (1001) sends announcements to staff and to classes, and views the staff ones sent. */
public class PrincipalAnnouncementTest extends AppTestBase {

    /**
     * The activity whose views list() searches; it must be reassigned whenever a test moves to
     * another screen.
     */
    private Activity screen;

    /** Signs in, taps the Announcement tile and waits for the teacher checklist (Teaching, Teacher) and the class checklist. */
    private void openAnnouncement() throws Exception {
        Activity home = open(signIn("1001", "principal1"));
        // Position 6 is the seventh home tile, which PrincipalHomeTest maps to the announcement
        // section.
        row(home.findViewById(R.id.rvPrincipalHome), 6).performClick();
        screen = open(shadowOf(home).getNextStartedActivity());
        // The staff list must be bound and visible before rows are ticked; the class list is only
        // required to have an adapter at this point.
        waitUntil("the teacher checklist", () -> list(R.id.rvStaffCreateAnnounce).getAdapter() != null
                && list(R.id.rvStaffCreateAnnounce).getVisibility() == View.VISIBLE);
        waitUntil("the class checklist", () -> list(R.id.rvStudClassList).getAdapter() != null);
    }

    private RecyclerView list(int id) {
        return screen.findViewById(id);
    }

    /** The row at a position, scrolled into view as a user would; null while it is the loading row. */
    private static View row(RecyclerView rv, int position) {
        // Scrolling first lays out the target position; otherwise findViewHolderForAdapterPosition
        // returns null for rows off screen.
        rv.scrollToPosition(position);
        // Idling runs the layout pass queued by the scroll, so the holder exists when it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        // A holder that contains a progressBar is the paging footer, reported as null so waitUntil
        // conditions keep polling until real data replaces it.
        return holder == null || holder.itemView.findViewById(R.id.progressBar) != null ? null : holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a checkbox of a checklist row (0 = select all). */
    private void tick(int listId, int position) {
        // Position 0 is the header row with the select-all box; other positions are item rows. The
        // row must already be loaded, since row() returns null for the footer.
        row(list(listId), position).findViewById(position == 0 ? R.id.cbSelectAll : R.id.cbSelect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types subject and message, taps Send; when asked, confirms and waits until the progress dialog is gone. */
    private void send(int subjectId, int messageId, int sendId, String subject) throws Exception {
        type(screen, subjectId, subject);
        type(screen, messageId, subject + " details.");
        // Remembering the newest dialog tells a refused send (a toast, no dialog) apart from one
        // that asks for confirmation.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(sendId).performClick();
        // No new dialog means validation refused the send, and the caller checks the toast.
        if (ShadowDialog.getLatestDialog() == before) return;
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After confirming, the newest dialog is the progress one; its closing marks the end of
        // the request whether it succeeded or failed.
        Dialog sending = ShadowDialog.getLatestDialog();
        waitUntil("the send", () -> !sending.isShowing());
    }

    private static String received(String path, String userCode) throws Exception {
        // The raw reply is returned as text, so tests only search it for a subject.
        return ask(path, "usercode=" + userCode + "&Trustcode=PST&GetCount=0").toString();
    }

    @Test
    public void announcementToStaffReachesTheTickedStaffAndIsListedInViewAll() throws Exception {
        openAnnouncement();
        ((Spinner) screen.findViewById(R.id.sp_designation)).setSelection(1);
        // Spinner entry 1 is expected to give two rows, the select-all header plus TCH002 at
        // position 1.
        waitUntil("the head teachers", () -> list(R.id.rvStaffCreateAnnounce).getAdapter().getItemCount() == 2
                && row(list(R.id.rvStaffCreateAnnounce), 1) != null && "TCH002".equals(text(row(list(R.id.rvStaffCreateAnnounce), 1), R.id.tvStudentId)));
        // Select-all over that list ticks only TCH002, so the stored Recipients array holds
        // exactly that one code.
        tick(R.id.rvStaffCreateAnnounce, 0);
        send(R.id.etv_subject, R.id.etv_message, R.id.btn_announcement_send, "Timetable change");
        assertTrue(ShadowToast.showedToast("Announcement sent successfully"));
        // A successful send clears the subject field.
        assertEquals("", ((TextView) screen.findViewById(R.id.etv_subject)).getText().toString());

        JSONObject sent = server.data.find("announcements", "Subject", "Timetable change");
        // The three fields are joined into one string so a single assert reports every mismatch at
        // once; the expected DesignationId for spinner entry 1 is 2.
        assertEquals("1001|[\"TCH002\"]|2", sent.getString("SenderID") + "|" + sent.getJSONArray("Recipients") + "|" + sent.getInt("DesignationId"));
        assertTrue(received("CerateAnnouncement.asmx/View_TeacherAnnouncement1", "TCH002").contains("Timetable change"));
        // TCH001 was not in the ticked list, so its reply must not contain the subject.
        assertFalse(received("CerateAnnouncement.asmx/View_TeacherAnnouncement1", "TCH001").contains("Timetable change"));

        screen.findViewById(R.id.tv_view_all).performClick();
        screen = open(shadowOf(screen).getNextStartedActivity());
        waitUntil("the sent announcements", () -> row(list(R.id.rv_view_announcement), 0) != null);
        View first = row(list(R.id.rv_view_announcement), 0);
        // The newest announcement sits at position 0 and shows the designation name and the
        // recipient's full name.
        assertEquals("Timetable change|Head Teacher|Vivek Rajan Iyer", text(first, R.id.tvAnnounceSubject) + "|"
                + text(first, R.id.tvAnnounceDesignation) + "|" + text(first, R.id.tvAnnounceSendTo));
    }

    @Test
    public void announcementToClassesReachesOnlyTheStudentsOfTheTickedClasses() throws Exception {
        openAnnouncement();
        // The student radio button switches to the class checklist and its own subject, message
        // and send views.
        screen.findViewById(R.id.rdStudent).performClick();
        RecyclerView classes = list(R.id.rvStudClassList);
        // Five items, the header included.
        assertEquals(5, classes.getAdapter().getItemCount());
        assertEquals("Secondary_General_Class 10 A", text(row(classes, 2), R.id.tvStudentClass));
        tick(R.id.rvStudClassList, 2);
        send(R.id.edtSubject, R.id.edtStudMsg, R.id.btnStudAnnounceSend, "Picnic");
        assertTrue(ShadowToast.showedToast("Announcement sent successfully"));

        // STU004 and STU005 are expected in the ticked class and STU001 outside it.
        assertTrue(received("CerateAnnouncement.asmx/View_StudentAnnouncement1", "STU004").contains("Picnic"));
        assertTrue(received("CerateAnnouncement.asmx/View_StudentAnnouncement1", "STU005").contains("Picnic"));
        assertFalse(received("CerateAnnouncement.asmx/View_StudentAnnouncement1", "STU001").contains("Picnic"));
    }

    @Test
    public void sendingWithNothingTickedOrNoSubjectIsRefused() throws Exception {
        openAnnouncement();
        // Two taps of select-all leave nothing ticked.
        tick(R.id.rvStaffCreateAnnounce, 0);
        tick(R.id.rvStaffCreateAnnounce, 0);
        send(R.id.etv_subject, R.id.etv_message, R.id.btn_announcement_send, "Duty roster");
        assertEquals("Please select at least one staff member", ShadowToast.getTextOfLatestToast());
        // One row is ticked so only the subject check can refuse the next send.
        tick(R.id.rvStaffCreateAnnounce, 1);
        send(R.id.etv_subject, R.id.etv_message, R.id.btn_announcement_send, "");
        assertEquals("Please select or enter a subject", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.rdStudent).performClick();
        tick(R.id.rvStudClassList, 0);
        tick(R.id.rvStudClassList, 0);
        send(R.id.edtSubject, R.id.edtStudMsg, R.id.btnStudAnnounceSend, "Picnic");
        assertEquals("Please select a class", ShadowToast.getTextOfLatestToast());
        // Neither refused staff send reached the server.
        assertNull(server.data.find("announcements", "Subject", "Duty roster"));
    }

    @Test
    public void viewAllPagesTheSentStaffAnnouncementsOnScrollAndRefreshesOnPull() throws Exception {
        openAnnouncement();
        screen.findViewById(R.id.tv_view_all).performClick();
        screen = open(shadowOf(screen).getNextStartedActivity());
        RecyclerView sent = list(R.id.rv_view_announcement);
        // Eleven items are taken as a first page of ten plus the loading footer.
        waitUntil("the first page", () -> sent.getAdapter().getItemCount() == 11);
        View first = row(sent, 0);
        assertEquals("Stationery order|Send the stationery order today.|13-12-2026|Clerk|Sanjay Ganesh Bhosale",
                text(first, R.id.tvAnnounceSubject) + "|" + text(first, R.id.tvAnnounceMessage) + "|" + text(first, R.id.tvAnnounceDate)
                        + "|" + text(first, R.id.tvAnnounceDesignation) + "|" + text(first, R.id.tvAnnounceSendTo));
        // Scrolling to the footer at position 10 is what asks for the next page; the wait ends
        // once real data replaces it.
        waitUntil("the second page", () -> row(sent, 10) != null);
        assertEquals("Staff meeting|Meera Anil Kulkarni", text(row(sent, 10), R.id.tvAnnounceSubject) + "|" + text(row(sent, 10), R.id.tvAnnounceSendTo));

        // Sent meanwhile (from another device); a pull reloads from the first page.
        server.data.list("announcements").put(new JSONObject(server.data.find("announcements", "MessageId", 104).toString())
                .put("MessageId", 105).put("Subject", "Late entry"));
        ((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
        // The pull reloads from the first page, so the copy given MessageId 105 comes first.
        waitUntil("the refreshed list", () -> row(sent, 0) != null && "Late entry".equals(text(row(sent, 0), R.id.tvAnnounceSubject)));
        // Back to eleven: the reload holds one fresh page plus the footer, and the second page is
        // not kept.
        assertEquals(11, sent.getAdapter().getItemCount());
    }

    @Test
    public void withoutNetworkTheSendAndTheTeacherListStopWaitingAndSaySo() throws Exception {
        openAnnouncement();
        // The lists are already loaded, so only the send and the later staff fetch meet the
        // missing network.
        goOffline();
        // Clears earlier toasts so the next assert sees only the failure.
        ShadowToast.reset();
        send(R.id.etv_subject, R.id.etv_message, R.id.btn_announcement_send, "Fire drill");
        assertEquals(screen.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        // The failed send keeps the typed subject.
        assertEquals("Fire drill", ((TextView) screen.findViewById(R.id.etv_subject)).getText().toString());
        assertNull(server.data.find("announcements", "Subject", "Fire drill"));

        ShadowToast.reset();
        ((Spinner) screen.findViewById(R.id.sp_designation)).setSelection(1);
        // Changing the designation fetches staff again, and offline this fetch fails.
        waitUntil("the failed teacher list", () -> screen.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        // The loading view is hidden after the failure.
        assertEquals(View.GONE, screen.findViewById(R.id.llLoading).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llNoData).getVisibility());
    }

    @Test
    public void aDesignationWithoutStaffDoesNotSendToTheTeachersTickedBefore() throws Exception {
        // Adds a designation that no seeded staff member holds.
        server.data.list("designations").put(new JSONObject().put("DesignationId", 5).put("DepartmentId", 1).put("DesignationName", "Librarian"));
        openAnnouncement();
        ((Spinner) screen.findViewById(R.id.sp_designation)).setSelection(2);
        // The empty state shows once the librarian list comes back empty.
        waitUntil("no librarians", () -> screen.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        // The earlier designation's selection must not carry over to the empty list, so the send
        // is refused.
        send(R.id.etv_subject, R.id.etv_message, R.id.btn_announcement_send, "Book week");
        assertEquals("Please select at least one staff member", ShadowToast.getTextOfLatestToast());
        assertNull(server.data.find("announcements", "Subject", "Book week"));
    }

    @Test
    public void leavingTheAnnouncementScreenBeforeItsListsComeDoesNotCrash() throws Exception {
        Activity home = open(signIn("1001", "principal1"));
        row(home.findViewById(R.id.rvPrincipalHome), 6).performClick();
        // Only create and start run, so the section's first requests are still pending when the
        // fragment is removed.
        FragmentActivity shown = Robolectric.buildActivity(ActivityDashboardMenu.class, shadowOf(home).getNextStartedActivity())
                .create().start().get();
        FragmentManager fragments = shown.getSupportFragmentManager();
        // commitNow removes the fragment at once, before any reply arrives.
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.flContainer)).commitNow();
        // Two settles let the pending replies arrive for the detached fragment; the test passes if
        // nothing throws.
        settle();
        settle();
    }

    @Test
    public void viewAllWithoutNetworkSaysSoAndPagesOnOnceBack() throws Exception {
        openAnnouncement();
        screen.findViewById(R.id.tv_view_all).performClick();
        screen = open(shadowOf(screen).getNextStartedActivity());
        RecyclerView sent = list(R.id.rv_view_announcement);
        waitUntil("the first page", () -> sent.getAdapter().getItemCount() == 11);
        goOffline();
        ShadowToast.reset();
        // Offline, scrolling to the footer asks for page two; that fails, leaving the footer in
        // place and showing a toast.
        waitUntil("the failed second page", () -> row(sent, 10) == null && ShadowToast.shownToastCount() > 0);
        assertEquals(screen.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        goOnline();
        // Once back online, the same polling scroll asks again and paging goes on.
        waitUntil("the second page", () -> row(sent, 0) != null && row(sent, 10) != null);
        assertEquals("Staff meeting", text(row(sent, 10), R.id.tvAnnounceSubject));

        // A pull without network: the list emptied by the pull says there is nothing and the spinner stops.
        goOffline();
        ShadowToast.reset();
        SwipeRefreshLayout pull = screen.findViewById(R.id.swipeRefreshLayout);
        // Calling onRefresh directly does not start the spinner, so it is set here to check that
        // the failure stops it.
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
        waitUntil("the failed pull", () -> ShadowToast.shownToastCount() > 0);
        assertFalse(pull.isRefreshing());
        // The pull has emptied the list, so the empty state is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llNoData).getVisibility());
    }
}
