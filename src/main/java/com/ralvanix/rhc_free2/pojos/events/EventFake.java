package com.ralvanix.rhc_free2.pojos.events;

/**
 * Never posted. It gives classes that register with EventBus at least one subscriber method.
 */
public class EventFake {
}
