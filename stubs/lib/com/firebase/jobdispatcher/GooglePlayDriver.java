// Stand-in for Firebase JobDispatcher's GooglePlayDriver (which would hand jobs to the Play
// services app). Here it only marks the dispatcher's back end; see FirebaseJobDispatcher.
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver implements Driver {

    public GooglePlayDriver(Context context) {
    }
}
