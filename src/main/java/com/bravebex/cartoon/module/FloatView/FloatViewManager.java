/*
 * Shows a square button in a system overlay window that floats above other apps, can be dragged,
 * and opens a FloatDialog2 when tapped. show() sizes the button from the screen, places it from
 * the position shared in CartoonApplication, adds an ImageView to the WindowManager and attaches a
 * touch listener that moves it or treats it as a tap. dismiss() removes it, and show() calls
 * dismiss() first when a button is already up. A Handler runnable fades the background 10 seconds
 * after show() or after the last touch-down, since each press restarts that timer.
 */
package com.bravebex.cartoon.module.FloatView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bravebex.cartoon.CartoonApplication;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.module.Dialog.FloatDialog2;

import gejw.android.quickandroid.ui.adapter.UIAdapter;

/**
 * 悬浮窗口统一管理
 */
@SuppressLint("NewApi")
public class FloatViewManager {

	private Activity mContext;
	private WindowManager mWindowManager;
	private ImageView mFloatLayout;
	private WindowManager.LayoutParams wmParams;
	/**
	 * True from show() until dismiss(), even if adding the view failed inside show().
	 */
	private boolean isShow = false;
	private UIAdapter mUiAdapter;
	public static FloatViewManager mFloatViewManager = null;
	/**
	 * Bound to the looper of the thread that built the manager; both the fade runnable and its
	 * cancellation go through it.
	 */
	private Handler handler = new Handler();
	// Fades the floating button after it has been idle for a while
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Alpha 100 of 255 leaves the idle button partly transparent; a press sets it back to
			// 255.
			mFloatLayout.getBackground().setAlpha(100);
		}
	};

	/**
	 * The activity is used only when the first instance is created; later calls return that
	 * instance unchanged, and show() supplies the current activity.
	 */
	public static FloatViewManager getInstance(Activity context) {
		if (mFloatViewManager == null) {
			mFloatViewManager = new FloatViewManager(context);
		}
		return mFloatViewManager;
	}

	public FloatViewManager(Activity context) {
		mContext = context;
		mUiAdapter = UIAdapter.getInstance(context);
	}

	public void show(Activity activity) {
		if (isShow) {
			dismiss();
		}
		isShow = true;

		// From here on, the view and the dialogs opened by a tap are built on this activity rather
		// than the constructor's.
		mContext = activity;
		try {
			DisplayMetrics metric = new DisplayMetrics();
			mContext.getWindowManager().getDefaultDisplay().getMetrics(metric);
			int width = metric.widthPixels;
			int height = metric.heightPixels;
			int popwindow_width = 0;
			// The button side is one seventh of the longer screen side, e.g. 1080x1920 or
			// 1920x1080 both give 1920 / 7 = 274 px.
			if (width > height) {
				popwindow_width = width / 7;
			} else {
				popwindow_width = height / 7;
			}
			 mWindowManager = (WindowManager) CartoonApplication
			 .getInstance().getSystemService(Context.WINDOW_SERVICE);
			wmParams = CartoonApplication.getInstance().getMywmParams();
			// TYPE_PHONE puts the window above other apps, and FLAG_NOT_FOCUSABLE lets key input
			// and focus go to the window underneath.
			wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			wmParams.format = PixelFormat.RGBA_8888;
			wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			wmParams.gravity = Gravity.LEFT | Gravity.TOP;

			// -1 means no position yet; the default puts the button at the right edge, e.g. x =
			// 1080 - 274 = 806 and y = 1920 - 1096 = 824 on a 1080x1920 portrait screen.
			if (CartoonApplication.floatX == -1) {
				CartoonApplication.floatX = width - popwindow_width;
			}
			if (CartoonApplication.floatY == -1) {
				CartoonApplication.floatY = height - popwindow_width * 4;
			}
			wmParams.x = CartoonApplication.floatX;
			wmParams.y = CartoonApplication.floatY;
			wmParams.width = popwindow_width;
			wmParams.height = popwindow_width;
			LayoutInflater.from(mContext);

			mFloatLayout = new ImageView(mContext);
			mFloatLayout.setBackgroundResource(R.drawable.floatflow_normal);

			// Fades the button 10 seconds after it first appears, unless a touch-down cancels and
			// reschedules it.
			handler.postDelayed(runnable, 10000);
			mFloatLayout.setOnTouchListener(new View.OnTouchListener() {
				private float mTouchStartX;
				private float mTouchStartY;
				private float x;
				private float y;
				private float startX;
				private float startY;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					x = event.getRawX();
					y = event.getRawY();
					switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						// getX/getY are relative to the button, so subtracting them from the raw
						// position later keeps the finger at the same spot on the button while
						// dragging.
						mTouchStartX = event.getX();
						mTouchStartY = event.getY();
						startX = event.getRawX();
						startY = event.getRawY();
						v.setBackgroundResource(R.drawable.floatflow_press);
						v.getBackground().setAlpha(255);
						handler.removeCallbacks(runnable);
						handler.postDelayed(runnable, 10000);

						break;
					case MotionEvent.ACTION_UP:
						// A short movement counts as a click
						if (Math.abs(startX - x) < 30
								&& Math.abs(startY - y) < 30) {
							// The class name of the foreground task's top activity is passed to
							// the dialog when available.
							if (getTopActivity() != null) {
								
								FloatDialog2.create(mContext, getTopActivity());
							} else {

								FloatDialog2.create(mContext);
							}
						} else {
							// A release after a longer movement makes one last position update to
							// the final finger position.
							updateViewPosition();
						}
						v.setBackgroundResource(R.drawable.floatflow_normal);
						mTouchStartX = mTouchStartY = 0;
						break;
					case MotionEvent.ACTION_MOVE:
						updateViewPosition();
						break;
					}
					return false;
				}

				private void updateViewPosition() {
					// 更新浮动窗口位置参数
					wmParams.x = (int) (x - mTouchStartX);
					wmParams.y = (int) (y - mTouchStartY);
					try {
						mWindowManager.updateViewLayout(mFloatLayout, wmParams); // 刷新显示
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			mWindowManager.addView(mFloatLayout, wmParams);
			mFloatLayout.measure(
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The flag is cleared before removal, and exceptions from removeView are ignored, so calling
	 * this with no attached view only resets the flag.
	 */
	public void dismiss() {
		isShow = false;
		try {
			if (mFloatLayout != null && mWindowManager != null) {
				mWindowManager.removeView(mFloatLayout);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Asks for at most one running task and takes its top activity's class name; the value is also
	 * logged under the tag "pp".
	 */
	private String getTopActivity() {
		ActivityManager manager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
		Log.d("pp", cn.getClassName());
		return cn.getClassName();
	}

}
