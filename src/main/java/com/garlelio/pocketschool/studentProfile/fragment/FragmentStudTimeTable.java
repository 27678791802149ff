/*
 * Shows a student's timetable as a grid with a fixed day header and a fixed column of lecture
 * times, below a horizontal dashboard menu. onCreateView builds four panels in code: a corner A, a
 * day header B that scrolls sideways, a time column C that scrolls up and down, and a body D that
 * scrolls both ways, while the two onScrollChanged methods copy each scroll to its partner panel.
 * It then posts the organisation, course, branch, class and today's date to the timetable service.
 * The callback parses the reply into parallel lists of lecture times and per-lecture details, and
 * when any lectures come back setTimeTable fills B, C and D, with every cell sized from the screen
 * size kept in static fields.
 */
package com.garlelio.pocketschool.studentProfile.fragment;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.garlelio.pocketschool.studentProfile.adapter.RVStudDashMenuAdapter;
import com.garlelio.pocketschool.studentProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.studentProfile.model.StudLectureModel;
import com.garlelio.pocketschool.studentProfile.model.StudTimeTableModel;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.HorizontalScroll;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VerticalScroll;
import com.garlelio.pocketschool.utils.VolleyService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentStudTimeTable extends Fragment implements HorizontalScroll.ScrollViewListener, VerticalScroll.ScrollViewListener {

    private View view;
    private RelativeLayout relativeLayoutA, relativeLayoutB, relativeLayoutC, relativeLayoutD, relativeLayoutMain;
    /**
     * These ids are what the RIGHT_OF and BELOW rules in initializeRelativeLayout refer to, so
     * each panel must keep its own id and be added to relativeLayoutMain with it already set.
     */
    private int relativeLayoutAID = 1001, relativeLayoutBID = 1002, relativeLayoutCID = 1003, relativeLayoutDID = 1004;
    /**
     * Static, so every instance of this fragment shares the last measured size, and
     * getScreenDimension must run before any layout size below is computed.
     */
    private static int SCREEN_WIDTH, SCREEN_HEIGHT;
    private TableLayout tableLayoutA, tableLayoutB, tableLayoutC, tableLayoutD;
    /**
     * tableRow is scratch space reassigned by several builders, while tableRowB is the single row
     * of table B that holds every day header cell.
     */
    private TableRow tableRow, tableRowB;
    private HorizontalScroll horizontalScrollViewB, horizontalScrollViewD;private VerticalScroll scrollViewC, scrollViewD;
    /**
     * tableColumnCountB counts header cells and sets how many body cells setTimeTable asks for per
     * row; tableRowCountC counts time labels and is the insert index for the next one.
     */
    private int tableLayoutBID = 1005, tableColumnCountB = 0, tableRowCountC = 0;
    private HashMap<String, String> userDetails, orgDetails;
    private ProgressBar progressBar;
    private RecyclerView rvPayDashMenu;
    private LinearLayout llNoData;
    private SessionManager sessionManager;
    private URLList urlList;
    private VolleyService mVolleyService;
    private IResult mResultCallBack;
    /**
     * Reassigned to a fresh list for each Data entry, so each StudLectureModel keeps its own
     * detail list rather than one shared list.
     */
    private ArrayList<StudTimeTableModel> studTimeTableModelArrayList;
    private ArrayList<StudLectureModel> lectureModelArrayList;
    /**
     * Parallel to lectureModelArrayList: index i in both comes from the same Data entry, and
     * setTimeTable reads them by the same index.
     */
    private ArrayList<String> timeArrayList;
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList, originalArrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_stud_time_table, container, false);
        // init reads views through the view field, so it must run after the inflate above.
        init();

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Without arguments both lists stay at whatever the fields already hold, and the
            // adapter below gets them as they are.
            rvDashboardModelArrayList = bundle.getParcelableArrayList("dashMenuList");
            originalArrayList = bundle.getParcelableArrayList("originalMenuList");
        }
        rvPayDashMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RVStudDashMenuAdapter adapter = new RVStudDashMenuAdapter(getContext(), rvDashboardModelArrayList, originalArrayList);
        rvPayDashMenu.setAdapter(adapter);

        userDetails = sessionManager.getLoginDetails();
        orgDetails = sessionManager.getOrgDetails();

        // Order matters here: sizes need the screen dimensions, the scrollers are added into the
        // relative layouts, and the tables are added into the scrollers.
        getScreenDimension();
        initializeRelativeLayout();
        initializeScrollers();
        initializeTableLayout();

        // Registering this fragment on all four scrollers is what lets onScrollChanged keep
        // header, time column and body aligned.
        horizontalScrollViewB.setScrollViewListener(this);
        horizontalScrollViewD.setScrollViewListener(this);

        scrollViewC.setScrollViewListener(this);
        scrollViewD.setScrollViewListener(this);

        horizontalScrollViewB.setHorizontalScrollBarEnabled(false);
        scrollViewC.setVerticalScrollBarEnabled(false);
        scrollViewD.setVerticalScrollBarEnabled(false);
        horizontalScrollViewD.setVerticalScrollBarEnabled(false);

        // The corner cell and the empty header row have to exist before the response arrives,
        // because setTimeTable adds day cells straight into tableRowB.
        addRowToTableA();
        initializeRowForTableB();
        getTimeTable();

        return view;
    }

    private void getTimeTable() {
        Calendar calendar = Calendar.getInstance();
        Date currentDate = calendar.getTime();
        // Formats today as a two-digit day, a three-letter English month and a four-digit year,
        // joined with hyphens; Locale.ENGLISH keeps the month name the same on any device
        // language.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        String date = sdf.format(currentDate);

        // The callback is built before the service so the service holds a non-null listener.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, getContext());

        HashMap<String, String> params = new HashMap<>();
        // Login details give the organisation id and code, while the organisation details give
        // course, branch and class, so both maps must already be loaded from the session.
        params.put("Orgid", userDetails.get("orgid"));
        params.put("CourseId", orgDetails.get("course_id"));
        params.put("BranchId", orgDetails.get("branch_id"));
        params.put("ClassId", orgDetails.get("class_id"));
        params.put("Date", date);
        params.put("Trustcode", userDetails.get("orgcode"));
        // The id STUDENT_TIME_TABLE comes back as requestId in notifySuccess and notifyError.
        mVolleyService.postDataVolleyParameters(ConstantVariables.STUDENT_TIME_TABLE, urlList.getStudentTimeTable, params);
    }

    private void initVolleyCallback() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int statusCode = jsonObject.getInt("status");
                    if (statusCode == 1) {
                        // Clearing first means a second success response replaces the earlier
                        // lectures instead of appending to them.
                        timeArrayList.clear();
                        lectureModelArrayList.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        // For each Data entry the lecture time goes into timeArrayList and, with
                        // its Details, into a StudLectureModel, so both lists grow by one per
                        // entry.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            timeArrayList.add(obj.getString("LectureTime"));
                            JSONArray detailArray = obj.getJSONArray("Details");
                            studTimeTableModelArrayList = new ArrayList<>();
                            for (int j = 0; j < detailArray.length(); j++) {
                                JSONObject detailObj = detailArray.getJSONObject(j);
                                StudTimeTableModel studTimeTableModel = new StudTimeTableModel();
                                studTimeTableModel.setSubject(detailObj.getString("Subject"));
                                studTimeTableModel.setTeacher(detailObj.getString("Teacher"));
                                studTimeTableModel.setHomework(detailObj.getString("HomeWork"));
                                studTimeTableModelArrayList.add(studTimeTableModel);
                            }

                            StudLectureModel studLectureModel = new StudLectureModel();
                            studLectureModel.setLectureTime(obj.getString("LectureTime"));
                            studLectureModel.setTimeTableModelArrayList(studTimeTableModelArrayList);
                            lectureModelArrayList.add(studLectureModel);
                        }
                        // An empty Data array still has status 1 but leaves the list empty, which
                        // shows the no-data panel instead of the grid.
                        if (lectureModelArrayList != null && lectureModelArrayList.size() != 0) {
                            setTimeTable();
                            llNoData.setVisibility(View.GONE);
                            relativeLayoutMain.setVisibility(View.VISIBLE);
                        } else {
                            llNoData.setVisibility(View.VISIBLE);
                            relativeLayoutMain.setVisibility(View.GONE);
                        }
                        // Any status other than 1 is treated as having no timetable.
                        progressBar.setVisibility(View.GONE);
                    } else {
                        llNoData.setVisibility(View.VISIBLE);
                        relativeLayoutMain.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                // Once the fragment is detached getContext returns null, so the error UI and Toast
                // are skipped.
                if (!isAdded()) return;
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                llNoData.setVisibility(View.VISIBLE);
                relativeLayoutMain.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void setTimeTable() {
        // Six day labels, so after this loop tableColumnCountB is 6 on a freshly built view and
        // each body row asks for six detail entries.
        String[] daysArray = {"Mon", "Tues", "Wed", "Thurs", "Fri", "Sat"};
        for (int i = 0; i < daysArray.length; i++) {
            addColumnsToTableB(daysArray[i], i);
        }
        // Example: three Data entries give three rows in D, three time labels in C, and eighteen
        // cells, with cell j taken from Details index j.
        for (int i = 0; i < timeArrayList.size(); i++) {
            // The row must be inserted before addColumnToTableAtD, which fetches it with
            // getChildAt(i).
            initializeRowForTableD(i);
            addRowToTableC(timeArrayList.get(i));
            ArrayList<StudTimeTableModel> detailArrayList = lectureModelArrayList.get(i).getTimeTableModelArrayList();
            // Each Details array needs at least tableColumnCountB entries; a shorter one makes get
            // throw, which the catch in notifySuccess handles.
            for (int j = 0; j < tableColumnCountB; j++) {
                addColumnToTableAtD(i, detailArrayList.get(j).getSubject(), detailArrayList.get(j).getTeacher());
            }
        }
    }

    private void getScreenDimension() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        // getSize fills the point with the display size in pixels, which the integer divisions
        // below turn into cell sizes.
        display.getSize(point);
        SCREEN_WIDTH = point.x;
        SCREEN_HEIGHT = point.y;
    }

    private void initializeRelativeLayout() {
        relativeLayoutA = new RelativeLayout(getContext());
        relativeLayoutA.setId(relativeLayoutAID);

        relativeLayoutB = new RelativeLayout(getContext());
        relativeLayoutB.setId(relativeLayoutBID);

        relativeLayoutC = new RelativeLayout(getContext());
        relativeLayoutC.setId(relativeLayoutCID);

        relativeLayoutD = new RelativeLayout(getContext());
        relativeLayoutD.setId(relativeLayoutDID);

        // On a 1080 by 1920 display A is 180 by 160 pixels, since integer division gives 1080/6
        // and 1920/12.
        RelativeLayout.LayoutParams layoutParamsA = new RelativeLayout.LayoutParams(SCREEN_WIDTH / 6, SCREEN_HEIGHT / 12);
        relativeLayoutA.setLayoutParams(layoutParamsA);
        relativeLayoutMain.addView(relativeLayoutA);

        RelativeLayout.LayoutParams layoutParamsB = new RelativeLayout.LayoutParams(SCREEN_WIDTH, SCREEN_HEIGHT / 14);
        // B sits to the right of A, forming the day header strip; with the sizes above it is 1080
        // by 137.
        layoutParamsB.addRule(RelativeLayout.RIGHT_OF, relativeLayoutAID);
        relativeLayoutB.setLayoutParams(layoutParamsB);
        relativeLayoutMain.addView(relativeLayoutB);

        // C sits below A and holds the time labels; 1920 - 1920/9 gives 1920 - 213 = 1707 pixels
        // of height.
        RelativeLayout.LayoutParams layoutParamsC = new RelativeLayout.LayoutParams(SCREEN_WIDTH / 6, SCREEN_HEIGHT - (SCREEN_HEIGHT / 9));
        layoutParamsC.addRule(RelativeLayout.BELOW, relativeLayoutAID);
        relativeLayoutC.setLayoutParams(layoutParamsC);
        relativeLayoutMain.addView(relativeLayoutC);

        // D needs both rules so it lands below the header and right of the time column, filling
        // the body area.
        RelativeLayout.LayoutParams layoutParamsD = new RelativeLayout.LayoutParams(SCREEN_WIDTH, SCREEN_HEIGHT - (SCREEN_HEIGHT / 9));
        layoutParamsD.addRule(RelativeLayout.BELOW, relativeLayoutBID);
        layoutParamsD.addRule(RelativeLayout.RIGHT_OF, relativeLayoutCID);
        relativeLayoutD.setLayoutParams(layoutParamsD);
        relativeLayoutMain.addView(relativeLayoutD);
    }

    private void initializeScrollers() {
        horizontalScrollViewB = new HorizontalScroll(getContext());
        horizontalScrollViewD = new HorizontalScroll(getContext());
        scrollViewC = new VerticalScroll(getContext());
        scrollViewD = new VerticalScroll(getContext());

        // The header scroller is one ninth of the screen tall, the same height as each cell built
        // later.
        ViewGroup.LayoutParams scrollViewParamsB = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (SCREEN_HEIGHT / 9));
        horizontalScrollViewB.setLayoutParams(scrollViewParamsB);

        // The time column scroller is a quarter of the screen wide, 270 pixels on a 1080 wide
        // display, the same width as the body cells.
        ViewGroup.LayoutParams scrollViewParamsC = new ViewGroup.LayoutParams(SCREEN_WIDTH / 4, SCREEN_HEIGHT - (SCREEN_HEIGHT / 9));
        scrollViewC.setLayoutParams(scrollViewParamsC);

        ViewGroup.LayoutParams scrollViewParamsD = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SCREEN_HEIGHT - (SCREEN_HEIGHT / 9));
        scrollViewD.setLayoutParams(scrollViewParamsD);

        ViewGroup.LayoutParams scrollViewParamsHorizontalD = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SCREEN_HEIGHT - (SCREEN_HEIGHT / 9));
        horizontalScrollViewD.setLayoutParams(scrollViewParamsHorizontalD);

        relativeLayoutB.addView(horizontalScrollViewB);
        relativeLayoutC.addView(scrollViewC);
        // The horizontal scroller nests inside the vertical one, so the body moves both ways while
        // B and C each move only one way.
        scrollViewD.addView(horizontalScrollViewD);
        relativeLayoutD.addView(scrollViewD);
    }

    private void initializeTableLayout() {
        tableLayoutA = new TableLayout(getContext());

        tableLayoutB = new TableLayout(getContext());
        // Only table B gets an id, 1005.
        tableLayoutB.setId(tableLayoutBID);

        tableLayoutC = new TableLayout(getContext());

        tableLayoutD = new TableLayout(getContext());

        TableLayout.LayoutParams layoutParamsA = new TableLayout.LayoutParams(SCREEN_WIDTH / 4, SCREEN_HEIGHT / 9);
        tableLayoutA.setLayoutParams(layoutParamsA);
        relativeLayoutA.addView(tableLayoutA);

        // Header width is the screen minus one quarter, 810 pixels on a 1080 wide display.
        TableLayout.LayoutParams layoutParamsB = new TableLayout.LayoutParams(SCREEN_WIDTH - (SCREEN_WIDTH / 4), SCREEN_HEIGHT / 9);
        tableLayoutB.setLayoutParams(layoutParamsB);
        horizontalScrollViewB.addView(tableLayoutB);

        TableLayout.LayoutParams layoutParamsC = new TableLayout.LayoutParams(SCREEN_WIDTH / 4, SCREEN_HEIGHT - (SCREEN_HEIGHT / 9));
        tableLayoutC.setLayoutParams(layoutParamsC);
        scrollViewC.addView(tableLayoutC);

        // The body table matches its scroller, and its real extent comes from the rows and cells
        // added later.
        TableLayout.LayoutParams layoutParamsD = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        tableLayoutD.setLayoutParams(layoutParamsD);
        horizontalScrollViewD.addView(tableLayoutD);
    }

    /**
     * Copies a sideways scroll of the header to the body or the body to the header, so day columns
     * stay over their cells; scrollers other than these two are ignored.
     */
    @Override
    public void onScrollChanged(HorizontalScroll scrollView, int l, int t, int oldl, int oldt) {
        if (scrollView == horizontalScrollViewB) {
            horizontalScrollViewD.scrollTo(l, t);
        } else if (scrollView == horizontalScrollViewD) {
            horizontalScrollViewB.scrollTo(l, t);
        }
    }

    /**
     * Copies an up and down scroll between the time column and the body, so each time label stays
     * beside its row.
     */
    @Override
    public void onScrollChanged(VerticalScroll scrollView, int l, int t, int oldl, int oldt) {
        if (scrollView == scrollViewC) {
            scrollViewD.scrollTo(l, t);
        } else if (scrollView == scrollViewD) {
            scrollViewC.scrollTo(l, t);
        }
    }

    /**
     * Fills the corner with a blank text cell sized like the other cells, so the corner panel has
     * content.
     */
    private void addRowToTableA() {
        tableRow = new TableRow(getContext());
        TableRow.LayoutParams tableRowParam = new TableRow.LayoutParams(SCREEN_WIDTH / 4, SCREEN_HEIGHT / 9);
        tableRow.setLayoutParams(tableRowParam);
        TextView textViewATableRow = new TextView(getContext());
        textViewATableRow.setTextSize(12);
        tableRow.addView(textViewATableRow);
        tableLayoutA.addView(tableRow);
    }

    private void initializeRowForTableB() {
        tableRowB = new TableRow(getContext());
        tableLayoutB.addView(tableRowB);
    }

    /**
     * Each header cell is a TableRow nested inside tableRowB and tagged with its column index k;
     * the top padding of 30 pushes the label down within the cell.
     */
    private synchronized void addColumnsToTableB(String text, int k) {
        tableRow = new TableRow(getContext());
        TableRow.LayoutParams tableRowParam = new TableRow.LayoutParams(SCREEN_WIDTH / 4, SCREEN_HEIGHT / 9);
        tableRow.setLayoutParams(tableRowParam);
        TextView textViewBTableRow = new TextView(getContext());
        textViewBTableRow.setText(text);
        textViewBTableRow.setGravity(Gravity.CENTER);
        textViewBTableRow.setTextSize(12);
        tableRow.addView(textViewBTableRow);
        tableRow.setPadding(0, 30, 0, 0);
        tableRow.setTag(k);
        tableRowB.addView(tableRow);
        // Incremented per header cell, so a second setTimeTable on the same view would double the
        // column count.
        tableColumnCountB++;
    }

    /**
     * Wraps the time label in a padded TableRow inside a RelativeLayout, with cells a quarter wide
     * and a ninth tall, matching the body row height.
     */
    private synchronized void addRowToTableC(String text) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        TableRow tableRowC = new TableRow(getContext());
        tableRowC.setLayoutParams(new TableRow.LayoutParams(SCREEN_WIDTH / 4, SCREEN_HEIGHT / 9));
        TextView textViewCTableRowInner = new TextView(getContext());
        textViewCTableRowInner.setText(text);
        textViewCTableRowInner.setTextSize(12);
        tableRowC.addView(textViewCTableRowInner);
        TableRow tableRow = new TableRow(getContext());
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(SCREEN_WIDTH / 4, SCREEN_HEIGHT / 9);
        tableRow.setPadding(10, 10, 10, 0);
        tableRow.setLayoutParams(layoutParams);
        tableRow.addView(tableRowC);
        relativeLayout.addView(tableRow);
        // Inserting at tableRowCountC appends in call order, so time labels follow the order of
        // Data entries.
        tableLayoutC.addView(relativeLayout, tableRowCountC);
        tableRowCountC++;
    }

    /**
     * Builds a full-width row 80 pixels tall with a centred label, inserted after the existing
     * time labels like addRowToTableC.
     */
    private synchronized void addBreakRowToTableC(String text) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        TableRow tableRowC = new TableRow(getContext());
        TableRow.LayoutParams layoutParamsC = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 80);
        tableRowC.setGravity(Gravity.CENTER);
        tableRowC.setLayoutParams(layoutParamsC);
        TextView textViewCTableRowInner = new TextView(getContext());
        textViewCTableRowInner.setText(text);
        textViewCTableRowInner.setPadding(20, 0, 0, 0);
        textViewCTableRowInner.setTextSize(12);
        tableRowC.addView(textViewCTableRowInner);
        relativeLayout.addView(tableRowC);
        tableLayoutC.addView(relativeLayout, tableRowCountC);
        tableRowCountC++;
    }

    /**
     * Inserts an empty row at position i; the height of one ninth of the screen matches the time
     * label cells so rows line up across C and D.
     */
    private synchronized void initializeRowForTableD(int i) {
        TableRow tableRowD = new TableRow(getContext());
        tableRowD.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, SCREEN_HEIGHT / 9));
        tableLayoutD.addView(tableRowD, i);
    }

    /**
     * Appends a cell holding a 2-pixel dark gray line, 80 pixels tall, to the body row at index i,
     * which must already exist.
     */
    private void addBreakColumnToTableAtD(int i, String text) {
        TableRow row = (TableRow) tableLayoutD.getChildAt(i);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 80);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);

        tableRow = new TableRow(getContext());
        tableRow.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 2);
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(layoutParams1);
        textView.setBackground(getResources().getDrawable(R.color.darkgray));
        linearLayout.setTag(textView);
        linearLayout.addView(textView);
        tableRow.addView(linearLayout);
        row.addView(tableRow);
    }

    /**
     * Appends one cell to body row i, a quarter of the screen wide, with the subject on the first
     * line and the teacher in bold on the second.
     */
    private synchronized void addColumnToTableAtD(int i, String subjectTitle, String teacherName) {
        TableRow row = (TableRow) tableLayoutD.getChildAt(i);
        LinearLayout linearLayout = new LinearLayout(getContext());

        linearLayout.setOrientation(LinearLayout.VERTICAL);

        linearLayout.setPadding(10, 10, 40, 50);

        // A non-empty subject gets a color picked at random from the timeTableColors array on each
        // call, so the same subject can show in different colors across cells; an empty one gets
        // the plain row background.
        if (!subjectTitle.equalsIgnoreCase("")) {
            int[] androidColors = getResources().getIntArray(R.array.timeTableColors);
            int randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];
            linearLayout.setBackgroundColor(randomAndroidColor);
        } else {
            linearLayout.setBackground(getResources().getDrawable(R.drawable.table_row_bg));
        }

        tableRow = new TableRow(getContext());
        TableRow.LayoutParams layoutParams1 = new TableRow.LayoutParams(SCREEN_WIDTH / 4, SCREEN_HEIGHT / 9);
        layoutParams1.setMargins(2, 2, 2, 2);
        tableRow.setLayoutParams(layoutParams1);
        TextView subject = new TextView(getContext());
        subject.setText(subjectTitle);
        subject.setTextSize(14);
        subject.setTextColor(getResources().getColor(android.R.color.white));
        // Both lines are limited to one line and cut with an ellipsis, so long names never grow
        // the cell and break row alignment.
        subject.setEllipsize(TextUtils.TruncateAt.END);
        subject.setLines(1);
        subject.setMaxLines(1);
        linearLayout.setTag(subject);
        linearLayout.addView(subject);

        TextView teacher = new TextView(getContext());
        teacher.setText(teacherName);
        teacher.setTextSize(12);
        teacher.setEllipsize(TextUtils.TruncateAt.END);
        teacher.setLines(1);
        teacher.setMaxLines(1);
        teacher.setTypeface(Typeface.DEFAULT_BOLD);
        teacher.setTextColor(getResources().getColor(android.R.color.white));
        // This replaces the tag set a few lines up, so the cell's tag ends up as the teacher view.
        linearLayout.setTag(teacher);
        linearLayout.addView(teacher);

        tableRow.addView(linearLayout);
        row.addView(tableRow);
    }

    /**
     * Adds one cell to every existing time row; with four rows LASTROW is 3, so rows 0 to 3 each
     * get the subject with teacher text "Teacher03", and with no rows the loop doesn't run.
     */
    private void createCompleteColumn(String subjectTitle) {
        int LASTROW = tableRowCountC - 1;
        for (int i = 0; i <= LASTROW; i++) {
            addColumnToTableAtD(i, subjectTitle, "Teacher0" + LASTROW);
        }
    }

    /**
     * Inserts an empty row at the top of the body, then appends tableColumnCountB cells to the row
     * at index tableRowCountC - 1; with six columns and three rows that is six cells, each
     * labelled "Teacher05", added to child 2.
     */
    private void createCompleteRow(String subjectTitle) {
        int LASTROW;
        initializeRowForTableD(0);
        int LASTCOLUMN = tableColumnCountB - 1;
        LASTROW = tableRowCountC - 1;
        for (int i = 0; i <= LASTCOLUMN; i++) {
            addColumnToTableAtD(LASTROW, subjectTitle, "Teacher0" + LASTCOLUMN);
        }
    }

    /**
     * The lists are created here, before any request, so clear() in notifySuccess always has a
     * list to work on. The counters start again with each new view, whose tables are empty.
     */
    private void init() {
        sessionManager = new SessionManager(getContext());
        urlList = new URLList();
        lectureModelArrayList = new ArrayList<>();
        timeArrayList = new ArrayList<>();
        tableColumnCountB = 0;
        tableRowCountC = 0;
        rvPayDashMenu = view.findViewById(R.id.rvPayDashMenu);
        progressBar = view.findViewById(R.id.progressBar);
        llNoData = view.findViewById(R.id.llNoData);
        relativeLayoutMain = view.findViewById(R.id.relativeLayoutMain);
    }
}
