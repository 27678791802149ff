/*
 * Lets a signed-in teacher choose a month and year, fetch that month's salary from the server,
 * show it in three collapsible sections and two lists, and save it as a PDF pay slip that is then
 * opened in a viewer. Choosing a month in showYearDialog sets the selected month fields and calls
 * getSalaryDetails; the callback from initVolleyCallBack fills the string fields, the text views
 * and the three item lists, or calls dropSelectedMonth when no slip comes back. Tapping download
 * checks storage permissions and shows a spinner; a Timer then runs downloadSlip and
 * createSalarySlip on a background thread, and a second Timer posts openPdf back to the main
 * thread. createSalarySlip and openPdf both build the file name from selectedmonthName and
 * selectedYear, and the PDF content comes only from the fields set by the last successful
 * response.
 */
package com.garlelio.pocketschool.teacherProfile.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.studentProfile.adapter.RVAllowancesAdapter;
import com.garlelio.pocketschool.studentProfile.adapter.RVDeductionsAdapter;
import com.garlelio.pocketschool.teacherProfile.adapter.RVDashMenuAdapter;
import com.garlelio.pocketschool.teacherProfile.model.AllowanceDeductionModel;
import com.garlelio.pocketschool.teacherProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.TableStyle;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles taps on the three section headers and the download link through its own onClick; the
 * month selector and the dialog buttons use anonymous listeners instead.
 */
public class FragmentTeacherSalary extends Fragment implements View.OnClickListener {

    /**
     * Request code passed in requestPermission and matched again in onRequestPermissionsResult;
     * the two must stay the same value.
     */
    private static final int STORAGE_PERMISSION_CODE = 1001;

    /**
     * Root view from onCreateView; init looks up every child through it, and notifyClass posts
     * openPdf through it.
     */
    private View view;
    private RecyclerView rvSalaryDashMenu, rvAllowances, rvDeductions;
    private LinearLayout llMonthYear, llPaymentDetails, llBankDetails, llEmployeeDetails;
    private SessionManager sessionManager;
    private ProgressDialog progressDialog;
    private URLList urlList;
    private VolleyService mVolleyService;
    private IResult mResultCallBack;
    private TextView tvSelectMonthYear, tvDownloadSSlip, tvEmpName, tvEmpDesg, tvEmpGross, tvEmpNet, tvEmpWorkDays,
            tvEmpAbsentDays, tvEmpTotalSalary, tvEmpTotalDeduct, tvEmpNetPayment, tvEmpPayDate, tvEmpBankName, tvEmpAccNo, tvEmpBankBranch;
    /**
     * Menu lists read from the fragment arguments and passed to RVDashMenuAdapter. init assigns an
     * empty list here first, so with no arguments the adapter gets that empty list and a null
     * original list.
     */
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList;
    private ArrayList<RVDashboardModel> originalArrayList;
    /**
     * allowDeductArrayList holds every salary row in server order and feeds the PDF and
     * salaryBreakdown. The other two split the same model objects by their Action value for the
     * on-screen lists.
     */
    private ArrayList<AllowanceDeductionModel> allowDeductArrayList, allowanceArrayList, deductionArrayList;
    /**
     * selectedMonth, selectedYear and selectedmonthName are set by the month dialog and cleared by
     * dropSelectedMonth; a null selectedMonth means no month is chosen. The remaining strings hold
     * the last successful response and are read by createSalarySlip.
     */
    private String selectedmonthName, selectedMonth, selectedYear, EmployeeName, Designation, GorssSalary, NetSalary, WorkDays,Absence, PaymentDate,
            BankName, BankAccountNumber, BankBranchName, TotalDeduction, OrgName, Address, PhoneNo, Website, SalaryMonth, Department, BasicSalary, LeaveDeduction;
    /**
     * Login details from SessionManager; getSalaryDetails reads the id, orgid and orgcode keys
     * from it.
     */
    private HashMap<String, String> userDetails;
    private RelativeLayout rlPaymentScale, rlBankDetails, rlEmployeeDetails;
    private ImageView ivPaymentScaleImg, ivBankDetailImg, ivEmployeeDetailsImg;
    /**
     * Kept as a field so the dialog's button listeners can dismiss it.
     */
    private AlertDialog alertDialog;


    public FragmentTeacherSalary() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_teacher_salary, container, false);
        // init must run first: it looks up the views used below and creates the lists that the
        // response callback later clears and fills.
        init();
        // The argument lists replace the empty list set by init; without arguments they are left
        // as they are.
        Bundle args = getArguments();
        if (args != null) {
            rvDashboardModelArrayList = args.getParcelableArrayList("dashMenuList");
            originalArrayList = args.getParcelableArrayList("originalMenuList");
        }
        // The dashboard menu scrolls sideways in a single row.
        rvSalaryDashMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RVDashMenuAdapter salaryDashAdapter = new RVDashMenuAdapter(getContext(), rvDashboardModelArrayList, originalArrayList);
        rvSalaryDashMenu.setAdapter(salaryDashAdapter);

        llMonthYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYearDialog();
            }
        });

        // Read once here; each later month request takes its user and organisation codes from this
        // map.
        userDetails = sessionManager.getLoginDetails();



        // These four views route to this fragment's onClick, which tells them apart by view id.
        rlPaymentScale.setOnClickListener(this);
        rlBankDetails.setOnClickListener(this);
        rlEmployeeDetails.setOnClickListener(this);
        tvDownloadSSlip.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each header toggles its body between VISIBLE and GONE and swaps the arrow, but only once
        // a month has been chosen; before that the header shows a toast and stays closed.
        switch (v.getId()) {
            case R.id.rlPaymentScale:
                if (selectedMonth != null) {
                    if (llPaymentDetails.getVisibility() == LinearLayout.VISIBLE) {
                        llPaymentDetails.setVisibility(LinearLayout.GONE);
                        ivPaymentScaleImg.setImageResource(R.drawable.ic_down_arrow);
                    } else {
                        llPaymentDetails.setVisibility(LinearLayout.VISIBLE);
                        ivPaymentScaleImg.setImageResource(R.drawable.ic_up_arrow);
                    }
                } else {
                    Toast.makeText(getContext(), R.string.choose_month_and_year, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rlBankDetails:
                if (selectedMonth != null) {
                    if (llBankDetails.getVisibility() == LinearLayout.VISIBLE) {
                        llBankDetails.setVisibility((LinearLayout.GONE));
                        ivBankDetailImg.setImageResource(R.drawable.ic_down_arrow);
                    } else {
                        llBankDetails.setVisibility((LinearLayout.VISIBLE));
                        ivBankDetailImg.setImageResource(R.drawable.ic_up_arrow);
                    }
                } else {
                    Toast.makeText(getContext(), R.string.choose_month_and_year, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rlEmployeeDetails:
                if (selectedMonth != null) {
                    if (llEmployeeDetails.getVisibility() == LinearLayout.VISIBLE) {
                        llEmployeeDetails.setVisibility((LinearLayout.GONE));
                        ivEmployeeDetailsImg.setImageResource(R.drawable.ic_down_arrow);
                    } else {
                        llEmployeeDetails.setVisibility((LinearLayout.VISIBLE));
                        ivEmployeeDetailsImg.setImageResource(R.drawable.ic_up_arrow);
                    }
                } else {
                    Toast.makeText(getContext(), R.string.choose_month_and_year, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tvDownloadSSlip:
                // Both storage permissions are needed to write the slip. Without them only the
                // request is made, and onRequestPermissionsResult shows a toast without starting
                // the download, so the user taps again after granting.
                boolean granted = checkPermission();
                if (granted) {
                    showProgressDialogWithTitle("Downloading Salary Slip", "Please wait...");
                } else {
                    requestPermission(); // Code for permission
                }
                break;
        }
    }

    /**
     * A new callback and VolleyService are created on every request, so each month choice sends
     * its own request.
     */
    private void getSalaryDetails() {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getContext());
        HashMap<String, String> params = new HashMap<String, String>();
        // For picker index 2, selectedmonthName is "Mar" and selectedMonth is "3", so SalaryMonth
        // is "Mar/" plus the year and Month is "3".
        params.put("SalaryMonth", selectedmonthName + "/" + selectedYear);
        params.put("Month", selectedMonth);
        params.put("Year", selectedYear);
        // Keys come from the login map; a missing key puts null into the parameter map.
        params.put("UserCode", userDetails.get("id"));
        params.put("OrgId", userDetails.get("orgid"));
        params.put("Trustcode", userDetails.get("orgcode"));
        // Request id GET_SALARY_DETAILS must match the case in notifySuccess or the response is
        // ignored.
        mVolleyService.postDataVolleyParameters(ConstantVariables.GET_SALARY_DETAILS, urlList.getSalaryDetails, params);
    }

    private void initVolleyCallBack() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                // The response can arrive after the fragment has been detached; returning early
                // keeps the code below from touching views or a null context.
                if (!isAdded()) return;
                switch (requestId) {
                    case ConstantVariables.GET_SALARY_DETAILS:
                        try {
                            JSONObject mainResponse = new JSONObject(response);
                            // Only status 1 counts as a slip for that month; any other status goes
                            // to the no-slip branch.
                            if (mainResponse.getInt("status") == 1) {
                                JSONObject dataObject = mainResponse.getJSONObject("Data");
                                // getString throws JSONException on a missing key. The handler at
                                // the bottom then only logs it, so fields assigned before the
                                // missing key keep their new values while the views and lists keep
                                // the previous month's data.
                                OrgName = dataObject.getString("OrgName");
                                Address = dataObject.getString("Address");
                                PhoneNo = dataObject.getString("PhoneNo");
                                Website = dataObject.getString("Website");
                                SalaryMonth = dataObject.getString("SalaryMonth");
                                EmployeeName = dataObject.getString("EmployeeName");
                                Department = dataObject.getString("Department");
                                Designation = dataObject.getString("Designation");
                                BasicSalary = dataObject.getString("BasicSalary");
                                GorssSalary = dataObject.getString("GorssSalary");
                                TotalDeduction = dataObject.getString("TotalDeduction");
                                LeaveDeduction = dataObject.getString("LeaveDeduction");
                                NetSalary = dataObject.getString("NetSalary");
                                WorkDays = dataObject.getString("WorkDays");
                                Absence = dataObject.getString("Absence");
                                PaymentDate = dataObject.getString("TransDate");
                                BankName = dataObject.getString("BankName");
                                BankAccountNumber = dataObject.getString("BankAccountNumber");
                                BankBranchName = dataObject.getString("BankBranchName");

                                tvEmpName.setText(EmployeeName);
                                tvEmpDesg.setText(Designation);
                                tvEmpGross.setText(GorssSalary);
                                tvEmpNet.setText(NetSalary);
                                tvEmpWorkDays.setText(WorkDays);
                                tvEmpAbsentDays.setText(Absence);
                                // The total and net-payment rows reuse the gross and net values
                                // from the response; nothing here adds the individual rows.
                                tvEmpTotalSalary.setText(GorssSalary);
                                tvEmpTotalDeduct.setText(TotalDeduction);
                                tvEmpNetPayment.setText(NetSalary);
                                tvEmpPayDate.setText(PaymentDate);
                                tvEmpBankName.setText(BankName);
                                tvEmpAccNo.setText(BankAccountNumber);
                                tvEmpBankBranch.setText(BankBranchName);

                                JSONArray salaryDetArray = dataObject.getJSONArray("SalaryData");
                                // Clearing before the loop keeps a second month's rows from being
                                // appended to the first month's.
                                allowDeductArrayList.clear();
                                allowanceArrayList.clear();
                                deductionArrayList.clear();
                                for (int i = 0; i < salaryDetArray.length(); i++) {
                                    JSONObject arrObj = salaryDetArray.getJSONObject(i);
                                    AllowanceDeductionModel allowanceDeductionModel = new AllowanceDeductionModel();
                                    allowanceDeductionModel.setDescName(arrObj.getString("Description"));
                                    // Earnings and Deductions come as strings and are parsed to
                                    // float, so a value such as "1500" is stored as 1500.0. A
                                    // non-numeric string throws NumberFormatException, which the
                                    // JSONException handler below does not catch.
                                    allowanceDeductionModel.setAllowanceAmount(Float.parseFloat(arrObj.getString("Earnings")));
                                    allowanceDeductionModel.setDeductionAmount(Float.parseFloat(arrObj.getString("Deductions")));
                                    allowDeductArrayList.add(allowanceDeductionModel);
                                    // Action 0 marks an allowance and any other value a deduction;
                                    // every row also stays in allowDeductArrayList for the PDF.
                                    int key = arrObj.getInt("Action");
                                    if (key == 0) {
                                        allowanceArrayList.add(allowanceDeductionModel);
                                    } else {
                                        deductionArrayList.add(allowanceDeductionModel);
                                    }
                                }

                                // New adapters are attached on each response, so the lists always
                                // show the rows just parsed.
                                rvAllowances.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                                RVAllowancesAdapter rvAllowancesAdapter = new RVAllowancesAdapter(getContext(), allowanceArrayList);
                                rvAllowances.setAdapter(rvAllowancesAdapter);

                                rvDeductions.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                                RVDeductionsAdapter rvDeductionsAdapter = new RVDeductionsAdapter(getContext(), deductionArrayList);
                                rvDeductions.setAdapter(rvDeductionsAdapter);
                            } else {
                                // With no slip the month is dropped as well, so the headers refuse
                                // to open and the download cannot name the file after a month that
                                // has no data.
                                dropSelectedMonth();
                                Toast.makeText(getContext(), R.string.payment_slip_not_present, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged; no toast is shown and the
                            // chosen month stays set.
                            e.printStackTrace();
                        }

                        break;
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                // Logging happens before the isAdded check, so failures are recorded even when the
                // fragment is already gone.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                if (!isAdded()) return;
                // As when there is no slip: the chosen month is dropped and the sections are
                // collapsed, so an earlier month's figures do not show under its name.
                dropSelectedMonth();
                Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Clears the chosen month, so the section headers show the choose-month toast again, and
     * collapses the sections, so no figures from an earlier month stay visible.
     */
    private void dropSelectedMonth() {
        selectedMonth = null;
        selectedYear = null;
        selectedmonthName = null;
        llPaymentDetails.setVisibility((LinearLayout.GONE));
        ivPaymentScaleImg.setImageResource(R.drawable.ic_down_arrow);
        llBankDetails.setVisibility((LinearLayout.GONE));
        ivBankDetailImg.setImageResource(R.drawable.ic_down_arrow);
        llEmployeeDetails.setVisibility((LinearLayout.GONE));
        ivEmployeeDetailsImg.setImageResource(R.drawable.ic_down_arrow);
        tvSelectMonthYear.setText("Select Month and Year");
    }

    public boolean checkPermission() {
        // Both read and write must be granted; if either is missing the method returns false.
        int readExternal = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternal = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readExternal == PackageManager.PERMISSION_GRANTED && writeExternal == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission() {
        // The request goes through the host Activity rather than Fragment.requestPermissions, so
        // the result is delivered to the activity's callback.
        ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case STORAGE_PERMISSION_CODE:
                // grantResults follows the order of the array in requestPermission: index 0 is
                // read, index 1 is write.
                if (grantResults.length > 0) {
                    boolean readAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean storageAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    // Only a toast is shown; the download is not started here.
                    if (readAccepted && storageAccepted)
                        Toast.makeText(getContext(), R.string.permission_granted, Toast.LENGTH_LONG).show();
                    else {
                        Toast.makeText(getContext(), R.string.permission_denied, Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    private void showProgressDialogWithTitle(String titleText, String messageText) {
        // The dialog cannot be cancelled, by back or by touching outside, while the slip is
        // written; only hideProgressDialogWithTitle dismisses it.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(titleText);
        progressDialog.setMessage(messageText);
        progressDialog.show();
        // Each call creates a new Timer, and performClass runs on that Timer's own thread one
        // second later, not on the main thread.
        Timer timer = new Timer();
        timer.schedule(new performClass(), 1000);
    }

    /**
     * Timer task that runs downloadSlip once on the Timer's background thread.
     */
    private class performClass extends TimerTask {

        @Override
        public void run() {

            downloadSlip();
        }
    }

    /**
     * Timer task scheduled by hideProgressDialogWithTitle 100 ms after the spinner is dismissed.
     */
    private class notifyClass extends TimerTask {

        @Override
        public void run() {
            // openPdf may show a toast, which needs the main thread, so it is posted there.
            view.post(new Runnable() {
                @Override
                public void run() {
                    openPdf();
                }
            });
        }
    }

    /**
     * Called from downloadSlip on the Timer thread once the file is written; it dismisses the
     * spinner and then opens the PDF through notifyClass.
     */
    private void hideProgressDialogWithTitle() {
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.dismiss();

        Timer timer = new Timer();
        timer.schedule(new notifyClass(), 100);
    }

    public void openPdf() {
        // Same path that createSalarySlip writes to; for month "Mar" the file is
        // PocketSchool/PaySlip/Mar_ plus the year plus ".pdf" under external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "/PocketSchool/PaySlip/" + selectedmonthName + "_" + selectedYear + ".pdf");
        if (file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = FileProvider.getUriForFile(getContext(), "com.garlelio.pocketschool.provider", file);
                intent.setDataAndType(uri, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Lets the receiving viewer read the content URI without holding storage
                // permission itself.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), R.string.no_app_to_view, Toast.LENGTH_SHORT).show(); // Display message if you haven't any application to open PDF file
                }
            } else {
                // Older versions accept a plain file URI.
                Uri uri = Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No application available to view PDF
                }
            }
        } else {
            // Reached when the file is absent at this path, for example if creating or writing it
            // failed.
            Toast.makeText(getActivity(), R.string.file_not_exist, Toast.LENGTH_SHORT).show();
        }
    }

    private void downloadSlip() {
        // Runs on the Timer thread. mkdir creates only one level, so PocketSchool must exist
        // before PaySlip is created inside it.
        File filePath = Environment.getExternalStorageDirectory();
        File dir = new File(filePath.getAbsolutePath() + "/PocketSchool/");
        if (!dir.exists()) {
            dir.mkdir();
        }

        File file = new File(filePath.getAbsolutePath() + "/PocketSchool/PaySlip/");
        if (!file.exists()) {
            file.mkdir();
        }

        // The spinner is hidden only after the PDF is written, so openPdf finds a finished file.
        createSalarySlip(filePath);
        hideProgressDialogWithTitle();
    }

    private void createSalarySlip(File filePath) {
        // The name is built from the chosen month name and year, so choosing the same month again
        // overwrites the earlier slip.
        File salarySlip = new File(filePath.getAbsolutePath() + "/PocketSchool/PaySlip/" + selectedmonthName + "_" + selectedYear + ".pdf");
        if (!salarySlip.exists()) {
            try {
                salarySlip.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Everything written here comes from the fields set by the last successful
        // GET_SALARY_DETAILS response.
        Document document = new Document();

        try {
            // The writer must be attached before document.open(), since opening starts writing to
            // this stream. Errors here are only logged and the steps below still run.
            PdfWriter.getInstance(document, new FileOutputStream(salarySlip.getAbsoluteFile()));
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        document.open();
        try {
            Font tfont = new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.BOLD);
            Font sfont = new Font(Font.FontFamily.TIMES_ROMAN, 18, Font.NORMAL);
            Font cfont = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.NORMAL);
            Font headingfont = new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.NORMAL);
            // Headings and the net-payment row share this RGB colour.
            headingfont.setColor(51, 181, 229);
            Font normalfont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.NORMAL);
            normalfont.setColor(51, 181, 229);

            Paragraph topParagraph = new Paragraph("Pay Slip", tfont);
            topParagraph.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(topParagraph);
            Paragraph monyearParagraph = new Paragraph(selectedmonthName + " " + selectedYear + "\n\n", sfont);
            monyearParagraph.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(monyearParagraph);
            Paragraph trustParagraph = new Paragraph(OrgName, headingfont);
            document.add(trustParagraph);
            Paragraph addressParagraph = new Paragraph(Address, cfont);
            document.add(addressParagraph);
            Paragraph phoneParagraph = new Paragraph(PhoneNo, cfont);
            document.add(phoneParagraph);
            Paragraph websiteParagraph = new Paragraph(Website, cfont);
            document.add(websiteParagraph);
            document.add(new Paragraph(" "));

            //employee details
            Paragraph empDetailsHeadParagraph = new Paragraph("Employee Details", headingfont);
            document.add(empDetailsHeadParagraph);
            document.add(new Paragraph(" "));
            // Create table
            PdfPTable empTable = new PdfPTable(new float[]{5, 5, 5, 5});
            empTable.setHorizontalAlignment(Element.ALIGN_LEFT);
            empTable.addCell("Employee Name:");
            empTable.addCell(EmployeeName);
            empTable.addCell("Designation:");
            empTable.addCell(Designation);
            empTable.addCell("Gross Salary:");
            empTable.addCell(GorssSalary);
            empTable.addCell("Net salary:");
            empTable.addCell(NetSalary);
            empTable.addCell("Work Days:");
            empTable.addCell(WorkDays);
            empTable.addCell("Absence:");
            empTable.addCell(Absence);

            // The 3 here matches the three rows above. Every border is removed, then a bottom line
            // is kept under the value cells 1 and 3, and the second label gets extra left padding
            // to separate the two pairs.
            for (int i = 0; i < 3; i++) {
                PdfPCell[] cells = empTable.getRow(i).getCells();
                for (int j = 0; j < cells.length; j++) {
                    cells[j].setBorder(Rectangle.NO_BORDER);
                    cells[j].setPadding(5f);
                    cells[2].setPaddingLeft(20);
                    cells[1].setBorder(Rectangle.BOTTOM);
                    cells[3].setBorder(Rectangle.BOTTOM);
                }
            }
            // Add table to document
            document.add(empTable);

            //payment scale
            Paragraph payScaleHeadParagraph = new Paragraph("Scale of Payment", headingfont);
            document.add(payScaleHeadParagraph);
            document.add(new Paragraph(" "));
            // Create table
            PdfPTable table = new PdfPTable(new float[]{3, 1, 1});
            table.setWidthPercentage(100);
            table.addCell(createHeaderCell("Description"));
            table.addCell(createHeaderCell("Earnings"));
            table.addCell(createHeaderCell("Deductions"));
            // Add rows
            for (int i = 0; i < allowDeductArrayList.size(); i++) {
                table.addCell(createValueCell(allowDeductArrayList.get(i).getDescName(), 0));
                table.addCell(createValueCell(String.valueOf(allowDeductArrayList.get(i).getAllowanceAmount()), 1));
                table.addCell(createValueCell(String.valueOf(allowDeductArrayList.get(i).getDeductionAmount()), 2));
            }
            // The totals are the server's gross and total-deduction strings, not sums of the rows
            // above.
            table.addCell(createTotalValueCell("Total", 0));
            table.addCell(createTotalValueCell(GorssSalary, 1));
            table.addCell(createTotalValueCell(TotalDeduction, 2));
            // The last row leaves the description column blank and puts the label under Earnings
            // and the net amount under Deductions.
            table.addCell(createLastValueCell("", 0));
            table.addCell(createLastValueCell("Net Payment", 1));
            table.addCell(createLastValueCell(NetSalary, 2));
            // Add table to document
            document.add(table);

            document.add(new Paragraph(" "));

            //Bank Details
            Paragraph bankDetailsHeadParagraph = new Paragraph("Bank Details", headingfont);
            document.add(bankDetailsHeadParagraph);
            document.add(new Paragraph(" "));
            // Create table
            PdfPTable bankTable = new PdfPTable(new float[]{5, 6, 3, 3});
            bankTable.setHorizontalAlignment(Element.ALIGN_LEFT);
            bankTable.addCell("Payment Date:");
            bankTable.addCell(PaymentDate);
            bankTable.addCell("");
            bankTable.addCell("");
            bankTable.addCell("Bank Name:");
            bankTable.addCell(BankName);
            bankTable.addCell("");
            bankTable.addCell("");
            bankTable.addCell("Holder Name:");
            bankTable.addCell(EmployeeName);
            bankTable.addCell("");
            bankTable.addCell("");
            bankTable.addCell("Account Number:");
            bankTable.addCell(BankAccountNumber);
            bankTable.addCell("");
            bankTable.addCell("");
            bankTable.addCell("Branch:");
            bankTable.addCell(BankBranchName);
            bankTable.addCell("");
            bankTable.addCell("");

            // The 5 here matches the five rows above; only the value column keeps a bottom line
            // and a left indent.
            for (int i = 0; i < 5; i++) {
                PdfPCell[] cells = bankTable.getRow(i).getCells();
                for (int j = 0; j < cells.length; j++) {
                    cells[j].setBorder(Rectangle.NO_BORDER);
                    cells[j].setPadding(5f);
                    cells[1].setPaddingLeft(10);
                    cells[1].setBorder(Rectangle.BOTTOM);
                }
            }
            // Add table to document
            document.add(bankTable);
        } catch (DocumentException de) {
            // A failure while adding content is only logged; the document is still closed below,
            // leaving whatever was added so far.
            de.printStackTrace();
        }
        // Closing writes the PDF trailer and closes the output stream; without it the file is not
        // a complete PDF.
        document.close();
    }

    private static PdfPCell createHeaderCell(String content) {
        Font whiteFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.WHITE);
        PdfPCell cell = new PdfPCell(new Phrase(content, whiteFont));
        // Colours and padding come from TableStyle; only the bold white font is set here.
        TableStyle.headerCellStyle(cell);
        return cell;
    }

    private static PdfPCell createValueCell(String content, int colvalue) {
        Font darkgreyFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL, BaseColor.DARK_GRAY);
        PdfPCell cell = new PdfPCell(new Phrase(content, darkgreyFont));
        // colvalue is the column index 0 to 2, passed on to TableStyle.valueCellStyle.
        TableStyle.valueCellStyle(cell, colvalue);
        return cell;
    }

    private static PdfPCell createTotalValueCell(String content, int colvalue) {
        Font blackFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, BaseColor.BLACK);
        PdfPCell cell = new PdfPCell(new Phrase(content, blackFont));
        // Same styling call as value cells; only the font differs, bold black.
        TableStyle.valueCellStyle(cell, colvalue);
        return cell;
    }

    private static PdfPCell createLastValueCell(String content, int colvalue) {
        // Same RGB as the PDF headings, bold, styled through TableStyle.lastValueCellStyle.
        Font blueFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD, new BaseColor(51, 181, 229));
        PdfPCell cell = new PdfPCell(new Phrase(content, blueFont));
        TableStyle.lastValueCellStyle(cell, colvalue);
        return cell;
    }

    private void showYearDialog() {
        // The year picker spans the current year and the 40 years before it and starts on the
        // current year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View dialogView;
        if (inflater != null) {
            dialogView = inflater.inflate(R.layout.custom_year_dialog, null);
        } else {
            dialogView = null;
        }
        alertDialogBuilder.setView(dialogView);
        // create alert dialog
        alertDialog = alertDialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // dialog is not cancelled by touching outside
        alertDialog.setCanceledOnTouchOutside(false);
        // show it
        alertDialog.show();

        Button btn = alertDialog.findViewById(R.id.button1);
        ImageView closeDialog = alertDialog.findViewById(R.id.ivCloseDialog);
        final NumberPicker yearPicker = alertDialog.findViewById(R.id.yearPicker);
        final NumberPicker monthPicker = alertDialog.findViewById(R.id.monthPicker);

        yearPicker.setMaxValue(year);
        yearPicker.setMinValue(year - 40);
        yearPicker.setWrapSelectorWheel(true);
        yearPicker.setValue(year);
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Picker values 0 to 11 index these labels, so the value is a zero-based month.
        final String[] monthsDisplay = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        monthPicker.setMaxValue(monthsDisplay.length - 1);
        monthPicker.setMinValue(0);
        monthPicker.setWrapSelectorWheel(true);
        monthPicker.setDisplayedValues(monthsDisplay);
        monthPicker.setWrapSelectorWheel(true);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedMonth is one-based for the server: index 2 gives "3".
                selectedMonth = String.valueOf(monthPicker.getValue() + 1);
                selectedYear = String.valueOf(yearPicker.getValue());
                Calendar cal = Calendar.getInstance();
                SimpleDateFormat month_date = new SimpleDateFormat("MMM", Locale.ENGLISH);
                // Calendar.MONTH is zero-based, so the picker index is used here without the +1
                // applied to selectedMonth. Day 1 first, so a shorter month does not roll over.
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.MONTH, monthPicker.getValue());
                // Formatting with "MMM" in English gives names like "Mar", which also go into the
                // request and the PDF file name.
                selectedmonthName = month_date.format(cal.getTime());

                tvSelectMonthYear.setText(selectedmonthName + " " + yearPicker.getValue());
                // The request is asynchronous: the sections fill in later, when notifySuccess
                // runs.
                getSalaryDetails();
                alertDialog.dismiss();
            }
        });

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    private void init() {
        // Everything created here lives for the fragment's life; the spinner dialog is reused for
        // each download.
        sessionManager = new SessionManager(getContext());
        urlList = new URLList();
        rvDashboardModelArrayList = new ArrayList<>();
        allowDeductArrayList = new ArrayList<>();
        allowanceArrayList = new ArrayList<>();
        deductionArrayList = new ArrayList<>();

        progressDialog = new ProgressDialog(getContext());
        rvSalaryDashMenu = view.findViewById(R.id.rvSalaryDashMenu);
        llMonthYear = view.findViewById(R.id.llMonthYear);
        tvSelectMonthYear = view.findViewById(R.id.tvSelectMonthYear);
        tvDownloadSSlip = view.findViewById(R.id.tvDownloadSSlip);
        rvAllowances = view.findViewById(R.id.rvAllowances);
        rlPaymentScale = view.findViewById(R.id.rlPaymentScale);
        llPaymentDetails = view.findViewById(R.id.llPaymentDetails);
        ivPaymentScaleImg = view.findViewById(R.id.ivPaymentScaleImg);
        rvDeductions = view.findViewById(R.id.rvDeductions);
        tvEmpTotalSalary = view.findViewById(R.id.tvEmpTotalSalary);
        tvEmpTotalDeduct = view.findViewById(R.id.tvEmpTotalDeduct);
        tvEmpNetPayment = view.findViewById(R.id.tvEmpNetPayment);
        rlBankDetails = view.findViewById(R.id.rlBankDetails);
        ivBankDetailImg = view.findViewById(R.id.ivBankDetailImg);
        llBankDetails = view.findViewById(R.id.llBankDetails);
        tvEmpPayDate = view.findViewById(R.id.tvEmpPayDate);
        tvEmpBankName = view.findViewById(R.id.tvEmpBankName);
        tvEmpAccNo = view.findViewById(R.id.tvEmpAccNo);
        tvEmpBankBranch = view.findViewById(R.id.tvEmpBankBranch);
        rlEmployeeDetails = view.findViewById(R.id.rlEmployeeDetails);
        ivEmployeeDetailsImg = view.findViewById(R.id.ivEmployeeDetailsImg);
        llEmployeeDetails = view.findViewById(R.id.llEmployeeDetails);
        tvEmpName = view.findViewById(R.id.tvEmpName);
        tvEmpDesg = view.findViewById(R.id.tvEmpDesg);
        tvEmpGross = view.findViewById(R.id.tvEmpGross);
        tvEmpNet = view.findViewById(R.id.tvEmpNet);
        tvEmpWorkDays = view.findViewById(R.id.tvEmpWorkDays);
        tvEmpAbsentDays = view.findViewById(R.id.tvEmpAbsentDays);
    }

    public void sendNotification() {
        // The notification is posted under id 1, so a repeat call replaces the earlier one rather
        // than adding another.
        NotificationCompat.Builder mbuilder = new NotificationCompat.Builder(getContext());

        mbuilder.setSmallIcon(android.R.drawable.ic_dialog_alert);
        File file = new File(Environment.getExternalStorageDirectory() + "/PocketSchool/PaySlip/" + "test-1.pdf");
        Uri pdfUri = FileProvider.getUriForFile(getContext(), "com.garlelio.pocketschool.provider", file);
        Intent intent=new Intent(Intent.ACTION_VIEW);
        // The PendingIntent uses request code 0 and no flags, so it opens an ACTION_VIEW intent
        // with no data set.
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, intent, 0);
        mbuilder.setContentIntent(pendingIntent);
        mbuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher));
        mbuilder.setContentTitle("Notifications Title");
        mbuilder.setContentText("Your notification content here.");
        mbuilder.setSubText("Tap to view the website.");

        NotificationManager notificationManager =
                (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Will display the notification in the notification bar
        notificationManager.notify(1, mbuilder.build());
    }

    /**
     * Builds an on-screen table version of the breakdown into the given layout: one header row,
     * one row per item in allowDeductArrayList, then a closing row.
     */
    private void salaryBreakdown(TableLayout tableLayout) {
        // Header row
        TableRow row = new TableRow(getContext());
        // Description column
        TextView descriptionTextView = new TextView(getContext());
        descriptionTextView.setText("Description");
        descriptionTextView.setTextColor(getResources().getColor(android.R.color.white));
        descriptionTextView.setGravity(Gravity.CENTER);
        // setHeight is in pixels, while setTextSize without a unit is in scaled pixels.
        descriptionTextView.setHeight(50);
        descriptionTextView.setTextSize(8);
        descriptionTextView.setPadding(4, 4, 4, 4);
        descriptionTextView.setBackground(getResources().getDrawable(R.drawable.table_header_row_bg));
        descriptionTextView.setFocusable(true);
        descriptionTextView.setFocusableInTouchMode(true);
        row.addView(descriptionTextView);

        // Amount column
        TextView amountTextView = new TextView(getContext());
        amountTextView.setText("Earnings");
        amountTextView.setTextColor(getResources().getColor(android.R.color.white));
        amountTextView.setGravity(Gravity.CENTER);
        amountTextView.setTextSize(8);
        amountTextView.setHeight(50);
        amountTextView.setPadding(4, 4, 4, 4);
        amountTextView.setBackground(getResources().getDrawable(R.drawable.table_header_row_bg));
        row.addView(amountTextView);

        TextView deductTextView = new TextView(getContext());
        deductTextView.setText("Deductions");
        deductTextView.setTextColor(getResources().getColor(android.R.color.white));
        deductTextView.setGravity(Gravity.CENTER);
        deductTextView.setTextSize(8);
        deductTextView.setHeight(50);
        deductTextView.setPadding(4, 4, 4, 4);
        deductTextView.setBackground(getResources().getDrawable(R.drawable.table_header_row_bg));
        row.addView(deductTextView);

        tableLayout.addView(row);

        // Data rows
        for (int i = 0; i < allowDeductArrayList.size(); i++) {
            row = new TableRow(getContext());
            // Description column
            descriptionTextView = new TextView(getContext());
            descriptionTextView.setText(allowDeductArrayList.get(i).getDescName());
            descriptionTextView.setGravity(Gravity.CENTER_VERTICAL);
            descriptionTextView.setTextSize(6);
            descriptionTextView.setBackground(getResources().getDrawable(R.drawable.table_row_bg));
            descriptionTextView.setPadding(4, 4, 4, 4);
            row.addView(descriptionTextView);

            // Amount column
            amountTextView = new TextView(getContext());
            amountTextView.setText(String.valueOf(allowDeductArrayList.get(i).getAllowanceAmount()));
            amountTextView.setGravity(Gravity.CENTER);
            amountTextView.setTextSize(6);
            amountTextView.setBackground(getResources().getDrawable(R.drawable.table_row_bg));
            amountTextView.setPadding(4, 4, 4, 4);
            row.addView(amountTextView);

            deductTextView = new TextView(getContext());
            deductTextView.setText(String.valueOf(allowDeductArrayList.get(i).getDeductionAmount()));
            deductTextView.setGravity(Gravity.CENTER);
            deductTextView.setTextSize(6);
            deductTextView.setBackground(getResources().getDrawable(R.drawable.table_row_bg));
            deductTextView.setPadding(4, 4, 4, 4);
            row.addView(deductTextView);

            tableLayout.addView(row);
        }

        // Total row
        row = new TableRow(getContext());
        // Total label column
        TextView totalLabelTextView = new TextView(getContext());
        totalLabelTextView.setTextColor(getResources().getColor(R.color.blue));
        totalLabelTextView.setGravity(Gravity.END);
        totalLabelTextView.setTextSize(6);
        totalLabelTextView.setPadding(4, 4, 4, 4);
        totalLabelTextView.setFocusable(true);
        totalLabelTextView.setFocusableInTouchMode(true);
        row.addView(totalLabelTextView);

        // Total amount column
        TextView totalAmountTextView = new TextView(getContext());
        totalAmountTextView.setText("Net Payment");
        totalAmountTextView.setTextColor(getResources().getColor(R.color.blue));
        totalAmountTextView.setGravity(Gravity.CENTER);
        totalAmountTextView.setTextSize(6);
        totalAmountTextView.setPadding(4, 4, 4, 4);
        totalAmountTextView.setBackground(getResources().getDrawable(R.drawable.table_row_bg));
        totalAmountTextView.setFocusable(true);
        totalAmountTextView.setFocusableInTouchMode(true);
        row.addView(totalAmountTextView);

        TextView amountTextView2 = new TextView(getContext());
        amountTextView2.setText("25000");
        amountTextView2.setGravity(Gravity.CENTER);
        amountTextView2.setTextSize(6);
        amountTextView2.setPadding(4, 4, 4, 4);
        amountTextView2.setBackground(getResources().getDrawable(R.drawable.table_row_bg));
        row.addView(amountTextView2);

        tableLayout.addView(row);
    }

    /**
     * The dialog opens on today's date.
     */
    private void getDate() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getContext(), AlertDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so month 2 is shown as "3/" followed by the
                // year.
                tvSelectMonthYear.setText((month + 1) + "/" + year);
            }
        },
                year, month, day);

        // Hide the day spinner so only month and year can be picked
        dialog.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
        dialog.show();
    }
}
