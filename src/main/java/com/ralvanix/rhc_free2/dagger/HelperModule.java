/*
 * Empty module; the component builder only null-checks an instance of it.
 */
package com.ralvanix.rhc_free2.dagger;

public class HelperModule {
}
