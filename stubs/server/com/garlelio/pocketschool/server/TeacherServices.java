/*
 * Stand-in for the school web server: the teacher's home, profile, received announcements, attendance, time table, feedback and gallery.
 */
package com.garlelio.pocketschool.server;

class TeacherServices {

    private final SchoolData data;

    TeacherServices(SchoolData data) {
        this.data = data;
    }

    void register(SchoolServer server) {
    }
}
