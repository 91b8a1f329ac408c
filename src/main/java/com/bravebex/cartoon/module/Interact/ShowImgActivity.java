/*
 * Shows one image full-screen in a zoomable PhotoView, under a title bar that has a back button.
 * The image location comes from the "path" intent extra. onCreate sets the layout and installs the
 * title, then initView passes the path to the shared Universal Image Loader instance with the
 * options below.
 */
package com.bravebex.cartoon.module.Interact;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.bravebex.cartoon.CartoonApplication;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.Title_Back;

import uk.co.senab.photoview.PhotoView;

public class ShowImgActivity extends BaseActivity implements TitleCallBack {
	private Context context;
	private View view;
	
	/**
	 * An empty URI or a failed load shows the read_loading placeholder. Loaded images are cached
	 * in memory and on disc, scaled EXACTLY, decoded as ARGB_8888 (4 bytes per pixel) and faded in
	 * over 10 ms. The Handler binds to the thread that builds the activity.
	 */
	DisplayImageOptions option = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.read_loading)
			.showImageOnFail(R.drawable.read_loading).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(false)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.ARGB_8888).handler(new Handler())
			.displayer(new FadeInBitmapDisplayer(10)).build();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartoon_activity_showimg);

		context = this;
		
		Title_Back title_Back = new Title_Back(this);
		
		title_Back.addLeftButton(new Title_Back.TitleButton(R.drawable.general_return_button,
										null, ClickType._back));
		title_Back.setTitle("查看大图");

		switchTitle(title_Back);
		
		initView();
	}

	private void initView() {
		// The cast assumes show_imageview is a PhotoView, and the lookup works only after
		// setContentView.
		PhotoView img = (PhotoView) findViewById(R.id.show_imageview);
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("path"),
				img, option, CartoonApplication.animateFirstDisplayListener);
	}

	
	public void TitleClick(ClickType type) {
		
		switch (type) {
		case _back:
			
			
			break;
		default:
			break;
		}
	}
}
