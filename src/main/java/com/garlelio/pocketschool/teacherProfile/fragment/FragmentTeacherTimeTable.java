/*
 * Shows a teacher's weekly timetable as a grid with a frozen header row and a frozen first column,
 * built in code under relativeLayoutMain, plus a horizontal dashboard menu filled from the
 * fragment arguments. onCreateView finds the layout views and measures the screen. It then builds
 * four regions in order (corner A, header B, day column C and body D), nesting table layouts
 * inside custom scroll views, and registers itself as scroll listener so B follows D sideways and
 * C follows D vertically. It then posts the session's user, org and trust codes to the timetable
 * endpoint, and the success callback parses each day and its lectures into model lists. If any day
 * came back, the callback fills C with day labels and D with lecture cells; a status other than 1,
 * an empty list or a network error shows the no-data view instead.
 */
package com.garlelio.pocketschool.teacherProfile.fragment;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.teacherProfile.adapter.RVDashMenuAdapter;
import com.garlelio.pocketschool.teacherProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.teacherProfile.model.TeacherLectureModel;
import com.garlelio.pocketschool.teacherProfile.model.TeacherTimeTableModel;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.HorizontalScroll;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VerticalScroll;
import com.garlelio.pocketschool.utils.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both scroll listener interfaces so one object receives scroll events from all four
 * scrollers and tells them apart by reference.
 */
public class FragmentTeacherTimeTable extends Fragment implements HorizontalScroll.ScrollViewListener, VerticalScroll.ScrollViewListener {
    private View view;
    private Toolbar mToolbar;
    private RecyclerView rvTimeTableDashMenu;

    private RelativeLayout relativeLayoutMain, relativeLayoutA, relativeLayoutB, relativeLayoutC, relativeLayoutD;
    private TableLayout tableLayoutA, tableLayoutB, tableLayoutC, tableLayoutD;
    private TableRow tableRow, tableRowB;
    private HorizontalScroll horizontalScrollViewB;
    private HorizontalScroll horizontalScrollViewD;
    private VerticalScroll scrollViewC;
    private VerticalScroll scrollViewD;
    /**
     * Screen size in pixels, written by getScreenDimension and read by the layout sizing code.
     * Being static, the values are shared by all instances and stay zero until the first
     * measurement, which would give the regions zero size.
     */
    private static int SCREEN_WIDTH = 0;
    private static int SCREEN_HEIGHT = 0;
    /**
     * Fixed view ids so the RelativeLayout RIGHT_OF and BELOW rules can point at regions A to D;
     * they are set on the regions before those rules are resolved at layout time.
     */
    private int relativeLayoutAID = 2001;
    private int relativeLayoutBID = 2002;
    private int relativeLayoutCID = 2003;
    private int relativeLayoutDID = 2004;
    private int tableLayoutBID = 2005;
    /**
     * Number of header cells added to table B; setTimeTable uses it to cap how many cells each day
     * row in D receives.
     */
    private int tableColumnCountB = 0;
    /**
     * Number of rows in table C, also used as the insertion index so each new row goes at the end.
     */
    private int tableRowCountC = 0;

    /**
     * Menu items for the horizontal dashboard strip, replaced from the fragment arguments when
     * they are present.
     */
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList;
    private ArrayList<RVDashboardModel> originalArrayList;

    /**
     * One entry per day in the response, each holding that day's lecture list, in the same order
     * as timeArrayList, so index i in both lists refers to the same day.
     */
    private ArrayList<TeacherLectureModel> teacherLectureModelArrayList;
    /**
     * Reassigned to a fresh list for every day while parsing, so after a response it holds the
     * last day's lectures; setTimeTable builds the header columns from it.
     */
    private ArrayList<TeacherTimeTableModel> teacherTimeTableModelArrayList;
    /**
     * Holds the Day string of each response entry, used as the labels of table C.
     */
    private ArrayList<String> timeArrayList;

    private VolleyService mVolleyService;
    private IResult mResultCallBack;
    private URLList urlList;
    private SessionManager sessionManager;

    private ProgressBar progressBar;
    private LinearLayout llNoData;

    private HashMap<String, String> userDetails;

    public FragmentTeacherTimeTable() {
        // Required empty public constructor
    }


    /**
     * Order matters here. init must run first because it finds relativeLayoutMain and creates
     * sessionManager, and the screen must be measured before any region is sized. Regions,
     * scrollers and tables are then built in that order because each is added into the one before
     * it.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_teacher_time_table, container, false);
        init();

        // Without arguments, rvDashboardModelArrayList keeps the empty list from init and
        // originalArrayList stays null; a missing key also yields null from
        // getParcelableArrayList.
        Bundle bundle = getArguments();
        if (bundle != null) {
            rvDashboardModelArrayList = bundle.getParcelableArrayList("dashMenuList");
            originalArrayList = bundle.getParcelableArrayList("originalMenuList");
        }
        rvTimeTableDashMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RVDashMenuAdapter rvDashMenuAdapter = new RVDashMenuAdapter(getContext(), rvDashboardModelArrayList, originalArrayList);
        rvTimeTableDashMenu.setAdapter(rvDashMenuAdapter);

        // Must be read before getTimeTable, which takes the request parameters from this map.
        userDetails = sessionManager.getLoginDetails();

        getScreenDimension();
        initializeRelativeLayout();
        initializeScrollers();
        initializeTableLayout();
        horizontalScrollViewB.setScrollViewListener(this);
        horizontalScrollViewD.setScrollViewListener(this);
        scrollViewC.setScrollViewListener(this);
        scrollViewD.setScrollViewListener(this);
        horizontalScrollViewB.setHorizontalScrollBarEnabled(false);
        scrollViewC.setVerticalScrollBarEnabled(false);
        scrollViewD.setVerticalScrollBarEnabled(false);
        horizontalScrollViewD.setVerticalScrollBarEnabled(false);
        // The corner cell and the single header row of B are created now, before data arrives, so
        // setTimeTable only has to append cells to tableRowB.
        addRowToTableA();
        initializeRowForTableB();

        // The request is asynchronous; the grid stays empty until the callback fills it.
        getTimeTable();

        return view;
    }

    /**
     * The callback is created first because VolleyService receives it in its constructor; building
     * the service before initVolleyCallback would hand it a null callback on the first call.
     */
    private void getTimeTable() {
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, getContext());

        // Values come from the login map under id, orgid and orgcode; a key missing from the
        // session puts null into the parameters.
        HashMap<String, String> params = new HashMap<>();
        params.put("UserCode", userDetails.get("id"));
        params.put("OrgId", userDetails.get("orgid"));
        params.put("Trustcode", userDetails.get("orgcode"));

        // TEACHER_TIME_TABLE is returned to the callback as requestId. The callback does not branch
        // on it.
        mVolleyService.postDataVolleyParameters(ConstantVariables.TEACHER_TIME_TABLE, urlList.getTeacherTimeTable1, params);

    }

    /**
     * Builds the callback used by this fragment's request: notifySuccess parses the body and
     * drives the grid, while notifyError falls back to the no-data view.
     */
    private void initVolleyCallback() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                // A malformed body or a missing key throws a JSONException, which is caught below
                // and only printed, so the visibility changes after the failing line do not run.
                try {
                    JSONObject responseJSONObject = new JSONObject(response);

                    // Only status 1 is treated as data; any other value shows the no-data view.
                    if (responseJSONObject.getInt("status") == 1) {
                        // Both lists are emptied so a repeated response does not append to the
                        // previous days.
                        timeArrayList.clear();
                        teacherLectureModelArrayList.clear();
                        // Each Data entry is one day. Its Day string goes to timeArrayList and its
                        // Details array becomes one TeacherLectureModel, so both lists grow in
                        // step: three entries give three labels and three lecture models.
                        JSONArray jsonArray = responseJSONObject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            timeArrayList.add(jsonObject.getString("Day"));
                            JSONArray detailsArray = jsonObject.getJSONArray("Details");

                            teacherTimeTableModelArrayList = new ArrayList<>();

                            for (int j = 0; j < detailsArray.length(); j++) {
                                JSONObject detailsObject = detailsArray.getJSONObject(j);
                                TeacherTimeTableModel teacherTimeTableModel = new TeacherTimeTableModel();
                                teacherTimeTableModel.setTime(detailsObject.getString("Time"));
                                teacherTimeTableModel.setSubject(detailsObject.getString("Subject"));
                                teacherTimeTableModel.setCourseName(detailsObject.getString("CourseName"));
                                teacherTimeTableModel.setClassName(detailsObject.getString("ClassName"));
                                teacherTimeTableModelArrayList.add(teacherTimeTableModel);
                            }

                            TeacherLectureModel teacherLectureModel = new TeacherLectureModel();
                            teacherLectureModel.setTeacherTimeTableModelArrayList(teacherTimeTableModelArrayList);
                            teacherLectureModelArrayList.add(teacherLectureModel);

                        }

                        // An empty Data array leaves the list empty and shows the no-data view
                        // even though status was 1.
                        if (teacherLectureModelArrayList == null || teacherLectureModelArrayList.size() == 0) {
                            llNoData.setVisibility(View.VISIBLE);
                            relativeLayoutMain.setVisibility(View.GONE);
                        } else {
                            setTimeTable();
                            llNoData.setVisibility(View.GONE);
                            relativeLayoutMain.setVisibility(View.VISIBLE);
                        }

                    } else {
                        llNoData.setVisibility(View.VISIBLE);
                        relativeLayoutMain.setVisibility(View.GONE);
                    }
                    // Hidden on both status branches once parsing finishes.
                    progressBar.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                // A failure shows the no-data view, as a status other than 1 does, and says so.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                // Skips the view updates when the fragment is no longer attached, since
                // getActivity would then return null.
                if (!isAdded()) return;
                llNoData.setVisibility(View.VISIBLE);
                relativeLayoutMain.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Builds the header cells first so tableColumnCountB is known. Then, for each day, it inserts
     * a body row in D at the same index as its label row in C and fills that row.
     */
    private void setTimeTable() {
        // Header columns follow teacherTimeTableModelArrayList, which after parsing is the last
        // day's list; with five lectures there, five header cells are added and tableColumnCountB
        // rises by five.
        for (int i = 0; i < teacherTimeTableModelArrayList.size(); i++) {
            addColumnsToTableB(teacherTimeTableModelArrayList.get(i).getTime(), i);
        }

        for (int i = 0; i < timeArrayList.size(); i++) {
            // The D row must exist at index i before addColumnToTableAtD looks it up with
            // getChildAt(i).
            initializeRowForTableD(i);
            addRowToTableC(timeArrayList.get(i));
            Toast.makeText(getActivity(), timeArrayList.get(i), Toast.LENGTH_SHORT).show();
            // This local list shadows the field and holds day i's lectures.
            ArrayList<TeacherTimeTableModel> teacherTimeTableModelArrayList = teacherLectureModelArrayList.get(i).getTeacherTimeTableModelArrayList();
            // A day with fewer lectures than the header has columns fills only its own cells.
            for (int j = 0; j < tableColumnCountB && j < teacherTimeTableModelArrayList.size(); j++) {
                addColumnToTableAtD(i, teacherTimeTableModelArrayList.get(j).getSubject(), teacherTimeTableModelArrayList.get(j).getClassName(), teacherTimeTableModelArrayList.get(j).getTime());
            }
        }

    }

    /**
     * Reads the display size in pixels into the static fields. The region, table and cell sizes
     * are fractions of these: a 1080 by 1920 screen gives a 270 pixel wide cell at SCREEN_WIDTH /
     * 4.
     */
    private void getScreenDimension() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        SCREEN_WIDTH = size.x;
        SCREEN_HEIGHT = size.y;
    }

    /**
     * Creates the four regions and places them inside relativeLayoutMain: A at the top left, B to
     * its right, C below A, and D below B and right of C. This lines B up with D's columns and C
     * with D's rows.
     */
    private void initializeRelativeLayout() {
        //initializing and setting relative layout
        relativeLayoutA = new RelativeLayout(getContext());
        relativeLayoutA.setId(relativeLayoutAID);

        relativeLayoutB = new RelativeLayout(getContext());
        relativeLayoutB.setId(relativeLayoutBID);

        relativeLayoutC = new RelativeLayout(getContext());
        relativeLayoutC.setId(relativeLayoutCID);

        relativeLayoutD = new RelativeLayout(getContext());
        relativeLayoutD.setId(relativeLayoutDID);

        //layout a
        RelativeLayout.LayoutParams relativeLayoutParamsA = new RelativeLayout.LayoutParams(SCREEN_WIDTH / 6, SCREEN_HEIGHT / 12);
        // Corner A is a sixth of the width and a twelfth of the height, for example 180 by 160 on
        // a 1080 by 1920 screen.
        relativeLayoutA.setLayoutParams(relativeLayoutParamsA);
        relativeLayoutMain.addView(relativeLayoutA);

        //layout b
        RelativeLayout.LayoutParams relativeLayoutParamsB = new RelativeLayout.LayoutParams(SCREEN_WIDTH, SCREEN_HEIGHT / 14);
        // B is as wide as the screen and starts where A ends, so it runs past the right edge and
        // relies on its scroller.
        relativeLayoutParamsB.addRule(RelativeLayout.RIGHT_OF, relativeLayoutAID);
        relativeLayoutB.setLayoutParams(relativeLayoutParamsB);
        relativeLayoutMain.addView(relativeLayoutB);

        //layout c
        RelativeLayout.LayoutParams relativeLayoutParamsC = new RelativeLayout.LayoutParams(SCREEN_WIDTH / 6, SCREEN_HEIGHT - SCREEN_HEIGHT / 9);
        // C and D take the height minus a ninth, for example 1920 - 213 = 1707 pixels with integer
        // division.
        relativeLayoutParamsC.addRule(RelativeLayout.BELOW, relativeLayoutAID);
        relativeLayoutC.setLayoutParams(relativeLayoutParamsC);
        relativeLayoutMain.addView(relativeLayoutC);

        //layout d
        RelativeLayout.LayoutParams relativeLayoutParamsD = new RelativeLayout.LayoutParams(SCREEN_WIDTH, SCREEN_HEIGHT - SCREEN_HEIGHT / 9);
        // D needs both rules to sit in the lower right block; B and C must already carry their ids
        // for these rules to resolve.
        relativeLayoutParamsD.addRule(RelativeLayout.BELOW, relativeLayoutBID);
        relativeLayoutParamsD.addRule(RelativeLayout.RIGHT_OF, relativeLayoutCID);
        relativeLayoutD.setLayoutParams(relativeLayoutParamsD);
        relativeLayoutMain.addView(relativeLayoutD);
    }

    /**
     * Creates the four custom scrollers and nests them: B's horizontal scroller in region B, C's
     * vertical scroller in region C, and for D a horizontal scroller inside a vertical one so the
     * body pans in both directions.
     */
    private void initializeScrollers() {
        //initializing scrollers
        horizontalScrollViewB = new HorizontalScroll(getContext());
        horizontalScrollViewD = new HorizontalScroll(getContext());

        scrollViewC = new VerticalScroll(getContext());
        scrollViewD = new VerticalScroll(getContext());

        //setting scrollers
        horizontalScrollViewB.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SCREEN_HEIGHT / 9));
        scrollViewC.setLayoutParams(new ViewGroup.LayoutParams(SCREEN_WIDTH / 4, SCREEN_HEIGHT - SCREEN_HEIGHT / 9));
        scrollViewD.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SCREEN_HEIGHT - SCREEN_HEIGHT / 9));
        horizontalScrollViewD.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SCREEN_HEIGHT - SCREEN_HEIGHT / 9));

        //setting scrollers to layouts
        relativeLayoutB.addView(horizontalScrollViewB);
        relativeLayoutC.addView(scrollViewC);
        // This nesting is why D answers both kinds of scroll callback.
        scrollViewD.addView(horizontalScrollViewD);
        relativeLayoutD.addView(scrollViewD);

    }

    /**
     * Creates tables A to D and puts each into its region or scroller. tableLayoutB and
     * tableLayoutD sit inside the horizontal scrollers, which is what lets the header and body
     * scroll sideways together.
     */
    private void initializeTableLayout() {
        tableLayoutA = new TableLayout(getContext());
        tableLayoutB = new TableLayout(getContext());
        tableLayoutB.setId(tableLayoutBID);
        tableLayoutC = new TableLayout(getContext());
        tableLayoutD = new TableLayout(getContext());

        //set table a layout
        TableLayout.LayoutParams tableLayoutParamsA = new TableLayout.LayoutParams(SCREEN_WIDTH / 4, SCREEN_HEIGHT / 9);
        tableLayoutA.setLayoutParams(tableLayoutParamsA);
        relativeLayoutA.addView(tableLayoutA);

        //set table b layout
        TableLayout.LayoutParams tableLayoutParamsB = new TableLayout.LayoutParams(SCREEN_WIDTH - SCREEN_WIDTH / 4, SCREEN_HEIGHT / 9);
        tableLayoutB.setLayoutParams(tableLayoutParamsB);
        horizontalScrollViewB.addView(tableLayoutB);

        //set table c layout
        TableLayout.LayoutParams tableLayoutParamsC = new TableLayout.LayoutParams(SCREEN_WIDTH / 4, SCREEN_HEIGHT - SCREEN_HEIGHT / 9);
        tableLayoutC.setLayoutParams(tableLayoutParamsC);
        scrollViewC.addView(tableLayoutC);

        //set table d layout
        TableLayout.LayoutParams tableLayoutParamsD = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        tableLayoutD.setLayoutParams(tableLayoutParamsD);
        horizontalScrollViewD.addView(tableLayoutD);

    }

    /**
     * Mirrors horizontal scrolling between header B and body D using the same x and y, so dragging
     * either one moves the other; the identity comparisons tell the two scrollers apart.
     */
    @Override
    public void onScrollChanged(HorizontalScroll scrollView, int x, int y, int oldX, int oldY) {
        if (scrollView == horizontalScrollViewB) {
            horizontalScrollViewD.scrollTo(x, y);
        } else if (scrollView == horizontalScrollViewD) {
            horizontalScrollViewB.scrollTo(x, y);
        }
    }

    /**
     * Mirrors vertical scrolling the same way between day column C and body D, keeping each day
     * label beside its row.
     */
    @Override
    public void onScrollChanged(VerticalScroll scrollView, int x, int y, int oldX, int oldY) {
        if (scrollView == scrollViewC) {
            scrollViewD.scrollTo(x, y);
        } else if (scrollView == scrollViewD) {
            scrollViewC.scrollTo(x, y);
        }
    }

    /**
     * Fills corner A with one empty text cell so the corner has a row of the header's height.
     */
    private void addRowToTableA() {
        tableRow = new TableRow(getContext());
        TableRow.LayoutParams tableRowParamsA = new TableRow.LayoutParams(SCREEN_WIDTH / 4, SCREEN_HEIGHT / 9);
        tableRow.setLayoutParams(tableRowParamsA);

        TextView textView = new TextView(getContext());
        textView.setTextSize(12);
        tableRow.addView(textView);
        tableLayoutA.addView(tableRow);
    }

    /**
     * Creates the single row of table B that all header cells are added to; it must run after
     * initializeTableLayout and before setTimeTable.
     */
    private void initializeRowForTableB() {
        tableRowB = new TableRow(getContext());
        tableLayoutB.addView(tableRowB);
    }

    /**
     * Each header cell is its own TableRow nested in tableRowB, a quarter of the screen width
     * wide, with 30 pixels of top padding.
     */
    private synchronized void addColumnsToTableB(String name, int tag) {
        tableRow = new TableRow(getContext());
        TableRow.LayoutParams tableRowParamsB = new TableRow.LayoutParams(SCREEN_WIDTH / 4, SCREEN_HEIGHT / 9);
        tableRow.setLayoutParams(tableRowParamsB);

        TextView textView = new TextView(getContext());
        textView.setText("");
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        textView.setTextSize(12);
        tableRow.addView(textView);
        tableRow.setPadding(0, 30, 0, 0);
        // The tag keeps the column index, while the counter below is what setTimeTable reads.
        tableRow.setTag(tag);
        tableRowB.addView(tableRow);
        tableColumnCountB++;
    }

    /**
     * Adds one day label to column C. The label row is nested in an outer padded row inside a
     * RelativeLayout, and both rows use a third of the width and a seventh of the height.
     */
    private synchronized void addRowToTableC(String name) {
        RelativeLayout relativeLayout1 = new RelativeLayout(getContext());
        TableRow tableRow1 = new TableRow(getContext());
        tableRow1.setLayoutParams(new TableRow.LayoutParams(SCREEN_WIDTH / 3, SCREEN_HEIGHT / 7));

        TextView textView = new TextView(getContext());
        textView.setText(name);
        textView.setTextSize(12);
        tableRow1.addView(textView);

        TableRow tableRow = new TableRow(getContext());
        TableRow.LayoutParams tableRowParamsC = new TableRow.LayoutParams(SCREEN_WIDTH / 3, SCREEN_HEIGHT / 7);
        tableRow.setPadding(10, 10, 10, 0);
        tableRow.setLayoutParams(tableRowParamsC);
        tableRow.addView(tableRow1);

        relativeLayout1.addView(tableRow);
        // Inserting at tableRowCountC appends at the bottom, since the counter is raised for each
        // row added to tableLayoutC.
        tableLayoutC.addView(relativeLayout1, tableRowCountC);
        tableRowCountC++;
    }

    private synchronized void addBreakRowToTableC(String name) {
        RelativeLayout relativeLayout1 = new RelativeLayout(getContext());
        TableRow tableRow1 = new TableRow(getContext());

        TableRow.LayoutParams tableRowParams1B = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 80);
        tableRow1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        tableRow1.setLayoutParams(tableRowParams1B);

        TextView textView = new TextView(getContext());
        textView.setText(name);
        textView.setPadding(20, 0, 0, 0);
        textView.setTextSize(12);
        tableRow1.addView(textView);

        relativeLayout1.addView(tableRow1);
        tableLayoutC.addView(relativeLayout1, tableRowCountC);
        tableRowCountC++;
    }

    /**
     * Inserts an empty body row in D at index. setTimeTable calls it with indices 0, 1, 2 in
     * order, so each row lands at the end and lines up with day label i in C.
     */
    private synchronized void initializeRowForTableD(int index) {
        TableRow tableRow = new TableRow(getContext());
        TableRow.LayoutParams tableRowParamsD = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, SCREEN_HEIGHT / 9);
        tableRow.setLayoutParams(tableRowParamsD);
        tableLayoutD.addView(tableRow, index);

    }

    /**
     * Appends one lecture cell to the D row at index: a vertical LinearLayout holding subject,
     * class name and time, one line each, in white text ending in an ellipsis when too long.
     */
    private synchronized void addColumnToTableAtD(int index, String subject, String className, String time) {
        // The cast assumes the child at index is a TableRow created by initializeRowForTableD; if
        // no row exists there, getChildAt yields null.
        TableRow tableRow1 = (TableRow) tableLayoutD.getChildAt(index);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(10, 10, 40, 50);
        // A cell with a subject gets a colour picked at random from R.array.timeTableColors on
        // each call, so the same lecture can change colour when the grid is rebuilt. An empty
        // subject gets the table_row_bg drawable.
        if (!subject.equalsIgnoreCase("")) {
            int[] colorArray = getResources().getIntArray(R.array.timeTableColors);
            int randomColor = colorArray[new Random().nextInt(colorArray.length)];
            linearLayout.setBackgroundColor(randomColor);
        } else {
            linearLayout.setBackground(getResources().getDrawable(R.drawable.table_row_bg));
        }


        // The shared tableRow field is reused as a scratch wrapper that sizes the cell to a
        // quarter of the width and a seventh of the height, with 2 pixel margins.
        tableRow = new TableRow(getContext());
        TableRow.LayoutParams paramsD = new TableRow.LayoutParams(SCREEN_WIDTH / 4, SCREEN_HEIGHT / 7);
        paramsD.setMargins(2, 2, 2, 2);
        tableRow.setLayoutParams(paramsD);

        TextView textView = new TextView(getContext());
        textView.setText(subject);
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(android.R.color.white));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLines(1);
        textView.setMaxLines(1);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        linearLayout.setTag(textView);
        linearLayout.addView(textView);

        TextView classNameView = new TextView(getContext());
        classNameView.setText(className);
        classNameView.setVisibility(View.VISIBLE);
        classNameView.setTextSize(12);
        classNameView.setEllipsize(TextUtils.TruncateAt.END);
        classNameView.setLines(1);
        classNameView.setMaxLines(1);
        classNameView.setTextColor(getResources().getColor(android.R.color.white));
        linearLayout.setTag(classNameView);
        linearLayout.addView(classNameView);

        TextView timeView = new TextView(getContext());
        timeView.setText(time);
        timeView.setVisibility(View.VISIBLE);
        timeView.setTextSize(12);
        timeView.setEllipsize(TextUtils.TruncateAt.END);
        timeView.setLines(1);
        timeView.setMaxLines(1);
        timeView.setTextColor(getResources().getColor(android.R.color.white));
        linearLayout.setTag(timeView);
        linearLayout.addView(timeView);

        tableRow.addView(linearLayout);
        // Adding the wrapper to the D row places the cell in the next column, so cell order
        // follows the day's lecture order.
        tableRow1.addView(tableRow);


    }

    private void addBreakColumnToTableAtD(int index, String name) {
        TableRow tableRow1 = (TableRow) tableLayoutD.getChildAt(index);
        TableRow.LayoutParams tableRowParamsD = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 80);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(tableRowParamsD);

        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        tableRow = new TableRow(getContext());

        tableRow.setLayoutParams(tableRowParamsD);
        LinearLayout.LayoutParams paramsD = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        TextView viewBrakeLine = new TextView(getContext());
        viewBrakeLine.setLayoutParams(paramsD);
        viewBrakeLine.setBackground(getResources().getDrawable(R.color.darkgray));

        linearLayout.setTag(viewBrakeLine);
        linearLayout.addView(viewBrakeLine);

        tableRow.addView(linearLayout);
        tableRow1.addView(tableRow);

    }

    private void createCompleteColumn(String value) {
        for (int i = 0; i <= tableRowCountC - 1; i++) {
        }
    }

    private void createCompleteRow(String value) {
        initializeRowForTableD(0);
        for (int i = 0; i <= tableColumnCountB - 1; i++) {
        }
    }

    /**
     * Creates the helpers and empty lists and binds the layout views; onCreateView calls it before
     * anything else touches these fields.
     */
    private void init() {
        sessionManager = new SessionManager(getContext());
        urlList = new URLList();
        rvDashboardModelArrayList = new ArrayList<>();
        teacherLectureModelArrayList = new ArrayList<>();
        timeArrayList = new ArrayList<>();

        mToolbar = view.findViewById(R.id.toolbar);
        rvTimeTableDashMenu = view.findViewById(R.id.rvTimeTableDashMenu);
        relativeLayoutMain = view.findViewById(R.id.relativeLayoutMain);
        progressBar = view.findViewById(R.id.progressBar);
        llNoData = view.findViewById(R.id.llNoData);
    }
}
