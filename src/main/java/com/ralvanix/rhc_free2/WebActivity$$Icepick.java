/*
 * Copies WebActivity's url and assetFilename into a Bundle on save and back on restore, using keys
 * scoped by the helper's prefix string.
 */
package com.ralvanix.rhc_free2;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class WebActivity$$Icepick<T extends WebActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper helper = new Injector.Helper("com.ralvanix.rhc_free2.WebActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle means a first start; the fields keep their initial values.
    if (state == null) {
      return;
    }
    target.url = helper.getString(state, "url");
    target.assetFilename = helper.getString(state, "assetFilename");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    // Superclass state is written first here and read last in restore.
    super.save(target, state);
    helper.putString(state, "url", target.url);
    helper.putString(state, "assetFilename", target.assetFilename);
  }
}
