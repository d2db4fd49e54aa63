// Stand-in for Play services' Status: the result of a call; status code 0 (or less) is success.
package com.google.android.gms.common.api;

public class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    /** No stand-in failure comes with a resolution. */
    public boolean hasResolution() {
        return false;
    }

    public String getStatusMessage() {
        return "status " + statusCode;
    }
}
