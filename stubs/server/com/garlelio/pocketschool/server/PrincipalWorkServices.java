/*
 * Stand-in for the school web server: the principal's announcements, leave approval and feedback.
 */
package com.garlelio.pocketschool.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static com.garlelio.pocketschool.server.SchoolServer.fail;
import static com.garlelio.pocketschool.server.SchoolServer.page;
import static com.garlelio.pocketschool.server.SchoolServer.status;

class PrincipalWorkServices {

    private final SchoolData data;

    PrincipalWorkServices(SchoolData data) {
        this.data = data;
    }

    void register(SchoolServer server) {
        server.route("CerateAnnouncement.asmx/AdminCreate", this::announceToClasses);
        server.route("CerateAnnouncement.asmx/CourseBranchClass", this::allClasses);
        server.route("CerateAnnouncement.asmx/AdminGetStaffAnnouncement1", this::sentToStaff);
        server.route("LeaveApply.asmx/AdminGetLeaveHistory1", this::leaves);
        server.route("LeaveApply.asmx/UpdateLeave", this::decideLeave);
        server.route("Feedback.asmx/Admin_GetFeedback1", this::feedback);
    }

    /** A text announcement from the principal to every student of the listed classes (ClassId "3,7,12"). */
    private JSONObject announceToClasses(SchoolServer.Params p) throws JSONException {
        int orgId = p.getInt("OrgId");
        JSONObject sender = data.user(p.get("SenderID"), orgId, p.get("Trustcode"));
        if (sender == null || !"Admin".equals(sender.getString("UserType"))) return fail("Not allowed");
        JSONArray classIds = new JSONArray(), recipients = new JSONArray();
        for (String id : String.valueOf(p.get("ClassId")).split(",")) {
            if (id.trim().isEmpty()) continue;
            classIds.put(Integer.parseInt(id.trim()));
            JSONArray users = data.where("users", "ClassId", id);
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i);
                if ("Student".equals(u.getString("UserType")) && u.getInt("OrgId") == orgId) recipients.put(u.getString("UserCode"));
            }
        }
        if (recipients.length() == 0) return fail("No students in the chosen classes");
        JSONArray all = data.list("announcements");
        int id = 0;
        for (int i = 0; i < all.length(); i++) id = Math.max(id, all.getJSONObject(i).getInt("MessageId"));
        all.put(new JSONObject().put("MessageId", id + 1).put("OrgId", orgId).put("SenderID", sender.getString("UserCode"))
                .put("ForStudent", true).put("Type", 0).put("Subject", p.get("Subject")).put("MessageContent", p.get("MessageContent"))
                .put("SendDate", p.get("date")).put("DesignationId", 0).put("ClassIds", classIds)
                .put("Recipients", recipients).put("DeletedBy", new JSONArray()));
        return status(1);
    }

    /** Every class of the organisation with its course and branch. */
    private JSONObject allClasses(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        JSONArray out = new JSONArray(), courses = data.where("courses", "OrgId", p.get("OrgId"));
        for (int c = 0; c < courses.length(); c++) {
            JSONArray branches = data.where("branches", "CourseId", courses.getJSONObject(c).get("CourseId"));
            for (int b = 0; b < branches.length(); b++) {
                JSONArray classes = data.where("classes", "BranchId", branches.getJSONObject(b).get("BranchId"));
                for (int k = 0; k < classes.length(); k++) {
                    out.put(new JSONObject().put("Classid", String.valueOf(classes.getJSONObject(k).get("ClassId")))
                            .put("Course", courses.getJSONObject(c).getString("CourseName"))
                            .put("Branch", branches.getJSONObject(b).getString("BranchName"))
                            .put("Class", classes.getJSONObject(k).getString("ClassName")));
                }
            }
        }
        return out.length() == 0 ? status(0) : status(1).put("Data", out);
    }

    /** The staff announcements this user sent, newest first, with the names they went to. */
    private JSONObject sentToStaff(SchoolServer.Params p) throws JSONException {
        if (data.user(p.get("UserCode"), p.getInt("OrgId"), p.get("Trustcode")) == null) return status(0);
        JSONArray all = data.where("announcements", "SenderID", p.get("UserCode")), rows = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject a = all.getJSONObject(i);
            if (a.getBoolean("ForStudent") || !SchoolData.same(a.get("OrgId"), p.get("OrgId"))) continue;
            JSONObject designation = data.find("designations", "DesignationId", a.opt("DesignationId"));
            JSONArray staff = new JSONArray(), to = a.getJSONArray("Recipients");
            for (int j = 0; j < to.length(); j++) {
                JSONObject u = data.user(to.getString(j));
                // The app reads this code as a number, so the user's row number in the data stands for it.
                if (u != null) staff.put(new JSONObject().put("UserCode", rowNumber(u)).put("Name", SchoolData.fullName(u)));
            }
            rows.put(new JSONObject().put("MsgId", a.getInt("MessageId")).put("Massage", a.getString("MessageContent"))
                    .put("SendDate", a.getString("SendDate")).put("Subject", a.getString("Subject"))
                    .put("Designation", designation == null ? "" : designation.getString("DesignationName")).put("StaffList", staff));
        }
        return page(rows, p);
    }

    private int rowNumber(JSONObject user) throws JSONException {
        JSONArray users = data.list("users");
        for (int i = 0; i < users.length(); i++) if (users.get(i) == user) return i + 1;
        return 0;
    }

    /** The leave applications of the organisation's staff, newest first, with their days. */
    private JSONObject leaves(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        JSONArray all = data.where("leaves", "OrgId", p.get("OrgId")), rows = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject l = all.getJSONObject(i), u = data.user(l.getString("UserCode"));
            if (u == null) continue;
            JSONObject designation = data.find("designations", "DesignationId", u.opt("DesignationId"));
            JSONArray days = new JSONArray(), asked = l.getJSONArray("Days");
            double count = 0;
            for (int j = 0; j < asked.length(); j++) {
                days.put(new JSONObject().put("Date", asked.getJSONObject(j).getString("Date")).put("Day", asked.getJSONObject(j).getInt("Day")));
                count += asked.getJSONObject(j).getInt("Day") == 1 ? 1 : 0.5;
            }
            rows.put(new JSONObject().put("LeaveId", l.getInt("LeaveId")).put("SenderName", SchoolData.fullName(u))
                    .put("DesignationName", designation == null ? "" : designation.getString("DesignationName"))
                    .put("LeaveCount", count == (int) count ? String.valueOf((int) count) : String.valueOf(count))
                    .put("LeaveDate", l.getString("FromDate") + " - " + l.getString("ToDate"))
                    .put("SendDate", l.getString("SendDate")).put("Reason", l.getString("Reason"))
                    .put("Status", l.getString("Status")).put("FullHalfDay", days));
        }
        return page(rows, p);
    }

    /** Approves or rejects one leave application of the organisation; the teacher's history then shows it. */
    private JSONObject decideLeave(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return fail("Not allowed");
        String decision = p.get("LeaveStatus");
        if (!"Approved".equals(decision) && !"Rejected".equals(decision)) return fail("Unknown leave status");
        JSONObject leave = data.find("leaves", "LeaveId", p.get("ApplicationID"));
        if (leave == null || !SchoolData.same(leave.get("OrgId"), p.get("OrgID"))) return fail("No such leave application");
        leave.put("Status", decision);
        return status(1).put("msg", "Leave application " + decision.toLowerCase());
    }

    /** The feedback the organisation's students sent, newest first (by date, then the later sent). */
    private JSONObject feedback(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        JSONArray all = data.where("feedback", "OrgId", p.get("OrgId"));
        List<JSONObject> rows = new ArrayList<>();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject f = all.getJSONObject(i), from = data.user(f.getString("SenderId")), to = data.user(f.getString("ReceiverId"));
            if (from == null || !"Student".equals(from.getString("UserType"))) continue;
            JSONObject cls = data.find("classes", "ClassId", from.opt("ClassId"));
            JSONObject dept = to == null ? null : data.find("departments", "DepartmentId", to.opt("DepartmentId"));
            rows.add(new JSONObject().put("Sender", SchoolData.fullName(from)).put("Class", cls == null ? "" : cls.getString("ClassName"))
                    .put("Receiver", to == null ? f.getString("ReceiverId") : SchoolData.fullName(to))
                    .put("Department", dept == null ? "" : dept.getString("DepartmentName"))
                    .put("Subject", f.getString("Subject")).put("Feedback", f.getString("Feedback")).put("Date", f.getString("Date")));
        }
        rows.sort((a, b) -> day(b.optString("Date")).compareTo(day(a.optString("Date"))));
        return page(new JSONArray(rows), p);
    }

    /** A dd/MM/yyyy date as yyyyMMdd, so dates compare in order. */
    private static String day(String ddMMyyyy) {
        String[] d = ddMMyyyy.split("/");
        return d.length == 3 ? d[2] + d[1] + d[0] : "";
    }
}
