/*
 * Shows a dialog with one tappable entry per SelectItem, each an icon stacked over a black
 * centered label, and hands the tapped item to a DialogClick callback. The constructor stores the
 * items, makes the dialog the click listener of a UIManager and calls its init with
 * "SelectDialog.json". onCreate then sets the layout, passes layout_dialog to the manager's
 * matchingUIAllFromJson, and only afterwards builds the entries in initItem. Taps on layout_dialog
 * or btn_cancel dismiss the dialog, but choosing an entry does not.
 */
package com.bravebex.cartoon.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravebex.cartoon.R;

import gejw.android.quickandroid.bmp.BmpUtils;
import gejw.android.quickandroid.ui.adapter.UIAdapter;
import gejw.android.quickandroid.ui.adapter.UIManager;

import java.util.ArrayList;
import java.util.List;

public class SelectDialog extends Dialog implements android.view.View.OnClickListener {

	private Activity mActivity;
	private DialogClick mDialogClick;
	/**
	 * Starts as an empty list, so a null constructor argument leaves initItem with nothing to add
	 * instead of failing on items.size().
	 */
	List<SelectItem> items = new ArrayList<SelectItem>();
	private UIAdapter mUiAdapter;
	private UIManager mUiManager;

	public SelectDialog(Activity context,DialogClick click, int theme,List<SelectItem> items) {
		super(context, theme);
		if(items != null)
		this.items = items;
		mActivity=context;
		mDialogClick = click;
		mUiAdapter = new UIAdapter(context);
		mUiManager = new UIManager(context);
		mUiManager.setClickListener(this);
		mUiManager.init("SelectDialog.json");
	}

	public interface DialogClick {
		public void DialogSelect(SelectItem item);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before every findViewById below, since those views exist only once this layout
		// is set.
		setContentView(R.layout.cartoon_select_dialog);
		mUiManager.matchingUIAllFromJson(findViewById(R.id.layout_dialog));
		setCanceledOnTouchOutside(true);
		initItem();
		findViewById(R.id.layout_dialog).setOnClickListener(this);
		// R.id.layout has no case in onClick, so taps on it run no action and do not dismiss.
		findViewById(R.id.layout).setOnClickListener(this);
	}

	private void initItem() {
		LinearLayout layout_list = (LinearLayout)findViewById(R.id.layout_list);
		for (int i = 0; i < items.size(); i++) {
			final SelectItem item = items.get(i);
			LinearLayout layout = new LinearLayout(mActivity);
			layout.setGravity(Gravity.CENTER); 
			layout.setOrientation(LinearLayout.VERTICAL);
			layout_list.addView(layout);
			mUiAdapter.setMargin(layout, 0, ViewGroup.LayoutParams.MATCH_PARENT, 0,0,0,0, 1);
			
			ImageView imageView = new ImageView(mActivity);
			layout.addView(imageView);
			imageView.setImageResource(item.icon);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			Point point = BmpUtils.getBmpSizeFromRes(mActivity.getResources(), item.icon);
			mUiAdapter.setMargin(imageView,
					mUiAdapter.CalcWidth(120,point.x, point.y)
					, 120, 0, 0,0,10);
			
			TextView tx = new TextView(mActivity);
			layout.addView(tx);
			tx.setText(item.txt);
			tx.setGravity(Gravity.CENTER);
			tx.setTextColor(Color.BLACK);
			mUiAdapter.setTextSize(tx, 30);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a null callback a tap on an entry does nothing, and the dialog stays
					// open in either case.
					if(mDialogClick != null)
						mDialogClick.DialogSelect(item);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_dialog:
		case R.id.btn_cancel:
			dismiss();
			break;
		}
	}

	public static class SelectItem{
		public String txt;
		public int icon;
		public int tag;
		public SelectItem(String txt, int icon, int tag) {
			super();
			this.txt = txt;
			this.icon = icon;
			this.tag = tag;
		}
	}
}
