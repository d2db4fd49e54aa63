/*
 * Thrown by the install task when /mnt/sd is missing even after linking.
 */
package com.ralvanix.rhc_free2.wizard;

public class SdNotFoundException extends Exception {}
