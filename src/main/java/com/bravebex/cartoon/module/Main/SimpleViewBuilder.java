/*
 * Builds and fills the list cell for one ImageWrapper: the title, an optional rank tag and a cover
 * image that loads in the background. createView inflates the layout and hands it to updateView,
 * so new and reused views are filled by the same steps. Sizes and margins go through UIAdapter.
 * The image gets its final size only when its bitmap has loaded.
 */
package com.bravebex.cartoon.module.Main;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lurencun.android.adapter.ViewBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravebex.cartoon.CartoonApplication;
import com.bravebex.cartoon.R;

import gejw.android.quickandroid.ui.adapter.UIAdapter;

/**
 * 简单视图构建器
 */
public class SimpleViewBuilder extends ViewBuilder<ImageWrapper> {
	/**
	 * When true, the first two positions show a rank tag.
	 */
	private boolean rank = false;

	public SimpleViewBuilder() {
	}

	public SimpleViewBuilder(boolean ranks) {
		rank = ranks;
	}

	@Override
	public View createView(LayoutInflater inflater, int position,
			final ImageWrapper data) {
		View convertView = inflater.inflate(R.layout.cartoon_grid_item, null);
		updateView(convertView, position, data);
		return convertView;
	}

	@Override
	public void updateView(View convertView, int position,
			final ImageWrapper data) {
		final UIAdapter uiAdapter = UIAdapter.getInstance(null);
		final ImageView image = (ImageView) convertView.findViewById(R.id.img);
		TextView tag = (TextView) convertView.findViewById(R.id.tag);
		if (rank && position < 2) {
			tag.setVisibility(View.VISIBLE);
			// Position 0 shows "2" and position 1 shows "3".
			tag.setText(String.format("%s", position + 2));
		} else {
			tag.setVisibility(View.GONE);
		}
		uiAdapter.setMargin(tag, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				20, 0, 0, 0);
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(data.titleName);
		uiAdapter.setPadding(convertView.findViewById(R.id.layout), 0, 0, 0, 20);
		// The title is as wide as data.width, the width given to the image once it has loaded.
		uiAdapter.setMargin(text, data.width, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 0);
		uiAdapter.setPadding(text, 10, 10, 10, 10);
		uiAdapter.setTextSize(text, 30);
		ImageLoader.getInstance().displayImage(data.url, image,
				CartoonApplication.defaultOptions,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// The height comes from data.width and the bitmap's own width and height.
						// Before loading completes, the ImageView keeps whatever size the layout
						// or a reused cell gave it.
						int height = (int) UIAdapter.getInstance(null)
								.CalcHeight(data.width, loadedImage.getWidth(),
										loadedImage.getHeight());
						uiAdapter.setMargin(image, data.width, height, 0, 0, 0,
								0);
					}
				});
	}
}
