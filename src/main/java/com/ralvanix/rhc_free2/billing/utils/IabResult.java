/*
 * Wraps a billing response code and message; the constructor builds the final message once through
 * describe, so getMessage, isSuccess and toString only read the two final fields.
 */
package com.ralvanix.rhc_free2.billing.utils;

/**
 * Result of an in-app billing operation: the store's response code (0 and up) or one of
 * IabHelper's own negative codes, with a message that ends with the code's description.
 */
public class IabResult {
    /**
     * Indexed by store response code, so the order must match codes 0 to 8; a code past the end
     * falls through to the helper cases in describe.
     */
    private static final String[] STORE_DESCRIPTIONS = {
            "OK", "User Canceled", "Service Unavailable", "Billing Unavailable", "Item Unavailable",
            "Developer Error", "Error", "Item Already Owned", "Item Not Owned"};

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        // An empty or whitespace-only message is replaced by the bare description, e.g. code 1
        // with "" gives "1:User Canceled", while code 7 with "Buy failed" gives "Buy failed
        // (response: 7:Item Already Owned)".
        if (message == null || message.trim().length() == 0) {
            this.message = describe(response);
        } else {
            this.message = message + " (response: " + describe(response) + ")";
        }
    }

    /** Describes a store or helper response code, e.g. "1:User Canceled". */
    public static String describe(int code) {
        if (code >= 0 && code < STORE_DESCRIPTIONS.length) {
            return code + ":" + STORE_DESCRIPTIONS[code];
        }
        switch (code) {
            case IabHelper.IABHELPER_REMOTE_EXCEPTION: return code + ":Remote exception";
            case IabHelper.IABHELPER_BAD_RESPONSE: return code + ":Bad response received";
            case IabHelper.IABHELPER_SEND_INTENT_FAILED: return code + ":Send intent failed";
            case IabHelper.IABHELPER_USER_CANCELLED: return code + ":User cancelled";
            default: return code + ":Unknown response";
        }
    }

    public String getMessage() { return message; }
    public boolean isSuccess() { return response == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }

    @Override
    public String toString() { return "IabResult: " + message; }
}
