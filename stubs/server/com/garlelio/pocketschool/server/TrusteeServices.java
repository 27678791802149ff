/*
 * Stand-in for the school web server: the trustee's reports.
 */
package com.garlelio.pocketschool.server;

class TrusteeServices {

    private final SchoolData data;

    TrusteeServices(SchoolData data) {
        this.data = data;
    }

    void register(SchoolServer server) {
    }
}
