/*
 * Stand-in for the school web server: its one in-memory data model, loaded from stubs/server/seed.json.
 * What the app writes changes this memory, and later reads show it.
 */
package com.garlelio.pocketschool.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class SchoolData {

    public final JSONObject root;
    /** Files served under /files/: the seeded ones and what the app uploads. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    SchoolData(String seed) {
        try {
            root = new JSONObject(seed);
        } catch (JSONException e) {
            throw new IllegalStateException("Bad seed file", e);
        }
    }

    public JSONObject trust() throws JSONException {
        return root.getJSONObject("trust");
    }

    public JSONArray list(String key) throws JSONException {
        return SchoolServer.array(root, key);
    }

    /** True when the code typed as Trustcode is this trust's. */
    boolean isTrust(String trustCode) throws JSONException {
        return trustCode != null && trustCode.trim().equalsIgnoreCase(trust().getString("Trustcode"));
    }

    public JSONObject organisation(int orgId) throws JSONException {
        JSONArray orgs = list("organisations");
        for (int i = 0; i < orgs.length(); i++) {
            if (orgs.getJSONObject(i).getInt("OrgId") == orgId) return orgs.getJSONObject(i);
        }
        return null;
    }

    /** The user of this trust and organisation (org id compared as a number: "001" is 1), or null. */
    public JSONObject user(String userCode, int orgId, String trustCode) throws JSONException {
        if (userCode == null || !isTrust(trustCode)) return null;
        JSONArray users = list("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.getString("UserCode").equalsIgnoreCase(userCode.trim()) && u.getInt("OrgId") == orgId) return u;
        }
        return null;
    }

    /** The rows of a list whose field equals the value (numbers and numeric text compared as numbers). */
    public JSONArray where(String key, String field, Object value) throws JSONException {
        JSONArray all = list(key), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (same(all.getJSONObject(i).opt(field), value)) out.put(all.getJSONObject(i));
        }
        return out;
    }

    /** The first row of a list whose field equals the value, or null. */
    public JSONObject find(String key, String field, Object value) throws JSONException {
        JSONArray rows = where(key, field, value);
        return rows.length() == 0 ? null : rows.getJSONObject(0);
    }

    static boolean same(Object a, Object b) {
        if (a == null || b == null) return false;
        try {
            return Double.parseDouble(a.toString().trim()) == Double.parseDouble(b.toString().trim());
        } catch (NumberFormatException e) {
            return a.toString().trim().equalsIgnoreCase(b.toString().trim());
        }
    }

    static String fullName(JSONObject u) {
        return (u.optString("FirstName") + " " + u.optString("MiddleName") + " " + u.optString("LastName")).replaceAll(" +", " ").trim();
    }

    /** The organisation's students counted per admission year (the count under ApplicationId, as the reports read it). */
    public JSONArray admissions(int orgId) throws JSONException {
        JSONArray users = where("users", "OrgId", orgId);
        Map<String, Integer> perYear = new TreeMap<>();
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (!u.getString("UserType").equals("Student") || u.optString("AdmissionYear").isEmpty()) continue;
            perYear.merge(u.getString("AdmissionYear"), 1, Integer::sum);
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, Integer> e : perYear.entrySet()) {
            out.put(new JSONObject().put("AdmissionYear", e.getKey()).put("ApplicationId", String.valueOf(e.getValue()))
                    .put("OrgID", orgId));
        }
        return out;
    }

    /** Paid and pending fees of the organisation's students per academic year (pending: what each still owes). */
    public JSONArray feesPerYear(int orgId) throws JSONException {
        JSONArray rows = where("fees", "OrgId", orgId);
        Map<String, double[]> perYear = new TreeMap<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject f = rows.getJSONObject(i);
            double paid = 0;
            JSONArray payments = f.optJSONArray("Payments");
            for (int k = 0; payments != null && k < payments.length(); k++) {
                JSONArray lines = payments.getJSONObject(k).getJSONArray("Lines");
                for (int j = 0; j < lines.length(); j++) paid += lines.getJSONObject(j).getDouble("PayAmount");
            }
            double[] sums = perYear.computeIfAbsent(f.getString("AcademicYear"), y -> new double[2]);
            sums[0] += paid;
            sums[1] += Math.max(0, f.getDouble("TotalAmount") - paid);
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, double[]> e : perYear.entrySet()) {
            out.put(new JSONObject().put("AcademicYear", e.getKey()).put("PaidAmount", number(e.getValue()[0]))
                    .put("PendingAmount", number(e.getValue()[1])));
        }
        return out;
    }

    /** The organisation's stock per item. */
    public JSONArray stock(int orgId) throws JSONException {
        JSONArray rows = where("inventory", "OrgId", orgId), out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            out.put(new JSONObject().put("ItemName", rows.getJSONObject(i).getString("ItemName"))
                    .put("Stock", rows.getJSONObject(i).getInt("Stock")));
        }
        return out;
    }

    /** An amount as plain text, a whole one without ".0" (the screens parse it as a float). */
    static String number(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** The date in the given form; the epoch when it does not parse (so it sorts first). */
    static Date date(String text, String format) {
        try {
            return new SimpleDateFormat(format, Locale.ENGLISH).parse(text);
        } catch (ParseException | RuntimeException e) {
            return new Date(0);
        }
    }

    /** A date from one form into another; the text as it was when it does not parse. */
    static String reformat(String text, String from, String to) {
        Date d = date(text, from);
        return d.getTime() == 0 ? text : new SimpleDateFormat(to, Locale.ENGLISH).format(d);
    }

    /** Whether a list of user codes holds the code. */
    static boolean holds(JSONArray codes, String code) {
        for (int i = 0; codes != null && i < codes.length(); i++) {
            if (codes.optString(i).equalsIgnoreCase(code)) return true;
        }
        return false;
    }

    /** The address the app downloads a served file from. */
    public static String fileUrl(String name) {
        return "https://schoolserver.example/files/" + name;
    }

    /** The user with this code anywhere in the trust, or null. */
    public JSONObject user(String userCode) throws JSONException {
        JSONArray users = list("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("UserCode").equalsIgnoreCase(userCode)) return users.getJSONObject(i);
        }
        return null;
    }
}
