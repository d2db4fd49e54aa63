/*
 * Application class that builds the dependency graph and crash reporting at startup and exposes
 * them through a static instance. onCreate must run before getInstance, getAppComponent or
 * getTracker return anything useful, because instance, appComponent and analytics are all assigned
 * there.
 */
package com.ralvanix.rhc_free2;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ralvanix.rhc_free2.dagger.AppComponent;
import com.ralvanix.rhc_free2.dagger.AppModule;
import com.ralvanix.rhc_free2.dagger.DaggerAppComponent;
import com.ralvanix.rhc_free2.dagger.HelperModule;
import com.ralvanix.rhc_free2.dagger.PresenterModule;
import com.ralvanix.rhc_free2.utils.Global;

import io.fabric.sdk.android.Fabric;

public class App extends Application {


    private AppComponent appComponent;

    /**
     * Static handle on the running Application. It is null until onCreate runs, so base activities
     * that call App.getInstance() in their own onCreate rely on the platform creating the
     * Application first.
     */
    private static App instance;

    private static GoogleAnalytics analytics;
    private static Tracker tracker;

    public static App getInstance() {
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;


        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .helperModule(new HelperModule())
                .presenterModule(new PresenterModule())
                .build();

        // Debug mode is true only when the string resource equals "debug", ignoring case; any
        // other value is treated as release.
        Global.debugMode = getString(2131623937).equalsIgnoreCase("debug");

        // Crash reporting is switched off in debug mode, so only release builds send reports.
        Fabric.with(this, new Crashlytics.Builder()
                .core(new CrashlyticsCore.Builder()
                        .disabled(Global.debugMode).build()).build(), new Crashlytics());

        analytics = GoogleAnalytics.getInstance(this);
    }





    /**
     * Builds the tracker lazily on first use and caches it in a static field. The method is
     * synchronized so two threads racing on the first call create only one tracker.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = analytics.newTracker(2131820545);

            // Enabling Anonymize IP
            tracker.setAnonymizeIp(true);
        }
        return tracker;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext because that runs before onCreate, so classes
        // in secondary dex files can load before any app code needs them.
        MultiDex.install(this);
    }


    public AppComponent getAppComponent() {
        return appComponent;
    }
}
