/*
 * Builds a single input row from a layout: an optional icon, a thin divider and an EditText inside
 * a container, each sized through UIAdapter. init inflates the layout and sizes the parts. The
 * setters then change the icon, text, hint, text size or input type. A focus listener on the
 * EditText swaps the container background between a selected and a normal drawable and reapplies
 * its sizing.
 */
package com.bravebex.cartoon.weight;

import android.content.Context;
import android.graphics.Point;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravebex.cartoon.R;

import gejw.android.quickandroid.bmp.BmpUtils;
import gejw.android.quickandroid.ui.adapter.UIAdapter;

public class CtEditView extends RelativeLayout{
	
	private EditText mEt = null;
	private LinearLayout mLayout = null;
	private ImageView mImg_Icon = null;
	private TextView mLine = null;
	private UIAdapter mUiAdapter = null;

	

	public CtEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public CtEditView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		mUiAdapter = UIAdapter.getInstance(context);
		View v = LayoutInflater.from(context).inflate(R.layout.cartoon_widget_edittext, this, true);
		mLayout = (LinearLayout) v.findViewById(R.id.layout);
		mUiAdapter.setPadding(mLayout,20,20,20,20);
		mUiAdapter.setMargin(mLayout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,0,10,0,10);
		mImg_Icon = (ImageView) v.findViewById(R.id.img_icon);
		mLine = (TextView) v.findViewById(R.id.line);
		// The divider has a fixed width of 2 and fills the row height, with 20 on each side.
		mUiAdapter.setMargin(mLine, 2, ViewGroup.LayoutParams.MATCH_PARENT, 20, 0, 20, 0);//分隔线尺寸在此写死
		mEt = (EditText) v.findViewById(R.id.et);
		mUiAdapter.setMargin(mEt, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0);//EditText margin写死
		mEt.setOnFocusChangeListener(etListener);
		
	}
	
	/**
	 * @Title: setIcon 
	 * @Description: 设置图标，参数为-1时 ，则图标隐藏
	 * @param @param iconId 
	 * @return void
	 */
	public void setIcon(int iconId) {
		// Passing -1 hides both the icon and the divider, so the row shows only the text field.
		if(iconId == -1) {
			mImg_Icon.setVisibility(GONE);
			mLine.setVisibility(GONE);
		}else {
			if(mImg_Icon != null) {
				mImg_Icon.setImageResource(iconId);
				Point point = BmpUtils.getBmpSizeFromRes(getResources(), iconId);
				// Height is 40; the width is computed by CalcHeight from 40 and the bitmap's pixel
				// size read from the resource.
				mUiAdapter.setMargin(mImg_Icon,mUiAdapter.CalcHeight(40, point.x, point.y), 40, 0, 0, 0, 0);
			}
		}
	}
	
	public void setText(String txt) {
		if(mEt != null) {
			mEt.setText(txt);
		}
	}
	
	public String getText() {
		// Returns an empty string instead of null when the EditText is absent.
		return mEt != null ? mEt.getText().toString() : "";
	}
	
	public void setTextSize(int size) {
		if(mEt != null) {
			mUiAdapter.setTextSize(mEt, size);
		}
	}
	
	public void setHint(String txt) {
		if(mEt != null) {
			mEt.setHint(txt);
		}
	}
	
	public void setPasswd() {
		if(mEt != null) {
			// The text class with the password variation gives a masked text field.
			mEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}
	
	
	
	OnFocusChangeListener etListener = new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			
			// Only focus changes on the view with id et are handled; any other id does nothing.
			switch(v.getId()) {
			case R.id.et:
				// Setting a background drawable can replace the view's padding with the drawable's
				// own padding, so the padding and margins from init are applied again just after
				// it.
				mLayout.setBackgroundResource(hasFocus ? R.drawable.edittext_bg_select : R.drawable.edittext_bg_normal);
				mUiAdapter.setPadding(mLayout,20,20,20,20);
				mUiAdapter.setMargin(mLayout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,0,10,0,10);
				
				break;
				
			}
			
			
		}
	};
	
	

}
