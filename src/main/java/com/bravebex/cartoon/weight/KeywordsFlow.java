/*
 * go2Show either lays the queued words out at once or, when the view has no size yet, stores the
 * animation in mPendingAnimType so that onSizeChanged shows them once a size arrives. show clears
 * the previous words, splits the inner height into one band per word, shuffles the band order and
 * puts each word at a random x and y inside its band. The queue stays after showing, so another
 * go2Show redraws the same words in new places until rubKeywords empties it.
 */
package com.bravebex.cartoon.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * A cloud of clickable keywords: words are queued with feedKeyword and go2Show lays them out as
 * TextViews, one to a band of the height at a random place across it, with a random size and
 * colour, and animates them in.
 */
public class KeywordsFlow extends FrameLayout {

	/** The words grow in from nothing. */
	public static final int ANIMATION_IN = 1;
	/** The words shrink in from twice their size. */
	public static final int ANIMATION_OUT = 2;
	/**
	 * The queue limit, which also bounds the number of bands, so each band is at least a tenth of
	 * the inner height.
	 */
	public static final int MAX = 10;

	private final List<String> mKeywords = new ArrayList<String>();
	private final Random mRandom = new Random();
	private long mDuration = 800;
	private OnClickListener mItemClickListener;
	/** The animation of a go2Show that came before this view had a size; 0 when none waits. */
	private int mPendingAnimType;

	/**
	 * One shared listener for all words, so setOnItemClickListener can change the target even
	 * after the words are shown.
	 */
	private final OnClickListener mWordClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mItemClickListener != null) {
				mItemClickListener.onClick(v);
			}
		}
	};

	public KeywordsFlow(Context context) {
		super(context);
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		mDuration = duration;
	}

	/** The listener gets the clicked keyword's TextView. */
	public void setOnItemClickListener(OnClickListener listener) {
		mItemClickListener = listener;
	}

	/** Queues a word for the next go2Show; false when the queue already holds MAX words. */
	public boolean feedKeyword(String keyword) {
		if (mKeywords.size() >= MAX) {
			return false;
		}
		// Duplicates and null are accepted. Feeding order does not decide position, because the
		// bands are shuffled.
		return mKeywords.add(keyword);
	}

	public void rubKeywords() {
		mKeywords.clear();
	}

	/** Replaces the words shown with the queued ones; false when the queue is empty. */
	public boolean go2Show(int animType) {
		// An empty queue leaves the words already shown in place.
		if (mKeywords.isEmpty()) {
			return false;
		}
		if (getWidth() == 0 || getHeight() == 0) {
			// A later go2Show before the view is sized overwrites the pending type, so only the
			// last one runs.
			mPendingAnimType = animType;
		} else {
			show(animType);
		}
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mPendingAnimType != 0 && w > 0 && h > 0) {
			// Posted so the words are added after the current layout pass instead of during it.
			post(new Runnable() {
				@Override
				public void run() {
					int animType = mPendingAnimType;
					mPendingAnimType = 0;
					// Checked again because rubKeywords or another go2Show may have run between
					// posting and running.
					if (animType != 0 && !mKeywords.isEmpty()) {
						show(animType);
					}
				}
			});
		}
	}

	private void show(int animType) {
		removeAllViews();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Integer division, e.g. 500 px of inner height and 4 words give bands of 125 px. Any
		// remainder is left unused at the bottom.
		int band = (getHeight() - getPaddingTop() - getPaddingBottom()) / mKeywords.size();
		List<Integer> bands = new ArrayList<Integer>();
		for (int i = 0; i < mKeywords.size(); i++) {
			bands.add(i);
		}
		// Shuffling band indexes gives each word its own band, so no two words start in the same
		// band. A word taller than its band can still overlap the next one.
		Collections.shuffle(bands, mRandom);
		for (int i = 0; i < mKeywords.size(); i++) {
			TextView word = new TextView(getContext());
			word.setText(mKeywords.get(i));
			// 14 to 22 sp, since nextInt(9) gives 0 to 8.
			word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 + mRandom.nextInt(9));
			// A random hue at fixed saturation 0.8 and value 0.7, so every colour looks equally
			// strong.
			word.setTextColor(Color.HSVToColor(new float[] { mRandom.nextInt(360), 0.8f, 0.7f }));
			word.setSingleLine();
			word.setOnClickListener(mWordClick);
			// Measured without constraints so its natural size is known before the margins are
			// chosen.
			word.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.LEFT | Gravity.TOP);
			// max(1, ...) keeps the bound of nextInt positive, so a word wider than the space gets
			// margin 0 and runs past the right edge. e.g. width 300 and a word of 120 give 0 to
			// 179.
			lp.leftMargin = mRandom.nextInt(Math.max(1, width - word.getMeasuredWidth()));
			// The same rule inside the band, e.g. band 125 and a word of 40 give the band's start
			// plus 0 to 84.
			lp.topMargin = bands.get(i) * band + mRandom.nextInt(Math.max(1, band - word.getMeasuredHeight()));
			addView(word, lp);
			word.startAnimation(animation(animType));
		}
	}

	private Animation animation(int animType) {
		// Every type other than ANIMATION_OUT scales from 0, ANIMATION_IN included.
		float from = animType == ANIMATION_OUT ? 2f : 0f;
		// true makes the alpha and scale animations share the set's interpolator.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(0f, 1f));
		// The scale pivots on the word's centre, so each word grows or shrinks about the place
		// where it ends up.
		set.addAnimation(new ScaleAnimation(from, 1f, from, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.setDuration(mDuration);
		return set;
	}
}
