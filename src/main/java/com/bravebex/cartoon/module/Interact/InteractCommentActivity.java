/*
 * Shows the comments of one interact item, identified by the "id" extra, and lets a logged-in user
 * reply to a comment or to a user in its reply thread. onResume clears commentList and reloads the
 * first page through getComment. CommentAdapter binds each comment row and fetches that comment's
 * replies into a per-row list, which a nested ReplyAdapter shows. Row clicks, reply-row clicks and
 * name clicks all write the shared commentid and userprofileid fields and reveal the input bar;
 * the send button then reads those fields in commentInteract. The title's right button opens
 * NewCommentActivity for a top-level comment instead.
 */
package com.bravebex.cartoon.module.Interact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.bravebex.cartoon.entity.ReplyComment;
import com.bravebex.cartoon.module.Activity.LoginActivity;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.PersonalCenter.OtherPersonalActivity;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.Title_Back;
import com.bravebex.cartoon.module.comment.NewCommentActivity;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.weight.ImageViewUtils;
import com.bravebex.cartoon.weight.NoScrollListView;
import com.bravebex.cartoon.weight.Toast;

import gejw.android.quickandroid.ui.adapter.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InteractCommentActivity extends BaseActivity implements
		TitleCallBack {
	/**
	 * Backing list shared by reference with mAdapter; only onResume (clear) and getComment
	 * (append) change it, so the adapter always sees this same instance.
	 */
	private List<Comment.CommentEntity> commentList = new ArrayList<Comment.CommentEntity>();
	private CommentAdapter mAdapter;
	private ListView mListView;
	private int pageindex = 0;
	private int pageSize = 10;
	/**
	 * The initial value is overwritten in onCreate before any request reads it; if the Intent
	 * lacks the "id" extra it becomes null.
	 */
	private String interactId = "2";
	private Button btn_send;
	private LinearLayout comLayout;
	private EditText edittext;
	/**
	 * Reply target set by the last row or name click; null until such a click, and not reset after
	 * a send, so the next send reuses it.
	 */
	private String commentid;
	/**
	 * Profile the reply is addressed to, set by the same clicks as commentid: the comment author,
	 * or one of the two users of a reply.
	 */
	private String userprofileid;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartoon_activity_comment);
		context = this;
		Title_Back title_Back = new Title_Back(this);
		title_Back.addLeftButton(new Title_Back.TitleButton(
				R.drawable.general_return_button, null, ClickType._back));
		title_Back.addRightButton(new Title_Back.TitleButton(
				R.drawable.general_comment_button, null, ClickType._msg));
		title_Back.setTitle("评论");
		switchTitle(title_Back);
		initView();
		// Read after initView, which works because the listeners created there only read
		// interactId when clicked.
		interactId = this.getIntent().getStringExtra("id");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before the fetch makes each return to this screen, e.g. back from
		// NewCommentActivity, reload page 0 from scratch instead of appending a second copy of it.
		commentList.clear();
		getComment(pageindex, pageSize, interactId);
	}

	private void initView() {
		comLayout = (LinearLayout) findViewById(R.id.comment_layout);
		// The input bar stays hidden until a comment or name is clicked, and is hidden again after
		// a send.
		comLayout.setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.comment_list);
		mAdapter = new CommentAdapter(context, commentList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes commentList directly; no header views are added to this list in
				// this class.
				Comment.CommentEntity entity = commentList.get(position);
				commentid = entity.getID();
				userprofileid = entity.getUserProfileId();
				comLayout.setVisibility(View.VISIBLE);
				edittext.setHint("回复" + entity.getNickname() + ":");
			}
		});

		edittext = (EditText) findViewById(R.id.et);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String userid = UserManager.getUserManager(self).getUserInfo()
						.getID();
				if (userid != null && !userid.isEmpty()) {
					// More than 4 characters means at least 5, matching the toast: "abcd" is
					// rejected, "abcde" is sent.
					if (edittext.getText().toString().length() > 4) {
						commentInteract(self,
								interactId,
								UserManager.getUserManager().getUserInfo().getID(),
								edittext.getText().toString(), commentid,
								userprofileid);
						// Hidden and cleared at once, without waiting for the request's result.
						comLayout.setVisibility(View.GONE);
						edittext.setText("");
					} else {
						showToast("评论不少于5个字");
					}
					
				} else {
					showToast("请先登录");
					Intent intent = new Intent(InteractCommentActivity.this,
							LoginActivity.class);
					intent.putExtra("goback", true);
					InteractCommentActivity.this.startActivity(intent);
				}

			}
		});

	}

	@Override
	public void TitleClick(ClickType type) {
		switch (type) {
		case _msg: {
			String userid = UserManager.getUserManager(self).getUserInfo()
					.getID();
			if (userid != null && !userid.isEmpty()) {
				Intent mIntent = new Intent(this, NewCommentActivity.class);
				mIntent.putExtra("id", interactId);
				// The new comment appears when this screen resumes, because onResume refetches the
				// list.
				mIntent.putExtra("type", "3");
				startActivity(mIntent);
			} else {
				showToast("请先登录");
				Intent intent = new Intent(InteractCommentActivity.this,
						LoginActivity.class);
				intent.putExtra("goback", true);
				InteractCommentActivity.this.startActivity(intent);
			}

		}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts a comment or reply using the CommentId and ReplyUserProfileId picked by the last
	 * click; params is passed in empty.
	 */
	private void commentInteract(Activity activity, String id, String userId,
			String content, String CommentId, String ReplyUserProfileId) {
		Log.d("yefl", "comicid = " + id + " userid = " + userId + " content = "
				+ content + " CommentId = " + CommentId
				+ " ReplyUserProfileId = " + ReplyUserProfileId);
		Map<String, String> params = new HashMap<String, String>();
		NetUtils.CommentInteract(activity, params, id, userId, content,
				CommentId, ReplyUserProfileId,
				new NetUtils.NetCallBack<String>() {
			
					@Override
					public void Success(String resp) {
						Comment comment = new Gson().fromJson(resp, Comment.class);
						showToast("评论提交成功");
						// Only redraws the existing rows and leaves commentList unchanged; a new
						// reply shows once its row is rebound or the list reloads on onResume.
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void Failed(String exception) {
						Toast.show(self, "网络连接失败");
					}
				});
	}

	/**
	 * Fetches one page of top-level comments and appends it; callers clear commentList first when
	 * they want a fresh list.
	 */
	private void getComment(int pageindex, int pageSize, String id) {
		Map<String, String> params = new HashMap<String, String>();
		NetUtils.CommentInteract(self, params, pageindex, pageSize, id,
				new NetUtils.NetCallBack<List<Comment.CommentEntity>>() {

					@Override
					public void Success(List<Comment.CommentEntity> resp) {

						commentList.addAll(resp);
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void Failed(String exception) {
						Toast.show(self, "网络连接失败");
					}
				});
	}

	/**
	 * Binds one comment per row and starts a separate reply request on every bind, so a row
	 * scrolled back into view fetches its replies again.
	 */
	class CommentAdapter extends BaseAdapter implements View.OnClickListener {
		private Context context;
		private List<Comment.CommentEntity> list;
		private ReplyAdapter mReplyAdapter;
		private UIManager mUiManager;

		public CommentAdapter(Context context, List<Comment.CommentEntity> list) {
			this.context = context;
			this.list = list;
			// The scaling rules are loaded once here and applied in getView only to newly inflated
			// rows; recycled rows keep what they got when inflated.
			mUiManager = new UIManager(self);
			mUiManager.init("CommentAdapter.json");
			mUiManager.setClickListener(this);
		}

		@Override
		public int getCount() {
			if (list != null) {
				return list.size();
			} else {
				return 0;
			}

		}

		@Override
		public void notifyDataSetChanged() {

			super.notifyDataSetChanged();
		}

		/**
		 * Returns the position, not the entity; code in this class reads commentList instead.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Each getView call overwrites mReplyAdapter, so this returns the adapter of the row bound
		 * last, not that of any chosen comment.
		 */
		public ReplyAdapter getReplyAdapter() {
			return mReplyAdapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_comment, null);
				vh.icon = (ImageView) convertView
						.findViewById(R.id.comment_icon);
				vh.name = (TextView) convertView.findViewById(R.id.comment_name);
				vh.content = (TextView) convertView
						.findViewById(R.id.comment_content);
				vh.time = (TextView) convertView.findViewById(R.id.comment_time);
				vh.reply = (TextView) convertView
						.findViewById(R.id.comment_replay);
				vh.replylist = (NoScrollListView) convertView
						.findViewById(R.id.reply_list);
				mUiManager.matchingUIAllFromJson(convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			final Comment.CommentEntity entity = list.get(position);
			if (entity != null) {
				// A fresh list and adapter on each bind keep a recycled row from showing the
				// previous comment's replies; this list's identity is what the tag check in
				// getReplyComment compares.
				final List<ReplyComment.ReplyCommentEntity> rcelist = new ArrayList<ReplyComment.ReplyCommentEntity>();
				mReplyAdapter = new ReplyAdapter(context, rcelist);
				mReplyAdapter.setCommentid(entity.getID());
				vh.name.setText(entity.getNickname());
				vh.content.setText(entity.getReview());
				vh.time.setText(entity.getPublishTime());

				final ViewHolder holder = vh;

				// The avatar URL is a fixed host prefix plus the entity's image path; if loading
				// fails, the listener shows the bundled usericon drawable instead.
				ImageViewUtils.showUserIcon(vh.icon, "http://images.example/"
						+ entity.getAvatarsImg(),
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								super.onLoadingFailed(imageUri, view,
										failReason);
								ImageViewUtils.showUserIcon(holder.icon,
										R.drawable.usericon, 15);
							}
						}, 15);

				vh.replylist.setAdapter(mReplyAdapter);
				// The label is tagged with this bind's list, so a late answer for a recycled row
				// leaves it alone.
				vh.reply.setTag(rcelist);

				// Requests up to 50 replies from index 0; the callback fills rcelist and writes
				// the count into vh.reply.
				getReplyComment(0, 50, entity.getInteractId(), entity.getID(),
						rcelist, vh.reply, mReplyAdapter);

				vh.reply.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty rcelist, including while the request is still pending, keeps
						// the thread hidden; otherwise the click toggles it.
						if (!rcelist.isEmpty()) {
							if (holder.replylist.getVisibility() == View.VISIBLE) {
								holder.replylist.setVisibility(View.GONE);
							} else {
								holder.replylist.setVisibility(View.VISIBLE);
								holder.replylist
										.setBackgroundResource(R.drawable.comic_message_reply_bg);
								((BaseAdapter) holder.replylist.getAdapter()).notifyDataSetChanged();
							}
						} else {
							holder.replylist.setVisibility(View.GONE);
						}
					}
				});
				vh.replylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A tap on a reply row targets the parent comment and its author, not the
						// tapped reply; the name clicks in ReplyAdapter pick the reply's users
						// instead.
						commentid = entity.getID();
						userprofileid = entity.getUserProfileId();
						comLayout.setVisibility(View.VISIBLE);
						edittext.setHint("回复" + entity.getNickname() + ":");
					}
				});

				// Opens the commenter's profile, passing their email and profile id.
				vh.icon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								OtherPersonalActivity.class);
						intent.putExtra("email", entity.getEmail());
						intent.putExtra("userid", entity.getUserProfileId());
						startActivity(intent);
					}
				});

			}

			return convertView;
		}

		/**
		 * Appends the fetched replies to the row's own list; the label text changes only if tv's
		 * tag is still that list, e.g. 3 replies give "回复:(3)".
		 */
		private void getReplyComment(int pageindex, int pageSize, String id,
				String commentid, final List<ReplyComment.ReplyCommentEntity> list,
				final TextView tv, final ReplyAdapter adapter) {
			NetUtils.ReplyCommentInteract(self, new HashMap<String, String>(),
					pageindex, pageSize, id, commentid,
					new NetUtils.NetCallBack<List<ReplyComment.ReplyCommentEntity>>() {

						@Override
						public void Success(List<ReplyComment.ReplyCommentEntity> resp) {
							list.addAll(resp);
							if (tv.getTag() == list) {
								tv.setText("回复:(" + resp.size() + ")");
							}
							// No redraw is needed for an empty response, since nothing was added.
							if (!resp.isEmpty() && adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}

						@Override
						public void Failed(String exception) {
							Toast.show(self, "网络连接失败");
						}
					});
		}

		class ViewHolder {
			ImageView icon;
			TextView name, content, time, reply;
			NoScrollListView replylist;
		}

		@Override
		public void onClick(View arg0) {

		}

		/**
		 * Shows one comment's replies as nickname, a label, replyNickname with a colon, then the
		 * review; id holds the parent comment id so both name clicks reply inside that thread.
		 */
		class ReplyAdapter extends BaseAdapter {
			private Context ctx;
			private List<ReplyComment.ReplyCommentEntity> list;
			private String id;

			public void setCommentid(String commentid) {
				this.id = commentid;
			}

			public ReplyAdapter(Context ctx, List<ReplyComment.ReplyCommentEntity> list) {
				this.ctx = ctx;
				this.list = list;
			}

			@Override
			public int getCount() {
				if (list != null) {
					return list.size();
				} else {
					return 0;
				}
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
				Item it;
				if (convertView == null) {
					it = new Item();
					convertView = LayoutInflater.from(ctx).inflate(
							R.layout.item_reply_list, null);
					it.nickname = (TextView) convertView
							.findViewById(R.id.reply_tv1);
					it.replyLabel = (TextView) convertView
							.findViewById(R.id.reply_tv2);
					it.replyNickname = (TextView) convertView
							.findViewById(R.id.reply_tv3);
					it.review = (TextView) convertView
							.findViewById(R.id.reply_tv4);
					convertView.setTag(it);
				} else {
					it = (Item) convertView.getTag();
				}

				final ReplyComment.ReplyCommentEntity rce = list.get(position);
				
				it.nickname.setText(rce.getNickname());
				it.replyNickname.setText(rce.getReplyNickname()+ ":");
				it.review.setText(rce.getReview());

				it.nickname.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Replies to the reply's author: commentid stays the parent comment and
						// userprofileid becomes that author.
						commentid = id;
						userprofileid = rce.getUserProfileId();
						comLayout.setVisibility(View.VISIBLE);
						edittext.setHint("回复" + rce.getNickname() + ":");
					}
				});

				it.replyNickname.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same, but addressed to the user the reply was written to.
						commentid = id;
						userprofileid = rce.getReplyUserProfileId();
						comLayout.setVisibility(View.VISIBLE);
						edittext.setHint("回复" + rce.getReplyNickname() + ":");
					}
				});
				return convertView;
			}

			class Item {
				TextView nickname, replyLabel, replyNickname, review;
			}

		}
	}

}
