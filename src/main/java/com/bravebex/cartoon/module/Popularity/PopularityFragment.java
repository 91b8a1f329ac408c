/*
 * Shows a popularity ranking as a waterfall grid, with the top entry pulled out into a larger
 * header image. Data comes from NetUtils.Popularity in pages of ten, and the list view's load-more
 * callback raises pageindex to fetch the next page. The fields ptype, pageindex and initData are
 * shared by the first load, paging and the ranking switch. Picking day, week or month from the
 * title menu clears the list, resets these fields and loads again from offset zero. A no-network
 * overlay shows on a failed first-page load and its tap retries.
 */
package com.bravebex.cartoon.module.Popularity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lurencun.android.adapter.AbstractAdapter;
import com.lurencun.android.adapter.CommonAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravebex.cartoon.CartoonApplication;
import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.AdEntity;
import com.bravebex.cartoon.entity.ComicJsonEntity;
import com.bravebex.cartoon.module.Activity.CartoonDetailActivity;
import com.bravebex.cartoon.module.Activity.LoginActivity;
import com.bravebex.cartoon.module.Activity.SearchActivity;
import com.bravebex.cartoon.module.Base.BaseFragment;
import com.bravebex.cartoon.module.Main.ImageWrapper;
import com.bravebex.cartoon.module.Main.SimpleViewBuilder;
import com.bravebex.cartoon.module.PersonalCenter.PersonalActivity;
import com.bravebex.cartoon.module.PopView.PopListView;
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

/**
 * 人气排行榜界面
 */
public class PopularityFragment extends BaseFragment implements TitleCallBack,
        View.OnClickListener {
    private MultiColumnListView mWaterfallView = null;
    private SpecialView mAdView = null;
    protected AbstractAdapter<ImageWrapper> mAdapter = null;
    /* 当前页数*/
    private int pageindex = 0;
    /*数据大小*/
    private int pagesize = 10;
    /**
     * Ranking period sent with each request: "Day", "Week" or "Month", set from the menu choice.
     */
    private String ptype = "Day";

    /**
     * Stays true until a successful response after a reset has given up its first item to the
     * header image.
     */
    private boolean initData = true;
    private ImageView imageview;
    /**
     * Entry behind the header image; tapping the header opens it only when it and its comicId are
     * set.
     */
    private ImageWrapper titleImageWrapper;
    private RelativeLayout layout_title;
    /**
     * No-network overlay, made visible or hidden only by first-page requests.
     */
    private RelativeLayout net;

    /**
     * Builds the grid and starts the first load in initView, then installs a Title_User header
     * tagged with the popularity tab type so the title bar knows which tab it serves.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cartoon_fragment_main, container,
                false);
        initView(view);
        Title_User title_User = new Title_User(PopularityFragment.this);
        Bundle bundle = new Bundle();
        bundle.putInt("type", TabFragment.TabType._popularity.getTag());
        title_User.setArguments(bundle);
        switchTitle(title_User);
        return view;
    }

    private ImageView img_usericon;
    private TextView txt_username;

    /**
     * Binds the title bar's icon, name, search and more buttons to this fragment's onClick, hides
     * the history button, and fills the user area from the current login state.
     */
    private void initTitle(View view) {
        img_usericon = (ImageView) view.findViewById(R.id.img_usericon);
        txt_username = (TextView) view.findViewById(R.id.txt_username);
        ImageView img_search = (ImageView) view.findViewById(R.id.img_search);
        ImageView img_history = (ImageView) view.
                findViewById(R.id.img_history);
        ImageView img_more = (ImageView) view.findViewById(R.id.img_more);
        img_history.setVisibility(View.GONE);
        img_usericon.setOnClickListener(this);
        txt_username.setOnClickListener(this);
        img_search.setOnClickListener(this);
        img_history.setOnClickListener(this);
        img_more.setOnClickListener(this);
        Login(UserManager.getUserManager(mActivity).isLogin());
    }

    /**
     * Shows the nickname and avatar when logged in, otherwise the "登录" label and the default icon.
     * The default icon also replaces an avatar that fails to load.
     */
    public void Login(boolean isLogin) {
        txt_username.setText(isLogin ? UserManager.getUserManager(mActivity).getUserInfo().getNickname() : "登录");
        if (isLogin) {
            ImageViewUtils.showUserIcon(img_usericon,
                    NetUtils.getImageUrl(UserManager.getUserManager(mActivity).getUserInfo().getAvatarsImg()), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            ImageViewUtils.showUserIcon(img_usericon, R.drawable.usericon, 15);
                        }
                    }, 15);
        } else {
            ImageViewUtils.showUserIcon(img_usericon, R.drawable.usericon, 15);
        }
    }


    private void initView(View v) {

        net = (RelativeLayout) v.findViewById(R.id.no_net);
        // Retry from the no-network overlay reloads as a first page, so a success hides
        // the overlay again.
        net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPopularity(pageindex, 10, ptype, true);
            }
        });

        layout_title = (RelativeLayout) v.findViewById(R.id.layout_title);

        // Header row for the grid: the top-ranked image with a "1" badge placed over it.
        RelativeLayout layout_ad = new RelativeLayout(mActivity);
        imageview = new ImageView(mActivity);
        imageview.setScaleType(ImageView.ScaleType.FIT_XY);
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (titleImageWrapper != null && titleImageWrapper.comicId != null) {
                    Intent intent = new Intent(mActivity,
                            CartoonDetailActivity.class);
                    intent.putExtra("id", titleImageWrapper.comicId);
                    startActivity(intent);
                }
            }
        });
        layout_ad.addView(imageview);

        TextView tv = new TextView(mActivity);
        tv.setText("1");
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.drawable.classif_pg_ranking_pg);
        uiAdapter.setMargin(tv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 20, 0, 0, 0);
        layout_ad.addView(tv);

        uiAdapter.setMargin(imageview, ViewGroup.LayoutParams.MATCH_PARENT, uiAdapter.CalcHeight(720, 720, 300), 0, 0, 0, 0, 20);
        uiAdapter.setPadding(imageview, 10, 0, 10, 10);

        // 瀑布数据流
        mWaterfallView = (MultiColumnListView) v.findViewById(R.id.list);
        mWaterfallView.addHeaderView(layout_ad);
        mAdapter = new CommonAdapter<ImageWrapper>(mActivity.getLayoutInflater(), new SimpleViewBuilder(true));
        mWaterfallView.setAdapter(mAdapter);
        mWaterfallView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(), CartoonDetailActivity.class);
                // The header row occupies position 0, so positions are shifted by one: a tap on
                // position 1 opens adapter item 0.
                intent.putExtra("id", ((ComicJsonEntity.MainList) mAdapter.getItem(position - 1).obj).getID());
                startActivity(intent);
            }

        });

        // First load of the day ranking at offset 0, counted as a first page so it controls the
        // overlay.
        mAdapter.clear();
        ptype = "Day";
        getPopularity(pageindex, 10, ptype, true);


        // pageindex counts pages, and the request gets an item offset: moving from page 0 to page
        // 1 asks for items starting at 10, with 10 items.
        mWaterfallView.setOnLoadMoreListener(new MultiColumnListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageindex++;
                getPopularity(pageindex * pagesize, pagesize, ptype, false);
            }
        });

        // 添加广告数据
        NetUtils.getAds(mActivity, new HashMap<String, String>(), new NetUtils.NetCallBack<AdEntity.Ad[]>() {
            @Override
            public void Failed(String s) {

            }

            @Override
            public void Success(AdEntity.Ad[] ads) {
                if (mAdView != null) {
                    mAdView.setItems(ads);
                }
            }
        });

    }


    /**
     * The first argument is an item offset. firstPage decides whether this request shows or
     * hides the no-network overlay. The failure toast appears either way.
     */
    private void getPopularity(int pageindex, int pagesize, String ptype, final boolean firstPage) {
        NetUtils.Popularity(mActivity, new HashMap<String, String>(), pageindex, pagesize, ptype, firstPage, new NetUtils.NetCallBack<List<ImageWrapper>>() {
            @Override
            public void Success(List<ImageWrapper> mImageWrappers) {
                // On the first response after a reset, item 0 becomes the header image and is
                // removed, so the grid starts with the second-ranked entry.
                if (initData) {
                    titleImageWrapper = mImageWrappers.get(0);
                    ImageLoader.getInstance().displayImage(
                            mImageWrappers.get(0).url, imageview,
                            CartoonApplication.defaultOptions,
                            CartoonApplication.animateFirstDisplayListener);
                    mImageWrappers.remove(0);
                    initData = false;
                }
                // An empty result adds nothing, does not end the load-more state and leaves the
                // overlay as it was.
                if (!mImageWrappers.isEmpty()) {
                    mAdapter.add(mImageWrappers);
                    mWaterfallView.onLoadMoreComplete();
                    if (firstPage) {
                        net.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void Failed(String s) {
                Toast.show(getActivity(), "网络连接失败");
                if (firstPage) {
                    net.setVisibility(View.VISIBLE);
                } else {
                    // A failed next page is asked for again on the next scroll to the end.
                    PopularityFragment.this.pageindex--;
                    // Ends the load-more state so that scrolling to the end again can start a new
                    // request.
                    mWaterfallView.onLoadMoreComplete();
                }
            }
        });
    }

    @Override
    public void TitleClick(ClickType clicktype) {
        // Only the more button is handled; it opens the same ranking menu as onClick.
        switch (clicktype) {
            case _more:
                new PopListView().show(mActivity, layout_title.getHeight(),
                        new PopListView.PopListViewSelectListener() {
                            @Override
                            public void select(String selectitem) {
                                if (selectitem.equals("日榜")) {
                                    ptype = "Day";
                                } else if (selectitem.equals("月榜")) {
                                    ptype = "Month";
                                } else if (selectitem.equals("周榜")) {
                                    ptype = "Week";
                                }
                                // Resetting all three fields makes the reload behave like the
                                // first load: the header is refilled and the offset starts at 0.
                                // An unmatched item keeps the old ptype but still reloads.
                                mAdapter.clear();
                                initData = true;
                                pageindex = 0;
                                getPopularity(pageindex, 10, ptype, true);
                            }
                        }, layout_title, new String[]{"日榜", "月榜", "周榜"});
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The avatar and name go to the personal page when logged in, otherwise to login; search
        // opens the search screen.
        switch (view.getId()) {
            case R.id.img_usericon:
            case R.id.txt_username:
                if (UserManager.getUserManager(mActivity).isLogin()) {
                    Intent intent = new Intent(mActivity, PersonalActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent);
                }
                break;
            case R.id.img_search:
                Intent intent = new Intent(mActivity, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.img_more:
                // The menu hangs below the title bar because the bar's current height is passed as
                // the vertical offset.
                new PopListView().show(mActivity, layout_title.getHeight(),
                        new PopListView.PopListViewSelectListener() {
                            @Override
                            public void select(String selectitem) {
                                if (selectitem.equals("日榜")) {
                                    ptype = "Day";
                                } else if (selectitem.equals("月榜")) {
                                    ptype = "Month";
                                } else if (selectitem.equals("周榜")) {
                                    ptype = "Week";
                                }
                                mAdapter.clear();
                                initData = true;
                                pageindex = 0;
                                getPopularity(pageindex, 10, ptype, true);
                            }
                        }, layout_title, new String[]{"日榜", "月榜", "周榜"});
                break;
            default:
                break;
        }
    }
}
