// Stand-in for Firebase JobDispatcher's Driver: the scheduling back end a dispatcher is built on.
// Here the dispatcher keeps the jobs itself, so the driver has no members.
package com.firebase.jobdispatcher;

public interface Driver {
}
