/*
 * Shows a floating menu dialog in place of the floating button, remembering the calling activity
 * and an optional state string that holds the calling screen's class name. onCreate hides the
 * floating view, lays the buttons out from FloatDialog.json through UIManager, and disables the
 * button for the screen named by state. Any button click first dismisses, which puts the floating
 * view back for the stored activity, then either returns to the main screen or shows a coming-soon
 * toast.
 */
package com.bravebex.cartoon.module.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.bravebex.cartoon.R;
import com.bravebex.cartoon.module.Activity.MainActivity;
import com.bravebex.cartoon.module.FloatView.FloatViewManager;
import com.bravebex.cartoon.weight.Toast;

import gejw.android.quickandroid.ui.adapter.UIManager;

public class FloatDialog extends Dialog implements View.OnClickListener{
	UIManager mUiManager;
	private Activity mActivity = null;
	/**
	 * Compared against full class names; when null, as with the one-argument create, no button is
	 * disabled.
	 */
	private String state;

	public static void create(Activity context)
	{
		FloatDialog dialog = new FloatDialog(context, R.style.Dialog);
		dialog.setmActivity(context);
		dialog.show();
	}

	public static void create(Activity context,String state)
	{
		FloatDialog dialog = new FloatDialog(context, R.style.Dialog);
		dialog.setmActivity(context,state);
		dialog.show();
	}

	public FloatDialog(Context context, int theme) {
		super(context, theme);
	}

	public FloatDialog(Context context) {
		super(context);
	}


	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}
	public void setmActivity(Activity mActivity,String state) {
		this.mActivity = mActivity;
		this.state = state;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hidden while the dialog is open; dismiss shows it again.
		if (FloatViewManager.mFloatViewManager != null)
			FloatViewManager.mFloatViewManager.dismiss();
		setContentView(R.layout.cartoon_dialog_floatdialog);
		initView(findViewById(R.id.layout));
	}

	private void initView(View v){
		// Uses MainActivity.mActivity rather than this dialog's context, and the checks below read
		// its fields, so a MainActivity instance must exist when the dialog is created.
		mUiManager = new UIManager(MainActivity.mActivity);
		mUiManager.setClickListener(this);
		mUiManager.init("FloatDialog.json");
		mUiManager.matchingUIAllFromJson(v);
        ImageButton btn_manhua = (ImageButton) v.findViewById(R.id.btn_manhua);
        ImageButton btn_hudong = (ImageButton) v.findViewById(R.id.btn_hudong);
        ImageButton btn_huodong = (ImageButton) v.findViewById(R.id.btn_huodong);
		// 当前所在页面对应的按钮置为不可点
		if("com.bravebex.cartoon.module.Activity.MainActivity".equals(state) &&
                (MainActivity.mActivity.curFragment == MainActivity.mActivity.mMainFragment ||
                 MainActivity.mActivity.curFragment == MainActivity.mActivity.mNewestFragment ||
                 MainActivity.mActivity.curFragment == MainActivity.mActivity.mPopularityFragment ||
                 MainActivity.mActivity.curFragment == MainActivity.mActivity.mCategoryFragment)){
			 // The comic button is disabled only when state names MainActivity and its current
			 // fragment is one of the four listed; any other fragment leaves it clickable.
			 btn_manhua.setBackgroundResource(R.drawable.suspension_opens_icon_bg_press3);
			 btn_manhua.setEnabled(false);
		}
		if("com.bravebex.cartoon.module.Interact.InteractActivity".equals(state)){
            btn_hudong.setBackgroundResource(R.drawable.suspension_opens_icon_bg_press3);
            btn_hudong.setEnabled(false);
		}
		if("com.bravebex.cartoon.module.Activities.ActivitiesActivity".equals(state)){
            btn_huodong.setBackgroundResource(R.drawable.suspension_opens_icon_bg_press3);
            btn_huodong.setEnabled(false);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Relies on mActivity, which both create methods set; building the dialog through a
		// constructor alone leaves it null here.
		FloatViewManager.getInstance(mActivity).show(mActivity);
	}

	@Override
	public void onClick(View v) {
		// Dismissing first restores the floating view before any navigation starts.
		dismiss();
        switch (v.getId()){
			case R.id.btn_manhua:
				Intent intent = new Intent(mActivity,MainActivity.class);
				// Clear-top returns to an existing MainActivity and closes the activities above
				// it, with position main telling it which page to show.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("position","main");
				mActivity.startActivity(intent);
				break;
			case R.id.btn_hudong:
				// The interact and activities buttons only show a toast here and open no screen.
				Toast.show(getContext(),"即将开放");
				break;
			case R.id.btn_huodong:
				Toast.show(getContext(),"即将开放");
				break;
		}
	}
}
