/*
 * Stand-in for the school web server: the student's home, profile, notifications, attendance, study material, time table, fees, results, gallery and feedback.
 */
package com.garlelio.pocketschool.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import static com.garlelio.pocketschool.server.SchoolServer.fail;
import static com.garlelio.pocketschool.server.SchoolServer.page;
import static com.garlelio.pocketschool.server.SchoolServer.status;

class StudentServices {

    private static final List<String> DAYS = Arrays.asList("Mon", "Tue", "Wed", "Thu", "Fri", "Sat");

    private final SchoolData data;

    StudentServices(SchoolData data) {
        this.data = data;
    }

    void register(SchoolServer server) {
        server.route("studentprofile.asmx/GetStudentProfile", this::profile);
        server.route("studentprofile.asmx/updateprofile", this::updateProfile);
        server.route("CerateAnnouncement.asmx/View_StudentAnnouncement1", this::notifications);
        server.route("CerateAnnouncement.asmx/Delete_StudentAnnouncement", this::deleteNotification);
        server.route("attendance.asmx/Student_ViewAttendance", this::attendance);
        server.route("studymaterial.asmx/getstudymaterial1", this::studyMaterial);
        server.route("studymaterial.asmx/deletestydymaterial", this::deleteStudyMaterial);
        server.route("TimeTable_Homework.asmx/GetTimetable_overlap", this::timeTable);
        server.route("fees.asmx/getfees2", this::fees);
        server.route("result.asmx/AnnualTestResult1", this::results);
        server.route("Gallery.asmx/GetGallery", this::gallery);
        server.route("teacher.asmx/GetEmployeeList_For_Feedback", this::feedbackTeachers);
        server.route("Feedback.asmx/SaveFeedback", this::saveFeedback);
    }

    /** The student of this trust with this code, or null. */
    private JSONObject student(String userCode, String trustCode) throws JSONException {
        if (userCode == null || !data.isTrust(trustCode)) return null;
        JSONObject u = data.user(userCode);
        return u != null && "Student".equals(u.optString("UserType")) ? u : null;
    }

    private String name(String userCode) throws JSONException {
        JSONObject u = userCode == null ? null : data.user(userCode);
        return u == null ? String.valueOf(userCode) : SchoolData.fullName(u);
    }

    private String nameOf(String key, String idField, Object id, String nameField) throws JSONException {
        JSONObject row = data.find(key, idField, id);
        return row == null ? "" : row.optString(nameField);
    }

    /** The rows of a list sent to this user and not deleted by them, newest first by the date field. */
    private List<JSONObject> received(String key, String userCode, String dateField, String format, String idField) throws JSONException {
        JSONArray all = data.list(key);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            if (SchoolData.holds(row.optJSONArray("Recipients"), userCode) && !SchoolData.holds(row.optJSONArray("DeletedBy"), userCode)) rows.add(row);
        }
        Collections.sort(rows, (a, b) -> {
            int byDate = SchoolData.date(b.optString(dateField), format).compareTo(SchoolData.date(a.optString(dateField), format));
            return byDate != 0 ? byDate : Long.compare(b.optLong(idField), a.optLong(idField));
        });
        return rows;
    }

    /** Read by the student's home and by the principal's student screen (dob as dd/MM/yyyy). */
    private JSONObject profile(SchoolServer.Params p) throws JSONException {
        JSONObject u = student(p.get("usercode"), p.get("Trustcode"));
        if (u == null) return status(0);
        String photo = u.optString("Photo");
        return status(1).put("Data", new JSONObject()
                .put("StudentId", u.optString("StudentId", u.getString("UserCode")))
                .put("fullname", SchoolData.fullName(u))
                .put("Fname", u.optString("FirstName")).put("Mname", u.optString("MiddleName")).put("Lname", u.optString("LastName"))
                .put("gender", u.optString("Gender")).put("bgroup", u.optString("BloodGroup"))
                .put("course", nameOf("courses", "CourseId", u.opt("CourseId"), "CourseName"))
                .put("branch", nameOf("branches", "BranchId", u.opt("BranchId"), "BranchName"))
                .put("classname", nameOf("classes", "ClassId", u.opt("ClassId"), "ClassName"))
                .put("dob", SchoolData.reformat(u.optString("DOB"), "MM/dd/yyyy", "dd/MM/yyyy"))
                .put("mobileno", u.optString("Mobile")).put("address", u.optString("Address"))
                .put("EmailId", u.optString("Email")).put("GRNo", u.optString("GRNo")).put("AdharNo", u.optString("AdharNo"))
                .put("photo", photo.isEmpty() ? "" : SchoolData.fileUrl(photo))
                .put("courseid", u.optString("CourseId")).put("branchid", u.optString("BranchId")).put("classid", u.optString("ClassId")));
    }

    private JSONObject updateProfile(SchoolServer.Params p) throws JSONException {
        JSONObject u = student(p.get("usercode"), p.get("Trustcode"));
        if (u == null) return fail("Student not found");
        String first = p.get("fname"), middle = p.get("mname"), last = p.get("lname");
        if (first == null || first.trim().isEmpty() || middle == null || middle.trim().isEmpty() || last == null || last.trim().isEmpty()) {
            return fail("Enter the first, middle and last name");
        }
        u.put("FirstName", first.trim()).put("MiddleName", middle.trim()).put("LastName", last.trim());
        return status(1);
    }

    /** Announcements sent to the student (text, or a voice clip served as a file), newest first. */
    private JSONObject notifications(SchoolServer.Params p) throws JSONException {
        JSONObject u = student(p.get("usercode"), p.get("Trustcode"));
        if (u == null) return status(0);
        JSONArray out = new JSONArray();
        for (JSONObject a : received("announcements", u.getString("UserCode"), "SendDate", "dd-MM-yyyy", "MessageId")) {
            int type = a.optInt("Type");
            out.put(new JSONObject().put("Type", type).put("Id", a.optString("MessageId"))
                    .put("SenderName", name(a.optString("SenderID"))).put("SendDate", a.optString("SendDate"))
                    .put("Subject", a.optString("Subject"))
                    .put("MessageContent", type == 1 ? SchoolData.fileUrl(a.optString("MessageContent")) : a.optString("MessageContent")));
        }
        return page(out, p);
    }

    private JSONObject deleteNotification(SchoolServer.Params p) throws JSONException {
        JSONObject u = student(p.get("usercode"), p.get("Trustcode"));
        JSONObject a = data.find("announcements", "MessageId", p.get("MsgId"));
        if (u == null || a == null || !SchoolData.holds(a.optJSONArray("Recipients"), u.getString("UserCode"))) return fail("No such notification");
        if (!SchoolData.holds(a.optJSONArray("DeletedBy"), u.getString("UserCode"))) SchoolServer.array(a, "DeletedBy").put(u.getString("UserCode"));
        return status(1);
    }

    /** Per month (all months at once): the days the student was marked absent, the days present, and the holidays. */
    private JSONObject attendance(SchoolServer.Params p) throws JSONException {
        JSONObject u = student(p.get("studentid"), p.get("Trustcode"));
        if (u == null) return status(0);
        String code = u.getString("UserCode");
        Map<Integer, TreeSet<Integer>[]> months = new TreeMap<>();  // year*100+month -> {present, absent, holidays}
        Calendar cal = Calendar.getInstance();
        JSONArray marks = data.where("attendance", "OrgId", u.get("OrgId"));
        for (int i = 0; i < marks.length(); i++) {
            JSONArray list = marks.getJSONObject(i).getJSONArray("List");
            for (int j = 0; j < list.length(); j++) {
                if (!list.getJSONObject(j).optString("StudentID").equalsIgnoreCase(code)) continue;
                cal.setTime(SchoolData.date(marks.getJSONObject(i).getString("AttendanceDate"), "dd/MM/yyyy"));
                boolean absent = list.getJSONObject(j).optString("Status").toUpperCase(Locale.ROOT).startsWith("A");
                month(months, cal)[absent ? 1 : 0].add(cal.get(Calendar.DAY_OF_MONTH));
            }
        }
        JSONArray holidays = data.where("holidays", "OrgId", u.get("OrgId"));
        for (int i = 0; i < holidays.length(); i++) {
            cal.setTime(SchoolData.date(holidays.getJSONObject(i).getString("Date"), "MM/dd/yyyy"));
            month(months, cal)[2].add(cal.get(Calendar.DAY_OF_MONTH));
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<Integer, TreeSet<Integer>[]> e : months.entrySet()) {
            TreeSet<Integer>[] days = e.getValue();
            days[0].removeAll(days[1]);  // a day with an absent mark counts as absent
            out.put(new JSONObject().put("Month", e.getKey() % 100).put("Year", e.getKey() / 100)
                    .put("PresentCount", days[0].size()).put("AbsentCount", days[1].size()).put("HolidayCount", days[2].size())
                    .put("AbsentList", dayList(days[1])).put("HolidayList", dayList(days[2])));
        }
        return status(1).put("Data", out);
    }

    @SuppressWarnings("unchecked")
    private static TreeSet<Integer>[] month(Map<Integer, TreeSet<Integer>[]> months, Calendar cal) {
        int key = cal.get(Calendar.YEAR) * 100 + cal.get(Calendar.MONTH) + 1;
        if (!months.containsKey(key)) months.put(key, new TreeSet[]{new TreeSet<Integer>(), new TreeSet<Integer>(), new TreeSet<Integer>()});
        return months.get(key);
    }

    private static JSONArray dayList(TreeSet<Integer> days) throws JSONException {
        JSONArray out = new JSONArray();
        for (int day : days) out.put(new JSONObject().put("Date", String.valueOf(day)));
        return out;
    }

    private JSONObject studyMaterial(SchoolServer.Params p) throws JSONException {
        JSONObject u = student(p.get("studentid"), p.get("Trustcode"));
        if (u == null) return status(0);
        JSONArray out = new JSONArray();
        for (JSONObject m : received("studyMaterial", u.getString("UserCode"), "Date", "MM/dd/yyyy", "UploadDocId")) {
            String doc = m.optString("DocumentName");
            out.put(new JSONObject().put("DocumentName", doc).put("SenderName", name(m.optString("SenderID")))
                    .put("Date", m.optString("Date")).put("Subject", m.optString("Subject"))
                    .put("MessageContent", m.optString("MessageContent"))
                    .put("UploadedFile", doc.isEmpty() ? "" : SchoolData.fileUrl(doc)).put("UploadDocId", m.optInt("UploadDocId")));
        }
        return page(out, p);
    }

    private JSONObject deleteStudyMaterial(SchoolServer.Params p) throws JSONException {
        JSONObject u = student(p.get("StudentUserCode"), p.get("Trustcode"));
        JSONObject m = data.find("studyMaterial", "UploadDocId", p.get("UploadDocId"));
        if (u == null || m == null || !SchoolData.holds(m.optJSONArray("Recipients"), u.getString("UserCode"))) return fail("No such study material");
        if (!SchoolData.holds(m.optJSONArray("DeletedBy"), u.getString("UserCode"))) SchoolServer.array(m, "DeletedBy").put(u.getString("UserCode"));
        return status(1);
    }

    /** One row per lecture of the class's week: the n-th lecture of each day, Monday to Saturday. */
    private JSONObject timeTable(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        JSONArray lectures = data.where("timetable", "ClassId", p.get("ClassId"));
        List<List<JSONObject>> byDay = new ArrayList<>();
        int rows = 0;
        for (String day : DAYS) {
            List<JSONObject> ofDay = new ArrayList<>();
            for (int i = 0; i < lectures.length(); i++) {
                JSONObject l = lectures.getJSONObject(i);
                if (SchoolData.same(l.get("OrgId"), p.get("Orgid")) && day.equals(l.optString("Day"))) ofDay.add(l);
            }
            Collections.sort(ofDay, (a, b) -> SchoolData.date(a.optString("Time"), "hh:mm a").compareTo(SchoolData.date(b.optString("Time"), "hh:mm a")));
            byDay.add(ofDay);
            rows = Math.max(rows, ofDay.size());
        }
        if (rows == 0) return status(0);
        JSONArray out = new JSONArray();
        for (int r = 0; r < rows; r++) {
            JSONArray details = new JSONArray();
            String lectureTime = "";
            for (int d = 0; d < DAYS.size(); d++) {
                JSONObject entry = new JSONObject().put("Day", DAYS.get(d)).put("Time", "").put("Subject", "").put("Teacher", "").put("HomeWork", "");
                if (r < byDay.get(d).size()) {
                    JSONObject l = byDay.get(d).get(r), subject = data.find("subjects", "SubjectId", l.get("SubjectId"));
                    entry.put("Time", l.optString("Time")).put("Subject", subject == null ? "" : subject.optString("SubjectName"))
                            .put("Teacher", subject == null ? "" : name(subject.optString("TeacherCode")));
                    if (lectureTime.isEmpty()) lectureTime = l.optString("Time");
                }
                details.put(entry);
            }
            out.put(new JSONObject().put("LectureTime", lectureTime).put("Details", details));
        }
        return status(1).put("Data", out);
    }

    /** The fees of the student's latest academic year: due = total - paid, each receipt with the due left after it. */
    private JSONObject fees(SchoolServer.Params p) throws JSONException {
        JSONObject u = student(p.get("studentid"), p.get("Trustcode"));
        if (u == null) return status(0);
        JSONArray all = data.where("fees", "UserCode", u.getString("UserCode"));
        JSONObject fee = null;
        for (int i = 0; i < all.length(); i++) {
            JSONObject f = all.getJSONObject(i);
            if (fee == null || f.optString("AcademicYear").compareTo(fee.optString("AcademicYear")) > 0) fee = f;
        }
        if (fee == null) return status(0);
        double total = fee.optDouble("TotalAmount", 0), due = total;
        JSONArray payments = fee.optJSONArray("Payments"), history = new JSONArray();
        for (int i = 0; payments != null && i < payments.length(); i++) {
            JSONObject pay = payments.getJSONObject(i);
            JSONArray lines = pay.getJSONArray("Lines"), details = new JSONArray();
            double paid = 0;
            for (int j = 0; j < lines.length(); j++) {
                paid += lines.getJSONObject(j).optDouble("PayAmount", 0);
                details.put(new JSONObject().put("FeesType", lines.getJSONObject(j).optString("FeesType"))
                        .put("PayAmount", lines.getJSONObject(j).optDouble("PayAmount", 0)).put("DueAmount", due - paid));
            }
            due -= paid;
            history.put(new JSONObject().put("PayDate", pay.optString("PayDate")).put("ReceiptNo", pay.optString("ReceiptNo"))
                    .put("Total_PayAmount", paid).put("Total_DueAmount", due).put("Details", details));
        }
        return status(1).put("Data", new JSONObject().put("TotalAmount", total).put("DueAmount", due).put("PaymentHistory", history));
    }

    private JSONObject results(SchoolServer.Params p) throws JSONException {
        JSONObject u = student(p.get("usercode"), p.get("Trustcode"));
        if (u == null) return status(0);
        JSONArray mine = data.where("results", "UserCode", u.getString("UserCode"));
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < mine.length(); i++) rows.add(mine.getJSONObject(i));
        Collections.sort(rows, (a, b) -> SchoolData.date(b.optString("Date"), "MM/dd/yyyy").compareTo(SchoolData.date(a.optString("Date"), "MM/dd/yyyy")));
        JSONArray out = new JSONArray();
        for (JSONObject r : rows) {
            out.put(new JSONObject().put("TestName", r.optString("TestName")).put("Date", r.optString("Date"))
                    .put("File", SchoolData.fileUrl(r.optString("File"))));
        }
        return page(out, p);
    }

    /** The organisation's gallery links, newest first. */
    private JSONObject gallery(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        JSONArray ofOrg = data.where("gallery", "OrgId", p.get("OrgId"));
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < ofOrg.length(); i++) rows.add(ofOrg.getJSONObject(i));
        Collections.sort(rows, (a, b) -> SchoolData.date(b.optString("UploadDate"), "dd/MM/yyyy").compareTo(SchoolData.date(a.optString("UploadDate"), "dd/MM/yyyy")));
        JSONArray out = new JSONArray();
        for (JSONObject g : rows) {
            out.put(new JSONObject().put("Sender", name(g.optString("SenderID"))).put("FileLink", g.optString("FileLink"))
                    .put("FileName", g.optString("FileName")).put("UploadDate", g.optString("UploadDate")));
        }
        return out.length() == 0 ? status(0) : status(1).put("Data", out);
    }

    /** The teachers of the organisation: its staff in a teaching department. */
    private JSONObject feedbackTeachers(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        JSONArray users = data.where("users", "OrgId", p.get("OrgId")), out = new JSONArray();
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if ("Staff".equals(u.optString("UserType"))
                    && nameOf("departments", "DepartmentId", u.opt("DepartmentId"), "DepartmentName").equalsIgnoreCase("Teaching")) {
                out.put(new JSONObject().put("usercode", u.getString("UserCode")).put("fullname", SchoolData.fullName(u)));
            }
        }
        return out.length() == 0 ? status(0) : status(1).put("Data", out);
    }

    private JSONObject saveFeedback(SchoolServer.Params p) throws JSONException {
        JSONObject sender = data.user(p.get("SenderId"), p.getInt("OrgId"), p.get("Trustcode"));
        JSONObject receiver = data.user(p.get("ReceiverId"), p.getInt("OrgId"), p.get("Trustcode"));
        if (sender == null || receiver == null || !"Staff".equals(receiver.optString("UserType"))) return fail("No such teacher");
        String subject = p.get("Subject"), text = p.get("Feedback");
        if (subject == null || subject.trim().isEmpty() || text == null || text.trim().isEmpty()) return fail("Enter a subject and a message");
        data.list("feedback").put(new JSONObject().put("OrgId", sender.getInt("OrgId")).put("SenderId", sender.getString("UserCode"))
                .put("ReceiverId", receiver.getString("UserCode")).put("Subject", subject).put("Feedback", text)
                .put("Date", new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date())));
        return status(1);
    }
}
