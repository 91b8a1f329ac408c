/*
 * Base FragmentActivity that keeps a reference to itself and a screen adapter built from its own
 * resources.
 */
package gejw.android.quickandroid;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import gejw.android.quickandroid.ui.adapter.UIAdapter;

/**
 * Base activity: gives subclasses {@code self} (this activity) and {@code uiAdapter}, both set
 * by the time super.onCreate returns.
 */
public class QActivity extends FragmentActivity {
	protected Activity self = this;
	protected UIAdapter uiAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is set after super.onCreate, so a subclass sees it as null until its own
		// super call has returned.
		uiAdapter = UIAdapter.getInstance(this);
	}
}
