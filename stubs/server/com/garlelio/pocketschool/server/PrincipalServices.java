/*
 * Stand-in for the school web server: the principal's counts, student and staff edits, and reports.
 */
package com.garlelio.pocketschool.server;

class PrincipalServices {

    private final SchoolData data;

    PrincipalServices(SchoolData data) {
        this.data = data;
    }

    void register(SchoolServer server) {
    }
}
