/*
 * Shows one comic's details and its chapter grid, using the comic id from the launching intent and
 * fetching the details again on every resume. The grid works in two modes. In browse mode a tap
 * opens the reader at that chapter. In download mode taps toggle chapters into episodelist, and
 * the start-download button sends them as one comma-joined request. Network callbacks pass results
 * to the handler, which updates the screen for codes 0 to 4. orderflag and downflag drive every
 * position-to-chapter mapping and are fixed into the adapter when it is built, so the adapter is
 * recreated whenever either changes.
 */
package com.bravebex.cartoon.module.Activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.bravebex.cartoon.CartoonApplication;
import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.adapter.CatalogGridAdapter;
import com.bravebex.cartoon.entity.CartoonDetailsEntity;
import com.bravebex.cartoon.entity.downloadEntity;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.Content.ReaderActivity;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.TitleCallBack.ClickType;
import com.bravebex.cartoon.module.Title.Title_Back;
import com.bravebex.cartoon.module.Title.Title_Back.TitleButton;
import com.bravebex.cartoon.module.comment.CommentActivity;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.net.NetUtils.NetCallBack;
import com.bravebex.cartoon.utils.BroadcastReceiverManager.BroadcastReceiverCallBack;
import com.bravebex.cartoon.utils.FileUtils;
import com.bravebex.cartoon.utils.Share;
import com.bravebex.cartoon.weight.NoScrollGridView;
import com.bravebex.cartoon.weight.SwitchDirView;
import com.bravebex.cartoon.weight.SwitchDirView.SwitchDirClickListener;
import com.bravebex.cartoon.weight.SwitchDirView.SwitchDirSelect;
import com.bravebex.cartoon.weight.Toast;

import gejw.android.quickandroid.ui.adapter.UIManager;
import gejw.android.quickandroid.widget.QProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CartoonDetailActivity extends BaseActivity implements
		OnClickListener, TitleCallBack, SwitchDirClickListener {

	private ImageView img_cover;
	/**
	 * Stays 0 until the details response sets it, so before then the grid has no chapters and
	 * select-all does nothing; it is also the base of the reverse-order position mapping.
	 */
	private int Chapter = 0; //一共多少章
	private Button all; //全选
	private Button startdown; //开始下载
	private TextView detail_name;
	private TextView detail_info; //点击量
	private TextView detail_author;
	private TextView detail_Intro;
	private TextView detail_time;
	private TextView detail_praise;
	private TextView detail_comment;
	private Button detail_start; //开始阅读
	private NoScrollGridView mGridView;
	private CatalogGridAdapter mCatalogGridAdapter;
	private SwitchDirView mSwitchDirView;
	private TextView share;
	private Button zhui;
	/**
	 * True maps grid position 0 to chapter 1; false maps position 0 to chapter Chapter, the latest
	 * one.
	 */
	private boolean orderflag = true; //漫画显示顺序
	/**
	 * True makes grid taps toggle chapter selection instead of opening the reader; the title
	 * download button flips it.
	 */
	private boolean downflag = false; //漫画浏览或下载
	private Context mContext;
	/**
	 * Selected chapter numbers as decimal strings, added on select and removed on deselect;
	 * cleared when they are sent and when the adapter is rebuilt with no selection.
	 */
	private List<String> episodelist = new ArrayList<String>();
	// 下载通知栏
	private NotificationManager manager;
	private Notification notif;
	/**
	 * "1" while the user follows the comic, "0" otherwise; kept in step with the follow button and
	 * passed to the reader as the "focus" extra.
	 */
	private String focus = "0"; //追漫状态
	private TextView detail_more; //更多信息
	private String ID;
	/**
	 * First element of the latest details response, set on the network callback rather than
	 * through the handler.
	 */
	private CartoonDetailsEntity.CartoonDetails detail = null;
	private int serverVersion; //服务器版本
	private int localVersion; //本地版本
	private QProgressDialog dialog = null;
	/**
	 * Latest download progress, written by the progress callback and read when message 2 is
	 * handled, so a notification shows the current value, not the one at send time.
	 */
	private int percent;
	/**
	 * Applies results to the views: 0 loaded details, 1 praise accepted, 2 download progress
	 * notification, 3 a file reached 100 percent, 4 follow state changed.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The array posted by getCartoonDetail; only its first element is read.
				final CartoonDetailsEntity.CartoonDetails[] details = (CartoonDetailsEntity.CartoonDetails[]) msg.obj;
				CartoonApplication.dh.saveReadHis(Arrays.asList(details));
				ImageLoader.getInstance().displayImage(
						"http://comics.example/"+details[0].getCoverImg(), img_cover,
						CartoonApplication.defaultOptions,
						CartoonApplication.animateFirstDisplayListener);
				detail_name.setText(details[0].getComicName());
				detail_author.setText("作者:" + details[0].getComicAuthor());
				detail_info.setText("点击量:" + details[0].getClick());
				detail_Intro.setText("简介:" + details[0].getComicIntro());
				detail_time.setText("最后更新:" + details[0].getLastUpdated());
				detail_praise.setText(details[0].getPraise());
				detail_comment.setText(details[0].getCommentCount());
				// The follow button text must match focus, because onClick decides between follow
				// and unfollow by comparing this text.
				if(details != null && details[0].getUserFocus() != null && details[0].getUserFocus().equals("1"))
				{
					focus = "1";
					zhui.setText("已追更");
					zhui.setBackgroundResource(R.drawable.general_orange_button);
				}
				else
				{
					focus = "0";
					zhui.setText("追更");
					zhui.setBackgroundResource(R.drawable.general_gray_button);
				}
				// Only the praised case changes anything: it shows the pressed icon and disables
				// further praise taps.
				if(details != null && details[0].getUserPraise() != null && details[0].getUserPraise().equals("1"))
				{
					Drawable img = mContext.getResources().getDrawable(R.drawable.activity_good_button_press);
					img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
					detail_praise.setCompoundDrawables(null, img, null, null);
					detail_praise.setClickable(false);
				}
				if(details!=null && details[0].getLatestChapter() != null && !TextUtils.isEmpty(details[0].getLatestChapter()))
				{
					// The value must be numeric or Integer.valueOf throws; a missing or empty
					// value leaves Chapter unchanged.
					Chapter = Integer.valueOf(details[0].getLatestChapter());
				}
				Log.d("test", "Chapter = "+Chapter);
				// The adapter is rebuilt here because the chapter count is only known once details
				// arrive, with no chapter selected.
				episodelist.clear();
				mCatalogGridAdapter = new CatalogGridAdapter(mContext, ID,
						Chapter, orderflag, downflag);
				mGridView.setAdapter(mCatalogGridAdapter);
				break;
			case 1:
				// Adds one to the count shown on screen, so the text must parse as an integer,
				// then disables the button like the already-praised case.
				detail_praise.setText((Integer.valueOf(detail_praise.getText().toString())+1)+"");
				Drawable img = mContext.getResources().getDrawable(
						R.drawable.activity_good_button_press);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				detail_praise.setCompoundDrawables(null, img, null, null);
				detail_praise.setClickable(false);
				break;
			case 2:
				// The notification always uses id 0, so each progress message replaces the same
				// one; with percent 25 the text reads the file name then "25%" and the bar fills
				// 25 of 100.
				Intent intent = new Intent();
				PendingIntent pIntent = PendingIntent.getActivity(
						CartoonDetailActivity.this, 0, intent, 0);
				manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				notif = new Notification();
				notif.icon = R.drawable.ic_launcher;
				notif.flags = Notification.FLAG_AUTO_CANCEL;
				notif.tickerText = "新下载";
				notif.contentView = new RemoteViews(getPackageName(),
						R.layout.content_view);
				notif.contentIntent = pIntent;
				notif.contentView.setTextViewText(R.id.content_view_text1,
						msg.obj+"  "+percent+"%");
				notif.contentView.setProgressBar(R.id.content_view_progress,
						100, percent, false);
				manager.notify(0, notif);
				break;
			case 3:
				// Redraws the grid in its mode and selection, so the finished chapter shows as
				// downloaded.
				mCatalogGridAdapter.notifyDataSetChanged();
				break;
			case 4:
				// "已追更" from userFocus marks the comic followed; "追更" from delUserFocus, or a null
				// obj, marks it unfollowed.
				if(msg.obj != null && !((String)msg.obj).equals("追更"))
				{
					zhui.setText("已追更");
					focus = "1";
					zhui.setBackgroundResource(R.drawable.general_orange_button);
				}
				else
				{
					zhui.setText("追更");
					focus = "0";
					zhui.setBackgroundResource(R.drawable.general_gray_button);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// View binding in initView must come after setContentView and the JSON-driven UI matching,
		// and the title bar is set up after that.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartoon_activity_detail);
		mContext = this;
		UIManager mUiManager = new UIManager(self);
		mUiManager.setClickListener(this);
		mUiManager.init(mJsonFileName);
		mUiManager.matchingUIAllFromJson(self);
		initView();
		Title_Back title_Back = new Title_Back(CartoonDetailActivity.this);
		title_Back.addLeftButton(new TitleButton(R.drawable.general_return_button,
				null, ClickType._back));
		title_Back.addRightButton(new TitleButton(R.drawable.general_download_button,null, ClickType._download));
		switchTitle(title_Back);
		title_Back.setTitle("详情");
		// A broadcast on "cartoonDetail" whose bundle has "read" true switches the start button to
		// continue reading without waiting for onResume.
		mBroadcastReceiverManager.start("cartoonDetail", new BroadcastReceiverCallBack() {
			@Override
			public void BroadcastReceiverCallBackSuccess(Bundle bundle) {
				if(bundle.getBoolean("read"))
				{
					detail_start.setText("继续阅读");
				}
			}
		});
	}

	/**
	 * 绑定View
	 */
	private void initView() {
		// The id extra is the key for every request, history lookup and reader launch on this
		// screen; the first adapter is built with Chapter still 0.
		ID = getIntent().getStringExtra("id");
		share = (TextView)findViewById(R.id.detail_share);
		zhui = (Button)findViewById(R.id.detail_zhui);
		img_cover = (ImageView) findViewById(R.id.img_cover);
		detail_name = (TextView) findViewById(R.id.detail_name);
		detail_info = (TextView) findViewById(R.id.detail_info);
		detail_author = (TextView) findViewById(R.id.detail_author);
		detail_Intro = (TextView) findViewById(R.id.detail_Intro);
		detail_time = (TextView) findViewById(R.id.detail_time);
		detail_praise = (TextView) findViewById(R.id.detail_praise);
		detail_comment = (TextView) findViewById(R.id.detail_comment);
		detail_more = (TextView) findViewById(R.id.detail_more);
		mSwitchDirView = (SwitchDirView) findViewById(R.id.switchdirview);
		mSwitchDirView.setClickListener(this);
		all = (Button)findViewById(R.id.all);
		startdown = (Button)findViewById(R.id.startdown);
		mGridView = (NoScrollGridView) findViewById(R.id.detail_grid);
		mCatalogGridAdapter = new CatalogGridAdapter(mContext, ID, Chapter,
				orderflag, downflag);
		// Horizontal spacing is scaled with CalcHeight and vertical with CalcWidth, as written.
		mGridView.setHorizontalSpacing(uiAdapter.CalcHeight(20));
		mGridView.setVerticalSpacing(uiAdapter.CalcWidth(20));
		mGridView.setAdapter(mCatalogGridAdapter);
		detail_start = (Button) findViewById(R.id.detail_start);
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps position p to chapter p + 1 in order, or Chapter - p in reverse; with
				// Chapter 10 in reverse, position 0 is chapter 10 and position 9 is chapter 1.
				if (downflag) {
					// changeState runs before the selection is read, so the check sees the state
					// after this tap.
					mCatalogGridAdapter.changeState(position);
					if (mCatalogGridAdapter.getSelectedVector()
							.elementAt(position)) {
						if (orderflag) {
							episodelist.add(String.format("%s", position + 1));
						} else {
							episodelist.add(String.format("%s", Chapter
									- position));
						}
					} else {
						// Removes the equal string once, using the same mapping that added it.
						episodelist.remove(String.format("%s", orderflag ? position + 1 : Chapter - position));
					}
				} else {
					// Browse mode opens the reader at the mapped chapter, with the chapter total
					// and follow state as extras.
					Intent intent = new Intent(CartoonDetailActivity.this,
							ReaderActivity.class);
					intent.putExtra("id", ID);
					if (orderflag) {
						intent.putExtra("position", position + 1);
					} else {
						intent.putExtra("position", Chapter - position);
					}
					intent.putExtra("all", Chapter);
					intent.putExtra("focus", focus);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all:
			// Calls changeState on every chapter index from 0 to Chapter - 1. An episode is added
			// when the adapter reports it selected afterwards and removed when it was unselected,
			// using the same order mapping as a single tap.
			for(int i=0;i<Chapter;i++)
			{
				mCatalogGridAdapter.changeState(i);
				if (mCatalogGridAdapter.getSelectedVector()
						.elementAt(i)) {
					if (orderflag) {
						episodelist.add(String.format("%s", i + 1));
					} else {
						episodelist.add(String.format("%s", Chapter
								- i));
					}
				} else {
					episodelist.remove(String.format("%s", orderflag ? i + 1 : Chapter - i));
				}
			}
			break;
		case R.id.detail_zhui:
			// An empty user id sends the user to login with "goback" set; otherwise the button
			// text chooses follow or unfollow.
			String userid = UserManager.getUserManager(self).getUserInfo().getID();
			if(TextUtils.isEmpty(userid))
			{
				showToast("请先登录");
				Intent login = new Intent(CartoonDetailActivity.this, LoginActivity.class);
				login.putExtra("goback", true);
				startActivity(login);
			}
			else
			{
				if(zhui.getText().equals("追更"))
				{
					userFocus(UserManager.getUserManager().getUserInfo().getID(),ID);
				}
				else if(zhui.getText().equals("已追更"))
				{
					delUserFocus(UserManager.getUserManager().getUserInfo().getID(),ID);
				}
			}
			break;
		case R.id.detail_start:
			// With no read record the reader starts at chapter 1; a stored chapter must parse as
			// an integer.
			String readchapter = CartoonApplication.dh.getReadChapterById(ID);
			if(readchapter == null)
			{
				readchapter = "1";
			}
			String imageurl = CartoonApplication.dh.getReadUrlById(ID);
			Intent intent = new Intent(CartoonDetailActivity.this,
					ReaderActivity.class);
			intent.putExtra("id", ID);
			intent.putExtra("all", Chapter);
			intent.putExtra("position", Integer.valueOf(readchapter));
			intent.putExtra("url", imageurl);
			intent.putExtra("focus", focus);
			startActivity(intent);
			break;
		case R.id.detail_more:
			// Toggles the intro between one line and full text, and the link text records which
			// state is showing.
			if(detail_more.getText().equals("收起"))
			{
				detail_Intro.setSingleLine(true);
				detail_more.setText("查看更多内容");
			}
			else
			{
				detail_Intro.setSingleLine(false);
				detail_more.setText("收起");
			}
			break;
		case R.id.detail_praise:
			String userid1 = UserManager.getUserManager(self).getUserInfo().getID();
			if(TextUtils.isEmpty(userid1))
			{
				showToast("请先登录");
				Intent login = new Intent(CartoonDetailActivity.this, LoginActivity.class);
				login.putExtra("goback", true);
				startActivity(login);
			}
			else
			{
				praise(ID);
			}
			break;
		case R.id.detail_comment:
			Intent comIntent = new Intent(getBaseContext(), CommentActivity.class);
			comIntent.putExtra("id", ID);
			startActivity(comIntent);
			break;
		case R.id.detail_share:
			Share.openShareBoard(CartoonDetailActivity.this, "我正在使用漫果看漫画，快来一起看吧");
			break;
		case R.id.startdown:
			mSwitchDirView.setVisibility(View.VISIBLE);
			all.setVisibility(View.GONE);
			startdown.setVisibility(View.GONE);
			// Pressing start download leaves download mode even when nothing is selected.
			downflag = false;
			if (!episodelist.isEmpty()) {
				// 选中的章节以逗号拼接
				StringBuilder result = new StringBuilder();
				for (String string : episodelist) {
					result.append(",");
					result.append(string);
				}
				// The selection is cleared before the request so later picks start fresh, whatever
				// the result.
				episodelist.clear();
				NetUtils.downloadComic(self, new HashMap<String, String>(), result.substring(1,
						result.length()), ID, new NetCallBack<downloadEntity>() {
					@Override
					public void Success(final downloadEntity t) {
						Toast.show(mContext,"正在下载");
						// Image downloads and records run off the main thread, one image at a time
						// in response order, each saved under PHOTO_DIR with the file name from
						// its URL.
						new Thread(new Runnable() {
							@Override
							public void run() {
						for (int i = 0; i < t.getComic().size(); i++) {
									downloadPic("http://comics.example/"+t
											.getComic().get(i).getImageUrl(),
											CartoonApplication.PHOTO_DIR + "/"
													+ FileUtils.getFileName(
															t.getComic().get(i).getImageUrl()));
									// For every image the whole response is stored as JSON, along
									// with its comic id, its episode and the flag "1".
									CartoonApplication.dh.saveDownComic(t
											.getComic().get(i).getComicID(), t
											.getComic().get(i).getEpisode(),
											new Gson().toJson(t), "1");
								}
							}
						}).start();
					}

					@Override
					public void Failed(String msg) {
						Toast.show(mContext, msg);
					}
				});
				// Rebuilds the grid in browse mode with no selection, matching the buttons hidden
				// above.
				downflag = false;
				mCatalogGridAdapter = new CatalogGridAdapter(mContext, ID,
						Chapter, orderflag, downflag);
				mGridView.setAdapter(mCatalogGridAdapter);
			} else {
				// With nothing selected, downflag stays false from the step above and the grid is
				// rebuilt in browse mode.
				mCatalogGridAdapter = new CatalogGridAdapter(mContext, ID,
						Chapter, orderflag, downflag);
				mGridView.setAdapter(mCatalogGridAdapter);
				Toast.show(mContext,"已下载");
			}
			break;
		default:
			break;
		}
	}
	
	private void praise(String id)
	{
		// On success shows the server's text and posts message 1, so the count and icon change on
		// the handler; failures are ignored.
		NetUtils.PraiseComic(self, new HashMap<String,String>(), id, new NetCallBack<String>() {
			@Override
			public void Success(String t) {
				showToast(t);
				handler.sendEmptyMessage(1);
			}
			@Override
			public void Failed(String msg) {
			}
		});
	}
	
	private void getCartoonDetail(String ID)
	{
		// Stores the first element in detail and posts the whole array as message 0; on failure
		// nothing changes and the previous view stays.
		NetUtils.getCartoonDetails(self, new HashMap<String, String>(), new NetCallBack<CartoonDetailsEntity.CartoonDetails[]>() {
			@Override
			public void Success(CartoonDetailsEntity.CartoonDetails[] t) {
				detail = t[0];
				Message msg = new Message();
				msg.what = 0;
				msg.obj = t;
				handler.sendMessage(msg);
			}
			
			@Override
			public void Failed(String msg) {
				
			}
		}, ID);
	}

	/**
	 * 用户追更
	 * 
	 * @param userid
	 */
	private void userFocus(String userid, String id) {
		// On success code 4 is applied with "已追更" by calling handleMessage directly instead of
		// queuing the message.
		if (TextUtils.isEmpty(userid)) {
			showToast("请先登录账户");
			Intent intent = new Intent(CartoonDetailActivity.this,LoginActivity.class);
			startActivity(intent);
		}
		NetUtils.UserFocus(self, new HashMap<String, String>(), userid, id, new NetCallBack<String>() {
			@Override
			public void Success(String t) {
				Message msg = new Message();
				msg.what = 4;
				msg.obj = "已追更";
				handler.handleMessage(msg);
			}
			@Override
			public void Failed(String msg) {
			}
		});
	}
	
	private void delUserFocus(String userid, String id) {
		if (TextUtils.isEmpty(userid)) {
			showToast("请先登录账户");
			Intent intent = new Intent(CartoonDetailActivity.this,LoginActivity.class);
			startActivity(intent);
		}
		// Mirrors userFocus with the unfollow request, passing "追更" to code 4 on success.
		NetUtils.DelUserFocus(self, new HashMap<String, String>(), userid, id, new NetCallBack<String>() {
			@Override
			public void Success(String t) {
				Message msg = new Message();
				msg.what = 4;
				msg.obj = "追更";
				handler.handleMessage(msg);
			}
			@Override
			public void Failed(String msg) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 处理SSO授权回调 */
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",RequestType.SOCIAL);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Downloads one image to target, reporting each progress step as message 2 with the file name;
	 * when percent reaches 100 it also sends message 3 to redraw the grid.
	 */
	private void downloadPic(String pic, final String target) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(pic, target, true, true,
				new RequestCallBack<File>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						Message msg = new Message();
						msg.what = 2;
						// Percentage of this file received, multiplied before dividing so integer
						// division keeps precision. For example, total 2000 and current 500 give
						// 25. The result is kept in the shared percent field, which message 2 reads.
						percent = (int) ((current * 100) / total);
						Log.d("test", "pro = " + percent);
						msg.obj = FileUtils.getFileName(target);
						handler.sendMessage(msg);
						// 下载完成
						if (percent == 100) {
							handler.sendEmptyMessage(3);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	@Override
	public void TitleClick(ClickType type) {
		switch (type) {
		case _download:
			// Download mode hides the order switch and shows select-all and start download;
			// leaving it restores the switch and hides those two buttons.
			if (downflag) {
				mSwitchDirView.setVisibility(View.VISIBLE);
				all.setVisibility(View.GONE);
				startdown.setVisibility(View.GONE);
				downflag = false;
			} else {
				mSwitchDirView.setVisibility(View.GONE);
				all.setVisibility(View.VISIBLE);
				startdown.setVisibility(View.VISIBLE);
				downflag = true;
			}
			// The adapter takes the mode at construction, so it is recreated whenever downflag
			// changes, with no chapter selected.
			episodelist.clear();
			mCatalogGridAdapter = new CatalogGridAdapter(mContext, ID, Chapter,
					orderflag, downflag);
			mGridView.setAdapter(mCatalogGridAdapter);
			break;
		default:
			break;
		}
	}

	@Override
	public void click(SwitchDirSelect dirSelect) {
		// _up selects reverse order and _down normal order, and the adapter is rebuilt so the grid
		// numbering follows orderflag.
		switch (dirSelect) {
		case _up:// 逆序
			orderflag = false;
			mCatalogGridAdapter = new CatalogGridAdapter(mContext, ID, Chapter,
					orderflag, downflag);
			mGridView.setAdapter(mCatalogGridAdapter);
			break;
		case _down:// 正序
			orderflag = true;
			mCatalogGridAdapter = new CatalogGridAdapter(mContext, ID, Chapter,
					orderflag, downflag);
			mGridView.setAdapter(mCatalogGridAdapter);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Details are fetched again on every resume, and the start button text comes from the read
		// history for this id.
		getCartoonDetail(ID);
		Log.d("test","read his = "+CartoonApplication.dh.hasRead(ID));
		if(CartoonApplication.dh.hasRead(ID))
		{
			detail_start.setText("继续阅读");
		}
		else
		{
			detail_start.setText("开始阅读");
		}
	}
}
