/*
 * Stand-in for the school web server: the student's home, profile, notifications, attendance, study material, time table, fees, results, gallery and feedback.
 */
package com.garlelio.pocketschool.server;

class StudentServices {

    private final SchoolData data;

    StudentServices(SchoolData data) {
        this.data = data;
    }

    void register(SchoolServer server) {
    }
}
