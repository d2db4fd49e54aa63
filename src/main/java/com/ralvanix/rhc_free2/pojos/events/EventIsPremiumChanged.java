package com.ralvanix.rhc_free2.pojos.events;

/**
 * Posted after the stored premium flag has changed.
 */
public class EventIsPremiumChanged {
}
