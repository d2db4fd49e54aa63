/*
 * Asks the Yun to reboot and reports the outcome to a callback.
 */
package com.ralvanix.rhc_free2.activities.main;

public interface MainActivityInteractor {
    void rebootYun(MainActivityInteractorIMPL.RebootYunCallback callback);


}
