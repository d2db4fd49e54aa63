/*
 * Exception that carries an IabResult. Every constructor ends in the (IabResult, Exception) one,
 * which uses the result's message as the exception message and keeps the result so getResult can
 * return it.
 */
package com.ralvanix.rhc_free2.billing.utils;

/** Exception class for Googleplay In-app Billing errors */
public class IabException extends Exception {
    IabResult result;

    /**
     * The single-argument form passes a null cause.
     */
    public IabException(IabResult result) {
        this(result, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        result = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IabResult (error). */
    public IabResult getResult() { return result; }
}
