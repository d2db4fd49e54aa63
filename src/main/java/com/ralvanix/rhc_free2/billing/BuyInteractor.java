/*
 * Lifecycle contract for an in-app purchase component, including forwarding of activity results.
 */
package com.ralvanix.rhc_free2.billing;

import android.content.Intent;

public interface  BuyInteractor {
    void init();
    void stop();
    void dispose();
    boolean handleActivityResult(int requestCode, int resultCode, Intent data) throws Exception;
}
