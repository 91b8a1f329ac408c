/*
 * Shows Interact records as rows with a day, a month, a text and an optional image, recycling rows
 * through a ViewHolder kept in the view's tag. getView splits each record's upload time into day
 * and month with two lenient parsers. It loads the image through Universal Image Loader only when
 * a URL is present. When a load ends, the image view is laid out through UIAdapter using the
 * bitmap's width and height, or a 1:1 pair on failure.
 */
package com.bravebex.cartoon.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.Interact;
import com.bravebex.cartoon.net.NetUtils;

import gejw.android.quickandroid.ui.adapter.UIAdapter;
import gejw.android.quickandroid.ui.adapter.UIManager;

import java.util.ArrayList;
import java.util.List;

public class ReleaseAdapter extends BaseAdapter {
	
	/**
	 * After construction this holds the caller's list itself, not a copy.
	 */
	List<Interact> interacts = new ArrayList<Interact>();
	private Context mContext;
	private UIManager mUiManager;
	private UIAdapter mUiAdapter;
	
	public ReleaseAdapter(Activity activity, List<Interact> items) {
		interacts = items;
		mContext = activity;
		mUiAdapter = UIAdapter.getInstance(activity);
		mUiManager = new UIManager(activity);
		mUiManager.init("ReleaseAdapter.json");
	}

	@Override
	public int getCount() {
		return interacts.size();
	}

	@Override
	public Object getItem(int position) {
		return interacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cartoon_layout_releaseadapter, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			mUiManager.matchingUIAllFromJson(convertView);
			holder.day = (TextView) convertView.findViewById(R.id.day);
			holder.month = (TextView) convertView.findViewById(R.id.month);
			holder.info = (TextView) convertView.findViewById(R.id.info_txt);
			holder.img = (ImageView) convertView.findViewById(R.id.info_img);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Interact interact = interacts.get(position);
		holder.info.setText(interact.getContribute());
		holder.day.setText(getDay(interact.getUploadTime()));
		// The month is not padded and always gets the suffix, so an unparseable time shows the
		// suffix alone.
		holder.month.setText(getMonth(interact.getUploadTime()) + "月");
		// Only a non-blank image url starts a load; rows without one clear the image a recycled
		// row may hold and keep the text on a grey background.
		if (!interact.getImageUrl().trim().equals("")) {
			// The stored value goes through NetUtils.getImageUrl before loading; the loader ties
			// the request to holder.img, so a later request for the same recycled view supersedes
			// an earlier one.
			ImageLoader.getInstance().displayImage(
					NetUtils.getImageUrl(interact.getImageUrl()), holder.img,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// Passes 150 and the loaded bitmap's own width and height to
							// CalcHeight, then passes that result with 150 to setMargin, so the
							// layout values follow the picture's shape.
							mUiAdapter
									.setMargin(
											view,
											150,
											mUiAdapter
													.CalcHeight(
															150,
															loadedImage.getWidth(),
															loadedImage.getHeight()),
											0, 0, 0, 0);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							// With no bitmap, CalcHeight gets 1 and 1 as width and height, which
							// is the ratio a square picture would give.
							mUiAdapter
							.setMargin(
									view,
									150,
									mUiAdapter
											.CalcHeight(
													150,
													1,
													1),
									0, 0, 0, 0);
						}
					});
			holder.info.setBackgroundColor(Color.TRANSPARENT);
		} else {
			// Cancels any load still pending from this view's earlier row; otherwise that load
			// could set its picture here after the reset below.
			ImageLoader.getInstance().cancelDisplayTask(holder.img);
			holder.img.setImageDrawable(null);
			holder.info.setBackgroundColor(Color.parseColor("#ececec"));
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView day;
		public TextView month;
		public TextView info;
		public ImageView img;
	}
	
	/**
	 * Takes the second '/'-separated field of the text before the first space, so 'y/3/7 t' gives
	 * '3'; a null time or too few fields yields an empty string.
	 */
	private String getMonth(String time){
		String month = "";
		try{
			month = time.split(" ")[0].split("/")[1];
		}catch(Exception e){
			
		}
		return month;
	}
	
	/**
	 * Takes the third field and pads a single character with a leading zero, so 'y/3/7 t' gives
	 * '07' and 'y/3/17 t' gives '17'; any exception yields an empty string.
	 */
	private String getDay(String time){
		String day = "";
		try{
			String[] splits = time.split(" ")[0].split("/");
			day = (splits[2].length() == 1 ? "0" : "")+splits[2];
		}catch(Exception e){
			
		}
		return day;
	}

}
