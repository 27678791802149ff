/*
 * Stand-in for the school web server: the trustee's reports.
 */
package com.garlelio.pocketschool.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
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
        return perOrganisation(p, "addmisionall", orgId -> {
            JSONArray users = data.where("users", "OrgId", orgId);
            Map<String, Integer> byYear = new TreeMap<>();
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i);
                if (!u.getString("UserType").equals("Student") || u.optString("AdmissionYear").isEmpty()) continue;
                byYear.merge(u.getString("AdmissionYear"), 1, Integer::sum);
            }
            JSONArray rows = new JSONArray();
            for (Map.Entry<String, Integer> e : byYear.entrySet()) {
                rows.put(new JSONObject().put("AdmissionYear", e.getKey()).put("ApplicationId", String.valueOf(e.getValue())));
            }
            return rows;
        });
    }

    private JSONObject inventory(SchoolServer.Params p) throws JSONException {
        return perOrganisation(p, "InventoryReportall", orgId -> {
            JSONArray items = data.where("inventory", "OrgId", orgId), rows = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                rows.put(new JSONObject().put("ItemName", items.getJSONObject(i).getString("ItemName"))
                        .put("Stock", items.getJSONObject(i).getInt("Stock")));
            }
            return rows;
        });
    }

    /** Per academic year: paid = the sum of the payments, pending = the sum of what each student still owes. */
    private JSONObject fees(SchoolServer.Params p) throws JSONException {
        return perOrganisation(p, "Feesall", orgId -> {
            JSONArray accounts = data.where("fees", "OrgId", orgId);
            Map<String, BigDecimal[]> byYear = new TreeMap<>();
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject account = accounts.getJSONObject(i);
                BigDecimal paid = BigDecimal.ZERO;
                JSONArray payments = account.optJSONArray("Payments");
                for (int j = 0; payments != null && j < payments.length(); j++) {
                    JSONArray lines = payments.getJSONObject(j).getJSONArray("Lines");
                    for (int k = 0; k < lines.length(); k++) paid = paid.add(amount(lines.getJSONObject(k), "PayAmount"));
                }
                BigDecimal pending = amount(account, "TotalAmount").subtract(paid).max(BigDecimal.ZERO);
                BigDecimal[] sums = byYear.computeIfAbsent(account.getString("AcademicYear"),
                        y -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
                sums[0] = sums[0].add(paid);
                sums[1] = sums[1].add(pending);
            }
            JSONArray rows = new JSONArray();
            for (Map.Entry<String, BigDecimal[]> e : byYear.entrySet()) {
                rows.put(new JSONObject().put("AcademicYear", e.getKey())
                        .put("PaidAmount", plain(e.getValue()[0])).put("PendingAmount", plain(e.getValue()[1])));
            }
            return rows;
        });
    }

    /**
     * The chosen organisation's net salaries paid, summed per month, grouped by academic year. No organisation
     * ("0", the screen's placeholder) or one with no slips answers status 0.
     */
    private JSONObject salary(SchoolServer.Params p) throws JSONException {
        if (!data.isTrust(p.get("Trustcode")) || data.organisation(p.getInt("orgid")) == null) return status(0);
        JSONArray slips = data.where("salarySlips", "OrgId", p.getInt("orgid"));
        Map<String, Map<Integer, BigDecimal>> byYear = new TreeMap<>();
        for (int i = 0; i < slips.length(); i++) {
            JSONObject slip = slips.getJSONObject(i);
            int month = slip.getInt("Month"), year = slip.getInt("Year");
            int start = month >= FIRST_MONTH ? year : year - 1;
            String academicYear = start + "-" + String.format("%02d", (start + 1) % 100);
            byYear.computeIfAbsent(academicYear, y -> new TreeMap<>()).merge(month, amount(slip, "NetSalary"), BigDecimal::add);
        }
        if (byYear.isEmpty()) return status(0);
        JSONArray out = new JSONArray();
        for (Map.Entry<String, Map<Integer, BigDecimal>> year : byYear.entrySet()) {
            JSONArray months = new JSONArray();
            for (Map.Entry<Integer, BigDecimal> m : year.getValue().entrySet()) {
                months.put(new JSONObject().put("Month", MONTHS[m.getKey() - 1]).put("Salary", plain(m.getValue())));
            }
            out.put(new JSONObject().put("AcademicYear", year.getKey()).put("Salaryall", months));
        }
        return status(1).put("Data", out);
    }

    private static BigDecimal amount(JSONObject row, String field) {
        return new BigDecimal(row.optString(field, "0"));
    }

    /** A plain number with no grouping and no trailing zeros ("47000", "1250.5"), as the charts parse it. */
    private static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }
}
