/*
 * Lifecycle hooks for a presenter, with a Bundle passed on create and on saving state.
 */
package com.ralvanix.rhc_free2.mvp;

import android.os.Bundle;

public interface BasePresenter {

	void onCreate(Bundle data);

	void onResume();

	void onSaveState(Bundle data);

	void onPause();

	void onStop();

	void onDestroy();

	void onStart();
}
