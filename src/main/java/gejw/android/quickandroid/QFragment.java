/*
 * Base support Fragment that keeps its host activity and a matching screen adapter.
 */
package gejw.android.quickandroid;

import android.app.Activity;
import android.support.v4.app.Fragment;

import gejw.android.quickandroid.ui.adapter.UIAdapter;

/**
 * Base fragment: {@code mActivity} and {@code uiAdapter} are set in onAttach, so they are ready
 * in onCreate and onCreateView.
 */
public class QFragment extends Fragment {
	protected Activity mActivity;
	protected UIAdapter uiAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// A non-null activity always makes a new adapter, which also replaces the shared instance
		// that null-context callers get.
		uiAdapter = UIAdapter.getInstance(activity);
	}
}
