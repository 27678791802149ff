/*
 * Stand-in for the school web server: the lists that several areas choose from (courses, branches, classes,
 * subjects, departments, designations, staff, students, organisations), the home counts and the holidays.
 */
package com.garlelio.pocketschool.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static com.garlelio.pocketschool.server.SchoolServer.status;

class LookupServices {

    private final SchoolData data;

    LookupServices(SchoolData data) {
        this.data = data;
    }

    void register(SchoolServer server) {
        server.route("getcourse.asmx/course", this::courses);
        server.route("branch.asmx/getbranch1", this::branches);
        server.route("class.asmx/getClas", this::classes);
        server.route("subject.asmx/getAssigned_Subject", this::assignedSubjects);
        server.route("Department.asmx/seelctdepart", this::departments);
        server.route("Designation.asmx/seelctdesgn", this::designations);
        server.route("teacher.asmx/GetEmployeeList", this::staff);
        server.route("studentprofile.asmx/GetStudentList", this::students);
        server.route("studentprofile.asmx/GetStudentListForAttandance", this::students);
        server.route("orgnization.asmx/getorg", this::organisations);
        server.route("Login1.asmx/GetOrgStaffStudCount", this::counts);
        server.route("GetHoliday.asmx/GetHolidayList", this::holidays);
    }

    /** The rows with only the named fields, or status 0 when there are none (the screens then say so). */
    private JSONObject reply(JSONArray rows, String... fields) throws JSONException {
        if (rows.length() == 0) return status(0);
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = new JSONObject();
            for (String field : fields) row.put(field, rows.getJSONObject(i).get(field));
            out.put(row);
        }
        return status(1).put("Data", out);
    }

    private JSONObject courses(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        return reply(data.where("courses", "OrgId", p.get("orgid")), "CourseId", "CourseName");
    }

    private JSONObject branches(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        return reply(data.where("branches", "CourseId", p.get("courseid")), "BranchId", "BranchName");
    }

    private JSONObject classes(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        return reply(data.where("classes", "BranchId", p.get("branchid")), "ClassId", "ClassName", "ClassCode");
    }

    /** The subjects of the class that this teacher teaches. */
    private JSONObject assignedSubjects(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        JSONArray ofClass = data.where("subjects", "ClassId", p.get("ClassId")), mine = new JSONArray();
        for (int i = 0; i < ofClass.length(); i++) {
            if (SchoolData.same(ofClass.getJSONObject(i).get("TeacherCode"), p.get("Usercode"))) mine.put(ofClass.get(i));
        }
        return reply(mine, "SubjectId", "SubjectName", "SubjectCode");
    }

    private JSONObject departments(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        return reply(data.where("departments", "OrgId", p.get("orgid")), "DepartmentId", "DepartmentName");
    }

    private JSONObject designations(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        return reply(data.where("designations", "DepartmentId", p.get("departmentid")), "DesignationId", "DesignationName");
    }

    /** The staff of the organisation with this department and designation, less the one who asks. */
    private JSONObject staff(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        JSONArray users = data.where("users", "OrgId", p.get("OrgId")), out = new JSONArray();
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.getString("UserType").equals("Staff") && SchoolData.same(u.get("DepartmentId"), p.get("DepartmentId"))
                    && SchoolData.same(u.get("DesignationId"), p.get("DesignationID"))
                    && !SchoolData.same(u.get("UserCode"), p.get("UserCode"))) {
                out.put(new JSONObject().put("usercode", u.getString("UserCode")).put("fullname", SchoolData.fullName(u)));
            }
        }
        return out.length() == 0 ? status(0) : status(1).put("Data", out);
    }

    /** The students of a class by roll number. */
    private JSONObject students(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        JSONArray users = data.where("users", "ClassId", p.get("ClassId"));
        Map<Integer, JSONObject> byRoll = new TreeMap<>();
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.getString("UserType").equals("Student") && SchoolData.same(u.get("OrgId"), p.get("OrgId"))) {
                byRoll.put(u.getInt("RollNo"), new JSONObject().put("RollNo", u.getInt("RollNo"))
                        .put("UserCode", u.getString("UserCode")).put("StudentName", SchoolData.fullName(u)));
            }
        }
        return byRoll.isEmpty() ? status(0) : status(1).put("Data", new JSONArray(byRoll.values()));
    }

    private JSONObject organisations(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        JSONArray orgs = data.list("organisations"), out = new JSONArray();
        for (int i = 0; i < orgs.length(); i++) {
            out.put(new JSONObject().put("OrganizationId", orgs.getJSONObject(i).getInt("OrgId"))
                    .put("OrgName", orgs.getJSONObject(i).getString("Name")));
        }
        return status(1).put("Data", out);
    }

    /** A principal's home counts the organisation's students and staff; a trustee's the trust's organisations. */
    private JSONObject counts(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        if ("Trustee".equalsIgnoreCase(p.get("UserType"))) {
            return status(1).put("Organization", String.valueOf(data.list("organisations").length()));
        }
        JSONArray users = data.where("users", "OrgId", p.get("orgid"));
        int students = 0, staff = 0;
        for (int i = 0; i < users.length(); i++) {
            String type = users.getJSONObject(i).getString("UserType");
            if (type.equals("Student")) students++;
            if (type.equals("Staff")) staff++;
        }
        return status(1).put("Student", String.valueOf(students)).put("Staff", String.valueOf(staff));
    }

    /** The organisation's holidays by month, in date order. */
    private JSONObject holidays(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        JSONArray rows = data.where("holidays", "OrgId", p.get("OrgId"));
        SimpleDateFormat in = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        SimpleDateFormat month = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
        Map<Date, JSONObject> byDate = new TreeMap<>();
        for (int i = 0; i < rows.length(); i++) {
            try {
                byDate.put(in.parse(rows.getJSONObject(i).getString("Date")), rows.getJSONObject(i));
            } catch (ParseException e) {
                throw new JSONException("Bad holiday date " + rows.getJSONObject(i));
            }
        }
        Map<String, JSONArray> byMonth = new LinkedHashMap<>();
        for (Map.Entry<Date, JSONObject> e : byDate.entrySet()) {
            String key = month.format(e.getKey());
            if (!byMonth.containsKey(key)) byMonth.put(key, new JSONArray());
            byMonth.get(key).put(new JSONObject().put("Date", e.getValue().getString("Date"))
                    .put("HolidayName", e.getValue().getString("HolidayName")));
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, JSONArray> e : byMonth.entrySet()) {
            out.put(new JSONObject().put("Img", SchoolData.fileUrl("holiday.png")).put("Month", e.getKey()).put("Holidays", e.getValue()));
        }
        return out.length() == 0 ? status(0) : status(1).put("Data", out);
    }
}
