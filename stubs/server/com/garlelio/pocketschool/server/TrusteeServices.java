/*
 * Stand-in for the school web server: the trustee's reports.
 */
package com.garlelio.pocketschool.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

import static com.garlelio.pocketschool.server.SchoolServer.status;

/**
 * Each report covers every organisation of the trust, in the order and with the names of the seed's organisations
 * (the same set getorg and the home count use), an organisation with no rows included with an empty list.
 */
class TrusteeServices {

    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /** The academic year starts in June: a slip of 11/2026 belongs to "2026-27", one of 03/2027 too. */
    private static final int FIRST_MONTH = 6;

    private final SchoolData data;

    TrusteeServices(SchoolData data) {
        this.data = data;
    }

    void register(SchoolServer server) {
        server.route("addmissionreport.asmx/addmissionReport_Trustee", this::admissions);
        server.route("inventeryreport.asmx/InventoryRepor1_trustee", this::inventory);
        server.route("fees.asmx/FeesReport_trustee", this::fees);
        server.route("Salary.asmx/Trustee_SalaryReport", this::salary);
    }

    /** The rows of one organisation for a report. */
    private interface PerOrg {
        JSONArray rows(int orgId) throws JSONException;
    }

    /** One entry per organisation of the trust: its name under Organization and its rows under the given key. */
    private JSONObject perOrganisation(SchoolServer.Params p, String key, PerOrg perOrg) throws JSONException {
        if (!data.isTrust(p.get("Trustcode"))) return status(0);
        JSONArray orgs = data.list("organisations"), out = new JSONArray();
        for (int i = 0; i < orgs.length(); i++) {
            JSONObject org = orgs.getJSONObject(i);
            out.put(new JSONObject().put("Organization", org.getString("Name")).put(key, perOrg.rows(org.getInt("OrgId"))));
        }
        return status(1).put("Data", out);
    }

    /** Students admitted per admission year (the count goes under ApplicationId, as the app reads it). */
    private JSONObject admissions(SchoolServer.Params p) throws JSONException {
        return perOrganisation(p, "addmisionall", data::admissions);
    }

    private JSONObject inventory(SchoolServer.Params p) throws JSONException {
        return perOrganisation(p, "InventoryReportall", data::stock);
    }

    /** Per academic year: paid = the sum of the payments, pending = the sum of what each student still owes. */
    private JSONObject fees(SchoolServer.Params p) throws JSONException {
        return perOrganisation(p, "Feesall", data::feesPerYear);
    }

    /**
     * The chosen organisation's net salaries paid, summed per month, grouped by academic year. No organisation
     * ("0", the screen's placeholder) or one with no slips answers status 0.
     */
    private JSONObject salary(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode")) || data.organisation(p.getInt("orgid")) == null) return status(0);
        JSONArray slips = data.where("salarySlips", "OrgId", p.getInt("orgid"));
        Map<String, Map<Integer, Double>> byYear = new TreeMap<>();
        for (int i = 0; i < slips.length(); i++) {
            JSONObject slip = slips.getJSONObject(i);
            int month = slip.getInt("Month"), year = slip.getInt("Year");
            int start = month >= FIRST_MONTH ? year : year - 1;
            String academicYear = start + "-" + String.format("%02d", (start + 1) % 100);
            byYear.computeIfAbsent(academicYear, y -> new TreeMap<>()).merge(month, slip.getDouble("NetSalary"), Double::sum);
        }
        if (byYear.isEmpty()) return status(0);
        JSONArray out = new JSONArray();
        for (Map.Entry<String, Map<Integer, Double>> year : byYear.entrySet()) {
            JSONArray months = new JSONArray();
            for (Map.Entry<Integer, Double> m : year.getValue().entrySet()) {
                months.put(new JSONObject().put("Month", MONTHS[m.getKey() - 1]).put("Salary", SchoolData.number(m.getValue())));
            }
            out.put(new JSONObject().put("AcademicYear", year.getKey()).put("Salaryall", months));
        }
        return status(1).put("Data", out);
    }
}
