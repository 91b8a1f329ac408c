/*
 * Shows a comic's pages either in a swiping pager or in a pull-to-refresh scrolling list, with
 * both views backed by the one shared mImageList. getContent fetches one chapter at a time. A
 * following chapter is appended to the end, and a preceding chapter is inserted at the front with
 * the pager index shifted so the visible page stays put. Each page selection clears that page's
 * overlays and requests its ridicule list. Ridicules are drawn as TextViews stacked on the page's
 * RelativeLayout after child 0, either all at once, one by one, or on a timed chain posted to the
 * handler. A broadcast receiver toggles the controls and adds newly posted ridicules. The time,
 * battery and wifi listeners feed the header, and onDestroy saves the read position before
 * notifying the detail screen.
 */
package com.bravebex.cartoon.module.Content;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravebex.cartoon.CartoonApplication;
import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.CartoonContent;
import com.bravebex.cartoon.entity.RidiculeList;
import com.bravebex.cartoon.module.Activity.LoginActivity;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.Interact.PopMenu;
import com.bravebex.cartoon.module.Listener.BatteryListener;
import com.bravebex.cartoon.module.Listener.TimeListener;
import com.bravebex.cartoon.module.Listener.WifiListener;
import com.bravebex.cartoon.module.PopView.PopListView;
import com.bravebex.cartoon.module.comment.CommentActivity;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.pull.PullToRefreshBase;
import com.bravebex.cartoon.pull.PullToRefreshListView;
import com.bravebex.cartoon.utils.BroadcastReceiverManager;
import com.bravebex.cartoon.utils.FileUtils;
import com.bravebex.cartoon.utils.Share;
import com.bravebex.cartoon.weight.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 阅读页
 */
public class ReaderActivity extends BaseActivity implements BatteryListener.BatteryCallBack,
		TimeListener.TimeCallBack, WifiListener.WifiCallBack {
	// 横竖屏
	private int dirflag = 0;
	private String TAG = "read";
	private List<View> viewList = new ArrayList<View>();
	private boolean portrait = true; // 纵屏
	private boolean mOnScale = false; // 是否有放大缩小动作操作
	private boolean mOnPagerScroll = false; // 是否有翻页滑动操作

	/**
	 * Whether the header and bottom bars are visible. showControls and hideControls set it, and
	 * every toggle reads it to decide which of the two to call.
	 */
	private boolean mControlsShow = false;
	private ViewGroup mBottom;
	private ViewGroup mHeader;
	private ViewPagerReadAdapter mPagerAdapter;
	private PullToRefreshListView mlistView;
	private CustomListAdapter mlistAdapter;
	/**
	 * Index in mImageList of the page selected in the pager. onPageSelected sets it, getContent
	 * shifts it when a previous chapter is inserted in front, and sharing and ridicule posting
	 * read the current image through it.
	 */
	private int mPosition;
	/**
	 * Pages of every loaded chapter in reading order. ViewPagerReadAdapter and CustomListAdapter
	 * are both given this same list, so each change is followed by notifyDataSetChanged on both.
	 */
	private List<CartoonContent.ContentImg> mImageList = new ArrayList<CartoonContent.ContentImg>();// 图片列表
	protected TimeListener mTimeListener;
	protected BatteryListener mBatteryListener;
	protected WifiListener mWifiListener;
	private HackyViewPager mViewPager;
	// 系统信息栏
	private LinearLayout systeminfo_layout;
	// 头view
	private TextView tv_time;
	private ImageView img_battery;
	private ImageView img_wifi;
	private TextView tv_chapter;
	private LinearLayout title;
	// 底部view
	private TextView tv_light;
	private TextView tv_direction;
	private TextView tv_page;
	private TextView tv_share;
	private TextView tv_message;
	private TextView tv_display;
	private TextView tv_zhui;
	private TextView tv_screenshot;
	private Button gag_btn;
	private LinearLayout graffiti_layout;
	private Button invisible_btn;
	private Button suspend_btn;
	private Button back_btn;
	private Button forward_btn;
	private static final int SHOW_HIDE_CONTROL_ANIMATION_TIME = 300;
	private TranslateAnimation mHeadAction;
	private TranslateAnimation mBottomAction;
	/**
	 * Converted to pixels in setViewPageMode, e.g. 40 dp at density 2.0 gives 40 * 2 + 0.5 = 80.5,
	 * truncated to 80.
	 */
	private static final int PAGER_MARGIN_DP = 40;// 分页边界
	private static final int REQUIRED_BITMAP_SIZE = 400;

	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	/**
	 * Image URL of the page whose ridicules were last requested. It is static, so it is one value
	 * shared across the class rather than held per activity.
	 */
	public static String url;
	/**
	 * True between onStop and onStart, and dispatchTouchEvent swallows every touch while it is
	 * set.
	 */
	private boolean mPaused;
	private PopupWindow lightPop;
	private SeekBar lightSeekBar;
	private CheckBox lightCkBox;
	private PopMenu mPopMenu;
	private String id;
	private String historyurl;
	private int chaptersize;
	/**
	 * Chapter of the page currently shown. It is static and is read as ReaderActivity.chapter
	 * inside getContent's callback, because that method's chapter parameter shadows it.
	 */
	public static int chapter;
	private View lightView;
	/**
	 * Never assigned in this class, so every ridicule request asks for page index 0 with pageSize
	 * 100.
	 */
	private int pageindex;
	/**
	 * Total chapter count from the intent, default 1. It bounds the loading of the next chapter in
	 * both the pager and the list.
	 */
	private int all;
	/**
	 * When true, the invisible button adds every ridicule overlay. When false, it removes them.
	 * onPageSelected resets it to true after clearing the page.
	 */
	private boolean showRidicule = true;
	private int pageSize = 100;
	/**
	 * "1" means the comic is followed. It comes from the intent and is then rewritten by handler
	 * case 3 after a follow or unfollow succeeds.
	 */
	private String focus = "0";
	/**
	 * True until the first appended chapter arrives. getContent then jumps once to the history
	 * page and clears the flag.
	 */
	private boolean startread = true;
	private int stayposition = 0;
	/**
	 * When true, initView also loads the pages stored locally for this id into mImageList.
	 */
	private boolean bookcase = false;
	/**
	 * 1 for pager mode, 2 for list mode. The share button uses it to choose between mPosition and
	 * listposition.
	 */
	private int readtype = 1;

	// 接受传递过来的message
	private int listposition = 0;
	/**
	 * Registered in onCreate for the action "ReaderActivity" and unregistered in onDestroy. The
	 * "type" extra selects between toggling the controls and adding one new ridicule overlay.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");
			if ("showmenu".equals(type)) {
				listposition = intent.getIntExtra("shareposition", 0);
				if (mControlsShow) {
					hideControls();
				} else {
					showControls();
				}
			} else if ("showRidcule".equals(type)) {
				intent.getExtras();
				RidiculeList.Ridicule rd = new RidiculeList().new Ridicule();
				// Each extra goes through String.format("%s", ...), which turns a missing extra
				// into the text "null" rather than null. For the numeric fields that text then
				// fails to parse below.
				rd.setComicid(String.format("%s",
						intent.getStringExtra("comicid")));
				rd.setEpisode(String.format("%s",
						intent.getStringExtra("chapter")));
				rd.setMessage(String
						.format("%s", intent.getStringExtra("msg")));
				rd.setCoordinateX(String.format("%s",
						intent.getStringExtra("CoordinateX")));
				rd.setCoordinateY(String.format("%s",
						intent.getStringExtra("CoordinateY")));
				rd.setWidth(String.format("%s",
						intent.getStringExtra("tvWidth")));
				rd.setHeight(String.format("%s",
						intent.getStringExtra("tvHeight")));
				rd.setFontsize("11");
				int rdWidth;
				int rdX;
				int rdY;
				// Width and both coordinates must parse as integers. If any one does not, the
				// broadcast is dropped before anything is added to ridiculeList or drawn.
				try {
					rdWidth = Integer.valueOf(rd.getWidth());
					rdX = Integer.valueOf(rd.getCoordinateX());
					rdY = Integer.valueOf(rd.getCoordinateY());
				} catch (NumberFormatException e) {
					return;
				}
				ridiculeList.add(rd);
				gag_btn.setText("吐槽\n  " + ridiculeList.size());
				// The current page's layout is looked up by its pager index used as the view tag.
				RelativeLayout layout = (RelativeLayout) mViewPager
						.findViewWithTag(mViewPager.getCurrentItem());
				TextView textView = new TextView(self);
				textView.setBackgroundColor(Color.parseColor("#e6e6b3"));
				textView.getBackground().setAlpha(100);
				textView.setText(rd.getMessage());
				textView.setTextColor(Color.BLACK);
				textView.setGravity(Gravity.CENTER);
				RelativeLayout.LayoutParams textviewParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				textviewParams.width = rdWidth;
				// Coordinates are scaled by screen size: with width 1080 and height 1920, a stored
				// point (425, 700) becomes margins 425*1080/850 = 540 and 700*1920/1400 = 960. The
				// multiplication happens before the integer division.
				textviewParams.setMargins(
						rdX * CartoonApplication.width / 850,
						rdY * CartoonApplication.height / 1400, 0, 0);
				uiAdapter.setPadding(textView, 5, 5, 5, 5);
				uiAdapter.setTextSize(textView, 20);
				layout.addView(textView, textviewParams);
			}
		}
	};
	private boolean pause = false;
	/**
	 * Milliseconds between two overlays in the autoplay chain run by runnable.
	 */
	private int ridiculeInterval = 2000;

	// 系统消息
	private Handler handler = new Handler() {
		// Every sender in this class calls handleMessage directly, so each case runs at once on
		// the calling thread rather than through the message queue. Only runnable is actually
		// posted to this handler.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Case 0 shows the current image's own ridicule count on the gag button.
			case 0:
				gag_btn.setText("吐槽\n  "
						+ mImageList.get(mViewPager.getCurrentItem())
								.getRidicule());
				break;
			// Case 1 loads the previous chapter and inserts it in front of the loaded pages.
			case 1:
				getContent(id, chapter - 1, false);
				break;
			// Case 2 replaces ridiculeList with the fetched list and updates the count on the
			// button.
			case 2:
				List<RidiculeList.Ridicule> t = (List<RidiculeList.Ridicule>) msg.obj;
				ridiculeList.clear();
				ridiculeList.addAll(t);
				gag_btn.setText("吐槽\n  " + t.size());
				break;
			// Case 3 stores the follow state and swaps the follow button's icon and text colour to
			// match it.
			case 3:
				focus = (String) msg.obj;
				if (focus.equals("1")) {
					// 更改焦点按钮提示为已关注
					Drawable img = getResources().getDrawable(
							R.drawable.comic_center_button_press);
					img.setBounds(0, 0, img.getMinimumWidth(),
							img.getMinimumHeight());
					tv_zhui.setCompoundDrawables(null, img, null, null);
					tv_zhui.setTextColor(getResources().getColor(R.color.yellow));
				} else {
					Drawable img = getResources().getDrawable(
							R.drawable.comic_center_button_normal);
					img.setBounds(0, 0, img.getMinimumWidth(),
							img.getMinimumHeight());
					tv_zhui.setCompoundDrawables(null, img, null, null);
					tv_zhui.setTextColor(getResources().getColor(R.color.gray));
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The UI manager is set up before initView, initView reads the intent and starts the first
	 * fetch, and setViewPageMode then installs the pager listener. The receiver is registered
	 * last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartoon_activity_reader);
		mUiManager.setClickListener(this);
		mUiManager.init(mJsonFileName);
		mUiManager.matchingUIAllFromJson(self);
		initView();
		initSysInfo();
		setViewPageMode();

		IntentFilter filter = new IntentFilter("ReaderActivity");

		registerReceiver(receiver, filter);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 系统信息
		systeminfo_layout = (LinearLayout) findViewById(R.id.systeminfo);
		tv_time = (TextView) findViewById(R.id.comic_time);
		img_battery = (ImageView) findViewById(R.id.comic_battery);
		img_wifi = (ImageView) findViewById(R.id.comic_net);
		tv_chapter = (TextView) findViewById(R.id.comic_chapter);
		// 头部
		mHeader = (ViewGroup) findViewById(R.id.reader_titleview);
		//底部
		mBottom = (ViewGroup) findViewById(R.id.reader_buttomview);
		// 列表
		mlistView = (PullToRefreshListView) findViewById(R.id.read_listview);
		// viewpage
		mViewPager = (HackyViewPager) findViewById(R.id.read_viewPager);
		// The margin is set to 0 here and changed to 1 by setViewPageMode, which onCreate calls
		// right after.
		mViewPager.setPageMargin(0);
		// Keeps three pages on each side of the current one attached to the pager.
		mViewPager.setOffscreenPageLimit(3); // 前后三张图片预加载
		mPagerAdapter = new ViewPagerReadAdapter(self, mImageList);
		mViewPager.setAdapter(mPagerAdapter);

		// 底部控制条设置
		tv_light = (TextView) findViewById(R.id.read_light);
		tv_light.setOnClickListener(this);
		tv_direction = (TextView) findViewById(R.id.read_landscape);
		tv_direction.setOnClickListener(this);
		tv_page = (TextView) findViewById(R.id.read_page);
		tv_page.setOnClickListener(this);
		tv_display = (TextView) findViewById(R.id.read_display);
		tv_display.setOnClickListener(this);
		tv_message = (TextView) findViewById(R.id.read_message);
		tv_message.setOnClickListener(this);
		tv_screenshot = (TextView) findViewById(R.id.read_screenshot);
		tv_screenshot.setOnClickListener(this);
		tv_share = (TextView) findViewById(R.id.read_share);
		tv_share.setOnClickListener(this);
		tv_zhui = (TextView) findViewById(R.id.read_zhui);
		tv_zhui.setOnClickListener(this);
		gag_btn = (Button) findViewById(R.id.read_gag);
		gag_btn.setOnClickListener(this);
		graffiti_layout = (LinearLayout) findViewById(R.id.read_graffiti);
		invisible_btn = (Button) findViewById(R.id.read_invisible);
		back_btn = (Button) findViewById(R.id.read_back);
		forward_btn = (Button) findViewById(R.id.read_forward);
		suspend_btn = (Button) findViewById(R.id.read_suspend);
		// The controls start hidden. This call also runs the hide animation once.
		hideControls();

		initLightPop();
		initModePop();

		// The "position" extra defaults to chapter 1 and "all" to 1. "url" is the history image
		// that the first load tries to reopen.
		id = getIntent().getStringExtra("id");
		chapter = getIntent().getIntExtra("position", 1);
		Log.d("test", "read get chapter = " + chapter);
		stayposition = getIntent().getIntExtra("stay", 0);
		historyurl = getIntent().getStringExtra("url");
		bookcase = getIntent().getBooleanExtra("bookcase", false);
		dirflag = chapter * 2;
		all = getIntent().getIntExtra("all", 1);
		focus = getIntent().getStringExtra("focus");
		// Handler case 3 runs synchronously to show the follow state passed in by the caller.
		Message msg = new Message();
		msg.what = 3;
		msg.obj = focus;
		handler.handleMessage(msg);
		tv_chapter.setText(chapter + "/" + all + "序章");
		// append is true, so this first chapter goes after any locally stored pages added just
		// below, because the network result arrives later.
		getContent(id, chapter, true);

		if (bookcase) {
			mImageList.addAll(CartoonApplication.dh.getDownContentById(id));
			mPagerAdapter.notifyDataSetChanged();
		}
		// 设置listview 适配器
		mlistAdapter = new CustomListAdapter(this, mImageList);
		mlistView.setAdapter(mlistAdapter);
	}

	/**
	 * 列表模式
	 */
	private void setListMode() {
		// Switches to list mode. Each call installs fresh refresh, click and scroll listeners.
		readtype = 2;
		mlistView.setVisibility(View.VISIBLE);
		mViewPager.setVisibility(View.GONE);
		// Mode.BOTH enables both gestures: pulling down runs GetDataTaskPull for the previous
		// chapter, and pulling up runs GetDataTaskPush for the next.
		mlistView.setMode(PullToRefreshBase.Mode.BOTH);
		mlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// 下拉刷新
				new GetDataTaskPull().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 上拉加载
				new GetDataTaskPush().execute();
			}
		});
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (mControlsShow) {
					hideControls();
				} else {
					showControls();
				}
			}
		});
		// Child views cannot take focus, so a tap on an item reaches onItemClick and toggles the
		// controls.
		mlistView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// The scroll listener only logs.
		mlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					mlistView.getFocusedChild();
					Log.d("pp", "l id = " + mlistView.getId());
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				Log.d("pp", "arg1= " + arg1 + " arg2 = " + arg2 + " arg3 = "
						+ arg3);
			}
		});
	}

	/**
	 * 滑屏模式
	 */
	private void setViewPageMode() {
		// Switches to pager mode. The page change listener installed here drives chapter loading
		// and ridicule fetching while swiping.
		readtype = 1;
		mlistView.setVisibility(View.GONE);
		mViewPager.setVisibility(View.VISIBLE);

		final float scale = getResources().getDisplayMetrics().density;
		int margin = (int) (PAGER_MARGIN_DP * scale + 0.5f); // margin > 0,
																// zoom
																// in/zoom out
																// work
		mViewPager.setPageMargin(1);
		// 获取颜色设置的黑色drawable对象，并设置给分页边界
		mViewPager.setPageMarginDrawable(new ColorDrawable(Color.BLACK));

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Runs once for every newly selected page.
				mPosition = position;
				// The chapter is read from the page itself, since pages of several chapters share
				// the list.
				chapter = Integer.valueOf((mImageList.get(position).getEpisode()));
				tv_chapter.setText(chapter + "/" + all + "序章");
				// Reaching an edge loads the neighbouring chapter, e.g. with 10 pages loaded,
				// position 9 in chapter 3 of 5 calls getContent(id, 4, true). Position 0 in a
				// chapter above 1 loads the previous chapter instead.
				if (mPosition == (mImageList.size() - 1)) {
					if (chapter < all) {
						getContent(id, chapter + 1, true);
					}
				} else if (mPosition == 0) {
					if (chapter > 1) {
						getContent(id, chapter - 1, false);
					}
				}
				showRidicule = true;
				RelativeLayout layout = (RelativeLayout) mViewPager
						.findViewWithTag(mViewPager.getCurrentItem());
				// Child 0 of the page layout is kept and every later child, i.e. each overlay, is
				// removed.
				layout.removeViews(1, layout.getChildCount() - 1);
				invisible_btn.setBackgroundResource(R.drawable.comic_visible_button);

				// Stops any pending autoplay step and resets ridiculeNum before the new page's
				// list is requested.
				handler.removeCallbacks(runnable);
				ridiculeNum = 0;
				url = mImageList.get(mPosition).getImageUrl();
				getRidiculeList(pageindex, pageSize, id, chapter, url);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	// 监听系统信息
	private void initSysInfo() {
		// Each listener reports back through WifiValue, TimeValue or BatteryValue, and all three
		// are stopped in onDestroy.
		mBatteryListener = new BatteryListener(this);
		mTimeListener = new TimeListener(this);
		mWifiListener = new WifiListener(this);
		mBatteryListener.start(this);
		mTimeListener.start(this);
		mWifiListener.start(this);
	}

	// 显示header与底部
	private void showControls() {
		// The header slides in from one own height above and the bottom bar from one own height
		// below, both over 300 ms. The views are made visible right after the animations start.
		mHeadAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -1,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		mHeadAction.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
		mBottomAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		mBottomAction.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
		mHeader.startAnimation(mHeadAction);
		mBottom.startAnimation(mBottomAction);
		mControlsShow = true;
		mHeader.setVisibility(View.VISIBLE);
		mBottom.setVisibility(View.VISIBLE);
	}

	// 隐藏header与底部
	private void hideControls() {
		// The reverse slide of showControls. It also dismisses the brightness popup so it does not
		// stay open without its bar.
		mHeadAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -1);
		mHeadAction.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
		mBottomAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1);
		mBottomAction.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
		mHeader.startAnimation(mHeadAction);
		mBottom.startAnimation(mBottomAction);
		mControlsShow = false;
		mHeader.setVisibility(View.GONE);
		mBottom.setVisibility(View.GONE);
		if(lightPop != null && lightPop.isShowing()){
			lightPop.dismiss();
		}
	}

	/**
	 * 获取阅读内容
	 * 
	 * @param id
	 * @param chapter
	 * @param append
	 */
	private void getContent(final String id, final int chapter,
			final boolean append) {
		// Fetches one chapter's page list. append=true puts it after the loaded pages and false
		// puts it before them. A failure is ignored, and the list stays as it was.
		NetUtils.getContent(self, new HashMap<String, String>(),
				new NetUtils.NetCallBack<List<CartoonContent.ContentImg>>() {
					@Override
					public void Success(List<CartoonContent.ContentImg> t) {
						try {
							if (append) {
								mImageList.addAll(t);
								mPagerAdapter.notifyDataSetChanged();
								mlistAdapter.notifyDataSetChanged();
								// Only the first appended result does this. It builds a ContentImg
								// from the chapter and history URL and compares it with each page
								// through ContentImg.equals.
								if (startread) {
									startread = false;
									CartoonContent.ContentImg ci = new CartoonContent().new ContentImg();
									ci.setEpisode(String.valueOf(chapter));
									ci.setImageUrl(historyurl);
									for (int i = 0; i < mImageList.size(); i++) {
										if (ci.equals(mImageList.get(i))) {
											Log.d("test", "history ==="+i);
											mViewPager.setCurrentItem(i, false);
											// This return leaves Success entirely, so when the
											// history page is found the ridicule request below is
											// skipped.
											return;
										}
									}
									// With no history match and a chapter above 1, the pager opens
									// at item 1 instead of 0.
									if (chapter > 1) {
										mViewPager.setCurrentItem(1, false);
									}
								}
							} else {
								mImageList.addAll(0, t);
								// Keeps the same page on screen after prepending, e.g. a 12-page
								// previous chapter moves the former index 0 to 12.
								mPosition = t.size();
								mPagerAdapter.notifyDataSetChanged();
								mlistAdapter.notifyDataSetChanged();
								mViewPager.setCurrentItem(mPosition, false);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						url = mImageList.get(mViewPager.getCurrentItem())
								.getImageUrl();

						ridiculeNum = 0;
						// ReaderActivity.chapter is the shown chapter. The bare name here would be
						// the requested one.
						getRidiculeList(pageindex, pageSize, id, ReaderActivity.chapter, url);
					}

					@Override
					public void Failed(String msg) {
					}
				}, id, chapter);
	}

	/**
	 * Consumes every touch that reaches the activity. The move and up cases do nothing.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			break;
		}
		return true;
	}

	/**
	 * Dispatches every registered button by view id.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.read_gag:
			setGraffiti();
			break;
		case R.id.read_light:
			if (lightPop.isShowing()) {
				lightPop.dismiss();
			} else {
				lightPop.showAsDropDown(v);
			}
			break;
		case R.id.read_page:
			// The selected text is compared with the same literals passed in below, so the two
			// must stay identical.
			new PopListView().showforReader(self, mHeader.getHeight(), new PopListView.PopListViewSelectListener() {
				@Override
				public void select(String selectitem) {
					if (selectitem.equals("翻页模式")) {
						setViewPageMode();
					} else if (selectitem.equals("卷纸模式")) {
						setListMode();
					}

					if (mControlsShow) {
						hideControls();
					}
				}
			}, mHeader, new String[] { "翻页模式", "卷纸模式" });
			break;
		case R.id.read_landscape:
			setOrientation();
			break;
		case R.id.read_display:
			// Toggles the time, battery and wifi bar and hides the controls if they are open.
			if (systeminfo_layout.getVisibility() == View.VISIBLE) {
				systeminfo_layout.setVisibility(View.GONE);
			} else {
				systeminfo_layout.setVisibility(View.VISIBLE);
			}
			if (mControlsShow) {
				hideControls();
			}
			break;
		case R.id.read_message:
			intent = new Intent(getBaseContext(), CommentActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.read_screenshot:
			screenshot();
			break;
		case R.id.read_share:
			// Builds the shared address by prefixing the page's image URL with a fixed host, using
			// mPosition in pager mode and listposition in list mode.
			String shareurl = null;
			if (readtype == 1) {
				shareurl = "http://images.example/" + mImageList.get(mPosition).getImageUrl();
			} else if (readtype == 2) {
				shareurl = "http://images.example/" + mImageList.get(listposition).getImageUrl();
			}
			// Without the page's image the text is shared.
			Share.shareImage(this, shareurl, "漫果看漫画,好得不得了");
			break;
		case R.id.read_zhui:
			// Focus "1" means a tap unfollows. Any other value follows.
			if (focus.equals("1")) {
				// 更改焦点按钮
				delUserFocus(UserManager.getUserManager().getUserInfo().getID(), id);
			} else {
				userFocus(UserManager.getUserManager().getUserInfo().getID(), id);
			}
			break;
		case R.id.read_invisible:
			doRidicule();
			break;
		case R.id.read_back:
			lastRidicule();
			break;
		case R.id.read_forward:
			nextRidicule();
			break;
		case R.id.read_suspend:
			doPlay();
			break;
		case R.id.read_write:
			showWriteGagDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles autoplay. Starting posts runnable after 1000 ms, and it then reposts itself every
	 * ridiculeInterval ms. Stopping removes any pending post.
	 */
	private void doPlay() {
		if (pause) {
			suspend_btn.setBackgroundResource(R.drawable.comic_suspend_button);
			pause = false;
			if (runnable != null) {
				handler.removeCallbacks(runnable);
			}
		} else {
			suspend_btn.setBackgroundResource(R.drawable.comic_stop_button);
			pause = true;
			handler.postDelayed(runnable, 1000);
		}
	}

	/**
	 * 显示/隐藏吐槽
	 */
	private void doRidicule() {
		// Shows every ridicule at once or clears them all. Each added overlay increments
		// ridiculeNum so that lastRidicule can later remove them one at a time.
		RelativeLayout layout = (RelativeLayout) mViewPager
				.findViewWithTag(mViewPager.getCurrentItem());
		if (showRidicule) {
			invisible_btn.setBackgroundResource(R.drawable.comic_invisible_button);
			showRidicule = false;
			for (int i = 0; i < ridiculeList.size(); i++) {
				RidiculeList.Ridicule rd = ridiculeList.get(i);
				ridiculeNum++;
				TextView textView = new TextView(self);
				textView.setBackgroundColor(Color.parseColor("#e6e6b3"));
				textView.getBackground().setAlpha(100);
				textView.setText(rd.getMessage());
				textView.setTextColor(Color.BLACK);
				textView.setGravity(Gravity.CENTER);
				RelativeLayout.LayoutParams textviewParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				textviewParams.width = Integer.valueOf(rd.getWidth());
				textviewParams.setMargins(
						Integer.valueOf(rd.getCoordinateX())
								* CartoonApplication.width / 850,
						Integer.valueOf(rd.getCoordinateY())
								* CartoonApplication.height / 1400, 0, 0);
				uiAdapter.setPadding(textView, 5, 5, 5, 5);
				uiAdapter.setTextSize(textView, 20);
				layout.addView(textView, textviewParams);
			}
		} else {
			invisible_btn.setBackgroundResource(R.drawable.comic_visible_button);
			showRidicule = true;
			// Keeps child 0 and removes every overlay, then resets the count to match.
			layout.removeViews(1, layout.getChildCount() - 1);
			ridiculeNum = 0;
		}
	}

	/**
	 * Adds the overlay at index ridiculeNum and advances the count. It does nothing once every
	 * ridicule is shown.
	 */
	private void nextRidicule() {
		if (ridiculeNum < ridiculeList.size()) {
			RelativeLayout layout = (RelativeLayout) mViewPager
					.findViewWithTag(mViewPager.getCurrentItem());
			RidiculeList.Ridicule rd = ridiculeList.get(ridiculeNum);
			ridiculeNum++;
			TextView textView = new TextView(self);
			textView.setBackgroundColor(Color.parseColor("#e6e6b3"));
			textView.getBackground().setAlpha(100);
			textView.setText(rd.getMessage());
			textView.setTextColor(Color.BLACK);
			textView.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams textviewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			textviewParams.width = Integer.valueOf(rd.getWidth());
			textviewParams.setMargins(Integer.valueOf(rd.getCoordinateX())
					* CartoonApplication.width / 850, Integer.valueOf(rd
					.getCoordinateY()) * CartoonApplication.height / 1400, 0, 0);
			uiAdapter.setPadding(textView, 5, 5, 5, 5);
			uiAdapter.setTextSize(textView, 20);
			layout.addView(textView, textviewParams);
		}
	}

	/**
	 * Removes the last child of the page, which is the most recently added overlay, and steps
	 * ridiculeNum back. It does nothing at zero.
	 */
	private void lastRidicule() {
		if (ridiculeNum != 0) {
			RelativeLayout layout = (RelativeLayout) mViewPager
					.findViewWithTag(mViewPager.getCurrentItem());
			layout.removeViewAt(layout.getChildCount() - 1);
			ridiculeNum--;
		}
	}

	/**
	 * One autoplay step: it draws the next ridicule and reposts itself. The chain ends when the
	 * list is exhausted or an exception skips the repost.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				if (ridiculeNum < ridiculeList.size()) {
					RidiculeList.Ridicule rd = ridiculeList.get(ridiculeNum);
					ridiculeNum++;
					RelativeLayout layout = (RelativeLayout) mViewPager
							.findViewWithTag(mViewPager.getCurrentItem());
					TextView textView = new TextView(self);
					textView.setBackgroundColor(Color.parseColor("#e6e6b3"));
					textView.getBackground().setAlpha(100);
					textView.setText(rd.getMessage());
					textView.setTextColor(Color.BLACK);
					textView.setGravity(Gravity.CENTER);
					RelativeLayout.LayoutParams textviewParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					textviewParams.width = Integer.valueOf(rd.getWidth());
					textviewParams.setMargins(
							Integer.valueOf(rd.getCoordinateX())
									* CartoonApplication.width / 850,
							Integer.valueOf(rd.getCoordinateY())
									* CartoonApplication.height / 1400, 0, 0);
					uiAdapter.setPadding(textView, 5, 5, 5, 5);
					uiAdapter.setTextSize(textView, 20);
					layout.addView(textView, textviewParams);
					handler.postDelayed(this, ridiculeInterval);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Ridicules for the current image. Handler case 2 replaces them and the broadcast receiver
	 * appends to them.
	 */
	private List<RidiculeList.Ridicule> ridiculeList = new ArrayList<RidiculeList.Ridicule>();
	/**
	 * Number of overlays currently drawn, which is also the index of the next ridicule to show.
	 */
	private int ridiculeNum = 0;

	/**
	 * 显示吐槽
	 */
	private void showAddGagDialog() {
		// The negative button carries the confirm label and the positive one the cancel label.
		// Non-empty trimmed text opens MoveGagActivity with the comic, chapter and current image.
		final EditText et = new EditText(self);
		new AlertDialog.Builder(self)
				.setView(et)
				.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (et.getText().toString().trim().length() > 0) {
									Intent intent = new Intent(self,
											MoveGagActivity.class);
									intent.putExtra("msg", et.getText()
											.toString().trim());
									intent.putExtra("comicid", id);
									intent.putExtra("chapter", chapter);
									intent.putExtra("imagename",
											mImageList.get(mPosition)
													.getImageUrl());
									startActivity(intent);
								} else {
									Toast.show(self, "请输入吐槽内容");
								}
							}
						}).setPositiveButton("取消", null).show();
	}

	/**
	 * Menu index 0 selects pager mode and 1 selects list mode, and any choice closes the menu.
	 */
	private AdapterView.OnItemClickListener mPopMenuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			switch (position) {
			case 0:
				setViewPageMode();
				break;

			case 1:
				setListMode();
				break;
			default:
				break;
			}
			mPopMenu.dismiss();
		}
	};

	/**
	 * The dialog is shown first and its window content is then replaced with the input layout.
	 * Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the EditText.
	 */
	private void showWriteGagDialog() {
		// 通过AlertDialog.Builder这个类来实例化我们的一个AlertDialog的对象
		final AlertDialog dlg = new AlertDialog.Builder(this).create();

		// 显示
		dlg.show();
		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// 设置窗口中的内容为吐槽输入布局
		window.setContentView(R.layout.cartoon_dialog_tucao);
		final EditText et_add = (EditText) window.findViewById(R.id.et_tucao);
		et_add.setMaxEms(20);
		final Button bt_ok = (Button) window.findViewById(R.id.ok);
		bt_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (et_add.getText().toString().trim().length() > 0) {
					// Accepts trimmed text of 1 to 19 characters. Anything longer only shows a
					// toast and keeps the dialog open.
					if (et_add.getText().toString().trim().length() > 19) {
						Toast.show(self, "吐槽内容不得超过20个字");
					} else {
						Intent intent = new Intent(self, MoveGagActivity.class);
						intent.putExtra("msg", et_add.getText().toString()
								.trim());
						intent.putExtra("comicid", id);
						intent.putExtra("chapter", chapter);
						intent.putExtra("imagename",
								mImageList.get(mPosition).getImageUrl());
						Log.d("ccc", "chapter = " + chapter + " id= " + id
								+ " img = "
								+ mImageList.get(mPosition).getImageUrl());
						startActivity(intent);
						dlg.dismiss();
					}
				} else {
					Toast.show(self, "请输入吐槽内容");
				}
			}
		});
		final Button bt_cancel = (Button) window.findViewById(R.id.cancel);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * An empty or null user id sends the user to login instead. On success, handler case 3 runs
	 * synchronously with "1".
	 */
	private void userFocus(String userid, String id) {
		if (userid == null || userid.length() == 0) {
			showToast("请先登录账户");
			Intent intent = new Intent(ReaderActivity.this, LoginActivity.class);
			startActivity(intent);
			return;
		}
		NetUtils.UserFocus(self, new HashMap<String, String>(),
				userid, id, new NetUtils.NetCallBack<String>() {
					@Override
					public void Success(String t) {
						Message msg = new Message();
						msg.what = 3;
						msg.obj = "1";
						handler.handleMessage(msg);
					}

					@Override
					public void Failed(String msg) {
					}
				});
	}

	/**
	 * Mirror of userFocus: the same login check, and on success focus becomes "0".
	 */
	private void delUserFocus(String userid, String id) {
		if (userid == null || userid.length() == 0) {
			showToast("请先登录账户");
			Intent intent = new Intent(ReaderActivity.this, LoginActivity.class);
			startActivity(intent);
			return;
		}
		NetUtils.DelUserFocus(self, new HashMap<String, String>(),
				userid, id, new NetUtils.NetCallBack<String>() {
					@Override
					public void Success(String t) {
						Message msg = new Message();
						msg.what = 3;
						msg.obj = "0";
						handler.handleMessage(msg);
					}

					@Override
					public void Failed(String msg) {
					}
				});
	}

	/**
	 * 截屏
	 */
	private void screenshot() {
		// The file name is the current time in milliseconds under SHOT_Dir. Whichever of the pager
		// or list is visible is saved from its drawing cache.
		String filename = CartoonApplication.SHOT_Dir + "/"
				+ System.currentTimeMillis() + ".jpg";
		if (mViewPager.getVisibility() == View.VISIBLE) {
			mViewPager.buildDrawingCache();
			if (mViewPager.getDrawingCache() != null) {
				FileUtils.bmpToFile(mViewPager.getDrawingCache(), filename);
			}
		} else if (mlistView.getVisibility() == View.VISIBLE) {
			mlistView.buildDrawingCache();
			if (mlistView.getDrawingCache() != null) {
				FileUtils.bmpToFile(mlistView.getDrawingCache(), filename);
			}
		}
		// The toast appears only if the file now exists, so a failed write stays silent.
		if (new File(filename).exists()) {
			showToast("截图已保存 ：" + filename);
		}
	}

	/**
	 * 涂鸦
	 */
	private void setGraffiti() {
		// Toggles the ridicule control row under the gag button.
		if (graffiti_layout.getVisibility() == View.VISIBLE) {
			graffiti_layout.setVisibility(View.GONE);
		} else {
			graffiti_layout.setVisibility(View.VISIBLE);
		}
	}

	// 手动
	private void setOrientation() {
		// Requests the opposite of the current orientation. The label names the orientation the
		// next tap switches to.
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			tv_direction.setText("竖屏");
		} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			tv_direction.setText("横屏");
		}
		if (mControlsShow) {
			hideControls();
		}
		// In list mode a new adapter is built over the same mImageList.
		if(mlistView.getVisibility()==View.VISIBLE){
			// 设置listview 适配器
			mlistAdapter = new CustomListAdapter(this, mImageList);
			mlistView.setAdapter(mlistAdapter);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keeps the label in step with the orientation actually applied.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			tv_direction.setText("竖屏");
		} else {
			tv_direction.setText("横屏");
		}
	}

	/**
	 * 菜单
	 */
	private void initModePop() {
		// Builds the mode menu whose clicks go to mPopMenuItemClickListener.
		mPopMenu = new PopMenu(this);
		mPopMenu.addItems(new String[] { "\u0363翻页模式", "卷纸模式" });
		mPopMenu.setOnItemClickListener(mPopMenuItemClickListener);
	}

	/**
	 * 亮光
	 */
	private void initLightPop() {
		// The popup spans the full width and closes on an outside touch.
		lightView = getLayoutInflater().inflate(R.layout.popwindow_light, null);
		lightPop = new PopupWindow(lightView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lightPop.setOutsideTouchable(true);

		lightCkBox = (CheckBox) lightView.findViewById(R.id.light_ckbox);
		lightCkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						// Checking sets the system mode to automatic, then copies the system
						// brightness to the seek bar and this window, e.g. 128 gives 128/255 ≈
						// 0.502. Unchecking only switches the mode to manual.
						if (isChecked) {
							setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
							lightSeekBar.setProgress(getScreenBrightness());
							setScreenBrightness(getScreenBrightness() * 1.0f
									/ 255);
						} else {
							setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
						}
					}
				});

		lightSeekBar = (SeekBar) lightView.findViewById(R.id.light_seekbar);
		// The seek bar covers the system brightness range 0 to 255 and starts at the current
		// system value.
		lightSeekBar.setMax(255);
		lightSeekBar.setProgress(getScreenBrightness());
		lightSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// The window brightness changes only when the drag ends. A manual setting
						// unchecks automatic mode.
						setScreenBrightness(seekBar.getProgress() / 255.0f);
						lightCkBox.setChecked(false);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

					}
				});
	}

	/**
	 * 设置当前屏幕亮度的模式 SCREEN_BRIGHTNESS_MODE_AUTOMATIC=1 为自动调节屏幕亮度
	 * SCREEN_BRIGHTNESS_MODE_MANUAL=0 为手动调节屏幕亮度
	 */
	private void setScreenMode(int mode) {
		// Writes the system-wide mode. A failure, such as missing permission to write system
		// settings, is printed and ignored.
		try {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE, mode);

			return;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获得当前屏幕亮度值 0--255
	 */
	private int getScreenBrightness() {
		// Falls back to 255 if the system value cannot be read.
		int screenBrightness = 255;
		try {
			screenBrightness = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return screenBrightness;
	}

	/**
	 * 设置当前窗口亮度值 0--1
	 */
	private void setScreenBrightness(float brightness) {
		// Changes this window only, with a value from 0 to 1, and leaves the system setting as it
		// is.
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window
				.getAttributes();
		layoutParams.screenBrightness = brightness;
		getWindow().setAttributes(layoutParams);
		getWindow().getAttributes();
	}

	/**
	 * The result reaches handler case 2 synchronously. A failure leaves the current ridiculeList
	 * as it was.
	 */
	private void getRidiculeList(int pageindex, int pageSize, String comicid,
			int Episode, final String imageName) {
		NetUtils.getRidiculeList(self, new HashMap<String, String>(),
				pageindex, pageSize, comicid, Episode, imageName,
				new NetUtils.NetCallBack<List<RidiculeList.Ridicule>>() {
					@Override
					public void Success(List<RidiculeList.Ridicule> t) {
						Message msg = new Message();
						msg.obj = t;
						msg.what = 2;
						handler.handleMessage(msg);
					}

					@Override
					public void Failed(String msg) {
					}
				});
	}

	/**
	 * Pull下拉，获取前一话内容
	 */
	private class GetDataTaskPull extends
			AsyncTask<Void, Void, String[]> {

		/**
		 * There is no background work. The task only moves the chapter load to onPostExecute on
		 * the main thread.
		 */
		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}

		/**
		 * For example, if the first loaded page belongs to chapter 3, this calls getContent(id, 2,
		 * false). In chapter 1 it only ends the refresh.
		 */
		@Override
		protected void onPostExecute(String[] result) {
			// The chapter before the list's first page: chapter itself only follows the pager.
			int first = mImageList.isEmpty() ? chapter : Integer.valueOf(mImageList.get(0).getEpisode());
			if (first > 1) {
				getContent(id, first - 1, false);
			}
			// Call onRefreshComplete when the list has been refreshed.
			mlistView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Pull上拉，获取后一话内容
	 */
	private class GetDataTaskPush extends
			AsyncTask<Void, Void, String[]> {

		/**
		 * There is no background work here either.
		 */
		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}

		/**
		 * For example, if the last page is from chapter 4 of 5, this calls getContent(id, 5,
		 * true). At the final chapter only the refresh indicator is cleared.
		 */
		@Override
		protected void onPostExecute(String[] result) {
			// The chapter after the list's last page.
			int last = mImageList.isEmpty() ? chapter : Integer.valueOf(mImageList.get(mImageList.size() - 1).getEpisode());
			if (last < all) {
				getContent(id, last + 1, true);
			}
			mlistView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		mPaused = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		mPaused = true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// While stopped, touches are consumed without being dispatched to any view.
		return mPaused ? true : super.dispatchTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		// Runs teardown in order: unregister the receiver, stop the listeners, save history,
		// notify the detail screen, then clear mImageList.
		super.onDestroy();
		unregisterReceiver(receiver);
		if (mBatteryListener != null) {
			mBatteryListener.stop();
		}
		if (mTimeListener != null) {
			mTimeListener.stop();
		}
		if (mWifiListener != null) {
			mWifiListener.stop();
		}
		// History is saved only when the pager index points at a loaded page, inside a database
		// transaction around saveReadHistory.
		if (mImageList.size() > mViewPager.getCurrentItem()) {
			CartoonApplication.dh.db.beginTransaction();
			CartoonApplication.dh.saveReadHistory(id, String.valueOf(chapter), mImageList
					.get(mViewPager.getCurrentItem()).getImageUrl());
			CartoonApplication.dh.db.setTransactionSuccessful();
			CartoonApplication.dh.db.endTransaction();
		}

		// 发送广播回到详情页
		Bundle bundle = new Bundle();
		// Tells the "cartoonDetail" receiver that reading has ended, with read set to true.
		bundle.putBoolean("read", true);
		BroadcastReceiverManager.sendBroad(getApplicationContext(),
				"cartoonDetail", bundle);
		mImageList.clear();
	}

	@Override
	public void WifiValue(int resId) {
		// Shows the icon chosen by WifiListener.
		img_wifi.setImageResource(resId);
		WifiListener.isWifiOpen();
	}

	@Override
	public void TimeValue(String time) {
		// Ignores null times and calls that arrive before the view is bound.
		if (time != null && tv_time != null) {
			tv_time.setText(time);
		}
	}

	@Override
	public void BatteryValue(int resid) {
		// Shows the icon chosen by BatteryListener.
		img_battery.setImageResource(resid);
	}

}
