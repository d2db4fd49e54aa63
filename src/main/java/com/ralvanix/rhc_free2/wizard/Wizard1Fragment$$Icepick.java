/*
 * Saves and restores the mPassword field of a Wizard1Fragment through a Bundle, under a key that
 * the helper builds from this class's name prefix. Restore ignores a null bundle and reads the
 * field before calling super; save calls super first, then writes the field.
 */
package com.ralvanix.rhc_free2.wizard;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class Wizard1Fragment$$Icepick<T extends Wizard1Fragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.ralvanix.rhc_free2.wizard.Wizard1Fragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.mPassword = H.getString(state, "mPassword");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "mPassword", target.mPassword);
  }
}
