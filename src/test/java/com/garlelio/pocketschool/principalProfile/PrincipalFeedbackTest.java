/*
 * Robolectric tests of the principal's feedback list: paging on scroll, expanding a row to its
 * message, initials of the sender, and failures without network. Each test opens the section from
 * the ninth home tile and reads rows through a helper that scrolls, idles the main looper and
 * treats the paging footer as not loaded. With twelve seeded entries, the first page of ten plus
 * the footer gives eleven items, and the second page brings the count to twelve with the footer
 * gone.
 */
package com.garlelio.pocketschool.principalProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garlelio.pocketschool.AppTestBase;
import com.garlelio.pocketschool.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The principal (1001) reads the feedback the students sent: 12 seeded for Green Valley, so two pages. */
public class PrincipalFeedbackTest extends AppTestBase {

    /** The row at a position, scrolled into view as a user would; null while it is the loading row. */
    private static View row(RecyclerView rv, int position) {
        // Scrolling lays out the position; near the end this also triggers the next page load.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        // A row with a progressBar is the footer and counts as not yet loaded.
        return holder == null || holder.itemView.findViewById(R.id.progressBar) != null ? null : holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Signs in and taps the Feedback tile of the home. */
    private Activity openFeedback() throws Exception {
        Activity home = open(signIn("1001", "principal1"));
        // Position 8 is the last tile, which PrincipalHomeTest maps to the feedback section.
        row(home.findViewById(R.id.rvPrincipalHome), 8).performClick();
        return open(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void feedbackListsWhatStudentsSentPagedOnScrollAndARowExpandsToItsMessage() throws Exception {
        Activity screen = openFeedback();
        RecyclerView list = screen.findViewById(R.id.rvPrinciplaFeedback);
        // Ten entries plus the footer.
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 11);

        View first = row(list, 0);
        assertEquals("Asha Ravi Patil - Class 10 A|Meera Anil Kulkarni - Teaching|Extra class|03/12/2026",
                text(first, R.id.tvFeedFrom) + "|" + text(first, R.id.tvFeedTo) + "|" + text(first, R.id.tvFeedReason) + "|" + text(first, R.id.tvFeedDate));
        // Asha Ravi Patil yields AP, from the first and last names.
        assertEquals("AP", text(first, R.id.btnFeedBg));

        // Tapping row 1 expands only that row; row 0 stays collapsed.
        row(list, 1).performClick();
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tvFeedMessage).getVisibility());
        assertEquals("About quiz idea.", text(row(list, 1), R.id.tvFeedMessage));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tvFeedMessage).getVisibility());

        // Twelve items with row 10 real means the last two entries replaced the footer.
        waitUntil("the second page", () -> row(list, 10) != null && list.getAdapter().getItemCount() == 12);
        assertEquals("Homework load", text(row(list, 11), R.id.tvFeedReason));
    }

    @Test
    public void sendersWithOneOrTwoWordNamesShowTheirInitials() throws Exception {
        // STU001 keeps only a first name and STU002 loses its middle name, covering one- and
        // two-word names.
        server.data.user("STU001").put("MiddleName", "").put("LastName", "");
        server.data.user("STU002").put("MiddleName", "");
        Activity screen = openFeedback();
        RecyclerView list = screen.findViewById(R.id.rvPrinciplaFeedback);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 11);
        // A single-word name is expected to give AA.
        assertEquals("Asha - Class 10 A|AA", text(row(list, 0), R.id.tvFeedFrom) + "|" + text(row(list, 0), R.id.btnFeedBg));
        // Rohan Shinde gives RS, and the sender text drops the empty middle name.
        assertEquals("Rohan Shinde - Class 10 A|RS", text(row(list, 1), R.id.tvFeedFrom) + "|" + text(row(list, 1), R.id.btnFeedBg));
    }

    @Test
    public void withoutNetworkAPageOrAPullFailsVisiblyAndPagingGoesOnOnceBack() throws Exception {
        Activity screen = openFeedback();
        RecyclerView list = screen.findViewById(R.id.rvPrinciplaFeedback);
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 11);
        goOffline();
        ShadowToast.reset();
        // The failed page leaves the footer at position 10 and shows a toast.
        waitUntil("the failed second page", () -> row(list, 10) == null && ShadowToast.shownToastCount() > 0);
        assertEquals(screen.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());

        goOnline();
        // The waiting scroll retries the page once the network is back.
        waitUntil("the second page", () -> row(list, 0) != null && row(list, 10) != null && list.getAdapter().getItemCount() == 12);
        assertEquals("Homework load", text(row(list, 11), R.id.tvFeedReason));

        // A pull without network: the list emptied by the pull says there is nothing and the spinner stops.
        goOffline();
        ShadowToast.reset();
        SwipeRefreshLayout pull = screen.findViewById(R.id.swipeRefreshLayout);
        // Set by hand, since calling onRefresh directly does not start the spinner.
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.flContainer)).onRefresh();
        // Here the refresh listener is the fragment in flContainer, not the activity.
        waitUntil("the failed pull", () -> ShadowToast.shownToastCount() > 0);
        assertFalse(pull.isRefreshing());
        // The pull emptied the list, so the feedback empty state shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llFeedBackNoData).getVisibility());
    }
}
