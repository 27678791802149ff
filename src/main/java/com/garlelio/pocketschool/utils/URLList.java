/*
 * Holds the server endpoint addresses as public String fields, each built by appending a service
 * path to one private base address when a URLList is constructed. The class has no methods, so
 * each new instance computes the same set of strings. The fields are plain public Strings, so a
 * caller can overwrite any of them on its own instance without affecting other instances.
 */
package com.garlelio.pocketschool.utils;

public class URLList {
    /**
     * This must stay declared above every field that uses it, because the other initializers read
     * it by simple name and Java rejects a forward reference from an earlier initializer. It is
     * read only during construction, so each derived address is fixed once the object exists; for
     * example, Login becomes the base followed by login1.asmx/getloginuser.
     */
    private String serverBaseUrl = "https://schoolserver.example/";
    /**
     * Each path is copied into the address exactly as written, including its spelling and letter
     * case, so renaming a path segment here changes the address that is requested.
     */
    public String Login = serverBaseUrl + "login1.asmx/getloginuser";
    public String Logout = serverBaseUrl + "login1.asmx/LogoutUser";
    public String getCourse = serverBaseUrl + "getcourse.asmx/course";
    public String getBranch = serverBaseUrl + "branch.asmx/getbranch1";
    public String getClass = serverBaseUrl + "class.asmx/getClas";
    public String getSubject = serverBaseUrl + "subject.asmx/getAssigned_Subject";
    public String getDepartment = serverBaseUrl + "Department.asmx/seelctdepart";
    public String getDesignation = serverBaseUrl + "Designation.asmx/seelctdesgn";
    public String getOrgnization = serverBaseUrl + "orgnization.asmx/getorg";
    public String getChangePassword = serverBaseUrl + "ChangePassword.asmx/updatepassword";
    public String getForgetPassword = serverBaseUrl + "ForgetPassword.asmx/UpdateForgetPassword";
    public String createAnnouncement = serverBaseUrl + "CerateAnnouncement.asmx/Create";
    public String allStudentAnnouncement = serverBaseUrl + "CerateAnnouncement.asmx/AdminCreate";
    public String sendSupport = serverBaseUrl + "Help_Support.asmx/SendHelpSupport";
    /**
     * Fields ending in 1 name a separate service method from their partner without the suffix
     * (here SendHelpSupport1 versus SendHelpSupport), not a copy of the same address.
     */
    public String sendSupport1 = serverBaseUrl + "Help_Support.asmx/SendHelpSupport1";

    /**
     * The fields from here to sendFeedback are named for student use. Several share a service file
     * with other groups: CerateAnnouncement.asmx, for instance, also backs the teacher and admin
     * announcement fields.
     */
    public String getStudentProfile = serverBaseUrl + "studentprofile.asmx/GetStudentProfile";
    public String updateStudentProfile = serverBaseUrl + "studentprofile.asmx/updateprofile";
    public String getStudentFees = serverBaseUrl + "fees.asmx/getfees2";
    public String getStudentResult = serverBaseUrl + "result.asmx/AnnualTestResult";
    public String getStudentResult1 = serverBaseUrl + "result.asmx/AnnualTestResult1";
    public String getStudentTimeTable = serverBaseUrl + "TimeTable_Homework.asmx/GetTimetable_overlap";
    public String getStudentStudy = serverBaseUrl + "studymaterial.asmx/getstudymaterial";
    public String getStudentStudy1 = serverBaseUrl + "studymaterial.asmx/getstudymaterial1";
    public String getStudentNotify = serverBaseUrl + "CerateAnnouncement.asmx/View_StudentAnnouncement";
    public String getStudentNotify1 = serverBaseUrl + "CerateAnnouncement.asmx/View_StudentAnnouncement1";
    public String deleteStudentNotify = serverBaseUrl + "CerateAnnouncement.asmx/Delete_StudentAnnouncement";
    public String getStudentAttendance = serverBaseUrl + "attendance.asmx/Student_ViewAttendance";
    public String getStudentGallery = serverBaseUrl + "Gallery.asmx/GetGallery";
    public String getStudentHoliday = serverBaseUrl + "GetHoliday.asmx/GetHolidayList";
    public String deleteStudentStudy = serverBaseUrl + "studymaterial.asmx/deletestydymaterial";
    public String getTeacherListFeedback = serverBaseUrl + "teacher.asmx/GetEmployeeList_For_Feedback";
    public String sendFeedback = serverBaseUrl + "Feedback.asmx/SaveFeedback";

    /**
     * The fields from here to getSalaryDetails are named for teacher or staff use.
     */
    public String getTeacherProfile = serverBaseUrl + "teacher.asmx/getemployee";
    public String editTeacherProfile = serverBaseUrl + "teacher.asmx/EditEmployee";
    public String getTeacherTimeTable1 = serverBaseUrl + "TimeTable_Homework.asmx/GetTimetableStaff";
    public String getTeacherViewAnnounce = serverBaseUrl + "CerateAnnouncement.asmx/View_TeacherAnnouncement";
    public String getTeacherViewAnnounce1 = serverBaseUrl + "CerateAnnouncement.asmx/View_TeacherAnnouncement1";
    public String getTeacherViewDeleteAnnounce = serverBaseUrl + "CerateAnnouncement.asmx/Delete_TeacherAnnouncement";
    public String getTeacherSelfAnnounce = serverBaseUrl + "CerateAnnouncement.asmx/StaffGetStaffStudent";
    public String getTeacherSelfAnnounce1 = serverBaseUrl + "CerateAnnouncement.asmx/StaffGetStaffStudent1";
    public String sendTeacherStudy = serverBaseUrl + "studymaterial.asmx/insertuploadocumnet";
    public String getLeaveHistory = serverBaseUrl + "LeaveApply.asmx/StaffGetLeaveHistory";
    public String getLeaveHistory1 = serverBaseUrl + "LeaveApply.asmx/StaffGetLeaveHistory1";
    public String applyLeave = serverBaseUrl + "LeaveApply.asmx/ApplyLeave";
    public String getStudentList = serverBaseUrl + "studentprofile.asmx/GetStudentList";
    public String getStudentAttendanceList = serverBaseUrl + "studentprofile.asmx/GetStudentListForAttandance";
    /**
     * This resolves to the same address as getTeacherListForAnnouncement further down, so both
     * names request teacher.asmx/GetEmployeeList.
     */
    public String getStaffList = serverBaseUrl + "teacher.asmx/GetEmployeeList";
    public String markAttendance = serverBaseUrl + "attendance.asmx/Save_Attendance";
    public String viewAttendance = serverBaseUrl + "attendance.asmx/Staff_ViewAttendance";
    public String getGalleryHistory = serverBaseUrl + "Gallery.asmx/Staff_GetGallery";
    public String uploadGalleryLink = serverBaseUrl + "Gallery.asmx/UploadGallery";
    public String getFeedbackHistory = serverBaseUrl + "Feedback.asmx/Staff_GetFeedback";
    public String getFeedbackHistory1 = serverBaseUrl + "Feedback.asmx/Staff_GetFeedback1";
    public String getSalaryDetails = serverBaseUrl + "Salary.asmx/Staff_GetSalarySlip";


    //for Report

    public String AdmissionReport = serverBaseUrl + "addmissionreport.asmx/addmission";
    /**
     * AdmissionReport, InventoryReport and FeesReport each have a Trustee-prefixed counterpart at
     * the end of the list that points at a different service method; PlacementReport has none.
     */
    public String InventoryReport = serverBaseUrl + "inventeryreport.asmx/InventoryRepor1";
    public String PlacementReport = serverBaseUrl + "placement.asmx/PlacementRepor1";
    public String FeesReport = serverBaseUrl + "fees.asmx/FeesReport";
    public String AttendanceReport = serverBaseUrl + "attendance.asmx/Trustee_Get_AttendanceCount";
    public String AttendanceReport1 = serverBaseUrl + "attendance.asmx/Trustee_Get_AttendanceCount1";
    public String AcademicReport = serverBaseUrl + "TimeTable_Homework.asmx/GetTimetable_Homework";
    public String AcademicReport1 = serverBaseUrl + "TimeTable_Homework.asmx/GetTimetable_Homework1";
    public String getTeacherListForAnnouncement = serverBaseUrl + "teacher.asmx/GetEmployeeList";
    /**
     * Its path starts with Login1.asmx, while Login and Logout use login1.asmx; the string is kept
     * exactly as written.
     */
    public String getOrgStusStaffCount = serverBaseUrl + "Login1.asmx/GetOrgStaffStudCount";
    public String getViewAdminAnnouncement = serverBaseUrl + "CerateAnnouncement.asmx/AdminGetStaffAnnouncement";
    public String getViewAdminAnnouncement1 = serverBaseUrl + "CerateAnnouncement.asmx/AdminGetStaffAnnouncement1";

    /**
     * Each pair here and below, such as getLeaveApprovalStatus with getLeaveApprovalStatus1 and
     * getPrincipalFeedback with getPrincipalFeedback1, points at two distinct methods of the same
     * service file.
     */
    public String getLeaveApprovalStatus = serverBaseUrl + "LeaveApply.asmx/AdminGetLeaveHistory";
    public String getLeaveApprovalStatus1 = serverBaseUrl + "LeaveApply.asmx/AdminGetLeaveHistory1";
    public String getLeaveApprovalUpdate = serverBaseUrl + "LeaveApply.asmx/UpdateLeave";
    public String getPrincipalFeedback = serverBaseUrl + "Feedback.asmx/Admin_GetFeedback";
    public String getPrincipalFeedback1 = serverBaseUrl + "Feedback.asmx/Admin_GetFeedback1";
    public String getAllClasses = serverBaseUrl + "CerateAnnouncement.asmx/CourseBranchClass";

    public String adminUpdateStudent = serverBaseUrl + "studentprofile.asmx/AdminupdateStudent";
    public String adminUpdateStaff = serverBaseUrl + "teacher.asmx/AdminEditEmployee";

    /**
     * The Trustee-prefixed addresses close the list; unlike the other three, TrusteeSalaryReport
     * has no counterpart without the prefix.
     */
    public String TrusteeAdmissionreport = serverBaseUrl + "addmissionreport.asmx/addmissionReport_Trustee";
    public String TrusteeInventoryReport = serverBaseUrl + "inventeryreport.asmx/InventoryRepor1_trustee";
    public String TrusteefeesReport = serverBaseUrl + "fees.asmx/FeesReport_trustee";
    public String TrusteeSalaryReport = serverBaseUrl + "Salary.asmx/Trustee_SalaryReport";

}
