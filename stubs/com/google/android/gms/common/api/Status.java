// Stand-in for Google Play services' Status: carries an optional message for the user.
package com.google.android.gms.common.api;

public final class Status {
    private final String statusMessage;

    public Status(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    /** The message to show, or null when there is none. */
    public String getStatusMessage() {
        return statusMessage;
    }
}
