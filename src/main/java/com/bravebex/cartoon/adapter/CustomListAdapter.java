/*
 * Shows a list of comics; each row has a cover, name, author, state with click count, and latest
 * chapter with update date. The constructor loads CustomListAdapter.json into the UIManager, which
 * then sizes each row's views.
 */
package com.bravebex.cartoon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravebex.cartoon.CartoonApplication;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.Cartoon;

import gejw.android.quickandroid.ui.adapter.UIManager;

import java.util.List;

public class CustomListAdapter extends BaseAdapter {
	private List<Cartoon> list;
	private Context ctx;
	private UIManager mUiManager;

	public CustomListAdapter(Context context, UIManager uim,
			List<Cartoon> dataList) {
		ctx = context;
		this.mUiManager = uim;
		this.list = dataList;
		this.mUiManager.init("CustomListAdapter.json");
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.list_item,
					null);
			holder.cimg = (ImageView) convertView
					.findViewById(R.id.img_cover);
			holder.cname = (TextView) convertView.findViewById(R.id.tx_name);
			holder.author = (TextView) convertView
					.findViewById(R.id.tx_author);
			holder.cstate = (TextView) convertView
					.findViewById(R.id.tx_state);
			holder.ctime = (TextView) convertView
					.findViewById(R.id.tx_updatetime);
			 // The JSON layout is applied only when a row is inflated; recycled rows already carry
			 // it.
			 mUiManager.matchingUIAllFromJson(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Cartoon entity = list.get(position);
		// Covers use the startup default preset and the shared first-display listener, with each
		// path appended to a fixed base URL.
		ImageLoader.getInstance().displayImage(
				"http://oa.comics.example/" + entity.getCoverImg(), holder.cimg,
				CartoonApplication.defaultOptions,
				CartoonApplication.animateFirstDisplayListener);
		
		holder.cname.setText(entity.getComicName());
		holder.cname.setMaxEms(12);
		holder.author.setText(entity.getComicAuthor());
		holder.author.setMaxEms(4);
		holder.cstate.setText(String.format("%s  点击量：%s",
				entity.getEndState().equals("True") ? "已完结" : "连载中",entity.getClick()));
		holder.ctime.setText(String.format("更新到%s话  最新更新：%s",entity.getLatestChapter(), calcDate(entity.getLastUpdated())));
		
		return convertView;
	}

	/**
	 * Keeps the part before the first space and swaps slashes for dots, so "a/b/c hh:mm" becomes
	 * "a.b.c". A null time throws NullPointerException, which the catch prints, and null is
	 * returned.
	 */
	private String calcDate(String time) {
		try {
			time=time.split(" ")[0];
			time=time.replace("/", ".");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return time;
	}
	
	class ViewHolder {
		ImageView cimg;
		TextView cname;
		TextView author;
		TextView cstate;
		TextView ctime;
	}
}
