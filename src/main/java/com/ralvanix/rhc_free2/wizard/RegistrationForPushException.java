package com.ralvanix.rhc_free2.wizard;

/** Device registration for push messages failed. */
public class RegistrationForPushException extends Exception {}
