/*
 * Home tab fragment that shows a waterfall list of comics under an ad banner, loads both from the
 * network and routes taps to other screens. The root view is inflated once and reused, so the list
 * and its loaded items outlive view recreation. The list loads in pages of pagesize, and pageindex
 * is shared by the load-more listener and the failure callback. A first-page or retry failure
 * shows a no-network overlay. Taps on the title icons go to the login, personal, search or history
 * screens. Taps on comics or ads open detail screens or a browser.
 */
package com.bravebex.cartoon.module.Main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lurencun.android.adapter.AbstractAdapter;
import com.lurencun.android.adapter.CommonAdapter;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.AdEntity;
import com.bravebex.cartoon.entity.ComicJsonEntity;
import com.bravebex.cartoon.module.Activity.CartoonDetailActivity;
import com.bravebex.cartoon.module.Activity.HistoryActivity;
import com.bravebex.cartoon.module.Activity.LoginActivity;
import com.bravebex.cartoon.module.Activity.SearchActivity;
import com.bravebex.cartoon.module.Base.BaseFragment;
import com.bravebex.cartoon.module.PersonalCenter.PersonalActivity;
import com.bravebex.cartoon.module.TabFragment;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.Title_User;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.weight.ImageViewUtils;
import com.bravebex.cartoon.weight.SpecialView;
import com.bravebex.cartoon.weight.Toast;
import com.bravebex.cartoon.weight.WaterFall.MultiColumnListView;
import com.bravebex.cartoon.weight.WaterFall.PLA_AdapterView;

import java.util.HashMap;
import java.util.List;

public class MainFragment extends BaseFragment implements TitleCallBack,
		View.OnClickListener {

	private MultiColumnListView mWaterfallView = null;
	private SpecialView mAdView = null;
	/**
	 * Cached root view, built on the first onCreateView only.
	 */
	private View v;
	protected AbstractAdapter<ImageWrapper> mAdapter = null;
	private RelativeLayout net;
	/**
	 * Count of pages asked for beyond the first; it goes up on load-more and back down when that
	 * page fails.
	 */
	private int pageindex = 0;
	// 一次加载项目数量
	private int pagesize = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (v == null) {
			v = inflater.inflate(R.layout.cartoon_fragment_main, container,
					false);
			initView(v);
		}
		// A view that still has a parent cannot be added to another container, so the cached view
		// is detached from the old one first.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		// A new title fragment for the home tab is set each time the view is handed out.
		Title_User au = new Title_User(this);
		Bundle b = new Bundle();
		b.putInt("type", TabFragment.TabType._homepage.getTag());
		au.setArguments(b);
		switchTitle(au);
		return v;
	}

	// ////////////////////////////////标题/////////////////////////
	private TextView txt_username;
	private ImageView img_usericon;

	/**
	 * Binds the title icons to this fragment's click handler and fills the name and avatar from
	 * the current login state.
	 */
	private void initTitle(View v) {
		img_usericon = (ImageView) v.findViewById(R.id.img_usericon);
		txt_username = (TextView) v.findViewById(R.id.txt_username);
		ImageView img_search = (ImageView) v.findViewById(R.id.img_search);
		ImageView img_history = (ImageView) v.findViewById(R.id.img_history);
		ImageView img_more = (ImageView) v.findViewById(R.id.img_more);
		img_more.setVisibility(View.GONE);
		img_usericon.setOnClickListener(this);
		txt_username.setOnClickListener(this);
		img_search.setOnClickListener(this);
		img_history.setOnClickListener(this);
		img_more.setOnClickListener(this);
		Login(UserManager.getUserManager(mActivity).isLogin());
	}

	/**
	 * When logged in, it shows the nickname and the avatar from the server. When logged out, or
	 * when the avatar fails to load, it shows "登录" and the default icon.
	 */
	public void Login(boolean isLogin) {
		txt_username
				.setText(isLogin ? UserManager.getUserManager(mActivity)
						.getUserInfo().getNickname() : "登录");
		if (isLogin) {
			ImageViewUtils.showUserIcon(
					img_usericon,
					NetUtils.getImageUrl(UserManager.getUserManager(mActivity)
							.getUserInfo().getAvatarsImg()),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							ImageViewUtils.showUserIcon(img_usericon,
									R.drawable.usericon, 15);
						}
					}, 15);
		} else {
			ImageViewUtils.showUserIcon(img_usericon, R.drawable.usericon, 15);
		}
	}

	// ///////////////////////////////中部//////////////////////////////////////
	private void initView(View v) {
		net = (RelativeLayout) v.findViewById(R.id.no_net);
		net.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Retry from the no-network overlay. firstPage is true, so a success hides the overlay
				// again; the ads are fetched again too.
				getMainList(pageindex, pagesize, true);
				// A failed ad request is ignored, so the banner keeps its previous items.
				NetUtils.getAds(mActivity, new HashMap<String, String>(),
						new NetUtils.NetCallBack<AdEntity.Ad[]>() {
							@Override
							public void Success(AdEntity.Ad[] t) {
								mAdView.setItems(t);
							}

							@Override
							public void Failed(String msg) {
							}
						});
			}
		});
		// 广告
		LinearLayout layout_ad = new LinearLayout(mActivity);
		mAdView = new SpecialView(mActivity);
		mAdView.setSpecialClickCallBack(new SpecialView.SpecialClickCallBack() {
			@Override
			public void click(AdEntity.Ad Ad) {
				// Advert opens its link in a browser, Comic opens the detail screen with the link
				// value as the comic id, and any other type does nothing.
				if (Ad.getType().equals("Advert")) {
					Uri uri = Uri.parse(Ad.getLinkUrl());
					if (uri != null) {
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.setClassName("com.android.browser",
								"com.android.browser.BrowserActivity");
						// Without the stock browser, any app that views the link opens it.
						if (mActivity.getPackageManager().resolveActivity(intent, 0) == null) {
							intent.setComponent(null);
						}
						mActivity.startActivity(intent);
					}
				} else if (Ad.getType().equals("Comic")) {
					if (Ad.getLinkUrl() != null) {
						Intent intent = new Intent(mActivity,
								CartoonDetailActivity.class);
						intent.putExtra("id", Ad.getLinkUrl());
						startActivity(intent);
					}
				}
			}
		});
		layout_ad.addView(mAdView);
		uiAdapter.setMargin(mAdView, ViewGroup.LayoutParams.MATCH_PARENT,
				uiAdapter.CalcHeight(720, 720, 300), 0, 0, 0, 20);

		// 漫画列表
		mWaterfallView = (MultiColumnListView) v.findViewById(R.id.list);
		// The banner is header position 0 in the list, so every comic's position is shifted by
		// one.
		mWaterfallView.addHeaderView(layout_ad);
		mAdapter = new CommonAdapter<ImageWrapper>(mActivity.getLayoutInflater(), new SimpleViewBuilder());
		mWaterfallView.setAdapter(mAdapter);
		mWaterfallView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						CartoonDetailActivity.class);
				// Position minus one skips the header, e.g. tapping the first comic gives position
				// 1 and adapter item 0. obj must hold a ComicJsonEntity.MainList for the cast to
				// work.
				intent.putExtra(
						"id",
						((ComicJsonEntity.MainList) mAdapter
								.getItem((position - 1)).obj).getID());
				startActivity(intent);
			}
		});
		// 上拉加载更多
		mWaterfallView.setOnLoadMoreListener(new MultiColumnListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The first argument is a start offset: the first load passes 0, then page 1 asks
				// from 10, page 2 from 20. firstPage is false, so a failed page never shows the
				// overlay.
				pageindex++;
				getMainList(pagesize * pageindex, pagesize, false);
			}
		});
		// 获取第一页数据数据
		getMainList(pageindex, pagesize, true);
		// 获取广告数据
		NetUtils.getAds(mActivity, new HashMap<String, String>(),
				new NetUtils.NetCallBack<AdEntity.Ad[]>() {
					@Override
					public void Success(AdEntity.Ad[] t) {
						mAdView.setItems(t);
					}

					@Override
					public void Failed(String msg) {
					}
				});
	}

	/**
	 * firstPage marks a first-page or retry request; only those toggle the no-network overlay.
	 */
	private void getMainList(int pageindex, int pagesize, final boolean firstPage) {
		// The offset, the page size and firstPage all go on to NetUtils.getMainList.
		NetUtils.getMainList(mActivity, new HashMap<String, String>(),
				pageindex, pagesize, firstPage,
				new NetUtils.NetCallBack<List<ImageWrapper>>() {
					@Override
					public void Success(List<ImageWrapper> items) {
						if (firstPage) {
							net.setVisibility(View.GONE);
						}
						if (!items.isEmpty()) {
							// Each page is appended after the items already shown, in the order it
							// arrives.
							mAdapter.add(items);
							mWaterfallView.onLoadMoreComplete();
						}
					}

					@Override
					public void Failed(String msg) {
						// Every failed request shows this message, whether it is the first page or
						// a later one.
						Toast.show(getActivity(), "网络连接失败");
						if (firstPage) {
							net.setVisibility(View.VISIBLE);
						} else {
							// A failed next page is asked for again on the next scroll to the end.
							MainFragment.this.pageindex--;
							mWaterfallView.onLoadMoreComplete();
						}
					}
				});
	}

	@Override
	public void TitleClick(TitleCallBack.ClickType e) {
	}

	/**
	 * The avatar and the name open the personal screen when logged in and the login screen
	 * otherwise. Ids with no case here, such as img_more, do nothing.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.img_usericon:
		case R.id.txt_username:
			if (UserManager.getUserManager(mActivity).isLogin()) {
				intent = new Intent(mActivity, PersonalActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(mActivity, LoginActivity.class);
				mActivity.startActivity(intent);
			}
			break;
		case R.id.img_search:
			intent = new Intent(mActivity, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.img_history:
			intent = new Intent(mActivity, HistoryActivity.class);
			startActivity(intent);
			break;
		}
	}
}
