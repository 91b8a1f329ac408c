package com.bravebex.cartoon;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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

import java.util.HashMap;
import java.util.List;

/**
 * Shows an ad banner above a paged waterfall list. The first page loads in onCreate and later
 * pages load when the list asks for more.
 */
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
		LinearLayout t = new LinearLayout(this);

		mAdView = new SpecialView(this);
		mAdView.setSpecialClickCallBack(new SpecialView.SpecialClickCallBack() {
			@Override
			public void click(AdEntity.Ad ad) {
				// "Advert" opens linkUrl in the browser activity named here. "Comic" passes
				// linkUrl to the detail screen as the comic id.
				if (ad.getType().equals("Advert")) {
					Uri uri = Uri.parse(ad.getLinkUrl());
					if (uri != null) {
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						it.setClassName("com.android.browser",
								"com.android.browser.BrowserActivity");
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
				// Requests the current pageindex and then advances it, so successive calls ask for
				// consecutive page numbers.
				Log.d("test", "pppppppp");
				getMainList(pageindex, pagesize);
				pageindex++;
			}
		});
		getMainList(0, pagesize);

		// Ads are requested with no extra parameters. On failure the banner keeps whatever items
		// it had.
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
	 * The page and count are passed to NetUtils unchanged. Results are appended, never replacing
	 * earlier pages.
	 */
	private void getMainList(int page, int count) {
		NetUtils.getMainList(Test.this, new HashMap<String, String>(), page,
				count, false, new NetUtils.NetCallBack<List<ImageWrapper>>() {
					@Override
					public void Success(List<ImageWrapper> list) {
						mAdapter.add(list);
						mAdapter.notifyDataSetChanged();

						Log.d("test", "cc = " + mAdapter.getCount());
						// Ends the list's load-more state so a later scroll can trigger onLoadMore
						// again.
						mWaterfallView.onLoadMoreComplete();

					}

					@Override
					public void Failed(String msg) {

					}
				});
	}
}
