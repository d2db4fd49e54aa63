package com.obbezo.let;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the requests waiting for the user's answer, by request code. Call handle from
 * onRequestPermissionsResult.
 */
public final class Let {

    private static final Map<Integer, RuntimePermissionRequest> pendingRequests = new HashMap<>();

    private Let() {
    }

    static void addPendingRequest(int requestCode, RuntimePermissionRequest request) {
        pendingRequests.put(requestCode, request);
    }

    /**
     * Passes the result to the request that asked with this code. Codes of other requests are
     * ignored.
     */
    public static void handle(Object source, int requestCode, String[] permissions, int[] grantResults) {
        RuntimePermissionRequest request = pendingRequests.remove(requestCode);
        if (request == null) {
            return;
        }
        request.onRequestPermissionsResult(source, permissions, grantResults);
    }
}
