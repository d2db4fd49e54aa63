package com.ralvanix.rhc_free2.pojos.events;

/**
 * Posted when CheckPremiumIntentService has finished its work.
 */
public class EventCheckPremiumIntentServiceFinished {
}
