/*
 * Stand-in for the school web server: the teacher's announcements, study material, salary slip and leave.
 */
package com.garlelio.pocketschool.server;

class TeacherWorkServices {

    private final SchoolData data;

    TeacherWorkServices(SchoolData data) {
        this.data = data;
    }

    void register(SchoolServer server) {
    }
}
