/*
 * Fills a grid of chapter buttons for one comic, one cell per chapter, numbered in ascending or
 * descending order. Cells of chapters that DataHelper reports as downloaded turn orange. In
 * download mode, the other cells show a check box whose pressed or normal look follows mSelected.
 * changeState toggles those flags, and getSelectedVector exposes them to the caller.
 */
package com.bravebex.cartoon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravebex.cartoon.CartoonApplication;
import com.bravebex.cartoon.R;

import gejw.android.quickandroid.ui.adapter.UIAdapter;

import java.util.Vector;

/**  
 * 内容简介 章节列表  
 */
public class CatalogGridAdapter extends BaseAdapter{

	private Context context;
	private String id;
	private int Chapter;
	private boolean ascending,download;
	/**
	 * One selection flag per grid position, not per chapter number, so in descending order flag 0
	 * belongs to the highest chapter.
	 */
	private Vector<Boolean> mSelected = new Vector<Boolean>();
	/**
	 * Stays -1, so the constructor's loop marks no cell as selected; with Chapter at 0 or less the
	 * vector stays empty.
	 */
	private int lastPosition = -1;
	public CatalogGridAdapter(Context context,String id,int Chapter,boolean ascending,boolean download){
		this.context=context;
		this.id=id;
		this.Chapter=Chapter;
		this.ascending=ascending;
		this.download=download;
		
		for(int i = 0;i < Chapter; i++){
            if(i == lastPosition){
                mSelected.add(true);
            }else{
                mSelected.add(false);
            };
        }
	}
	@Override
	public int getCount() {
		// A negative chapter count shows an empty grid.
		return Chapter>0?Chapter:0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView==null){
			vh = new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.cartoon_detail_download_adapter, null);
			vh.catalog_relative=(RelativeLayout) convertView.findViewById(R.id.catalog_relative);
			vh.tv=(TextView) convertView.findViewById(R.id.detail_tv);
			vh.check=(ImageView) convertView.findViewById(R.id.detail_check);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		UIAdapter.getInstance(context).setPadding(convertView, 10,5,10,5);
		UIAdapter.getInstance(context).setTextSize(vh.tv, 25);
		// In ascending order position 0 is chapter 1. Otherwise the order is
		// descending: with Chapter 20, position 0 is chapter 20 and position 19 is chapter 1.
		// isDown takes the chapter number as a string. Each cell starts from the layout's grey,
		// which a recycled downloaded cell would otherwise keep orange.
		vh.tv.setBackgroundResource(R.drawable.general_gray_button);
		if(ascending){
			vh.tv.setText(String.format("第%s话",position+1));
			if(CartoonApplication.dh.isDown(id, String.valueOf(position+1))){
				vh.tv.setBackgroundResource(R.drawable.general_orange_button);
			}
		}else{
			vh.tv.setText(String.format("第%s话",Chapter-position));
			if(CartoonApplication.dh.isDown(id, String.valueOf(Chapter-position))){
				vh.tv.setBackgroundResource(R.drawable.general_orange_button);
			}
		}
		// In download mode, a downloaded chapter hides its check box and any other chapter shows
		// it; outside download mode, every check box is hidden.
		if(download){
			if(ascending){
				if(CartoonApplication.dh.isDown(id, String.valueOf(position+1))){
					vh.check.setVisibility(View.GONE);
					vh.tv.setBackgroundResource(R.drawable.general_orange_button);
				}else{
					vh.check.setVisibility(View.VISIBLE);
				}
			}else{
				if(CartoonApplication.dh.isDown(id, String.valueOf(Chapter-position))){
					vh.check.setVisibility(View.GONE);
					vh.tv.setBackgroundResource(R.drawable.general_orange_button);
				}else{
					vh.check.setVisibility(View.VISIBLE);
				}
			}
			
		}else{
			vh.check.setVisibility(View.GONE);
		}
		// The check's look comes from the flag of the position now shown, so a recycled cell takes
		// that position's state.
		if(mSelected.elementAt(position)){
			vh.check.setBackgroundResource(R.drawable.download_uncheck_button_press);
		}else{
			vh.check.setBackgroundResource(R.drawable.download_uncheck_button_normal);
		}
		return convertView;
	}
	class ViewHolder{
		private RelativeLayout catalog_relative;
		private TextView tv;
		private ImageView check;
	}
	/**
	 * Flips the flag at position only in download mode; calling it twice returns the flag to
	 * false. The redraw happens either way. A position at or beyond Chapter makes the Vector
	 * throw.
	 */
	public void changeState(int position) {
		if(download){
			mSelected.setElementAt(!mSelected.elementAt(position), position);
		}
		notifyDataSetChanged();
	}
	/**
	 * Returns the live vector, not a copy, so the caller sees later toggles, and index i maps to
	 * grid position i.
	 */
	public Vector<Boolean> getSelectedVector() {
		return mSelected;
	}
}
