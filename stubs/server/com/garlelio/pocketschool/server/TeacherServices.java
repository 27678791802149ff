/*
 * Stand-in for the school web server: the teacher's home, profile, received announcements, attendance, time table, feedback and gallery.
 */
package com.garlelio.pocketschool.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static com.garlelio.pocketschool.server.SchoolServer.page;
import static com.garlelio.pocketschool.server.SchoolServer.status;

class TeacherServices {

    private static final List<String> DAYS = Arrays.asList("Mon", "Tue", "Wed", "Thu", "Fri", "Sat");

    private final SchoolData data;

    TeacherServices(SchoolData data) {
        this.data = data;
    }

    void register(SchoolServer server) {
        server.route("teacher.asmx/getemployee", this::profile);
        server.route("teacher.asmx/EditEmployee", this::editProfile);
        server.route("CerateAnnouncement.asmx/View_TeacherAnnouncement1", this::receivedAnnouncements);
        server.route("CerateAnnouncement.asmx/Delete_TeacherAnnouncement", this::deleteAnnouncement);
        server.route("attendance.asmx/Save_Attendance", this::saveAttendance);
        server.route("attendance.asmx/Staff_ViewAttendance", this::viewAttendance);
        server.route("TimeTable_Homework.asmx/GetTimetableStaff", this::timeTable);
        server.route("Feedback.asmx/Staff_GetFeedback1", this::feedback);
        server.route("Gallery.asmx/Staff_GetGallery", this::gallery);
        server.route("Gallery.asmx/UploadGallery", this::uploadGallery);
    }

    /** The staff member of this trust with this code, or null. */
    private JSONObject staff(String userCode, String trustCode) throws JSONException {
        if (userCode == null || !data.isTrust(trustCode)) return null;
        JSONObject u = data.user(userCode);
        return u != null && "Staff".equals(u.optString("UserType")) ? u : null;
    }

    /** Read by the teacher's home and profile and by the principal's staff screen (DOB as dd/MM/yyyy). */
    private JSONObject profile(SchoolServer.Params p) throws JSONException {
        JSONObject u = staff(p.get("username"), p.get("Trustcode"));
        if (u == null) return status(0);
        JSONObject desg = data.find("designations", "DesignationId", u.opt("DesignationId"));
        String photo = u.optString("Photo");
        return status(1).put("Data", new JSONObject()
                .put("UserCode", u.getString("UserCode"))
                .put("FirstName", u.optString("FirstName")).put("MiddleName", u.optString("MiddleName"))
                .put("LastName", u.optString("LastName")).put("fullname", SchoolData.fullName(u))
                .put("Designation", desg == null ? "" : desg.getString("DesignationName"))
                .put("BloodGroup", u.optString("BloodGroup"))
                .put("DOB", SchoolData.reformat(u.optString("DOB"), "MM/dd/yyyy", "dd/MM/yyyy"))
                .put("MaritalStatus", u.optString("MaritalStatus")).put("PresentAddress", u.optString("Address"))
                .put("Mobile", u.optString("Mobile")).put("Email", u.optString("Email"))
                .put("Photo", photo.isEmpty() ? "" : SchoolData.fileUrl(photo)));
    }

    private JSONObject editProfile(SchoolServer.Params p) throws JSONException {
        JSONObject u = staff(p.get("UserCode"), p.get("Trustcode"));
        if (u == null) return status(0);
        String[] fields = {"FirstName", "MiddleName", "LastName", "Mobile", "Email"};
        for (String field : fields) {
            if (p.get(field) == null || p.get(field).trim().isEmpty()) return status(0);
        }
        for (String field : fields) u.put(field, p.get(field).trim());
        return status(1);
    }

    /** Announcements sent to this teacher and not deleted by it, newest first, one page. */
    private JSONObject receivedAnnouncements(SchoolServer.Params p) throws JSONException {
        JSONObject u = staff(p.get("usercode"), p.get("Trustcode"));
        if (u == null) return status(0);
        String me = u.getString("UserCode");
        Map<Integer, JSONObject> byId = new TreeMap<>((a, b) -> b - a);
        JSONArray all = data.where("announcements", "OrgId", u.get("OrgId"));
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            if (!SchoolData.holds(a.optJSONArray("Recipients"), me) || SchoolData.holds(a.optJSONArray("DeletedBy"), me)) continue;
            JSONObject sender = data.user(a.getString("SenderID"));
            byId.put(a.getInt("MessageId"), new JSONObject().put("MessageId", a.getInt("MessageId"))
                    .put("Sender", sender == null ? "School " + a.getString("SenderID") : SchoolData.fullName(sender))
                    .put("SendDate", a.getString("SendDate")).put("Subject", a.getString("Subject"))
                    .put("MessageContent", a.getString("MessageContent")));
        }
        return page(new JSONArray(byId.values()), p);
    }

    private JSONObject deleteAnnouncement(SchoolServer.Params p) throws JSONException {
        JSONObject u = staff(p.get("usercode"), p.get("Trustcode"));
        JSONObject a = data.find("announcements", "MessageId", p.get("MsgId"));
        if (u == null || a == null || !SchoolData.holds(a.optJSONArray("Recipients"), u.getString("UserCode"))) return status(0);
        if (!SchoolData.holds(a.optJSONArray("DeletedBy"), u.getString("UserCode"))) {
            if (!a.has("DeletedBy")) a.put("DeletedBy", new JSONArray());
            a.getJSONArray("DeletedBy").put(u.getString("UserCode"));
        }
        return status(1);
    }

    /** The saves of one class and subject on one date. */
    private JSONArray saves(Object orgId, SchoolServer.Params p) throws JSONException {
        JSONArray rows = data.where("attendance", "ClassId", p.get("ClassId")), out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            if (SchoolData.same(r.get("OrgId"), orgId) && SchoolData.same(r.get("SubjectId"), p.get("SubjectId"))
                    && r.getString("AttendanceDate").equals(p.get("AttendanceDate"))) out.put(r);
        }
        return out;
    }

    /** 1 saved; 3 this class, subject, date and time is already marked; 2 this class and subject has two saves that date. */
    private JSONObject saveAttendance(SchoolServer.Params p) throws JSONException {
        JSONObject u = staff(p.get("SenderID"), p.get("Trustcode"));
        if (u == null || p.get("AttendanceDate") == null || p.get("AttendanceTime") == null || p.get("UserCodeList") == null) {
            return status(0);
        }
        JSONArray same = saves(u.get("OrgId"), p);
        for (int i = 0; i < same.length(); i++) {
            if (same.getJSONObject(i).getString("AttendanceTime").equalsIgnoreCase(p.get("AttendanceTime"))) return status(3);
        }
        if (same.length() >= 2) return status(2);
        JSONArray list = new JSONArray(p.get("UserCodeList")), kept = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject s = list.getJSONObject(i);
            kept.put(new JSONObject().put("StudentID", s.getString("StudentID")).put("StudentName", s.optString("StudentName"))
                    .put("Status", s.getString("Status")));
        }
        data.list("attendance").put(new JSONObject().put("OrgId", u.getInt("OrgId")).put("SenderID", u.getString("UserCode"))
                .put("CourseId", p.getInt("CourseId")).put("BranchId", p.getInt("BranchId")).put("ClassId", p.getInt("ClassId"))
                .put("SubjectId", p.getInt("SubjectId")).put("AttendanceDate", p.get("AttendanceDate"))
                .put("AttendanceTime", p.get("AttendanceTime")).put("List", kept));
        return status(1);
    }

    /** Each period of that class, subject and date, by time, with each student's roll number from the roster. */
    private JSONObject viewAttendance(SchoolServer.Params p) throws JSONException {
        JSONObject u = staff(p.get("UserCode"), p.get("Trustcode"));
        if (u == null) return status(0);
        JSONArray same = saves(u.get("OrgId"), p);
        Map<Date, JSONObject> byTime = new TreeMap<>();
        for (int i = 0; i < same.length(); i++) {
            JSONObject save = same.getJSONObject(i);
            JSONArray list = save.getJSONArray("List"), out = new JSONArray();
            for (int j = 0; j < list.length(); j++) {
                JSONObject s = list.getJSONObject(j), student = data.user(s.getString("StudentID"));
                out.put(new JSONObject().put("RollNo", student == null ? 0 : student.optInt("RollNo"))
                        .put("StudentId", s.getString("StudentID")).put("StudentName", s.optString("StudentName"))
                        .put("Status", s.getString("Status")));
            }
            byTime.put(SchoolData.date(save.getString("AttendanceTime"), "hh:mm a"),
                    new JSONObject().put("Time", save.getString("AttendanceTime")).put("AttendanceList", out));
        }
        return byTime.isEmpty() ? status(0) : status(1).put("Data", new JSONArray(byTime.values()));
    }

    /** The teacher's week: one row per period time, holding that period's lessons Mon..Sat in day order. */
    private JSONObject timeTable(SchoolServer.Params p) throws JSONException {
        JSONObject u = staff(p.get("UserCode"), p.get("Trustcode"));
        if (u == null) return status(0);
        JSONArray lessons = data.where("timetable", "OrgId", u.get("OrgId"));
        Map<Date, List<JSONObject[]>> rows = new TreeMap<>();
        for (int i = 0; i < lessons.length(); i++) {
            JSONObject l = lessons.getJSONObject(i);
            JSONObject subject = data.find("subjects", "SubjectId", l.get("SubjectId"));
            int day = DAYS.indexOf(l.getString("Day"));
            if (subject == null || day < 0 || !SchoolData.same(subject.get("TeacherCode"), u.getString("UserCode"))) continue;
            JSONObject cls = data.find("classes", "ClassId", l.get("ClassId"));
            JSONObject detail = new JSONObject().put("Day", l.getString("Day")).put("Time", l.getString("Time"))
                    .put("Subject", subject.getString("SubjectName")).put("ClassName", cls == null ? "" : cls.getString("ClassName"));
            Date at = SchoolData.date(l.getString("Time"), "hh:mm a");
            if (!rows.containsKey(at)) rows.put(at, new ArrayList<JSONObject[]>());
            JSONObject[] free = null;
            for (JSONObject[] week : rows.get(at)) {
                if (week[day] == null) {
                    free = week;
                    break;
                }
            }
            if (free == null) rows.get(at).add(free = new JSONObject[DAYS.size()]);
            free[day] = detail;
        }
        JSONArray out = new JSONArray();
        for (List<JSONObject[]> weeks : rows.values()) {
            for (JSONObject[] week : weeks) {
                JSONArray details = new JSONArray();
                for (JSONObject d : week) if (d != null) details.put(d);
                out.put(new JSONObject().put("Details", details));
            }
        }
        return out.length() == 0 ? status(0) : status(1).put("Data", out);
    }

    /** Feedback students sent to this teacher, newest first, one page. */
    private JSONObject feedback(SchoolServer.Params p) throws JSONException {
        JSONObject u = staff(p.get("UserCode"), p.get("Trustcode"));
        if (u == null) return status(0);
        JSONArray mine = data.where("feedback", "ReceiverId", u.getString("UserCode")), rows = new JSONArray();
        for (int i = mine.length() - 1; i >= 0; i--) {
            JSONObject f = mine.getJSONObject(i), student = data.user(f.getString("SenderId"));
            JSONObject cls = student == null ? null : data.find("classes", "ClassId", student.opt("ClassId"));
            rows.put(new JSONObject().put("Date", f.getString("Date")).put("Subject", f.getString("Subject"))
                    .put("Feedback", f.getString("Feedback")).put("Class", cls == null ? "" : cls.getString("ClassName"))
                    .put("Student", student == null ? f.getString("SenderId") : SchoolData.fullName(student)));
        }
        return page(rows, p);
    }

    /** This teacher's gallery links, newest first; FileId is the link's place in the gallery. */
    private JSONObject gallery(SchoolServer.Params p) throws JSONException {
        JSONObject u = staff(p.get("UserCode"), p.get("Trustcode"));
        if (u == null) return status(0);
        JSONArray all = data.list("gallery"), out = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject g = all.getJSONObject(i);
            if (!g.getString("SenderID").equalsIgnoreCase(u.getString("UserCode"))) continue;
            out.put(new JSONObject().put("FileId", i + 1).put("FileLink", g.getString("FileLink"))
                    .put("FileName", g.getString("FileName")).put("UploadDate", g.getString("UploadDate")));
        }
        return out.length() == 0 ? status(0) : status(1).put("Data", out);
    }

    /** 1 added; 2 the folder name is already used in the organisation. */
    private JSONObject uploadGallery(SchoolServer.Params p) throws JSONException {
        JSONObject u = staff(p.get("UserCode"), p.get("Trustcode"));
        String name = p.get("FileName"), link = p.get("FileLink");
        if (u == null || name == null || name.trim().isEmpty() || link == null || link.trim().isEmpty()) return status(0);
        JSONArray ofOrg = data.where("gallery", "OrgId", u.get("OrgId"));
        for (int i = 0; i < ofOrg.length(); i++) {
            if (ofOrg.getJSONObject(i).getString("FileName").trim().equalsIgnoreCase(name.trim())) return status(2);
        }
        data.list("gallery").put(new JSONObject().put("OrgId", u.getInt("OrgId")).put("SenderID", u.getString("UserCode"))
                .put("FileName", name.trim()).put("FileLink", link.trim())
                .put("UploadDate", new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date())));
        return status(1);
    }
}
