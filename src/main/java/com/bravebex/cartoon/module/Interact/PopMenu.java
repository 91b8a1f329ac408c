/*
 * Wraps a PopupWindow holding a ListView of plain strings, used as a small pick list. Items go
 * into itemList through addItems or addItem, and the inner PopAdapter reads that list directly
 * when the ListView lays out. Callers attach a click listener, open the popup with one of the two
 * show methods and close it with dismiss.
 */
package com.bravebex.cartoon.module.Interact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravebex.cartoon.R;

import gejw.android.quickandroid.ui.adapter.UIAdapter;

import java.util.ArrayList;

public class PopMenu {
	private Context context;
	private PopupWindow popupWindow;
	private ListView mListView;
	private ArrayList<String> itemList;

	public PopMenu(Context context) {
		this.context = context;
		// Capacity 2 is only a size hint; any number of items can be added.
		itemList = new ArrayList<String>(2);

		View view = LayoutInflater.from(context).inflate(
				R.layout.popwindow_interact, null);
		mListView = (ListView) view.findViewById(R.id.pop_list);
		mListView.setAdapter(new PopAdapter());
		mListView.setFocusableInTouchMode(true);
		mListView.setFocusable(true);
		// Width is a fixed 240 pixels; height follows the list content.
		popupWindow = new PopupWindow(view, 240, ViewGroup.LayoutParams.WRAP_CONTENT);
		// On older Android versions a PopupWindow without a background does not close on outside
		// touch, so this drawable backs the setOutsideTouchable calls below.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	public void addItems(String[] items) {
		for (String s : items)
			itemList.add(s);
	}

	public void addItem(String item) {
		itemList.add(item);
	}

	@SuppressLint("NewApi")
	public void showAsDropDown(View parent) {
		// Places the popup at the window's top-right, shifted down by the anchor's height, not
		// directly under the anchor; the flags are set after showing, so update() is what applies
		// them.
		popupWindow.showAtLocation(parent, Gravity.TOP  | Gravity.RIGHT,
				0, parent.getHeight());
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
	}

	public void showAsDropDown2(View parent) {
		// Anchors directly below parent with zero offset.
		popupWindow.showAsDropDown(parent, 0, 0);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	private final class PopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is built on every call and convertView is never reused; size 30 and
			// padding 10 are passed through UIAdapter's scaling.
			TextView textview = new TextView(context);
			UIAdapter.getInstance(context).setTextSize(textview, 30);
			UIAdapter.getInstance(context).setPadding(textview, 10, 10, 10, 10);
			textview.setGravity(Gravity.CENTER);
			textview.setText(itemList.get(position));
			textview.setTextColor(Color.BLACK);
			return textview;
		}
	}

}
