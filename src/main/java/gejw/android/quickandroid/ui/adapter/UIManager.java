/*
 * Reads a list of view id names from a screen's JSON asset and attaches one shared click listener
 * to each of those views under a root. init must run before matching, and matching does nothing
 * until a listener is set.
 */
package gejw.android.quickandroid.ui.adapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/**
 * Wires a screen's views from its description, the asset file named in init:
 * {"click":["view_id_name", ...]}. matchingUIAllFromJson gives each listed view found under the
 * root the listener set with setClickListener. A missing file or view is skipped.
 */
public class UIManager {
	private final Activity mActivity;
	private View.OnClickListener mClickListener;
	/**
	 * Holds resource names, not numeric ids; they are resolved against the app package when
	 * matching.
	 */
	private final List<String> mClickIds = new ArrayList<String>();

	public UIManager(Activity activity) {
		mActivity = activity;
	}

	/** Reads the asset file; the lists of an earlier init are dropped. */
	public void init(String name) {
		// The list is cleared first, so a failed read leaves it empty instead of keeping the names
		// from the previous screen.
		mClickIds.clear();
		try {
			InputStream in = mActivity.getAssets().open(name);
			try {
				// The \A delimiter makes the whole stream one token. An empty file has no token
				// and is read as an empty object.
				Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
				JSONArray click = new JSONObject(scanner.hasNext() ? scanner.next() : "{}")
						.optJSONArray("click");
				// A missing or non-array click entry gives null, so no names are added.
				for (int i = 0; click != null && i < click.length(); i++) {
					mClickIds.add(click.getString(i));
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// no description for this screen
		} catch (JSONException e) {
			// Malformed JSON is logged with the file name; any names read before the error stay in
			// the list.
			Log.e("UIManager", name + ": " + e.getMessage());
		}
	}

	public void setClickListener(View.OnClickListener listener) {
		mClickListener = listener;
	}

	public void matchingUIAllFromJson(Activity activity) {
		matchingUIAllFromJson(activity.getWindow().getDecorView());
	}

	public void matchingUIAllFromJson(View root) {
		if (mClickListener == null || root == null) {
			return;
		}
		for (String name : mClickIds) {
			// getIdentifier returns 0 for an unknown name, and that name is skipped without a
			// search.
			int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
			View v = id == 0 ? null : root.findViewById(id);
			if (v != null) {
				v.setOnClickListener(mClickListener);
			}
		}
	}
}
