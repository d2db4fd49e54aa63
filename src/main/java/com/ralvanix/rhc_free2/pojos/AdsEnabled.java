/*
 * Serializable holder of a single enabled flag, set through its setter.
 */
package com.ralvanix.rhc_free2.pojos;

import java.io.Serializable;

public class AdsEnabled implements Serializable {
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
