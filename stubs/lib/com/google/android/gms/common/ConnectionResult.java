// Stand-in for Play services' ConnectionResult: why a GoogleApiClient failed to connect. The
// stand-in client always connects, so nothing makes one here.
package com.google.android.gms.common;

public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
