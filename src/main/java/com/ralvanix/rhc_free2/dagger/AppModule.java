/*
 * Holds the App instance passed to its constructor in a field.
 */
package com.ralvanix.rhc_free2.dagger;

import com.ralvanix.rhc_free2.App;

public class AppModule {
    App app;

    public AppModule(App app) { this.app = app;}
}
