/*
 * Provides one settings row: a label, an info text, and either a toggle switch or an arrow, with
 * an optional avatar icon. init inflates the layout, sizes it from SetItemView.json through
 * UIManager, and then looks up the child views. Callers then set the text and choose between
 * switch and arrow with isShowSwitch.
 */
package com.bravebex.cartoon.weight;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.module.Activity.SettingActivity;
import com.bravebex.cartoon.net.NetUtils;

import gejw.android.quickandroid.ui.adapter.UIManager;

/**
 * @ClassName: SetItemView
 * @Description: 设置中各个item的控件
 */
public class SetItemView extends LinearLayout {

	
	private Context mContext = null;
	private UIManager mUiManager = null;
	private TextView label,info;
	private SetSwitchView  switchView;
	private ImageView arrow;
	private ImageView icon;
	
	public SetItemView (Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public SetItemView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		// The context is cast to Activity, so building this view with any other kind of context
		// throws ClassCastException.
		mUiManager = new UIManager((Activity) context);
		// The layout is inflated before the JSON sizing runs, so the children already exist when
		// they are matched.
		LayoutInflater.from(context).inflate(R.layout.cartoon_layout_setitemview, this, true);
		mUiManager.init("SetItemView.json");
		mUiManager.matchingUIAllFromJson(this);
		
		label = (TextView) findViewById(R.id.label);
		info = (TextView) findViewById(R.id.info);
		switchView = (SetSwitchView) findViewById(R.id.switchView);
		arrow = (ImageView) findViewById(R.id.arrow);
		icon = (ImageView) findViewById(R.id.icon);
	}
	public void showIcon(String iconurl){
		if(icon!=null){
			icon.setVisibility(VISIBLE);
			     // Loads the logged-in user's avatar URL through NetUtils with a radius of 15; if
			     // the load fails, the default head drawable is shown with the same radius.
			     ImageViewUtils.showUserIcon(icon, NetUtils.getImageUrl(UserManager.getUserManager(mContext).getUserInfo().getAvatarsImg()), new SimpleImageLoadingListener() {
				     @Override
				    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					    super.onLoadingFailed(imageUri, view, failReason);
					    ImageViewUtils.showUserIcon(icon, R.drawable.default_head_portraite_icon, 15);
				      }
				     }, 15);
		    }

		// In avatar mode the label is hidden.
		if(label != null){
			label.setVisibility(GONE);
		}
		
	}
	public void setLabel(String text){
		if(label != null){
		label.setText(text);
		}
	}
	
	public void setInfo(String text){
		if(info != null){
			info.setText(text);
					}
	}
	
	/**
	 * Tags both the row and the switch with the item so handlers can tell which setting was
	 * touched; the switch and the arrow are shown one at a time, and the callback is attached only
	 * when the switch is shown.
	 */
	public void isShowSwitch(SettingActivity.SetItem item,boolean show,SetSwitchView.SwitchClick switchClick){
		setTag(item);
		if (switchView != null) {
			switchView.setTag(item);
			switchView.setVisibility(show? VISIBLE : GONE);
		}
		if (arrow != null) {
			arrow.setVisibility( !show ? VISIBLE : GONE);
		}
		if (show && switchView != null) {
			switchView.setmSwitchClick(switchClick);
		}
	
	}
	
	public void setSelect(boolean isSelect) {
		if(switchView != null) {
			switchView.setSelect(isSelect);
		}
	}
	
	public boolean isSelect() {
		// Reports false when the layout has no switch.
		return switchView != null ? switchView.isSelect() : false;
	}

}
