/*
 * Wraps one private SharedPreferences file. A single Editor is created in the constructor and
 * reused by every writer except setSelectedLanguage. Each commit writes synchronously before
 * returning. Reads return new HashMaps keyed by the public KEY_ constants, so callers look values
 * up with those same constants. Session entries, the org ids, the remembered fields and the token
 * are each written and cleared by their own pair of methods, so clearing one group leaves the
 * others in place.
 */
package com.garlelio.pocketschool.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.garlelio.pocketschool.common.ActivitySignIn;

import java.util.HashMap;

/**
 * Keeps the signed-in user, the remembered sign-in fields, the chosen language, the push device
 * token and the student's course/branch/class ids in one SharedPreferences file.
 * Every value handed out is non-null (an empty string when nothing was saved), because the
 * callers put these values straight into request params and Volley fails on a null value.
 */
public class SessionManager {

    private static final String PREF_NAME = "PocketSchoolSession";

    // login session
    public static final String KEY_ID = "id";
    public static final String KEY_ORG_ID = "orgid";
    public static final String KEY_ORG_CODE = "orgcode";
    public static final String KEY_USER_TYPE = "usertype";
    public static final String KEY_SCHOOL_NAME = "school_name";

    // student's course, branch and class (saved from the student profile)
    public static final String KEY_COURSE_ID = "course_id";
    public static final String KEY_BRANCH_ID = "branch_id";
    public static final String KEY_CLASS_ID = "class_id";

    // remember me
    private static final String KEY_IS_REMEMBER_ME = "is_remember_me";
    public static final String KEY_REMEMBER_ORG_CODE = "remember_org_code";
    public static final String KEY_REMEMBER_ORG_ID = "remember_org_id";
    public static final String KEY_REMEMBER_STUD_ID = "remember_stud_id";
    public static final String KEY_REMEMBER_USER_TYPE = "remember_user_type";
    public static final String KEY_REMEMBER_PASSWORD = "remember_password";

    private static final String KEY_LANGUAGE = "selected_language";
    private static final String KEY_DEVICE_TOKEN = "device_token";

    private Context mContext;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        this.mContext = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * orgId is stored as its decimal string, so getLoginDetails returns it as text; for example, 1
     * becomes "1". SharedPreferences treats a null string as a removal, so a null argument later
     * reads back as the empty default.
     */
    public void createLoginSession(String id, int orgId, String orgCode, String userType, String schoolName) {
        editor.putString(KEY_ID, id);
        editor.putString(KEY_ORG_ID, String.valueOf(orgId));
        editor.putString(KEY_ORG_CODE, orgCode);
        editor.putString(KEY_USER_TYPE, userType);
        editor.putString(KEY_SCHOOL_NAME, schoolName);
        editor.commit();
    }

    public HashMap<String, String> getLoginDetails() {
        HashMap<String, String> user = new HashMap<>();
        user.put(KEY_ID, pref.getString(KEY_ID, ""));
        user.put(KEY_ORG_ID, pref.getString(KEY_ORG_ID, ""));
        user.put(KEY_ORG_CODE, pref.getString(KEY_ORG_CODE, ""));
        user.put(KEY_USER_TYPE, pref.getString(KEY_USER_TYPE, ""));
        user.put(KEY_SCHOOL_NAME, pref.getString(KEY_SCHOOL_NAME, ""));
        return user;
    }

    /**
     * Clears the signed-in user (and the student's course/branch/class ids) and opens the sign-in
     * screen as a new task. The device token, the remembered sign-in fields and the language stay.
     */
    public void logoutUser() {
        editor.remove(KEY_ID);
        editor.remove(KEY_ORG_ID);
        editor.remove(KEY_ORG_CODE);
        editor.remove(KEY_USER_TYPE);
        editor.remove(KEY_SCHOOL_NAME);
        editor.remove(KEY_COURSE_ID);
        editor.remove(KEY_BRANCH_ID);
        editor.remove(KEY_CLASS_ID);
        editor.commit();

        // mContext need not be an activity, and starting from a non-activity context needs
        // NEW_TASK. CLEAR_TASK together with it drops the task's existing screens, so back cannot
        // return to a signed-in screen.
        Intent intent = new Intent(mContext, ActivitySignIn.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Only the flag is checked, not the stored fields. setRememberMe sets it and clearRememberMe
     * removes it.
     */
    public boolean isRememberMe() {
        return pref.getBoolean(KEY_IS_REMEMBER_ME, false);
    }

    public void setRememberMe(String username, String orgId, String orgCode, String userType, String password) {
        editor.putBoolean(KEY_IS_REMEMBER_ME, true);
        editor.putString(KEY_REMEMBER_STUD_ID, username);
        editor.putString(KEY_REMEMBER_ORG_ID, orgId);
        editor.putString(KEY_REMEMBER_ORG_CODE, orgCode);
        editor.putString(KEY_REMEMBER_USER_TYPE, userType);
        editor.putString(KEY_REMEMBER_PASSWORD, password);
        editor.commit();
    }

    /**
     * The returned map is keyed by the KEY_REMEMBER_ constants, not the login-session keys, even
     * where the stored values are the same.
     */
    public HashMap<String, String> getRememberMe() {
        HashMap<String, String> remember = new HashMap<>();
        remember.put(KEY_REMEMBER_ORG_CODE, pref.getString(KEY_REMEMBER_ORG_CODE, ""));
        remember.put(KEY_REMEMBER_ORG_ID, pref.getString(KEY_REMEMBER_ORG_ID, ""));
        remember.put(KEY_REMEMBER_STUD_ID, pref.getString(KEY_REMEMBER_STUD_ID, ""));
        remember.put(KEY_REMEMBER_USER_TYPE, pref.getString(KEY_REMEMBER_USER_TYPE, ""));
        remember.put(KEY_REMEMBER_PASSWORD, pref.getString(KEY_REMEMBER_PASSWORD, ""));
        return remember;
    }

    public void clearRememberMe() {
        editor.remove(KEY_IS_REMEMBER_ME);
        editor.remove(KEY_REMEMBER_ORG_CODE);
        editor.remove(KEY_REMEMBER_ORG_ID);
        editor.remove(KEY_REMEMBER_STUD_ID);
        editor.remove(KEY_REMEMBER_USER_TYPE);
        editor.remove(KEY_REMEMBER_PASSWORD);
        editor.commit();
    }

    /**
     * Reads through the caller's context rather than the cached pref, but opens the same file, so
     * it returns what setSelectedLanguage committed, or defaultLanguage when nothing was chosen.
     */
    public String getSelectedLanguage(Context context, String defaultLanguage) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, defaultLanguage);
    }

    public void setSelectedLanguage(Context context, String language) {
        // Uses its own editor, so this commit does not write changes still pending on the shared
        // editor.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, language).commit();
    }

    public String getDeviceToken() {
        return pref.getString(KEY_DEVICE_TOKEN, "");
    }

    public void saveDeviceToken(String token) {
        // A null token is stored as an empty string, so the key stays present and getDeviceToken
        // returns "".
        editor.putString(KEY_DEVICE_TOKEN, token == null ? "" : token);
        editor.commit();
    }

    /**
     * These ids are removed by logoutUser but not by clearRememberMe, so they outlive a change of
     * the remembered sign-in fields.
     */
    public void saveOrgDetails(String courseId, String branchId, String classId) {
        editor.putString(KEY_COURSE_ID, courseId);
        editor.putString(KEY_BRANCH_ID, branchId);
        editor.putString(KEY_CLASS_ID, classId);
        editor.commit();
    }

    public HashMap<String, String> getOrgDetails() {
        HashMap<String, String> org = new HashMap<>();
        org.put(KEY_COURSE_ID, pref.getString(KEY_COURSE_ID, ""));
        org.put(KEY_BRANCH_ID, pref.getString(KEY_BRANCH_ID, ""));
        org.put(KEY_CLASS_ID, pref.getString(KEY_CLASS_ID, ""));
        return org;
    }
}
