/*
 * Supplies the reader's page list, where each row is a zoomable PhotoView showing one ContentImg.
 * The image loads from a saved copy in CartoonApplication.PHOTO_DIR when one exists and from the
 * network otherwise. Rows are recycled through a ViewHolder kept in the view tag. Tapping a page
 * broadcasts a "ReaderActivity" intent asking the reader to show its menu for that position.
 */
package com.bravebex.cartoon.module.Content;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.bravebex.cartoon.CartoonApplication;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.CartoonContent;
import com.bravebex.cartoon.utils.FileUtils;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CustomListAdapter extends BaseAdapter {
	
	private  Context context;
	/**
	 * Kept by reference, so pages the caller adds to the same list appear after
	 * notifyDataSetChanged; a null list counts as no pages.
	 */
	private List<CartoonContent.ContentImg> list ;
	
	
	DisplayImageOptions option = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.read_loading) // 设置图片Uri为空或是错误的时候显示的图片
	.showImageOnFail(R.drawable.read_loading) // 设置图片加载或解码过程中发生错误显示的图片
	.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
	.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
	.considerExifParams(false) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
	.imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的编码方式显示
	.bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片的解码类
	.handler(new Handler())// 这里可以自己设置Handler
	.displayer(new FadeInBitmapDisplayer(10)) // 淡入
	.build();
		
	public CustomListAdapter(Context context, List<CartoonContent.ContentImg> list) {
		super();
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself rather than a ContentImg; getView reads list directly.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup container) {
		ViewHolder vh = null;
		// A recycled row already carries its ViewHolder in the tag, so only new rows are inflated
		// and looked up, and the held PhotoView is reused for the new page.
		if (convertView == null) {
			vh = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_list_reader, null);
			vh.photoview = (PhotoView) convertView.findViewById(R.id.iir_imageview);
			vh.photoview.setAdjustViewBounds(true);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
		  // The local name comes from FileUtils.getFileName of the image URL, so the check only
		  // finds a copy that was saved under that same name.
		  File f = new File(CartoonApplication.PHOTO_DIR+"/"+FileUtils.getFileName(list.get(position).getImageUrl()));
		  // prefer the locally saved copy when it exists
		  String url = f.exists()?"file://"+CartoonApplication.PHOTO_DIR+"/"+FileUtils.getFileName(list.get(position).getImageUrl()):"http://img.example/"+list.get(position).getImageUrl();
		  ImageLoader.getInstance().displayImage(url, vh.photoview,CartoonApplication.cartoonReadOptions,CartoonApplication.animateFirstDisplayListener);
		   // A new listener is set on each bind so the captured position matches the page the row
		   // now shows; the action string and extras are what the reader's receiver must match.
		   vh.photoview.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				Intent intent = new Intent("ReaderActivity");
				intent.putExtra("type", "showmenu");
				intent.putExtra("shareposition", position);
				context.sendBroadcast(intent);
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		PhotoView photoview;
	}
}
