/*
 * Lists category entries as grid cells holding an image and a name. Each cell loads the category
 * image by appending its image path to a fixed base URL, then sizes the image once loading
 * finishes.
 */
package com.bravebex.cartoon.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.CategoryEntity;

import gejw.android.quickandroid.ui.adapter.UIAdapter;
import gejw.android.quickandroid.ui.adapter.UIManager;

import java.util.List;

public class CustomGridAdapter extends BaseAdapter {
	private List<CategoryEntity.Category> list;
	private Context ctx;
	private UIManager mUiManager;

	public CustomGridAdapter(Context context, UIManager uim,
			List<CategoryEntity.Category> list) {
		ctx = context;
		this.mUiManager = uim;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem returns the position, not the Category.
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
			convertView = LayoutInflater.from(ctx).inflate(R.layout.grid_item, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.griditem_img);
			holder.name = (TextView) convertView.findViewById(R.id.griditem_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CategoryEntity.Category entity = list.get(position);
		final ImageView img=holder.img;
		// No options are passed, so the image uses the ImageLoader defaults configured at startup.
		ImageLoader.getInstance().displayImage("http://oa.comics.example/" + entity.getImageUrl(),
				holder.img,
				new SimpleImageLoadingListener(){
			// The image is sized to 360 by 240 in UIAdapter units only when the load succeeds; a
			// failed load leaves the size the layout or an earlier load gave it.
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				UIAdapter.getInstance(ctx).setMargin(img,360f, 240f, 0f, 0f, 0f, 0f);
			}
		});
		holder.name.setText(entity.getName());
		// The name is 360 wide, matching the image width, and its height wraps its text.
		UIAdapter.getInstance(ctx).setMargin(holder.name,360f, ViewGroup.LayoutParams.WRAP_CONTENT, 0f, 0f, 0f, 0f);

		return convertView;
	}

	class ViewHolder{
		ImageView img;
		TextView name;

	}

}
