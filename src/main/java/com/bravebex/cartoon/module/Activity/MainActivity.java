/*
 * Hosts the bottom tab bar and swaps one TabFragment per tab into R.id.layout_fragment, creating
 * each fragment on first selection and reusing it afterwards. curFragment tracks the visible tab.
 * The child-fragment helpers all act on that tab's child FragmentManager, so they assume a tab has
 * already been selected. On creation the activity also starts the background service, reports an
 * install record and asks the server for a newer version. Back is intercepted with a confirm
 * dialog; confirming broadcasts ExitApp and then finishes.
 */
package com.bravebex.cartoon.module.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.bravebex.cartoon.CartoonApplication;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.Update;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.TabFragment;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.utils.FileUtils;
import com.bravebex.cartoon.weight.CtTabView;
import com.bravebex.cartoon.weight.UpdateDialog;
import com.bravebex.cartoon.weight.adapter.CtTabViewAdapter;

import gejw.android.quickandroid.log.PLog;
import gejw.android.quickandroid.utils.ResName2ID;

import java.util.HashMap;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static handle to the running instance, set in onCreate and cleared in onDestroy. The network
	 * calls and the update dialog use it as their context.
	 */
	public static MainActivity mActivity = null;
	private Button login = null;

	private CtTabView mTabView = null;
	
	public TabFragment mMainFragment = null; 
	public TabFragment mNewestFragment = null;
	public TabFragment mPopularityFragment = null;
	public TabFragment mCategoryFragment = null;
	
	/**
	 * Last fragment switched in by itemClickListener. It is null until the first tab click, so
	 * until then getCurChildFragmentManager returns null.
	 */
	public TabFragment curFragment = null;

	/**
	 * Builds each tab from two parallel string arrays. names gives the label and the tab count;
	 * icons gives a drawable base name that gets a state suffix. icons needs at least as many
	 * entries as names.
	 */
	class TabViewAdapter extends CtTabViewAdapter {

		String[] icons = null;
		String[] names = null;

		public TabViewAdapter() {
			icons = getResources().getStringArray(R.array.main_tab_icons);
			names = getResources().getStringArray(R.array.main_tab_names);
		}

		@Override
		public View getView(View v, int position) {
			View parentView = LayoutInflater.from(self).inflate(R.layout.cartoon_layout_maintab, null);
			ImageView img = (ImageView) parentView.findViewById(R.id.img);
			TextView txt = (TextView) parentView.findViewById(R.id.txt);
			txt.setText(names[position]);
			// Drawables are looked up by name. For example, base name x resolves x_normal here and
			// x_press in Select.
			img.setImageResource(ResName2ID.getDrawableID(self, icons[position]+ "_normal"));
			return parentView;
		}

		@Override
		public View getCuttingLine(View v, int position) {
			return null;
		}

		@Override
		public Object getItem(int position) {
			return names[position];
		}

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public float getLineWidth() {
			return uiAdapter.CalcReverseWidth(2.0f);
		}

		@Override
		public void Select(View parentView, int position) {
			PLog.e("--->%s-->%s", icons[position] + "_press", position);
			ImageView img = (ImageView) parentView.findViewById(R.id.img);
			TextView txt = (TextView) parentView.findViewById(R.id.txt);
			// A selected tab gets the highlight colour and the _press icon. UnSelect restores
			// black text and the _normal icon.
			txt.setTextColor(Color.parseColor("#F2C05A"));
			img.setImageResource(ResName2ID.getDrawableID(self, icons[position]+ "_press"));
		}

		@Override
		public void UnSelect(View parentView, int position) {
			PLog.e("--->%s-->%s", icons[position] + "_normal", position);
			ImageView img = (ImageView) parentView.findViewById(R.id.img);
			TextView txt = (TextView) parentView.findViewById(R.id.txt);
			txt.setTextColor(Color.parseColor("#000000"));
			img.setImageResource(ResName2ID.getDrawableID(self, icons[position]+ "_normal"));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartoon_activity_main);
		mActivity = this;
		initView();
		CheckNetWork();
		// 获取装机量
		getInstall("Android", FileUtils.getAppVersionCode(mActivity));
		// Both calls send the same local version code.
		update(FileUtils.getAppVersionCode(mActivity));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mActivity = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest one. A position extra
		// of main jumps back to the first tab.
		setIntent(intent);
		if (intent.getStringExtra("position") != null) {
			if (intent.getStringExtra("position").equals("main"))
				mTabView.setPosition(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Session tracking is paired across onResume and onPause.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	private void quitapp() {

		Intent intent = new Intent();
		// Any receiver registered for the ExitApp action is notified before this activity
		// finishes.
		intent.setAction("ExitApp");
		self.sendBroadcast(intent);
		finish();
	}

	private void initView() {
		initTab();

		Intent intentService = new Intent("cartoon.service");
		startService(intentService);
	}

	private void getInstall(String phoneType, int version) {
		TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		// Spaces become underscores, so "A B" is sent as "A_B"; an empty model is sent as xxx.
		// Both callbacks are empty, so the outcome is ignored.
		String model = Build.MODEL.replace(" ", "_");
		if (model.length() == 0)
			model = "xxx";
		NetUtils.getInstall(self, new HashMap<String, String>(), imei, phoneType, model, version, new NetUtils.NetCallBack<String>() {

			@Override
			public void Success(String t) {
			}

			@Override
			public void Failed(String msg) {
			}
		});
	}

	public void update(final int localver) {
		NetUtils.update(mActivity, new HashMap<String, String>(), new NetUtils.NetCallBack<Update>() {
			@Override
			public void Success(Update t) {
				if (t != null) {
					CartoonApplication.shareUrl = t.getPush().get(0).getDownload();// 获得升级的地址，供分享使用。
					// Only the first push entry is used, so the push list must be non-empty. The
					// version becomes a number by dropping V and every dot: V1.2.3 becomes 123.
					// The dialog appears only when the local code is lower.
					int serverVersion = Integer.valueOf(t.getPush().get(0).getVersion().replace("V", "").replace(".", ""));
					if (localver < serverVersion)
						UpdateDialog.dialog(mActivity, t, localver);
				}
			}

			@Override
			public void Failed(String msg) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	private boolean CheckNetWork() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			activeNetInfo.isAvailable();
		}
		return false;
	}

	private void initTab() {
		mTabView = (CtTabView) findViewById(R.id.tabview);
		mTabView.setonItemClickListener(itemClickListener);
		mTabView.setAdapter(new TabViewAdapter());
		mTabView.setShowNum(5);
	}

	/**
	 * Positions 0 to 3 map to homepage, newest, popularity and category. Each fragment is created
	 * once and kept in its field, so returning to a tab reuses the same instance. Other positions
	 * do nothing.
	 */
	CtTabView.CtTabViewItemClickListener itemClickListener = new CtTabView.CtTabViewItemClickListener() {

		@Override
		public void onClick(View v, int position) {
			switch (position) {
			case 0:
				if (mMainFragment == null) {
					mMainFragment = TabFragment.Create(TabFragment.TabType._homepage);
				}
				switchContent(R.id.layout_fragment, mMainFragment);
				curFragment = mMainFragment;
				break;
				
			case 1:
				if (mNewestFragment== null) {
					mNewestFragment = TabFragment.Create(TabFragment.TabType._newest);
				}
				switchContent(R.id.layout_fragment, mNewestFragment);
				curFragment = mNewestFragment;
				break;
				
			case 2:
				if (mPopularityFragment== null) {
					mPopularityFragment = TabFragment.Create(TabFragment.TabType._popularity);
				}
				switchContent(R.id.layout_fragment, mPopularityFragment);
				curFragment = mPopularityFragment;
				break;
				
			case 3:
				if (mCategoryFragment== null) {
					mCategoryFragment = TabFragment.Create(TabFragment.TabType._category);
				}
				switchContent(R.id.layout_fragment, mCategoryFragment);
				curFragment = mCategoryFragment;
				break;
				
			default:
				break;
			}
		}
	};
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only the first back event is intercepted: returning true consumes it while the dialog
		// asks for confirmation. Repeats and other keys fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(self);
			builder.setMessage("您确认退出漫果吗？");
			builder.setTitle("漫果提示");
			builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					quitapp();
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}  
	
	/**
	 * Returns null before any tab is selected. All callers below except getCurChildFragmentCount
	 * use the result without a null check, so a tab must be selected first.
	 */
	public FragmentManager getCurChildFragmentManager(){
		return null == curFragment ? null : curFragment.getChildFragmentManager();
	}
	
	/**
	 * Adds the fragment with a fade into R.id.layout_child_fragment under the given tag. canBack
	 * puts the transaction on the back stack so a pop removes it again. commitAllowingStateLoss
	 * still commits after state was saved, and any exception is logged rather than thrown.
	 */
	public void replaceChildFragment(String key,Fragment fragment,boolean canBack){
		FragmentTransaction ft = getCurChildFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
		ft.add(R.id.layout_child_fragment,fragment,key);
		if(canBack){
			ft.addToBackStack(null);
		}
		try {
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			PLog.e("%s", e.getMessage());
		}
	}
	
	public void cleanChildFragment(){
		FragmentManager fm = getCurChildFragmentManager();
		// The count is read once, and each popBackStack call queues one pop, so looping size times
		// clears the whole stack. A failing single pop is swallowed.
		int size = fm.getBackStackEntryCount();
		for(int i=0;i<size;i++){
			try {
				fm.popBackStack();
			} catch (Exception e) {
			}
		}
	}
	
	public void finishCurFragment(){
		FragmentManager fragmentManager = getCurChildFragmentManager();
		// Pops only the top child entry.
		fragmentManager.popBackStack();
	}
	
	public int getCurChildFragmentCount(){
		FragmentManager fm = getCurChildFragmentManager();
		return null == fm ? 0 : fm.getBackStackEntryCount();
	}
	/**
	 * Pops one child entry if any exist, otherwise finishes the activity; both cases return true.
	 */
	private boolean Back() {
		
		boolean ret = true;
		FragmentManager fm = getCurChildFragmentManager();
		if(fm.getBackStackEntryCount() >= 1){
			fm.popBackStack();
		}else if(fm.getBackStackEntryCount() < 1){
			finish();
		}else{
			ret = false;
		}
		return ret;
	}
}
