package com.garlelio.pocketschool.principalProfile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlelio.pocketschool.AppTestBase;
import com.garlelio.pocketschool.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** The principal (1001) decides the teachers' leave applications: 11 seeded, so two pages. */
public class PrincipalLeaveApprovalTest extends AppTestBase {

    private RecyclerView leaves;

    /** Signs in, taps the Leave Approval tile of the home and waits for the first page. */
    private Activity openLeaveApproval() throws Exception {
        Activity home = open(signIn("1001", "principal1"));
        ((RecyclerView) home.findViewById(R.id.rvPrincipalHome)).findViewHolderForAdapterPosition(7).itemView.performClick();
        Activity screen = open(shadowOf(home).getNextStartedActivity());
        leaves = screen.findViewById(R.id.rv_leave_approval);
        waitUntil("the first page", () -> leaves.getAdapter().getItemCount() == 11 && row(10) == null);
        return screen;
    }

    /** The shown row at a position, or null while it is the loading row (or not laid out). */
    private View row(int position) {
        leaves.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        leaves.layout(0, 0, 1080, 100000);
        RecyclerView.ViewHolder holder = leaves.findViewHolderForAdapterPosition(position);
        return holder == null || holder.getItemViewType() == 0 ? null : holder.itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private void loadSecondPage() throws Exception {
        leaves.scrollToPosition(10);
        waitUntil("the second page", () -> row(10) != null);
    }

    /** Taps approve or reject on a row and confirms. */
    private void decide(int position, int icon) throws Exception {
        row(position).findViewById(icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private String status(int leaveId) throws Exception {
        return server.data.find("leaves", "LeaveId", leaveId).getString("Status");
    }

    @Test
    public void approvingWithTwoPagesLoadedDecidesTheTappedLeaveAndListsEachLeaveOnce() throws Exception {
        openLeaveApproval();
        assertEquals("Vivek Rajan Iyer", text(0, R.id.tv_teacher_name));
        assertEquals("Head Teacher", text(0, R.id.tv_designation));
        assertEquals("Leave Count: 1.5", text(0, R.id.tvLeaveCount));
        assertEquals("22/01/2027 - 23/01/2027", text(0, R.id.tv_leave_dates));
        assertEquals("Family visit", text(0, R.id.tvLeaveReason));

        row(1).performClick();
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.ll_leave_dates).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.ll_leave_dates).getVisibility());
        RecyclerView days = row(1).findViewById(R.id.recycler);
        assertEquals(2, days.getAdapter().getItemCount());

        loadSecondPage();
        assertEquals("Family function", text(10, R.id.tvLeaveReason));
        decide(0, R.id.iv_approve);
        waitUntil("the server's message", () -> ShadowToast.showedToast("Leave application approved"));
        assertEquals("Approved", status(11));
        assertEquals("Pending", status(1));

        waitUntil("the reloaded list", () -> leaves.getAdapter().getItemCount() == 11 && row(0) != null && row(10) == null);
        assertEquals(R.drawable.ic_thumb_like, shadowOf(((ImageView) row(0).findViewById(R.id.iv_thumb_info)).getDrawable()).getCreatedFromResId());
        loadSecondPage();
        Set<String> reasons = new HashSet<>();
        for (int i = 0; i < 11; i++) reasons.add(text(i, R.id.tvLeaveReason));
        assertEquals(11, reasons.size());
    }

    @Test
    public void rejectingALeaveOfTheSecondPageStoresItForTheTeachersHistory() throws Exception {
        openLeaveApproval();
        loadSecondPage();
        decide(10, R.id.iv_notApprove);
        waitUntil("the server's message", () -> ShadowToast.showedToast("Leave application rejected"));
        assertEquals("Rejected", status(1));
        assertEquals("Pending", status(2));
    }
}
