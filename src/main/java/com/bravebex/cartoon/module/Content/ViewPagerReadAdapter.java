/*
 * Supplies one pager page per chapter image in the list, each built as a ScrollView that wraps a
 * white RelativeLayout with a zoomable PhotoView centred in it. instantiateItem loads the image
 * from a locally cached file in the photo directory when that file exists, and otherwise from the
 * remote URL. The ScrollView it returns is the page key, which isViewFromObject compares by
 * identity and destroyItem removes again. Tapping a photo sends a broadcast asking the reader
 * screen to show its menu.
 */
package com.bravebex.cartoon.module.Content;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.bravebex.cartoon.CartoonApplication;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.CartoonContent;
import com.bravebex.cartoon.entity.RidiculeList;
import com.bravebex.cartoon.utils.FileUtils;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * ViewPager的适配器
 */
public class ViewPagerReadAdapter extends PagerAdapter{

	/**
	 * Pages in order; getCount reports its size and instantiateItem indexes it by pager position,
	 * so the two must stay in step.
	 */
	private List<CartoonContent.ContentImg> list;
	private List<RidiculeList.Ridicule> ridiculelist;
	private Context context;
	
	/**
	 * Placeholder, failure image, memory and disk caching and exact scaling for displays that pass
	 * these options; the pages below use CartoonApplication.cartoonReadOptions.
	 */
	public DisplayImageOptions option = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.read_loading)
	.showImageOnFail(R.drawable.loadfail)
	.showImageOnLoading(R.drawable.read_loading)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(false)
    .imageScaleType(ImageScaleType.EXACTLY)  
    .bitmapConfig(Bitmap.Config.ARGB_8888)
    .handler(new Handler())
	.displayer(new FadeInBitmapDisplayer(10)).build();
	
	public ViewPagerReadAdapter(Context context,List<CartoonContent.ContentImg> list,List<RidiculeList.Ridicule> ridiculelist)
	{
		this.list = list;
		this.ridiculelist = ridiculelist;
		this.context = context;
	}
	
	/**
	 * With this constructor ridiculelist stays null.
	 */
	public ViewPagerReadAdapter(Context context,List<CartoonContent.ContentImg> list)
	{
		this.list = list;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero pages, so instantiateItem is never asked to index into it.
		return (list!=null)
		? list.size()
		: 0;
	}

	// Every page is rebuilt after a chapter is added before or after, so each position shows its own image.
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the page view itself as the key object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ScrollView sc_layout = new ScrollView(container.getContext());

		RelativeLayout layout = new RelativeLayout(container.getContext());
		layout.setBackgroundColor(Color.WHITE);
		
		PhotoView photoView = new PhotoView(context);
		photoView.setAdjustViewBounds(true);
		photoView.setMaxWidth(CartoonApplication.width);
		String url = "http://img.example/"+list.get(position).getImageUrl();
		Log.d("test", url);
		// 本地已缓存的图片优先从文件加载
		File file = new File(CartoonApplication.PHOTO_DIR + "/" + FileUtils.getFileName(list.get(position).getImageUrl()));
		// ImageLoader throws IllegalStateException when used before it is configured; catching it
		// still lets the page be added, just without an image.
		try {
			if (file.exists()) {
				// The cached file name comes from FileUtils.getFileName on the same image path, so
				// it must match the name used when the image was saved, or the remote branch runs.
				ImageLoader.getInstance().displayImage(
						"file://" + CartoonApplication.PHOTO_DIR + "/"
								+ FileUtils.getFileName(list.get(position).getImageUrl()), photoView,
						CartoonApplication.cartoonReadOptions, CartoonApplication.animateFirstDisplayListener);
			} else {
				ImageLoader.getInstance().displayImage(
						url, photoView,
						CartoonApplication.cartoonReadOptions, CartoonApplication.animateFirstDisplayListener);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}


		// The tap does nothing locally; whichever receiver is registered for the ReaderActivity
		// action decides what showmenu means.
		photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				Intent intent = new Intent("ReaderActivity");
				intent.putExtra("type", "showmenu");
				context.sendBroadcast(intent);
			}
		});

		
		RelativeLayout.LayoutParams photoLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		photoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layout.addView(photoView, photoLayoutParams);
		
		layout.setTag(position);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		
		// Fill viewport stretches the layout to the full page height when the image is shorter, so
		// the centring rule has room to work.
		sc_layout.setFillViewport(true);
		sc_layout.addView(layout, layoutParams);
		container.addView(sc_layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// destroyItem casts this same object back to a View to remove it.
		return sc_layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
