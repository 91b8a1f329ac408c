/*
 * Converts between design units and screen pixels with a scale computed on every call from the
 * current display width. It also applies converted sizes, margins, padding and text size to views.
 * The design width and the last created instance are static, so every adapter shares them.
 */
package gejw.android.quickandroid.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Screen adaptation. Sizes are given in a design frame (set once with setSize, e.g. 720x1280)
 * and turned into screen pixels with one factor for both axes: screen width / design width.
 * So getWidth() is the design width and getHeight() the screen height in design units.
 */
public class UIAdapter {
	/**
	 * Used until setSize is called. Changing it changes the scale of every adapter at once.
	 */
	private static int sWidth = 720;
	private static UIAdapter sInstance;
	private final Resources mRes;

	public UIAdapter(Context context) {
		// A null context falls back to the system resources, so even a caller without a context
		// gets display metrics.
		mRes = context != null ? context.getResources() : Resources.getSystem();
	}

	/**
	 * Returns an adapter for the context's screen. With a null context the last one made is
	 * returned (or one on the system metrics if there is none yet).
	 */
	public static UIAdapter getInstance(Context context) {
		if (context != null || sInstance == null) {
			// Each non-null call replaces the shared instance, so it belongs to whichever context
			// asked last.
			sInstance = new UIAdapter(context);
		}
		return sInstance;
	}

	/** Sets the design frame. The height only names the frame: the width gives the scale. */
	public static void setSize(int w, int h) {
		sWidth = w;
	}

	private float scale() {
		// Example: a screen 1080 px wide with the default design width of 720 gives 1.5. The scale
		// is computed on every call, so it follows rotation or a later setSize.
		return mRes.getDisplayMetrics().widthPixels / (float) sWidth;
	}

	public int getWidth() {
		return sWidth;
	}

	public int getHeight() {
		// Example: a screen 1920 px tall at scale 1.5 is 1280 design units tall.
		return Math.round(mRes.getDisplayMetrics().heightPixels / scale());
	}

	/** Design width to screen px. */
	public int CalcWidth(float v) {
		// Rounds to the nearest pixel: 101 design units at scale 1.5 is 151.5, which becomes 152.
		return Math.round(v * scale());
	}

	/** Design height to screen px. */
	public int CalcHeight(float v) {
		return Math.round(v * scale());
	}

	/** Width, in design units, that keeps the shape srcW:srcH at height h. */
	public float CalcWidth(float h, float srcW, float srcH) {
		// A plain proportion with no scaling. Height 200 for a 400x300 source gives about 266.7; a
		// srcH of zero gives infinity or NaN.
		return h * srcW / srcH;
	}

	/** Height, in design units, that keeps the shape srcW:srcH at width w. */
	public float CalcHeight(float w, float srcW, float srcH) {
		return w * srcH / srcW;
	}

	/** Screen px to design width. */
	public float CalcReverseWidth(float px) {
		// The inverse of CalcWidth, but without rounding, so converting a value there and back may
		// not return the same integer.
		return px / scale();
	}

	/** Screen px to design height. */
	public float CalcReverseHeight(float px) {
		return px / scale();
	}

	/**
	 * Sets size and margins in design units. A negative size is MATCH_PARENT or WRAP_CONTENT and
	 * passes as it is. The view's margin params are changed in place; a view without them gets
	 * RelativeLayout params.
	 */
	public void setMargin(View v, float w, float h, float l, float t, float r, float b) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		// Existing margin params are changed in place, so a LinearLayout child keeps its params
		// type and fields not set here, such as gravity.
		ViewGroup.MarginLayoutParams params = lp instanceof ViewGroup.MarginLayoutParams
				? (ViewGroup.MarginLayoutParams) lp : new RelativeLayout.LayoutParams(0, 0);
		// MATCH_PARENT is -1 and WRAP_CONTENT is -2, so any negative value passes through without
		// scaling.
		params.width = w < 0 ? (int) w : CalcWidth(w);
		params.height = h < 0 ? (int) h : CalcHeight(h);
		params.setMargins(CalcWidth(l), CalcHeight(t), CalcWidth(r), CalcHeight(b));
		// setLayoutParams is called even when the view's own params object was changed, which
		// makes the view lay out again.
		v.setLayoutParams(params);
	}

	/** As above, plus the weight, which only LinearLayout params take. */
	public void setMargin(View v, float w, float h, float l, float t, float r, float b, float weight) {
		setMargin(v, w, h, l, t, r, b);
		// The weight goes onto the params object that the base call installed.
		if (v.getLayoutParams() instanceof LinearLayout.LayoutParams) {
			((LinearLayout.LayoutParams) v.getLayoutParams()).weight = weight;
			// The params changed after setLayoutParams, so a new layout pass is asked for here.
			v.requestLayout();
		}
	}

	public void setPadding(View v, int l, int t, int r, int b) {
		v.setPadding(CalcWidth(l), CalcHeight(t), CalcWidth(r), CalcHeight(b));
	}

	public void setTextSize(TextView v, int size) {
		// The size is in design units and is set in raw pixels, so 30 at scale 1.5 becomes 45 px.
		// The user's font-size setting is not applied.
		v.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * scale());
	}
}
