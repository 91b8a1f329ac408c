/*
 * Shows a test screen with an ad banner above a multi-column waterfall list of main-list items.
 * onCreate wires the banner clicks, adds the banner as the list header, and requests page 0 and
 * the ads. Each scroll to the end bumps pageindex and asks for the next page. getMainList's
 * callbacks append the items and end the list's load-more state.
 */
package com.bravebex.cartoon;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lurencun.android.adapter.CommonAdapter;
import com.bravebex.cartoon.entity.AdEntity;
import com.bravebex.cartoon.module.Activity.CartoonDetailActivity;
import com.bravebex.cartoon.module.Main.ImageWrapper;
import com.bravebex.cartoon.module.Main.SimpleViewBuilder;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.weight.SpecialView;
import com.bravebex.cartoon.weight.WaterFall.MultiColumnListView;
import com.bravebex.cartoon.weight.WaterFall.PLA_AdapterView;

import gejw.android.quickandroid.ui.adapter.UIAdapter;

import java.util.HashMap;
import java.util.List;

public class Test extends Activity {
	private MultiColumnListView mWaterfallView;
	private CommonAdapter mAdapter;
	private int pageindex;
	private int pagesize = 10;
	private SpecialView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		ImageView nonet=(ImageView) findViewById(R.id.no_net);
		LinearLayout header = new LinearLayout(this);

		mAdView = new SpecialView(this);
		mAdView.setSpecialClickCallBack(new SpecialView.SpecialClickCallBack() {
			@Override
			public void click(AdEntity.Ad ad) {
				// Advert links open in the stock browser when it is installed. Comic ads carry the
				// comic id in linkUrl and open the detail screen with it as the id extra. Ads of
				// any other type do nothing.
				if (ad.getType().equals("Advert")) {
					Uri uri = Uri.parse(ad.getLinkUrl());
					if (uri != null) {
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						it.setClassName("com.android.browser",
								"com.android.browser.BrowserActivity");
						// Without that browser, any app that views the link opens it.
						if (it.resolveActivity(getPackageManager()) == null) {
							it.setComponent(null);
						}
						startActivity(it);
					}
				} else if (ad.getType().equals("Comic")) {
					if (ad.getLinkUrl() != null) {
						Intent i = new Intent(Test.this,
								CartoonDetailActivity.class);
						i.putExtra("id", ad.getLinkUrl());
						startActivity(i);
					}
				}
			}

		});

		mWaterfallView = (MultiColumnListView) findViewById(R.id.list);
		// The banner heads the list, sized as on the home page.
		header.addView(mAdView);
		UIAdapter.getInstance(this).setMargin(mAdView, ViewGroup.LayoutParams.MATCH_PARENT,
				UIAdapter.getInstance(this).CalcHeight(720, 720, 300), 0, 0, 0, 20);
		mWaterfallView.addHeaderView(header);
		// CommonAdapter starts empty and uses SimpleViewBuilder to build each item view;
		// getMainList fills it.
		mAdapter = new CommonAdapter<Object>(getLayoutInflater(),
				new SimpleViewBuilder());

		mWaterfallView.setAdapter(mAdapter);
		mWaterfallView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(Test.this, CartoonDetailActivity.class);
			}
		});
		mWaterfallView.setOnLoadMoreListener(new MultiColumnListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Advances pageindex, then asks from its first item: page 0 came with onCreate, so
				// page 1 asks from 10, page 2 from 20.
				Log.d("test", "pppppppp");
				pageindex++;
				getMainList(pagesize * pageindex, pagesize);
			}
		});
		// Page 0 is requested here with offset 0 while pageindex is still 0.
		getMainList(0, pagesize);

		// A failed ad request is ignored, leaving the banner without items.
		NetUtils.getAds(Test.this, new HashMap<String, String>(),
				new NetUtils.NetCallBack<AdEntity.Ad[]>() {
					@Override
					public void Success(AdEntity.Ad[] advert) {
						mAdView.setItems(advert);

					}

					@Override
					public void Failed(String msg) {

					}
				});
	}

	/**
	 * The start offset and count are passed to NetUtils unchanged. Results are appended, never
	 * replacing earlier pages; a failed page is asked again by the next load-more.
	 */
	private void getMainList(int offset, int count) {
		NetUtils.getMainList(Test.this, new HashMap<String, String>(), offset,
				count, false, new NetUtils.NetCallBack<List<ImageWrapper>>() {
					@Override
					public void Success(List<ImageWrapper> list) {
						// Items go after the existing ones and the count is logged;
						// onLoadMoreComplete then ends the list's load-more state.
						mAdapter.add(list);
						mAdapter.notifyDataSetChanged();

						Log.d("test", "cc = " + mAdapter.getCount());
						mWaterfallView.onLoadMoreComplete();

					}

					@Override
					public void Failed(String msg) {
						// Page 0 is requested from onCreate without an increment, so if it fails,
						// pageindex drops to -1 and the next onLoadMore raises it back to 0 and
						// asks from offset 0.
						pageindex--;
						mWaterfallView.onLoadMoreComplete();
					}
				});
	}
}
