// Stand-in for Firebase JobDispatcher's JobTrigger: when a job may run. Made by Trigger; nothing
// here reads its window, so it holds none.
package com.firebase.jobdispatcher;

public class JobTrigger {

    JobTrigger() {
    }
}
