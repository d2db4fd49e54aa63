/*
 * Saves StatsActivity's statsContainer into a Bundle as a Serializable and reads it back, under a
 * key built from the helper's prefix plus the field name. A null state returns at once, so a fresh
 * start leaves statsContainer null and the activity loads its data. Save and restore both call the
 * superclass step too.
 */
package com.ralvanix.rhc_free2.activities.stats;

import android.os.Bundle;

import com.ralvanix.rhc_free2.pojos.StatsContainer;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class StatsActivity$$Icepick<T extends StatsActivity > extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.ralvanix.rhc_free2.activities.stats.StatsActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.statsContainer = (StatsContainer) H.getSerializable(state, "statsContainer");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "statsContainer", target.statsContainer);
  }
}
