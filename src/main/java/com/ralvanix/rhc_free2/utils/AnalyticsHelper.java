/*
 * Sends app events to analytics back ends through static helpers that share no state. Custom
 * events go to Answers. Content selections go to both Firebase Analytics and the Google Analytics
 * tracker held by App. Screen views go only to that tracker.
 */
package com.ralvanix.rhc_free2.utils;

import android.os.Bundle;
import android.util.Pair;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralvanix.rhc_free2.App;

public class AnalyticsHelper {

    /**
     * Each pair becomes one attribute, with first as the key and second as the value. With no
     * pairs, the event is logged with its name alone.
     */
    public static void logCustomEvent(String name, Pair<String, String> ... pairs) {
        CustomEvent customEvent = new CustomEvent(name);
        for (Pair<String, String> pair : pairs) {
            customEvent.putCustomAttribute(pair.first, pair.second);
        }
        Answers.getInstance().logCustom(customEvent);
    }

    public static void logSelectContent(String id, String name) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(App.getInstance());
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        // The same id and name are reused here as the category and action of a Google Analytics
        // event.
        App.getInstance().getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(id)
                .setAction(name)
                .build());
    }

    public static void logScreenView(String screenName) {
        Tracker tracker = App.getInstance().getTracker();
        // The screen name is set on the tracker before sending because the screen view hit takes
        // the tracker's current screen name.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
