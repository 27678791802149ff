/*
 * Callback carrying a leave id and a status string for that leave.
 */
package com.garlelio.pocketschool.principalProfile.listeners;

public interface UpadetLeaveApprovalListener {
    void upadetLeaveApproval(int leaveId, String status);
}
