/*
 * Stand-in for the school web server: the principal's counts, student and staff edits, and reports.
 */
package com.garlelio.pocketschool.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static com.garlelio.pocketschool.server.SchoolServer.fail;
import static com.garlelio.pocketschool.server.SchoolServer.status;

class PrincipalServices {

    private final SchoolData data;

    PrincipalServices(SchoolData data) {
        this.data = data;
    }

    void register(SchoolServer server) {
        server.route("studentprofile.asmx/AdminupdateStudent", this::updateStudent);
        server.route("teacher.asmx/AdminEditEmployee", this::updateStaff);
        server.route("addmissionreport.asmx/addmission", this::admissions);
        server.route("attendance.asmx/Trustee_Get_AttendanceCount1", this::attendance);
        server.route("TimeTable_Homework.asmx/GetTimetable_Homework1", this::academic);
        server.route("placement.asmx/PlacementRepor1", this::placements);
        server.route("fees.asmx/FeesReport", this::fees);
        server.route("inventeryreport.asmx/InventoryRepor1", this::inventory);
    }

    /** The date in the given form, or null when it does not parse. */
    private static Date date(String text, String pattern) {
        if (text == null) return null;
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
        f.setLenient(false);
        try {
            return f.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static String weekday(Date d) {
        return new SimpleDateFormat("EEE", Locale.ENGLISH).format(d);
    }

    /** Sort key of a period: its time of day ("09:00 AM"), then the class, then its place in the data. */
    private static String periodKey(String time, Object classId, int n) {
        Date t = date(time, "hh:mm a");
        long minutes = t == null ? 0 : t.getTime() / 60000 + 1440;
        return String.format(Locale.ROOT, "%05d_%05d_%05d", minutes, Integer.parseInt(String.valueOf(classId)), n);
    }

    /** Puts the course, branch and class names of a class into the row. */
    private JSONObject classNames(Object classId, JSONObject row) throws JSONException {
        JSONObject cls = data.find("classes", "ClassId", classId);
        JSONObject branch = cls == null ? null : data.find("branches", "BranchId", cls.get("BranchId"));
        JSONObject course = branch == null ? null : data.find("courses", "CourseId", branch.get("CourseId"));
        return row.put("Course", course == null ? "" : course.getString("CourseName"))
                .put("Branch", branch == null ? "" : branch.getString("BranchName"))
                .put("Class", cls == null ? "" : cls.getString("ClassName"));
    }

    /** Copies the sent params into the user's fields ({param, field} pairs); params not sent are left alone. */
    private static void copy(SchoolServer.Params p, JSONObject user, String[][] fields) throws JSONException {
        for (String[] f : fields) {
            if (p.get(f[0]) != null) user.put(f[1], p.get(f[0]).trim());
        }
    }

    /** A principal's edit of a student: the same user fields the student's profile reads (dob MM/dd/yyyy). */
    private JSONObject updateStudent(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        JSONObject u = p.get("usercode") == null ? null : data.user(p.get("usercode"));
        if (u == null || !u.getString("UserType").equals("Student")) return fail("No such student");
        if (p.get("dob") != null && date(p.get("dob"), "MM/dd/yyyy") == null) return fail("Bad date of birth");
        copy(p, u, new String[][]{{"GRNo", "GRNo"}, {"fname", "FirstName"}, {"mname", "MiddleName"}, {"lname", "LastName"},
                {"gender", "Gender"}, {"bgroup", "BloodGroup"}, {"address", "Address"}, {"mobileno", "Mobile"},
                {"EmailId", "Email"}, {"AdharNo", "AdharNo"}, {"dob", "DOB"}});
        // The student id shown on the profile (the user code until one is set); "0" means the field was left empty.
        if (p.get("StudentId") != null && !p.get("StudentId").trim().equals("0")) u.put("StudentId", p.get("StudentId").trim());
        return status(1);
    }

    /** A principal's edit of a staff member: the same user fields the teacher's profile reads (DOB or dob, MM/dd/yyyy). */
    private JSONObject updateStaff(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        JSONObject u = p.get("UserCode") == null ? null : data.user(p.get("UserCode"));
        if (u == null || !u.getString("UserType").equals("Staff")) return fail("No such staff member");
        if (p.get("DOB") != null && date(p.get("DOB"), "MM/dd/yyyy") == null) return fail("Bad date of birth");
        copy(p, u, new String[][]{{"FirstName", "FirstName"}, {"MiddleName", "MiddleName"}, {"LastName", "LastName"},
                {"PresentAddress", "Address"}, {"Mobile", "Mobile"}, {"Email", "Email"}, {"DOB", "DOB"},
                {"MaritalStatus", "MaritalStatus"}});
        return status(1);
    }

    /** The organisation's students counted per admission year. */
    private JSONObject admissions(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        JSONArray out = data.admissions(p.getInt("orgid"));
        return out.length() == 0 ? status(0) : status(1).put("Data", out);
    }

    /** Each period whose attendance was saved on the date (dd/MM/yyyy): class, subject and present/total. */
    private JSONObject attendance(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        Date day = date(p.get("Date"), "dd/MM/yyyy");
        if (day == null) return fail("Bad date");
        JSONArray saved = data.where("attendance", "OrgId", p.get("OrgId"));
        Map<String, JSONObject> rows = new TreeMap<>();
        for (int i = 0; i < saved.length(); i++) {
            JSONObject a = saved.getJSONObject(i);
            if (!day.equals(date(a.getString("AttendanceDate"), "dd/MM/yyyy"))) continue;
            JSONArray list = a.getJSONArray("List");
            int present = 0;
            for (int k = 0; k < list.length(); k++) {
                if ("P".equalsIgnoreCase(list.getJSONObject(k).optString("Status"))) present++;
            }
            JSONObject subject = data.find("subjects", "SubjectId", a.opt("SubjectId"));
            rows.put(periodKey(a.optString("AttendanceTime"), a.get("ClassId"), i), classNames(a.get("ClassId"), new JSONObject()
                    .put("Day", weekday(day)).put("Time", a.optString("AttendanceTime"))
                    .put("Subject", subject == null ? "" : subject.getString("SubjectName"))
                    .put("presentStudent", present).put("TotalStudent", list.length())));
        }
        return rows.isEmpty() ? status(0) : status(1).put("AttendanceReport", new JSONArray(rows.values()));
    }

    /** That weekday's timetable on the date (MM/dd/yyyy): each lecture, its teacher, and whether study material was sent that day. */
    private JSONObject academic(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        Date day = date(p.get("Date"), "MM/dd/yyyy");
        if (day == null) return fail("Bad date");
        JSONArray lectures = data.where("timetable", "OrgId", p.get("OrgId"));
        JSONArray sent = data.where("studyMaterial", "OrgId", p.get("OrgId"));
        Map<String, JSONObject> rows = new TreeMap<>();
        for (int i = 0; i < lectures.length(); i++) {
            JSONObject l = lectures.getJSONObject(i);
            if (!weekday(day).equalsIgnoreCase(l.getString("Day"))) continue;
            JSONObject subject = data.find("subjects", "SubjectId", l.get("SubjectId"));
            JSONObject teacher = subject == null ? null : data.user(subject.getString("TeacherCode"));
            boolean homework = false;
            for (int k = 0; k < sent.length() && !homework; k++) {
                JSONObject s = sent.getJSONObject(k);
                homework = SchoolData.same(s.opt("ClassId"), l.get("ClassId")) && SchoolData.same(s.opt("SubjectId"), l.get("SubjectId"))
                        && day.equals(date(s.optString("Date"), "MM/dd/yyyy"));
            }
            rows.put(periodKey(l.getString("Time"), l.get("ClassId"), i), classNames(l.get("ClassId"), new JSONObject()
                    .put("Day", l.getString("Day")).put("Time", l.getString("Time"))
                    .put("Subject", subject == null ? "" : subject.getString("SubjectName"))
                    .put("Teacher", teacher == null ? "" : SchoolData.fullName(teacher)).put("HomeWork", homework ? "Yes" : "No")));
        }
        return rows.isEmpty() ? status(0) : status(1).put("Data", new JSONArray(rows.values()));
    }

    /**
     * Every placement year of the trust (newest first), each with the organisation's placed, unplaced and offered
     * (orgid 0, the trustee's "Select Organization": the whole trust's); a year the organisation has no figures for
     * comes with an empty PlacementData.
     */
    private JSONObject placements(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        boolean wholeTrust = p.getInt("orgid") == 0;
        JSONArray all = data.list("placements");
        Map<String, double[]> perYear = new TreeMap<>(Collections.reverseOrder());
        Map<String, Boolean> hasData = new TreeMap<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            String year = r.getString("Year");
            if (!perYear.containsKey(year)) perYear.put(year, new double[3]);
            if (!wholeTrust && !SchoolData.same(r.get("OrgId"), p.get("orgid"))) continue;
            double[] sum = perYear.get(year);
            sum[0] += r.getDouble("Placed");
            sum[1] += r.getDouble("Unplaced");
            sum[2] += r.getDouble("Offered");
            hasData.put(year, true);
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, double[]> e : perYear.entrySet()) {
            JSONArray figures = new JSONArray();
            if (hasData.containsKey(e.getKey())) {
                figures.put(new JSONObject().put("Placed", SchoolData.number(e.getValue()[0])).put("Unplaced", SchoolData.number(e.getValue()[1]))
                        .put("Offered", SchoolData.number(e.getValue()[2])));
            }
            out.put(new JSONObject().put("Year", e.getKey()).put("PlacementData", figures));
        }
        return hasData.isEmpty() ? status(0) : status(1).put("Data", out);
    }


    /** Paid and pending fees of the organisation's students per academic year. */
    private JSONObject fees(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        JSONArray out = data.feesPerYear(p.getInt("OrgId"));
        return out.length() == 0 ? status(0) : status(1).put("Data", out);
    }

    /** The organisation's stock per item. */
    private JSONObject inventory(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        JSONArray out = data.stock(p.getInt("orgid"));
        return out.length() == 0 ? status(0) : status(1).put("Data", out);
    }
}
