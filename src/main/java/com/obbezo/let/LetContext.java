/*
 * Wraps an Activity, a support Fragment or a platform Fragment, so permission requests and
 * Activity lookups go through one object whatever the source is. Any other source type makes both
 * methods throw LetException.
 */
package com.obbezo.let;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

public final class LetContext {

    private final Object source;

    public LetContext(Object source) {
        this.source = source;
    }

    public void requestPermissions(String permissions[], int requestCode) {
        if (source instanceof Activity) {
            // ActivityCompat handles the request for an Activity, while both Fragment kinds
            // request through their own method, so the result comes back to that fragment.
            ActivityCompat.requestPermissions((Activity) source, permissions, requestCode);
        } else if (source instanceof Fragment) {
            ((Fragment) source).requestPermissions(permissions, requestCode);
        } else if (source instanceof android.app.Fragment) {
            ((android.app.Fragment) source).requestPermissions(permissions, requestCode);
        } else {
            throw new LetException("Source type not supported yet!");
        }
    }

    public Activity getActivity() {
        if (source instanceof Activity) {
            return (Activity) source;
        } else if (source instanceof Fragment) {
            return ((Fragment) source).getActivity();
        } else if (source instanceof android.app.Fragment) {
            return ((android.app.Fragment) source).getActivity();
        } else {
            throw new LetException("Source type not supported yet!");
        }
    }

}
