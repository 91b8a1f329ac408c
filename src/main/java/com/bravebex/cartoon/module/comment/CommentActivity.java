/*
 * Shows the comments for one comic with their replies, and posts a new comment or a reply.
 * onCreate builds the title bar and views and reads the comic id from the intent. onResume clears
 * commentList and fetches one page into it, and CommentAdapter reads that same list object.
 * Tapping a comment, a reply row or a reply nickname stores the target in commentid and
 * userprofileid and shows the input bar, and the send button posts with whatever those fields
 * hold. Every row bind fetches that comment's replies into a fresh list, and a tag check stops a
 * late response from relabelling a recycled row.
 */
package com.bravebex.cartoon.module.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.Comment;
import com.bravebex.cartoon.entity.Comment.CommentEntity;
import com.bravebex.cartoon.entity.ReplyComment;
import com.bravebex.cartoon.entity.ReplyComment.ReplyCommentEntity;
import com.bravebex.cartoon.module.Activity.LoginActivity;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.PersonalCenter.OtherPersonalActivity;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.Title_Back;
import com.bravebex.cartoon.module.Title.Title_Back.TitleButton;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.net.NetUtils.NetCallBack;
import com.bravebex.cartoon.weight.ImageViewUtils;
import com.bravebex.cartoon.weight.NoScrollListView;
import com.bravebex.cartoon.weight.Toast;

import gejw.android.quickandroid.ui.adapter.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 
 * @ClassName: CommentActivity 
 * @Description: 评论
*/
public class CommentActivity extends BaseActivity implements TitleCallBack {

	/**
	 * Set to the activity in onCreate before initView runs, so CommentAdapter is built with a
	 * non-null context.
	 */
	private Context context;
	private ListView mListView;
	/**
	 * CommentAdapter holds this same list object, so getComment's addAll and onResume's clear show
	 * up in the ListView after notifyDataSetChanged.
	 */
	private List<CommentEntity> commentList = new ArrayList<CommentEntity>();
	private CommentAdapter mAdapter;
	private LinearLayout comLayout;
	/**
	 * Reply target fields, written by the item click listeners and read by the send button; they
	 * stay null until a row is tapped and keep their value after a send.
	 */
	private String commentid;
	private String userprofileid;
	private Button btn_send;
	private EditText edittext;

	/**
	 * Nothing here changes pageindex or pageSize, so every onResume asks for page 0 with 10 items.
	 */
	private int pageindex = 0;
	private int pageSize = 10;
	/**
	 * Replaced in onCreate by the intent's "id" extra, which is null when the extra is absent.
	 */
	private String comicId = "2";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.cartoon_activity_comment);
		context = this;
		Title_Back title_Back = new Title_Back(CommentActivity.this);
		title_Back.addLeftButton(new TitleButton(R.drawable.general_return_button,
				null, TitleCallBack.ClickType._back));
		title_Back.addRightButton(new TitleButton(R.drawable.general_comment_button,
				null, TitleCallBack.ClickType._msg));
		title_Back.setTitle("评论");
		switchTitle(title_Back);
		initView();
		// Read after initView but before onResume, so the first getComment call already has the
		// intent's id.
		comicId = this.getIntent().getStringExtra("id");

		

	}

	@Override
	protected void onResume() {
		super.onResume();
		// getComment appends with addAll, so without this clear each return to the screen would
		// add the same page again.
		commentList.clear();
		getComment(pageindex, pageSize, comicId);
	}

	private void initView() {
		comLayout = (LinearLayout) findViewById(R.id.comment_layout);
		// The input bar stays hidden until a comment or reply is chosen as the target.
		comLayout.setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.comment_list);
		mAdapter = new CommentAdapter(context, commentList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long l) {
				// Position indexes commentList directly because no header views are added to this
				// ListView.
				CommentEntity com = commentList.get(position);
				commentid = com.getID();
				userprofileid = com.getUserProfileId();
				comLayout.setVisibility(View.VISIBLE);
				edittext.setHint("回复" + com.getNickname() + ":");

			}
		});
		edittext = (EditText) findViewById(R.id.et);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A missing or empty user ID counts as logged out, and LoginActivity is opened
				// with "goback" set.
				String id = UserManager.getUserManager(self).getUserInfo().getID();
				if (id == null || id.isEmpty()) {
					showToast("请先登录");
					Intent intent = new Intent(CommentActivity.this,
							LoginActivity.class);
					intent.putExtra("goback", true);
					startActivity(intent);
				} else {
					// Text must be longer than 4 characters, for example "abcd" is rejected and
					// "abcde" is posted, which matches the five-character message.
					if (edittext.getText().toString().length() > 4) {
						commentComic(self, comicId, UserManager
								.getUserManager().getUserInfo().getID(), edittext
								.getText().toString(), commentid, userprofileid);
						// The bar is hidden and the text cleared as soon as the request is
						// started, before any response arrives.
						comLayout.setVisibility(View.GONE);
						edittext.setText("");
					} else {
						showToast("评论不少于5个字");
					}
				}

			}
		});

	}

	/* (non-Javadoc)
	 * @see com.bravebex.cartoon.module.Title.TitleCallBack#TitleClick(com.bravebex.cartoon.module.Title.TitleCallBack.ClickType)
	 */
	@Override
	public void TitleClick(ClickType clickType) {
		// _msg applies the same login check as the send button, then opens NewCommentActivity with
		// the comic id and type "1"; _back does nothing here.
		switch (clickType) {
			case _msg :
				String id = UserManager.getUserManager(self).getUserInfo().getID();
				if (id == null || id.isEmpty()) {
					showToast("请先登录");
					Intent intent = new Intent(CommentActivity.this,
							LoginActivity.class);
					intent.putExtra("goback", true);
					startActivity(intent);
				} else {
					Intent intent = new Intent(CommentActivity.this,
							NewCommentActivity.class);
					intent.putExtra("id", comicId);
					intent.putExtra("type", "1");
					startActivity(intent);
				}
				break;
			case _back :
				break;
		}
	}

	private void commentComic(Activity activity, String comicid, String userid,
			String content, String CommentId, String ReplyUserProfileId) {
		Log.d("yefl", "comicid = " + comicid + " userid = " + userid
				+ " content = " + content + " CommentId = " + CommentId
				+ " ReplyUserProfileId = " + ReplyUserProfileId);
		// Posts the comment or reply with an empty extra-parameter map; CommentId and
		// ReplyUserProfileId are null for a plain comment when no target was chosen.
		NetUtils.CommentComic(activity, new HashMap<String, String>(), comicid,
				userid, content, CommentId, ReplyUserProfileId,
				new NetCallBack<String>() {

					@Override
					public void Success(String result) {
						Comment com = new Gson().fromJson(result, Comment.class);
						// commentList is not updated here, so this refresh only redraws the
						// current rows; the list is reloaded by the next getComment run from
						// onResume.
						showToast("评论提交成功");
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void Failed(String reason) {
						Toast.show(self, "网络连接失败");
					}
				});
	}

	private void getComment(int index, int size, String comicid) {
		// Fetches one page for the comic and appends it to commentList; on failure the list is
		// left as it was.
		NetUtils.CommentComic(self, new HashMap<String, String>(), index, size,
				comicid, new NetCallBack<List<CommentEntity>>() {

					@Override
					public void Success(List<CommentEntity> t) {
						commentList.addAll(t);
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void Failed(String reason) {
						Toast.show(self, "网络连接失败");
					}
				});
	}

	/**
	 * Binds each comment row, including its avatar, its reply label and its nested reply list; the
	 * empty onClick is the listener handed to UIManager.
	 */
	class CommentAdapter extends BaseAdapter implements OnClickListener {
		private Context context;
		private List<CommentEntity> list;
		private ReplyAdapter mReplyAdapter;
		private UIManager mUiManager;

		public CommentAdapter(Context context, List<CommentEntity> list) {
			this.context = context;
			this.list = list;
			// The layout rules in "CommentAdapter.json" are loaded once here and applied to each
			// newly inflated row in getView.
			mUiManager = new UIManager(self);
			mUiManager.init("CommentAdapter.json");
			mUiManager.setClickListener(this);
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the entity; callers use commentList.get(position) instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * mReplyAdapter is replaced on every getView, so this returns the adapter of the last row
		 * bound, not of any particular comment.
		 */
		public ReplyAdapter getReplyAdapter() {
			return mReplyAdapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A new row is inflated, its views are looked up, and UIManager styling is applied
			// once before the holder is cached in the tag; recycled rows skip all of this.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_comment, null);

				holder.icon = (ImageView) convertView.findViewById(R.id.comment_icon);
				holder.name = (TextView) convertView.findViewById(R.id.comment_name);
				holder.content = (TextView) convertView
						.findViewById(R.id.comment_content);
				holder.time = (TextView) convertView.findViewById(R.id.comment_time);
				holder.reply = (TextView) convertView.findViewById(R.id.comment_replay);
				holder.replylist = (NoScrollListView) convertView
						.findViewById(R.id.reply_list);
				mUiManager.matchingUIAllFromJson(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final CommentEntity mComment = list.get(position);
			if (mComment != null) {
				// A new list and adapter on each bind means a recycled row never shows the
				// previous comment's replies.
				final List<ReplyCommentEntity> rcelist = new ArrayList<ReplyComment.ReplyCommentEntity>();
				mReplyAdapter = new ReplyAdapter(context, rcelist);
				mReplyAdapter.setCommentid(mComment.getID());
				holder.name.setText(mComment.getNickname());
				holder.content.setText(mComment.getReview());
				holder.time.setText(mComment.getPublishTime());
				ImageViewUtils.showUserIcon(holder.icon, "http://img.example/"
						+ mComment.getAvatarsImg(), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						ImageViewUtils.showUserIcon(holder.icon,
								R.drawable.usericon, 15);
					}
				}, 15);

				holder.replylist.setAdapter(mReplyAdapter);
				// The label is tagged with this bind's list, so a late answer for a recycled row
				// leaves it alone.
				holder.reply.setTag(rcelist);
				// Loads up to 50 replies starting at index 0 for this comment.
				getReplyComment(0, 50, mComment.getComicId(), mComment.getID(),
						rcelist, holder.reply, mReplyAdapter);

				holder.reply.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Toggles the nested list; with no replies loaded it is forced hidden and
						// never opened.
						if (rcelist.isEmpty()) {
							holder.replylist.setVisibility(View.GONE);
						} else {
							if (holder.replylist.getVisibility() == View.VISIBLE) {
								holder.replylist.setVisibility(View.GONE);
							} else {
								holder.replylist.setVisibility(View.VISIBLE);
								holder.replylist
										.setBackgroundResource(R.drawable.comic_message_reply_bg);
								((BaseAdapter) holder.replylist.getAdapter()).notifyDataSetChanged();
							}
						}

					}
				});
				// Tapping any reply row targets the parent comment's author, not the author of
				// that reply.
				holder.replylist.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long l) {

						commentid = mComment.getID();
						userprofileid = mComment.getUserProfileId();
						comLayout.setVisibility(View.VISIBLE);
						edittext.setHint("回复" + mComment.getNickname() + ":");
					}
				});

				// The avatar opens the commenter's profile, passing their email and user profile
				// id.
				holder.icon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								OtherPersonalActivity.class);
						intent.putExtra("email", mComment.getEmail());
						intent.putExtra("userid", mComment.getUserProfileId());
						startActivity(intent);

					}
				});
			}
			return convertView;
		}

		@Override
		public void onClick(View v) {

		}

		class ViewHolder {
			ImageView icon;
			TextView name;
			TextView content;
			TextView time;
			TextView reply;
			NoScrollListView replylist;
		}

		/**
		 * Appends replies to the list given by this bind, then updates the label only if the
		 * label's tag is still that list. Example: a row is bound to comment A, then recycled for
		 * B before A's replies arrive. The tag is now B's list, so A's count is not shown on B's
		 * row, although A's list still fills.
		 */
		private void getReplyComment(int index, int size, String comicid,
				String commentid, final List<ReplyCommentEntity> list, final TextView tv,
				final ReplyAdapter adapter) {
			NetUtils.ReplyCommentComic(self, new HashMap<String, String>(), index,
					size, comicid, commentid,
					new NetCallBack<List<ReplyCommentEntity>>() {

						@Override
						public void Success(List<ReplyCommentEntity> t) {
							list.addAll(t);
							if (tv.getTag() == list) {
								// The count shows the size of this response, for example three
								// replies gives "回复:(3)".
								tv.setText("回复:(" + t.size() + ")");
							}
							// The adapter is refreshed only when replies arrived.
							if (!t.isEmpty() && adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}

						@Override
						public void Failed(String reason) {
							Toast.show(self, "网络连接失败");
						}
					});
		}

		/**
		 * Lists the replies under one comment; id holds that parent comment's id, which is set
		 * just after construction in getView.
		 */
		class ReplyAdapter extends BaseAdapter {
			private Context ctx;
			private List<ReplyCommentEntity> list;
			private String id;

			/**
			 * Must be called before any row is tapped, since both nickname listeners copy id into
			 * commentid.
			 */
			public void setCommentid(String id) {
				this.id = id;
			}

			public ReplyAdapter(Context ctx, List<ReplyCommentEntity> list) {
				this.ctx = ctx;
				this.list = list;

			}

			@Override
			public int getCount() {
				return list != null ? list.size() : 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Item item;
				if (convertView == null) {
					item = new Item();
					convertView = LayoutInflater.from(ctx).inflate(
							R.layout.item_reply_list, null);
					item.nickname = (TextView) convertView.findViewById(R.id.reply_tv1);
					item.replyLabel = (TextView) convertView.findViewById(R.id.reply_tv2);
					item.replyNickname = (TextView) convertView.findViewById(R.id.reply_tv3);
					item.review = (TextView) convertView.findViewById(R.id.reply_tv4);
					convertView.setTag(item);
				} else {
					item = (Item) convertView.getTag();
				}
				// Tapping nickname targets the reply's author and tapping replyNickname targets
				// the person being answered; both keep the parent comment id as commentid.
				final ReplyCommentEntity rce = list.get(position);
				item.nickname.setText(rce.getNickname());
				item.replyNickname.setText(rce.getReplyNickname() + ":");
				item.review.setText(rce.getReview());

				item.nickname.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						commentid = id;
						userprofileid = rce.getUserProfileId();
						comLayout.setVisibility(View.VISIBLE);
						edittext.setHint("回复" + rce.getNickname() + ":");
					}
				});
				item.replyNickname.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						commentid = id;
						userprofileid = rce.getReplyUserProfileId();
						comLayout.setVisibility(View.VISIBLE);
						edittext.setHint("回复" + rce.getReplyNickname() + ":");
					}
				});
				return convertView;
			}

			/**
			 * Caches one reply row's views in the row's tag so recycled rows skip the findViewById
			 * lookups.
			 */
			class Item {
				TextView nickname;// 用户名
				TextView replyLabel;// 回复
				TextView replyNickname;// 用户名
				TextView review;// 评论内容
			}

		}

	}

}
