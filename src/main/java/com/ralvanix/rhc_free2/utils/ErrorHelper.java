/*
 * Turns the error body of a failed Retrofit response into a SlimApplicationError. If the body
 * cannot be read or parsed, the exception is logged and an error with the message "Unknown error"
 * is returned instead. Reading the body consumes it.
 */
package com.ralvanix.rhc_free2.utils;

import com.ralvanix.rhc_free2.pojos.other.SlimApplicationError;
import com.ralvanix.rhc_free2.retrofit2.BaseMapperFactory;

import retrofit2.Response;

public class ErrorHelper {
    private static final String TAG = ErrorHelper.class.getSimpleName();

    public static SlimApplicationError parseError(Response<?> response) {
        SlimApplicationError error = new SlimApplicationError("Unknown error");

        try {
            String jsonError = response.errorBody().string();
            error = BaseMapperFactory.getInstance().getReader().readValue(jsonError);
        } catch (Exception e) {
            Rlog.logException(TAG, e);
        }

        return error;
    }
}
