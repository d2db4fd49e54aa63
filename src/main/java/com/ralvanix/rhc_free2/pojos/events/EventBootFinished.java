package com.ralvanix.rhc_free2.pojos.events;

/**
 * Posted when the device reports that its boot has finished.
 */
public class EventBootFinished {
}
