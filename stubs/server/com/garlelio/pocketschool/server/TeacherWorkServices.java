/*
 * Stand-in for the school web server: the teacher's announcements, study material, salary slip and leave.
 */
package com.garlelio.pocketschool.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Locale;

import static com.garlelio.pocketschool.server.SchoolServer.fail;
import static com.garlelio.pocketschool.server.SchoolServer.page;
import static com.garlelio.pocketschool.server.SchoolServer.status;

class TeacherWorkServices {

    private final SchoolData data;

    TeacherWorkServices(SchoolData data) {
        this.data = data;
    }

    void register(SchoolServer server) {
        server.route("CerateAnnouncement.asmx/Create", this::createAnnouncement);
        server.route("CerateAnnouncement.asmx/StaffGetStaffStudent1", this::sentAnnouncements);
        server.route("studymaterial.asmx/insertuploadocumnet", this::sendStudyMaterial);
        server.route("Salary.asmx/Staff_GetSalarySlip", this::salarySlip);
        server.route("LeaveApply.asmx/ApplyLeave", this::applyLeave);
        server.route("LeaveApply.asmx/StaffGetLeaveHistory1", this::leaveHistory);
    }

    /**
     * An announcement from a teacher (to ticked students, text or voice; or to ticked staff) or from the principal (to
     * ticked staff): IsAnnouncement_ForStudent "1" students, "2" staff; IsAudioAnnouncement "1" a clip (the principal sends "2").
     */
    private JSONObject createAnnouncement(SchoolServer.Params p) throws JSONException {
        String sender = p.get("SenderID");
        if (data.user(sender, p.getInt("OrgId"), p.get("Trustcode")) == null) return fail("Unknown sender");
        JSONArray chosen = new JSONArray(p.get("UserCodeList") == null ? "[]" : p.get("UserCodeList")), recipients = new JSONArray();
        for (int i = 0; i < chosen.length(); i++) {
            String code = chosen.getJSONObject(i).getString("UserCode");
            if (data.user(code, p.getInt("OrgId"), p.get("Trustcode")) != null) recipients.put(code);
        }
        if (recipients.length() == 0) return fail("No recipients");
        if (p.get("Subject") == null || p.get("Subject").trim().isEmpty()) return fail("No subject");
        boolean forStudent = "1".equals(p.get("IsAnnouncement_ForStudent"));
        boolean voice = "1".equals(p.get("IsAudioAnnouncement"));
        int id = nextId("announcements", "MessageId");
        String content = p.get("MessageContent");
        if (voice) {
            byte[] clip = decode(p.get("UploadedFile"));
            if (clip.length == 0) return fail("No recording");
            content = "announcement_" + id + "." + p.get("ContentType");
            data.files.put(content, clip);
        }
        JSONArray classIds = new JSONArray();
        if (forStudent) classIds.put(p.getInt("ClassId"));
        data.list("announcements").put(new JSONObject().put("MessageId", id).put("OrgId", p.getInt("OrgId"))
                .put("SenderID", sender).put("ForStudent", forStudent).put("Type", voice ? 1 : 0)
                .put("Subject", p.get("Subject")).put("MessageContent", content).put("SendDate", p.get("date"))
                .put("DesignationId", forStudent ? 0 : p.getInt("DesignationId")).put("ClassIds", classIds)
                .put("Recipients", recipients).put("DeletedBy", new JSONArray()));
        return status(1).put("Data", new JSONObject().put("MessageId", id));
    }

    /** What this user sent, newest first; "To" names the class(es) or the designation; a clip as its address. */
    private JSONObject sentAnnouncements(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        JSONArray mine = data.where("announcements", "SenderID", p.get("UserCode")), rows = new JSONArray();
        for (int i = mine.length() - 1; i >= 0; i--) {
            JSONObject a = mine.getJSONObject(i);
            int type = a.getInt("Type");
            rows.put(new JSONObject().put("Type", type).put("Id", a.getInt("MessageId")).put("SenderName", recipientsOf(a))
                    .put("SendDate", a.getString("SendDate")).put("Subject", a.getString("Subject"))
                    .put("MessageContent", type == 1 ? SchoolData.fileUrl(a.getString("MessageContent")) : a.getString("MessageContent")));
        }
        return page(rows, p);
    }

    private String recipientsOf(JSONObject a) throws JSONException {
        StringBuilder to = new StringBuilder();
        if (a.getBoolean("ForStudent")) {
            JSONArray ids = a.getJSONArray("ClassIds");
            for (int i = 0; i < ids.length(); i++) {
                JSONObject c = data.find("classes", "ClassId", ids.get(i));
                if (c != null) to.append(to.length() > 0 ? ", " : "").append(c.getString("ClassName"));
            }
        } else {
            JSONObject d = data.find("designations", "DesignationId", a.opt("DesignationId"));
            if (d != null) to.append(d.getString("DesignationName"));
        }
        return to.length() > 0 ? to.toString() : a.getJSONArray("Recipients").length() + " recipients";
    }

    /** Study material for the students of a class, with its attached image or PDF kept as a served file. */
    private JSONObject sendStudyMaterial(SchoolServer.Params p) throws JSONException {
        String sender = p.get("SenderId");
        if (data.user(sender, p.getInt("OrgId"), p.get("Trustcode")) == null) return fail("Unknown sender");
        JSONObject subject = data.find("subjects", "SubjectId", p.get("Subject"));
        if (subject == null || !SchoolData.same(subject.get("ClassId"), p.get("ClassId"))) return fail("No such subject");
        if (p.get("MessageContent") == null || p.get("MessageContent").isEmpty()) return fail("No message");
        JSONArray students = data.where("users", "ClassId", p.get("ClassId")), recipients = new JSONArray();
        for (int i = 0; i < students.length(); i++) {
            JSONObject u = students.getJSONObject(i);
            if (u.getString("UserType").equals("Student") && SchoolData.same(u.get("OrgId"), p.get("OrgId"))) recipients.put(u.getString("UserCode"));
        }
        int id = nextId("studyMaterial", "UploadDocId");
        String document = "";
        byte[] file = decode(p.get("UploadedFile"));
        if (file.length > 0) {
            document = "study_" + id + "." + p.get("ContentType");
            data.files.put(document, file);
        }
        data.list("studyMaterial").put(new JSONObject().put("UploadDocId", id).put("OrgId", p.getInt("OrgId")).put("SenderID", sender)
                .put("CourseId", p.getInt("CourseId")).put("BranchId", p.getInt("BranchId")).put("ClassId", p.getInt("ClassId"))
                .put("SubjectId", subject.getInt("SubjectId")).put("Subject", subject.getString("SubjectName"))
                .put("MessageContent", p.get("MessageContent")).put("DocumentName", document)
                .put("Date", convert(p.get("Date"), "dd/MM/yyyy", "MM/dd/yyyy")).put("Recipients", recipients)
                .put("DeletedBy", new JSONArray()));
        return status(1);
    }

    /** The slip of one month: earnings are the basic pay and the allowances; the leave deduction joins the deductions. */
    private JSONObject salarySlip(SchoolServer.Params p) throws JSONException {
        JSONObject user = data.user(p.get("UserCode"), p.getInt("OrgId"), p.get("Trustcode"));
        if (user == null) return status(0);
        JSONArray slips = data.where("salarySlips", "UserCode", user.getString("UserCode"));
        JSONObject slip = null;
        for (int i = 0; i < slips.length(); i++) {
            JSONObject s = slips.getJSONObject(i);
            if (s.getInt("Month") == p.getInt("Month") && s.getInt("Year") == p.getInt("Year")) slip = s;
        }
        if (slip == null) return status(0);
        JSONArray rows = new JSONArray().put(row("Basic", slip.getDouble("Basic"), 0));
        double gross = slip.getDouble("Basic"), deducted = slip.optDouble("LeaveDeduction", 0);
        JSONArray allowances = slip.getJSONArray("Allowances"), deductions = slip.getJSONArray("Deductions");
        for (int i = 0; i < allowances.length(); i++) {
            rows.put(row(allowances.getJSONObject(i).getString("Name"), allowances.getJSONObject(i).getDouble("Amount"), 0));
            gross += allowances.getJSONObject(i).getDouble("Amount");
        }
        for (int i = 0; i < deductions.length(); i++) {
            rows.put(row(deductions.getJSONObject(i).getString("Name"), deductions.getJSONObject(i).getDouble("Amount"), 1));
            deducted += deductions.getJSONObject(i).getDouble("Amount");
        }
        JSONObject org = data.organisation(slip.getInt("OrgId"));
        JSONObject dept = data.find("departments", "DepartmentId", user.opt("DepartmentId"));
        JSONObject desg = data.find("designations", "DesignationId", user.opt("DesignationId"));
        return status(1).put("Data", new JSONObject().put("OrgName", org.getString("Name"))
                .put("Address", slip.optString("OrgAddress")).put("PhoneNo", slip.optString("OrgPhone"))
                .put("Website", slip.optString("OrgWebsite")).put("SalaryMonth", p.get("SalaryMonth"))
                .put("EmployeeName", SchoolData.fullName(user))
                .put("Department", dept == null ? "" : dept.getString("DepartmentName"))
                .put("Designation", desg == null ? "" : desg.getString("DesignationName"))
                .put("BasicSalary", amount(slip.getDouble("Basic"))).put("GorssSalary", amount(gross))
                .put("TotalDeduction", amount(deducted)).put("LeaveDeduction", amount(slip.optDouble("LeaveDeduction", 0)))
                .put("NetSalary", amount(gross - deducted)).put("WorkDays", slip.optString("WorkDays"))
                .put("Absence", slip.optString("Absence")).put("TransDate", slip.getString("PaymentDate"))
                .put("BankName", slip.getString("BankName")).put("BankAccountNumber", slip.getString("AccountNo"))
                .put("BankBranchName", slip.optString("BankBranch")).put("SalaryData", rows));
    }

    private static JSONObject row(String name, double value, int action) throws JSONException {
        return new JSONObject().put("Description", name).put("Earnings", action == 0 ? amount(value) : "0")
                .put("Deductions", action == 0 ? "0" : amount(value)).put("Action", action);
    }

    private static String amount(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** A leave application: each day full (1) or half (2); it waits for the principal as "Pending". */
    private JSONObject applyLeave(SchoolServer.Params p) throws JSONException {
        JSONObject user = data.user(p.get("UserCode"), p.getInt("OrgID"), p.get("Trustcode"));
        if (user == null) return fail("Unknown user");
        if (p.get("Reason") == null || p.get("Reason").trim().isEmpty()) return fail("No reason");
        JSONArray sent = new JSONArray(p.get("LeaveDetailsList") == null ? "[]" : p.get("LeaveDetailsList")), days = new JSONArray();
        for (int i = 0; i < sent.length(); i++) {
            days.put(new JSONObject().put("Date", sent.getJSONObject(i).getString("LeaveDate"))
                    .put("Day", sent.getJSONObject(i).getInt("Full_Half") == 2 ? 2 : 1));
        }
        if (days.length() == 0) return fail("No days");
        data.list("leaves").put(new JSONObject().put("LeaveId", nextId("leaves", "LeaveId")).put("OrgId", user.getInt("OrgId"))
                .put("UserCode", user.getString("UserCode")).put("LeaveType", p.get("LeaveType")).put("Reason", p.get("Reason"))
                .put("SendDate", convert(p.get("ApplicationDate"), "dd-MM-yyyy", "dd/MM/yyyy"))
                .put("FromDate", p.get("FromDate")).put("ToDate", p.get("ToDate")).put("Days", days).put("Status", "Pending"));
        return status(1);
    }

    /** This user's applications, newest first, with their dates, day count and status. */
    private JSONObject leaveHistory(SchoolServer.Params p) throws JSONException {
        JSONObject user = data.user(p.get("UserCode"), p.getInt("OrgId"), p.get("Trustcode"));
        if (user == null) return status(0);
        JSONArray mine = data.where("leaves", "UserCode", user.getString("UserCode")), rows = new JSONArray();
        for (int i = mine.length() - 1; i >= 0; i--) {
            JSONObject l = mine.getJSONObject(i);
            double count = 0;
            for (int d = 0; d < l.getJSONArray("Days").length(); d++) count += l.getJSONArray("Days").getJSONObject(d).getInt("Day") == 2 ? 0.5 : 1;
            rows.put(new JSONObject().put("Reason", l.getString("Reason")).put("Status", l.getString("Status"))
                    .put("LeaveDate", l.getString("FromDate") + " - " + l.getString("ToDate") + " (" + amount(count) + " days)")
                    .put("ApplyDate", l.getString("SendDate")));
        }
        return page(rows, p);
    }

    private int nextId(String key, String field) throws JSONException {
        JSONArray rows = data.list(key);
        int max = 0;
        for (int i = 0; i < rows.length(); i++) max = Math.max(max, rows.getJSONObject(i).optInt(field));
        return max + 1;
    }

    /** Base64 as Android's DEFAULT flag writes it (with line breaks); "", "0" or nothing is no file. */
    private static byte[] decode(String base64) {
        if (base64 == null || base64.trim().isEmpty() || base64.equals("0")) return new byte[0];
        return Base64.getMimeDecoder().decode(base64);
    }

    private static String convert(String date, String from, String to) throws JSONException {
        try {
            return new SimpleDateFormat(to, Locale.ENGLISH).format(new SimpleDateFormat(from, Locale.ENGLISH).parse(date));
        } catch (ParseException | NullPointerException e) {
            throw new JSONException("Bad date " + date);
        }
    }
}
