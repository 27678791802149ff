/*
 * Stand-in for the school web server: the principal's announcements, leave approval and feedback.
 */
package com.garlelio.pocketschool.server;

class PrincipalWorkServices {

    private final SchoolData data;

    PrincipalWorkServices(SchoolData data) {
        this.data = data;
    }

    void register(SchoolServer server) {
    }
}
