/*
 * Holds the server's error message; the no-argument constructor leaves message null until
 * setMessage fills it.
 */
package com.ralvanix.rhc_free2.pojos.other;

import java.io.Serializable;

/**
 * Error body of the server, {"message":"..."}.
 */
public class SlimApplicationError implements Serializable {

    private String message;

    public SlimApplicationError() {
    }

    public SlimApplicationError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
