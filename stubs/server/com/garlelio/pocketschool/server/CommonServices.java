/*
 * Stand-in for the school web server: sign-in, logout, passwords and help requests
 * (login1.asmx, ChangePassword.asmx, ForgetPassword.asmx, Help_Support.asmx).
 */
package com.garlelio.pocketschool.server;

import org.json.JSONException;
import org.json.JSONObject;

import static com.garlelio.pocketschool.server.SchoolServer.fail;
import static com.garlelio.pocketschool.server.SchoolServer.status;

class CommonServices {

    private final SchoolData data;

    CommonServices(SchoolData data) {
        this.data = data;
    }

    private JSONObject caller(SchoolServer.Params p, String userKey) throws JSONException {
        return data.user(p.get(userKey), p.getInt("orgid"), p.get("Trustcode"));
    }

    JSONObject login(SchoolServer.Params p) throws JSONException {
        JSONObject u = caller(p, "username");
        if (u == null || !u.getString("Password").equals(p.get("password"))) return status(0);
        String token = p.get("TokenId");
        if (token != null && !token.isEmpty()) u.put("TokenId", token);
        u.put("LoggedIn", true);
        String place = u.getString("UserType").equalsIgnoreCase("Trustee")
                ? data.trust().getString("Name") : data.organisation(u.getInt("OrgId")).getString("Name");
        return status(1).put("UserType", u.getString("UserType")).put("Org_TrustName", place);
    }

    JSONObject logout(SchoolServer.Params p) throws JSONException {
        JSONObject u = caller(p, "username");
        if (u == null) return status(0);
        u.put("LoggedIn", false);
        return status(1);
    }

    JSONObject changePassword(SchoolServer.Params p) throws JSONException {
        JSONObject u = caller(p, "username");
        if (u == null) return fail("User not found");
        if (!u.getString("Password").equals(p.get("oldpassword"))) return fail("Old password is wrong");
        u.put("Password", p.get("newpassword"));
        return status(1).put("Message", "Password changed");
    }

    JSONObject forgetPassword(SchoolServer.Params p) throws JSONException {
        JSONObject u = caller(p, "username");
        if (u == null) return fail("User not found");
        String password = p.get("newpassword");
        if (password == null || password.isEmpty()) return fail("Enter a new password");
        u.put("Password", password);
        return status(1).put("Message", "Password reset");
    }

    /** From a signed-in user's help and support screen. */
    JSONObject sendSupport(SchoolServer.Params p) throws JSONException {
        JSONObject u = caller(p, "usercode");
        if (u == null) return fail("User not found");
        data.list("supportRequests").put(new JSONObject().put("UserCode", u.getString("UserCode"))
                .put("Subject", p.get("Subject")).put("Message", p.get("Message")));
        return status(1).put("Message", "Request sent");
    }

    /** From the sign-in screen's help, not signed in. */
    JSONObject sendSupport1(SchoolServer.Params p) throws JSONException {
        String message = p.get("Message");
        if (message == null || message.trim().isEmpty()) return fail("Enter a message");
        data.list("supportRequests").put(new JSONObject().put("Trustcode", p.get("Trustcode")).put("OrgId", p.get("orgid"))
                .put("Name", p.get("username")).put("MobileNo", p.get("MobileNo")).put("EmailId", p.get("EmailId"))
                .put("Message", message));
        return status(1).put("Message", "Request sent");
    }
}
