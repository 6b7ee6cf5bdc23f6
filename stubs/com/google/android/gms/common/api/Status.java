// Stand-in for the Play services result status (Status).
package com.google.android.gms.common.api;

/**
 * Keeps no resolution PendingIntent, unlike Play services' Status.
 */
public final class Status {

    public final int statusCode;

    public final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public boolean b() {
        return statusCode <= 0;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
