/*
 * Covers the trustee area, signed in as TRU001. The home counts the trust's organisations and
 * opens six dashboard tiles, each an ActivityDashboardMenu holding a report or settings fragment.
 * Report tests pick an organisation, and for placement and salary a year, in spinners, let the
 * reply come through settle or waitUntil, then read the charts through values or the admission bar
 * list. They also assert which of the result view and its no-data view is visible. Several tests
 * add rows to the test server's lists before signing in, so the reports see them on their first
 * requests.
 */
package com.garlelio.pocketschool.trusteeProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.garlelio.pocketschool.AppTestBase;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.trusteeProfile.activity.ActivityDashboardMenu;
import com.garlelio.pocketschool.trusteeProfile.activity.ActivityTrusteeHome;
import com.garlelio.pocketschool.trusteeProfile.fragment.FragmentTrusteeAdmission;
import com.garlelio.pocketschool.trusteeProfile.fragment.FragmentTrusteeFeesReport;
import com.garlelio.pocketschool.trusteeProfile.fragment.FragmentTrusteeInventory;
import com.garlelio.pocketschool.trusteeProfile.fragment.FragmentTrusteePlacement;
import com.garlelio.pocketschool.trusteeProfile.fragment.FragmentTrusteeSalary;
import com.garlelio.pocketschool.trusteeProfile.fragment.FragmentTrusteeSetting;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The trustee's home and its five reports, signed in as the seeded trustee TRU001 of the trust PST. */
public class TrusteeReportsTest extends AppTestBase {

    private static final String GREEN_VALLEY = "Green Valley High School", RIVER_SIDE = "River Side Junior College";

    private Activity home() throws Exception {
        return open(signIn("TRU001", "trustee1"));
    }

    /** Taps a tile of the home and shows the report screen it starts. */
    private Activity report(Activity home, int tile) throws Exception {
        home.findViewById(tile).performClick();
        // Only the most recently started activity is taken, so tiles have to be tapped and opened
        // one at a time.
        return open(shadowOf(home).getNextStartedActivity());
    }

    private Spinner spinner(Activity screen, int id) {
        return (Spinner) screen.findViewById(id);
    }

    /** The entries of a spinner as it labels them, once its list has come. */
    private List<String> entries(Activity screen, int id, int atLeast) throws Exception {
        // Waits until the adapter exists and holds at least atLeast entries, so the caller's
        // expected minimum decides when the list counts as arrived; each entry's toString is then
        // used as its label.
        waitUntil("the list", () -> spinner(screen, id).getAdapter() != null && spinner(screen, id).getAdapter().getCount() >= atLeast);
        SpinnerAdapter adapter = spinner(screen, id).getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) labels.add(adapter.getItem(i).toString());
        return labels;
    }

    private void choose(Activity screen, int id, int position) throws Exception {
        spinner(screen, id).setSelection(position);
        // settle lets the request started by the selection finish before the caller inspects the
        // screen.
        settle();
    }

    private boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The values of a chart's data set with the x-label each belongs to, e.g. "Nov=73000.0". */
    private static List<String> values(Chart<?> chart, int dataSet) {
        ChartData<?> data = chart.getData();
        List<String> out = new ArrayList<>();
        // Only the chosen data set's entries are listed, so months or items without an entry do
        // not appear; the x index of each entry picks its label.
        for (Object o : ((DataSet<?>) data.getDataSets().get(dataSet)).getYVals()) {
            Entry e = (Entry) o;
            out.add(data.getXVals().get(e.getXIndex()) + "=" + e.getVal());
        }
        return out;
    }

    /** Placement and salary: waits for the reply to the screen's own first request (no organisation), then chooses one. */
    private void chooseOrganisation(Activity screen, String name) throws Exception {
        // The year spinner's adapter is taken as the sign that the first reply has been handled.
        waitUntil("the first report", () -> spinner(screen, R.id.sp_year).getAdapter() != null);
        // The organisation is chosen by its label, so its position in the list does not matter.
        choose(screen, R.id.sp_org_name, entries(screen, R.id.sp_org_name, 2).indexOf(name));
    }

    @Test
    public void homeCountsTheOrganisationsAndEachTileOpensItsReport() throws Exception {
        Activity home = home();
        // The toolbar shows the name of TRU001's trust.
        assertEquals("Pocket School Trust", ((Toolbar) home.findViewById(R.id.toolbarTransparent)).getTitle().toString());
        // Two organisations are seeded for the trust, Green Valley and River Side.
        waitUntil("the count", () -> ((TextView) home.findViewById(R.id.tv_total_school)).getText().toString().equals("2"));

        // tiles, titles and fragments are parallel arrays: tile i must open a screen titled
        // titles[i] that shows fragments[i] in flContainer.
        int[] tiles = {R.id.llOptionFirst, R.id.linear_placement, R.id.linear_inventory, R.id.linear_fees, R.id.linear_salary, R.id.llinear_setting};
        int[] titles = {R.string.admission, R.string.placement, R.string.inventory, R.string.fees_report, R.string.salary, R.string.settings};
        Class<?>[] fragments = {FragmentTrusteeAdmission.class, FragmentTrusteePlacement.class, FragmentTrusteeInventory.class,
                FragmentTrusteeFeesReport.class, FragmentTrusteeSalary.class, FragmentTrusteeSetting.class};
        for (int i = 0; i < tiles.length; i++) {
            ActivityDashboardMenu menu = (ActivityDashboardMenu) report(home, tiles[i]);
            assertEquals(home.getString(titles[i]), menu.getSupportActionBar().getTitle().toString());
            Fragment shown = menu.getSupportFragmentManager().findFragmentById(R.id.flContainer);
            assertEquals(fragments[i], shown.getClass());
            // Only on the last screen, settings, is the Home menu item tried: it must go back to
            // ActivityTrusteeHome with FLAG_ACTIVITY_CLEAR_TOP set.
            if (i == tiles.length - 1) {
                shadowOf(menu).clickMenuItem(R.id.menuHome);
                Intent back = shadowOf(menu).getNextStartedActivity();
                assertEquals(ActivityTrusteeHome.class.getName(), back.getComponent().getClassName());
                assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            }
        }
    }

    @Test
    public void aReportLeftBeforeItsReplyComesLetsTheReplyGo() throws Exception {
        Activity home = home();
        // Settings is left out; the loop covers the five report tiles.
        for (int tile : new int[]{R.id.llOptionFirst, R.id.linear_placement, R.id.linear_inventory, R.id.linear_fees, R.id.linear_salary}) {
            home.findViewById(tile).performClick();
            // Each report screen is built and torn down at once, before its reply can arrive.
            Robolectric.buildActivity(ActivityDashboardMenu.class, shadowOf(home).getNextStartedActivity()).setup().pause().stop().destroy();
        }
        // settle lets the pending replies come in after their screens are destroyed; the test
        // passes as long as nothing throws.
        settle();
    }

    @Test
    public void settingsRowsOpenTheirScreens() throws Exception {
        assertSettingsRowsOpenTheirScreens(report(home(), R.id.llinear_setting));
    }

    @Test
    public void admissionShowsOneBarPerAdmissionYearOfTheChosenOrganisation() throws Exception {
        Activity screen = report(home(), R.id.llOptionFirst);
        // Position 0 is a prompt, and the organisations follow it.
        assertEquals(Arrays.asList("Select Organization", GREEN_VALLEY, RIVER_SIDE), entries(screen, R.id.sp_org_name, 3));
        choose(screen, R.id.sp_org_name, 1);
        RecyclerView bars = (RecyclerView) screen.findViewById(R.id.rv_trustee_admission);
        assertTrue(shown(screen, R.id.rv_trustee_admission) && !shown(screen, R.id.llAdmissionNoData));
        // Measuring and laying out the list at 1080 x 800 makes it bind view holders, which
        // findViewHolderForAdapterPosition needs.
        bars.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        bars.layout(0, 0, 1080, 800);
        // Green Valley has admissions in three years: one in 2022, three in 2023 and one in 2024.
        String[][] expected = {{"2022", "1"}, {"2023", "3"}, {"2024", "1"}};
        assertEquals(expected.length, bars.getAdapter().getItemCount());
        for (int i = 0; i < expected.length; i++) {
            View bar = bars.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(expected[i][0], ((TextView) bar.findViewById(R.id.tv_year)).getText().toString());
            assertEquals(expected[i][1], ((TextView) bar.findViewById(R.id.tv_no_of_student)).getText().toString());
            // Each bar's height is its student count plus 100, for example 3 + 100 = 103 for 2023.
            assertEquals(Integer.parseInt(expected[i][1]) + 100, bar.findViewById(R.id.frame_layout).getLayoutParams().height);
        }

        // Going back to the prompt swaps the list for the no-data view.
        choose(screen, R.id.sp_org_name, 0);
        assertTrue(shown(screen, R.id.llAdmissionNoData) && !shown(screen, R.id.rv_trustee_admission));
    }

    @Test
    public void placementShowsPlacedUnplacedAndOfferedOfTheChosenYear() throws Exception {
        Activity screen = report(home(), R.id.linear_placement);
        chooseOrganisation(screen, GREEN_VALLEY);
        List<String> years = entries(screen, R.id.sp_year, 2);
        // The year is chosen by its label, so its position after the prompt does not matter.
        choose(screen, R.id.sp_year, years.indexOf("2025-26"));
        assertTrue(shown(screen, R.id.piechart) && !shown(screen, R.id.llPlacementNoData));
        Chart<?> pie = (Chart<?>) screen.findViewById(R.id.piechart);
        assertEquals(Arrays.asList(screen.getString(R.string.placed), screen.getString(R.string.unplaced), screen.getString(R.string.offered)),
                pie.getData().getXVals());
        List<Float> slices = new ArrayList<>();
        for (Object e : ((DataSet<?>) pie.getData().getDataSets().get(0)).getYVals()) slices.add(((Entry) e).getVal());
        // The slices follow the label order: 40 placed, 10 unplaced and 55 offered.
        assertEquals(Arrays.asList(40f, 10f, 55f), slices);
    }

    @Test
    public void inventoryShowsTheStockOfEachItemOfTheChosenOrganisation() throws Exception {
        Activity screen = report(home(), R.id.linear_inventory);
        entries(screen, R.id.sp_org_name, 3);
        choose(screen, R.id.sp_org_name, 1);
        assertTrue(shown(screen, R.id.lineChart) && !shown(screen, R.id.llInventoryNoData));
        // Green Valley stocks three items and River Side two; switching organisations replaces the
        // chart's data.
        assertEquals(Arrays.asList("Benches=120.0", "Computers=35.0", "Projectors=6.0"), values((Chart<?>) screen.findViewById(R.id.lineChart), 0));
        choose(screen, R.id.sp_org_name, 2);
        assertEquals(Arrays.asList("Benches=80.0", "Computers=20.0"), values((Chart<?>) screen.findViewById(R.id.lineChart), 0));
    }

    @Test
    public void feesShowPaidAndPendingPerAcademicYear() throws Exception {
        Activity screen = report(home(), R.id.linear_fees);
        entries(screen, R.id.sp_org_name, 3);
        choose(screen, R.id.sp_org_name, 1);
        assertTrue(shown(screen, R.id.barChartFees) && !shown(screen, R.id.llFeesNoData));
        Chart<?> chart = (Chart<?>) screen.findViewById(R.id.barChartFees);
        // 2026-27: STU001 paid 17000 of 30000, STU002 all 30000; 2025-26: STU001 paid all 28000.
        assertEquals(Arrays.asList("2025-26=28000.0", "2026-27=47000.0"), values(chart, 0));
        // Pending is the unpaid remainder per year: 30000 - 17000 = 13000 for 2026-27 and nothing
        // for 2025-26, while paid above is 17000 + 30000 = 47000.
        assertEquals(Arrays.asList("2025-26=0.0", "2026-27=13000.0"), values(chart, 1));
    }

    @Test
    public void feesWithoutNetworkShowNoDataAndSaySo() throws Exception {
        Activity home = home();
        // Going offline before the tile is tapped makes the report's first request fail.
        goOffline();
        Activity screen = report(home, R.id.linear_fees);
        // The hidden progress bar marks that the failure has been handled.
        waitUntil("the failure", () -> !shown(screen, R.id.progressBar));
        assertTrue(shown(screen, R.id.llFeesNoData) && !shown(screen, R.id.barChartFees));
        assertEquals(screen.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void salaryShowsThePayPerMonthOfTheChosenAcademicYear() throws Exception {
        // A January slip belongs to the academic year that began the June before.
        server.data.list("salarySlips").put(new JSONObject().put("UserCode", "TCH001").put("OrgId", 1).put("Month", 1)
                .put("Year", 2027).put("Basic", 30000).put("NetSalary", 36000));
        // The extra January 2027 slip is added before sign-in, so the report counts it.
        Activity screen = report(home(), R.id.linear_salary);
        chooseOrganisation(screen, GREEN_VALLEY);
        // Only 2026-27 is offered: the seeded November 2026 slips and the added January 2027 slip
        // all fall in that academic year.
        assertEquals(Arrays.asList("Select Year", "2026-27"), entries(screen, R.id.sp_year, 2));
        choose(screen, R.id.sp_year, 1);
        assertTrue(shown(screen, R.id.horizantalBarchart) && !shown(screen, R.id.llSalaryNoData));
        Chart<?> chart = (Chart<?>) screen.findViewById(R.id.horizantalBarchart);
        // The x axis lists twelve months starting from January, not from June.
        assertEquals(Arrays.asList("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"), chart.getData().getXVals());
        // November: TCH001 35200 + TCH002 37800.
        assertEquals(Arrays.asList("Jan=36000.0", "Nov=73000.0"), values(chart, 0));
    }

    @Test
    public void everyReportListsTheTrustsOrganisationsAndOneWithoutDataShowsNoData() throws Exception {
        // A third organisation is added before sign-in; the reports are expected to find no data
        // for it.
        server.data.list("organisations").put(new JSONObject().put("OrgId", 3).put("Name", "Hill Top Academy"));
        List<String> all = Arrays.asList("Select Organization", GREEN_VALLEY, RIVER_SIDE, "Hill Top Academy");
        Activity home = home();
        // The home count rises to 3 with the added organisation.
        waitUntil("the count", () -> ((TextView) home.findViewById(R.id.tv_total_school)).getText().toString().equals("3"));

        // Each pair is a tile and its no-data view; 0 for placement means only its organisation
        // list is checked.
        int[][] lists = {{R.id.llOptionFirst, R.id.llAdmissionNoData}, {R.id.linear_inventory, R.id.llInventoryNoData},
                {R.id.linear_fees, R.id.llFeesNoData}, {R.id.linear_placement, 0}, {R.id.linear_salary, R.id.llSalaryNoData}};
        for (int[] tile : lists) {
            Activity screen = report(home, tile[0]);
            assertEquals(all, entries(screen, R.id.sp_org_name, 4));
            if (tile[1] == 0) continue;
            // Salary needs its first reply handled before choosing, and Hill Top then offers only
            // the Select Year prompt.
            if (tile[0] == R.id.linear_salary) {
                chooseOrganisation(screen, "Hill Top Academy");
                assertEquals(Arrays.asList("Select Year"), entries(screen, R.id.sp_year, 1));
            } else {
                // Position 3 is Hill Top Academy.
                choose(screen, R.id.sp_org_name, 3);
            }
            assertTrue(shown(screen, tile[1]));
        }
        // River Side has no students: its admission report shows no data either.
        Activity admission = report(home, R.id.llOptionFirst);
        entries(admission, R.id.sp_org_name, 4);
        // Position 2 is River Side, whose admission report has no students to show.
        choose(admission, R.id.sp_org_name, 2);
        assertTrue(shown(admission, R.id.llAdmissionNoData) && !shown(admission, R.id.rv_trustee_admission));
    }
}
