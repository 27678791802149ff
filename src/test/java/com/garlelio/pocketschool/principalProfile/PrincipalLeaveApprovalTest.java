package com.garlelio.pocketschool.principalProfile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlelio.pocketschool.AppTestBase;
import com.garlelio.pocketschool.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Scanner;
import java.util.Set;

/** The principal (1001) decides the teachers' leave applications: 11 seeded (LeaveId 1-11), so two pages. */
public class PrincipalLeaveApprovalTest extends AppTestBase {

    private RecyclerView leaves;

    /**
     * Moves a seeded two-day leave to start a week from today and returns its dates as listed: the approve and reject icons
     * hide once a leave has ended, so the leaves the tests decide must lie ahead whenever the tests run.
     */
    private String aWeekAhead(int leaveId) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 7);
        String from = f.format(day.getTime());
        day.add(Calendar.DAY_OF_MONTH, 1);
        String to = f.format(day.getTime());
        JSONObject leave = server.data.find("leaves", "LeaveId", leaveId).put("FromDate", from).put("ToDate", to);
        leave.getJSONArray("Days").getJSONObject(0).put("Date", from);
        leave.getJSONArray("Days").getJSONObject(1).put("Date", to);
        return from + " - " + to;
    }

    /** Signs in, taps the Leave Approval tile of the home and waits for the first page (10 rows and the loading row). */
    private Activity openLeaveApproval() throws Exception {
        Activity home = open(signIn("1001", "principal1"));
        row(home.findViewById(R.id.rvPrincipalHome), 7).performClick();
        Activity screen = open(shadowOf(home).getNextStartedActivity());
        leaves = screen.findViewById(R.id.rv_leave_approval);
        waitUntil("the first page", () -> leaves.getAdapter().getItemCount() == 11);
        return screen;
    }

    /** The row at a position, scrolled into view as a user would; null while it is the loading row. */
    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null || holder.getItemViewType() == 0 ? null : holder.itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(leaves, position).findViewById(id)).getText().toString();
    }

    /** Scrolls to the loading row, which asks for the second page (the one leave left). */
    private void loadSecondPage() throws Exception {
        waitUntil("the second page", () -> row(leaves, 10) != null);
        assertEquals(11, leaves.getAdapter().getItemCount());
    }

    /** Taps approve or reject on a row (shown while the leave has not ended) and confirms. */
    private void decide(int position, int icon) {
        assertEquals(View.VISIBLE, row(leaves, position).findViewById(R.id.llStatusUpdate).getVisibility());
        row(leaves, position).findViewById(icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private String status(int leaveId) throws Exception {
        return server.data.find("leaves", "LeaveId", leaveId).getString("Status");
    }

    private int thumb(int position) {
        return shadowOf(((ImageView) row(leaves, position).findViewById(R.id.iv_thumb_info)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void leaveApprovalListsTheApplicationsAndApprovesTheTappedOneWithTwoPagesLoaded() throws Exception {
        String dates = aWeekAhead(11);
        openLeaveApproval();
        assertEquals("Vivek Rajan Iyer", text(0, R.id.tv_teacher_name));
        assertEquals("Head Teacher", text(0, R.id.tv_designation));
        assertEquals("Leave Count: 1.5", text(0, R.id.tvLeaveCount));
        assertEquals(dates, text(0, R.id.tv_leave_dates));
        assertEquals("Family visit", text(0, R.id.tvLeaveReason));

        row(leaves, 1).performClick();
        assertEquals(View.VISIBLE, row(leaves, 1).findViewById(R.id.ll_leave_dates).getVisibility());
        assertEquals(View.GONE, row(leaves, 0).findViewById(R.id.ll_leave_dates).getVisibility());
        assertEquals(2, ((RecyclerView) row(leaves, 1).findViewById(R.id.recycler)).getAdapter().getItemCount());

        loadSecondPage();
        assertEquals("Family function", text(10, R.id.tvLeaveReason));
        decide(0, R.id.iv_approve);
        waitUntil("the server's message", () -> ShadowToast.showedToast("Leave application approved"));
        assertEquals("Approved", status(11));
        assertEquals("Pending", status(1));

        // The list is loaded again from the first page: each leave once, the decided one with its new status.
        waitUntil("the reloaded list", () -> leaves.getAdapter().getItemCount() == 11 && row(leaves, 0) != null
                && "Family visit".equals(text(0, R.id.tvLeaveReason)));
        assertEquals(R.drawable.ic_thumb_like, shadowOf(((ImageView) row(leaves, 0).findViewById(R.id.iv_thumb_info)).getDrawable()).getCreatedFromResId());
        loadSecondPage();
        Set<String> reasons = new HashSet<>();
        for (int i = 0; i < 11; i++) reasons.add(text(i, R.id.tvLeaveReason));
        assertEquals(11, reasons.size());
    }

    @Test
    public void rejectingAFirstPageLeaveAfterTheSecondPageShowsInTheTeachersHistory() throws Exception {
        aWeekAhead(2);
        openLeaveApproval();
        loadSecondPage();
        assertEquals("Medical check-up", text(9, R.id.tvLeaveReason));
        decide(9, R.id.iv_notApprove);
        waitUntil("the server's message", () -> ShadowToast.showedToast("Leave application rejected"));
        assertEquals("Pending", status(1));

        // The teacher (TCH001) reads the decision in the leave history.
        JSONArray history = ask("LeaveApply.asmx/StaffGetLeaveHistory1", "UserCode=TCH001&OrgId=1&Trustcode=PST&GetCount=0").getJSONArray("Data");
        JSONObject leave = history.getJSONObject(history.length() - 1);
        assertEquals("Medical check-up|Rejected", leave.getString("Reason") + "|" + leave.getString("Status"));
    }

    @Test
    public void aTeacherWithAOneWordNameIsListedWithInitials() throws Exception {
        server.data.user("TCH002").put("MiddleName", "").put("LastName", "");
        openLeaveApproval();
        assertEquals("Vivek|VV", text(0, R.id.tv_teacher_name) + "|" + text(0, R.id.iv_background));
    }

    @Test
    public void withoutNetworkADecisionOrAPageFailsVisiblyAndPagingGoesOnOnceBack() throws Exception {
        aWeekAhead(11);
        Activity screen = openLeaveApproval();
        goOffline();
        ShadowToast.reset();
        decide(0, R.id.iv_approve);
        waitUntil("the failed decision", () -> ShadowToast.shownToastCount() > 0);
        assertEquals(screen.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals("Pending", status(11));
        assertEquals(R.drawable.ic_hold, thumb(0));

        ShadowToast.reset();
        waitUntil("the failed second page", () -> row(leaves, 10) == null && ShadowToast.shownToastCount() > 0);
        assertEquals(screen.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        goOnline();
        waitUntil("the second page", () -> row(leaves, 0) != null && row(leaves, 10) != null);
        assertEquals("Family function", text(10, R.id.tvLeaveReason));
    }

    /** Posts a form to the stand-in server as another user's app would, and returns the reply. */
    static JSONObject ask(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://schoolserver.example/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }
}
