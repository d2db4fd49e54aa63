/*
 * Declares the base activity and the main activity as the two injection targets.
 */
package com.ralvanix.rhc_free2.dagger;

import com.ralvanix.rhc_free2.Base1Activity;
import com.ralvanix.rhc_free2.activities.main.MainActivity;

public interface AppComponent {
    void inject(Base1Activity baseActivity);
    void inject(MainActivity mainActivity);
}
