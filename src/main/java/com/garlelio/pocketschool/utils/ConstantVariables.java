/*
 * Central store of shared constants for the app. It holds int codes named after logins, reports,
 * announcements, profiles, timetables and other actions, grouped by their leading digits. It also
 * holds a local broadcast action string, two notification ids, string keys for a six-day
 * timetable, and small int request codes for permission and file-picker results. Nothing here is
 * computed or changed at run time, so the class holds no state and needs no call order.
 */
package com.garlelio.pocketschool.utils;

/**
 * Every member is a static final primitive or String set to a literal, so Java inlines each value
 * into the classes that use it; after a value changes, those classes must be recompiled to see the
 * new value.
 */
public class ConstantVariables {
    /**
     * Codes from here to GET_STUDENT_LIST fall in the 10001–10016 range, and 10009 is not used
     * anywhere in this class.
     */
    public static final int LOGIN = 10001;
    public static final int ADMISSION_REPORT = 10002;
    public static final int INVENTORY_REPORT = 10003;
    public static final int PLACEMENT_REPORT = 10004;
    public static final int FEES_REPORT = 10005;
    public static final int ATTENDANCE_REPORT = 10006;
    public static final int ACADEMIC_REPORT = 10007;
    public static final int STUD_TEACHER_LIST = 10008;
    public static final int SEND_ANNOUNCEMENT_TEACHER = 10010;
    public static final int LEAVE_APPLICATION_APPROVAL = 10011;
    public static final int UPDATE_LEAVE_APPLICATION = 10012;
    public static final int PRINCIPAL_FEEDBACK = 10013;
    public static final int GET_STUDENT_LIST = 10016;
    /**
     * This value has six digits: 100013 is a different number from PRINCIPAL_FEEDBACK's 10013,
     * even though the digits look alike.
     */
    public static final int ANNOUNCEMENT_VIEW_ALL = 100013;
    /**
     * This code lies in the 40000 range with the teacher codes, not in the 1000x range of the
     * codes around it.
     */
    public static final int GET_ALL_CLASS = 40024;

    /**
     * These four-digit codes, 1008 to 1012, continue the SELECT_ run that starts at 1001 further
     * down.
     */
    public static final int CHANGE_PASSWORD = 1008;
    public static final int FORGET_PASSWORD = 1009;
    public static final int CREATE_ANNOUNCEMENT_TEACHER = 1009;
    public static final int GET_TEACHER_LIST = 1010;
    public static final int SEND_HELP_SUPPORT = 1011;
    public static final int LOGOUT_USER = 1012;

    public static final int UPDATE_STAFF_PROFILE = 10015;
    public static final int ALL_STUDENT_ANNOUNCEMENT = 10014;

    public static final int CREATE_ANNOUNCEMENT_STUDENT = 100014;

    /**
     * Trustee codes run from 30001 to 30004 here and continue at 30005 with TUSTEE_SCHOOL below.
     */
    public static final int TRUSTEE_ADMISSION_REPORT = 30001;
    public static final int TRUSTEE_INVENTORY_REPORT = 30002;
    public static final int TRUSTEE_FEES_REPORT = 30003;
    public static final int TRUSTEE_SALARY_REPORT = 30004;

    /**
     * Teacher codes run from 40001 to 40016; the SELECT_VIEW_ codes continue this range at 40020
     * to 40023, and GET_ALL_CLASS takes 40024.
     */
    public static final int TEACHER_PROFILE = 40001;
    public static final int TEACHER_EDIT_PROFILE = 40002;
    public static final int TEACHER_TIME_TABLE = 40003;
    public static final int TEACHER_VIEW_ANNOUNCE = 40004;
    public static final int TEACHER_VIEW_DELETE_ANNOUNCE = 40005;
    public static final int TEACHER_SELF_ANNOUNCE = 40006;
    public static final int TEACHER_SEND_STUDY = 40007;
    public static final int TEACHER_LEAVE_HISTORY = 40008;
    public static final int TEACHER_APPLY_LEAVE = 40009;
    public static final int TEACHER_GET_STUDENT_LIST = 40010;
    public static final int MARK_ATTENDANCE = 40011;
    public static final int VIEW_ATTENDANCE = 40012;
    public static final int TEACHER_GET_GALLERY = 40013;
    public static final int TEACHER_UPLOAD_GALLERY = 40014;
    public static final int TEACHER_GET_FEEDBACK = 40015;
    public static final int GET_SALARY_DETAILS = 40016;

    public static final int STUDENT_PROFILE = 20001;
    public static final int STUDENT_FEES = 20002;
    public static final int STUDENT_RESULT = 20003;
    public static final int STUDENT_TIME_TABLE = 20004;
    public static final int STUDENT_STUDY = 20005;
    public static final int STUDENT_NOTIFY = 20006;
    public static final int STUDENT_DELETE_NOTIFY = 20007;
    public static final int STUDENT_ATTENDANCE = 20008;
    public static final int STUDENT_GALLERY = 20009;
    /**
     * From here the student codes switch to six digits, 200010 and up, so they still sort after
     * 20009 but no longer follow the 2000x pattern above.
     */
    public static final int STUDENT_HOLIDAY = 200010;
    public static final int STUDENT_DELETE_STUDY = 200011;
    public static final int SEND_FEEDBACK = 200012;
    public static final int STUDENT_UPDATE_PROFILE = 200013;
    public static final int UPDATE_STUDENT_PROFILE = 200014;

    public static final int SELECT_COURSE = 1001;
    public static final int SELECT_BRANCH = 1002;
    public static final int SELECT_CLASS = 1003;
    public static final int SELECT_SUBJECT = 1004;
    public static final int SELECT_DEPARTMENT = 1005;
    public static final int SELECT_DESIGNATION = 1006;
    public static final int SELECT_ORGNIZATION = 1007;
    public static final int SELECT_VIEW_COURSE = 40020;
    public static final int SELECT_VIEW_BRANCH = 40021;
    public static final int SELECT_VIEW_CLASS = 40022;
    public static final int SELECT_VIEW_SUBJECT = 40023;
    public static final int TUSTEE_SCHOOL = 30005;

    /**
     * MyFirebaseMessagingService uses this string as the Intent action for its local broadcast of
     * a foreground notification body; a receiver must register for this exact string to get it.
     */
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    /**
     * There are four keys for each day from Monday to Saturday: the bare day name plus the _time,
     * _std and _sub suffixes, 24 keys in all, and no key exists for Sunday.
     */
    public static final String MON = "mon";
    public static final String MON_TIME = "mon_time";
    public static final String MON_STD = "mon_std";
    public static final String MON_SUB = "mon_sub";
    public static final String TUE = "tue";
    public static final String TUE_TIME = "tue_time";
    public static final String TUE_STD = "tue_std";
    public static final String TUE_SUB = "tue_sub";
    public static final String WED = "wed";
    public static final String WED_TIME = "wed_time";
    public static final String WED_STD = "wed_std";
    public static final String WED_SUB = "wed_sub";
    public static final String THU = "thu";
    public static final String THU_TIME = "thu_time";
    public static final String THU_STD = "thu_std";
    public static final String THU_SUB = "thu_sub";
    public static final String FRI = "fri";
    public static final String FRI_TIME = "fri_time";
    public static final String FRI_STD = "fri_std";
    public static final String FRI_SUB = "fri_sub";
    public static final String SAT = "sat";
    public static final String SAT_TIME = "sat_time";
    public static final String SAT_STD = "sat_std";
    public static final String SAT_SUB = "sat_sub";

    public static final int REQUEST_PERMISSION = 1001;

    public static final int PICK_CAMERA_IMAGE = 5;
    public static final int PICK_MULTIPLE_GALLERY_IMAGE = 6;
    public static final int PICK_ANY_FILE = 7;
    public static final int PICK_GALLERY_IMAGE = 8;
    public static final int PICK_PDF_FILE = 9;

    /**
     * These four have no public modifier, so they are package-private and visible only to classes
     * in com.garlelio.pocketschool.utils.
     */
    static final int REVERSE_NONE = 1;
    static final int REVERSE_X = 2;
    static final int REVERSE_Y = 3;
    static final int REVERSE_BOTH = 4;
}
