/*
 * Turns an ImageView into a toggle switch: the background drawable is a fixed track, and the
 * foreground image swaps between the on and off drawables to match isSelect. A click flips the
 * state, updates the image and then calls the SwitchClick callback with the new state. Setting the
 * on or off drawable redraws at once with the current state.
 */
package com.bravebex.cartoon.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bravebex.cartoon.R;

/**
 * @ClassName: SetSwitchView
 * @Description: 自定义开关
 */
public class SetSwitchView extends ImageView {

	private Context mContext  = null;

	private boolean isSelect = false;//是否选中
	private int backgroundImg = R.drawable.set_bg_switch_bg;//背景
	private int selectImg = R.drawable.set_bg_on;//选中
	private int unselectImg = R.drawable.set_bg_off;//未选中
	
	private SwitchClick mSwitchClick = null;
	
	public SetSwitchView (Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public SetSwitchView (Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		mContext =context;
		setScaleType(ScaleType.FIT_XY);
		setBackgroundResource(backgroundImg);
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The state is flipped before the callback, so the callback receives the new
				// value.
				setSelect(!isSelect);
				if(mSwitchClick != null) {
					mSwitchClick.switchClick(SetSwitchView.this, isSelect);
				}
			}
		});
		// Shows the initial off image, since isSelect starts false.
		setSelect(isSelect);
	}
	
	
	
	
	public boolean isSelect() {
		return isSelect;
	}

	/**
	 * Called directly it updates only the state and the image and never calls the callback.
	 */
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
		setImageResource(isSelect ? selectImg : unselectImg);
	}

	public int getBackgroundImg() {
		return backgroundImg;
	}

	public void setBackgroundImg(int backgroundImg) {
		this.backgroundImg = backgroundImg;
		// Changes the track drawable at once, not only the stored id.
		setBackgroundResource(backgroundImg);
	}

	public int getSelectImg() {
		return selectImg;
	}

	public void setSelectImg(int selectImg) {
		this.selectImg = selectImg;
		// Reapplies the current state so a new on image appears at once when the switch is
		// selected.
		setSelect(isSelect);
	}

	public int getUnselectImg() {
		return unselectImg;
	}

	public void setUnselectImg(int unselectImg) {
		this.unselectImg = unselectImg;
		// Reapplies the current state so a new off image appears at once when the switch is
		// unselected.
		setSelect(isSelect);
	}

	public SwitchClick getmSwitchClick() {
		return mSwitchClick;
	}

	public void setmSwitchClick(SwitchClick mSwitchClick) {
		this.mSwitchClick = mSwitchClick;
	}

	public interface SwitchClick {
		public void switchClick(SetSwitchView v, boolean isSelect);
	}

}
