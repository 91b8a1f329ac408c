/*
 * Shows an event's comments in a list and lets the user post a comment or a reply from a bottom
 * input bar; each comment row carries its own nested reply list. onCreate reads the event id from
 * the intent. onResume clears commentList and fetches page 0 of up to 100 comments, so coming back
 * to the screen reloads the list from scratch. Tapping a comment, a reply row or a name inside a
 * reply sets commentid and userprofileid and shows the input bar. The send button then posts with
 * whatever those two fields hold. Each comment row fetches its replies into a list made for that
 * bind.
 */
package com.bravebex.cartoon.module.Activities;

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
import com.bravebex.cartoon.entity.ActivitiesComment;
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

public class ActivitiesCommentActivity extends BaseActivity implements TitleCallBack {

	/**
	 * Set in onCreate before initView, because initView builds the adapter with it.
	 */
	private Context context;
	//评论数据
	private List<ActivitiesComment.AComment> commentList = new ArrayList<ActivitiesComment.AComment>();
	//第几页
	private int pageindex = 0;
	//每页评论数
	private int pageSize = 100;
	//活动id
	private String activitiesId = "1";
	//回复评论id
	private String commentid;
	//回复评论人userid
	private String userprofileid;
	
	private ListView mListView;
	/**
	 * Input bar: hidden at start and after each send, and shown by any tap that picks a reply
	 * target.
	 */
	private LinearLayout comLayout;
	private EditText edittext;
	private Button btn_send;
	private CommentAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartoon_activity_comment);

		context = this;
		Title_Back title_Back = new Title_Back(this);
		title_Back.addLeftButton(new Title_Back.TitleButton(R.drawable.general_return_button, null, ClickType._back));
		title_Back.addRightButton(new Title_Back.TitleButton(R.drawable.read_message_button, null, ClickType._msg));
		title_Back.setTitle("活动评论");
        switchTitle(title_Back);
		initView();
		// Read after initView but before onResume's first fetch, so getComment gets this id; a
		// missing extra replaces the default "1" with null.
		activitiesId = getIntent().getStringExtra("id");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Needed because getComment's success only appends, so without this each resume would add
		// a second copy of every comment.
		commentList.clear();
		getComment(pageindex, pageSize, activitiesId);
	}
	
	private void initView()
	{
		comLayout = (LinearLayout) findViewById(R.id.comment_layout);
		comLayout.setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.comment_list);
		mAdapter = new CommentAdapter(context, commentList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//评论
				ActivitiesComment.AComment entity = commentList.get(position);
				// These two fields are the target the send button posts with; sending does not
				// reset them, so a later send goes to the same target until another tap replaces
				// them.
				commentid = entity.getID();
				userprofileid = entity.getUserProfileId();
				comLayout.setVisibility(View.VISIBLE);
				edittext.setHint("回复" + entity.getNickname() + ":");
			}
		});
		//底部
		edittext = (EditText) findViewById(R.id.et);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty user id counts as logged out, and the user is sent to
				// LoginActivity with goback set to true.
				String userid = UserManager.getUserManager(self).getUserInfo().getID();
				if(userid != null && !"".equals(userid)){
					// length > 4 means at least five characters: "abcd" is refused and "abcde" is
					// posted.
					if(edittext.getText().toString().length() > 4){
						commentActivities(self, activitiesId, UserManager.getUserManager().getUserInfo().getID(), edittext.getText().toString(), commentid, userprofileid);
						// The bar is hidden and cleared as soon as the request starts, before any
						// answer arrives.
						comLayout.setVisibility(View.GONE);
						edittext.setText("");
					}
					else{
						showToast("评论不少于5个字");
					}
				}
				else{
					showToast("请先登录");
					Intent i = new Intent(ActivitiesCommentActivity.this, LoginActivity.class);
					i.putExtra("goback", true);
					startActivity(i);
				}

			}
		});
	}

	@Override
	public void TitleClick(ClickType click) {		
		switch (click) {
		case _back:
			break;
		case _msg:
			Intent i= new Intent(this, NewCommentActivity.class);
			i.putExtra("id", activitiesId);
			i.putExtra("type", "2");
			startActivity(i);
			break;
		default:
			break;
		}
	}

	private void commentActivities(final Activity activity ,String activitiesid ,String userid ,String content ,String CommentId ,String ReplyUserProfileId)
	{
		Log.d("yefl", "activitiesid = "+activitiesid+" userid = "+userid+" content = "+content+" CommentId = "+CommentId+" ReplyUserProfileId = "+ReplyUserProfileId);
		NetUtils.CommentActivities(activity, new HashMap<String, String>(), activitiesid, userid, content, CommentId, ReplyUserProfileId, new NetUtils.NetCallBack<String>() {
			
			@Override
			public void Success(String t) {
				Gson gs = new Gson();
				Comment cmt = gs.fromJson(t, Comment.class);
				showToast("评论提交成功");
				// Only redraws the rows already in commentList; the new comment shows in the list
				// after the next onResume reload.
				mAdapter.notifyDataSetChanged();
			}
			@Override
			public void Failed(String msg) {
				Toast.show(self, "网络连接失败");
			}
		});
	}
	
	/**
	 * Appends the fetched page to commentList; a failure leaves the list unchanged and shows
	 * nothing.
	 */
	private void getComment(int pageindex ,int pageSize ,String id)
	{
		NetUtils.ActivitiesCommentList(self, new HashMap<String, String>(), pageindex, pageSize, id, new NetUtils.NetCallBack<List<ActivitiesComment.AComment>>() {
			
			@Override
			public void Success(List<ActivitiesComment.AComment> t) {
				commentList.addAll(t);
				mAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void Failed(String msg) {
				
			}
		});
	}
	
	
	
	/**
	 * Holds the same list object as the activity's commentList, so getComment's appends appear
	 * once notifyDataSetChanged runs.
	 */
	class CommentAdapter extends BaseAdapter implements View.OnClickListener
	{
		private Context context;
		private List<ActivitiesComment.AComment> list;
		private UIManager mUiManager;
		private ReplyAdapter mReplyAdapter;
		public CommentAdapter(Context cont , List<ActivitiesComment.AComment> l)
		{
			context = cont;
			list = l;
			// The adapter becomes the click target for the views that CommentAdapter.json matches;
			// getView applies that JSON only to rows it inflates fresh.
			mUiManager = new UIManager(self);
			mUiManager.init("CommentAdapter.json");
			mUiManager.setClickListener(this);
		}
		
		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		/**
		 * Returns the ReplyAdapter of the row bound most recently, because getView replaces
		 * mReplyAdapter on every bind.
		 */
		public ReplyAdapter getReplyAdapter()
		{
			return mReplyAdapter;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// New rows are inflated and their child views cached in a ViewHolder; recycled rows
			// reuse the holder stored in their tag.
			if(convertView == null)
			{
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
				vh.icon = (ImageView) convertView.findViewById(R.id.comment_icon);
				vh.name = (TextView) convertView.findViewById(R.id.comment_name);
				vh.content = (TextView) convertView.findViewById(R.id.comment_content);
				vh.time = (TextView) convertView.findViewById(R.id.comment_time);
				vh.reply = (TextView) convertView.findViewById(R.id.comment_replay);
				vh.replylist =(NoScrollListView) convertView.findViewById(R.id.reply_list);
				mUiManager.matchingUIAllFromJson(convertView);
				convertView.setTag(vh);
			}
			else
			{
				vh = (ViewHolder) convertView.getTag();
			}
			
			final ActivitiesComment.AComment entity = list.get(position);
			if(entity != null)
			{
				// Each bind gets a fresh list and adapter, so a recycled row drops its old replies
				// and fetches them again when it scrolls into view.
				final List<ReplyComment.ReplyCommentEntity> rcelist = new ArrayList<ReplyComment.ReplyCommentEntity>();
				mReplyAdapter = new ReplyAdapter(context,rcelist);
				mReplyAdapter.setCommentid(entity.getID());
				vh.name.setText(entity.getNickname());
				vh.content.setText(entity.getReview());
				vh.time.setText(entity.getPublishTime());
				
				final ViewHolder holder = vh;
				ImageViewUtils.showUserIcon(vh.icon, "http://cartoon-server.example/"+entity.getAvatarsImg(), new SimpleImageLoadingListener(){
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						// 头像加载失败时显示默认头像
						ImageViewUtils.showUserIcon(holder.icon, R.drawable.usericon, 15);
					}
			     }, 15);

				vh.replylist.setAdapter(mReplyAdapter);
				// The label is tagged with this bind's list, so a late answer for a recycled row
				// leaves it alone.
				vh.reply.setTag(rcelist);
				// Fetches page 0 with up to 50 replies for this comment; the label text is set
				// only when they arrive.
				getReplyComment(0, 50, entity.getActivitiesId(), entity.getID(), rcelist,vh.reply, mReplyAdapter);
				vh.reply.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// If no replies have loaded yet, or the comment has none, a tap only keeps
						// the list hidden.
						if(!rcelist.isEmpty())
						{
							if(holder.replylist.getVisibility() == View.VISIBLE)
							{
								holder.replylist.setVisibility(View.GONE);
							}
							else
							{
								holder.replylist.setVisibility(View.VISIBLE);
								holder.replylist.setBackgroundResource(R.drawable.comic_message_reply_bg);
								((BaseAdapter) holder.replylist.getAdapter()).notifyDataSetChanged();
							}
						}
						else
						{
							holder.replylist.setVisibility(View.GONE);
						}
					}
				});
				// A tap on any reply row targets the parent comment and that comment's author, not
				// the author of the reply.
				vh.replylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						//回复
						commentid = entity.getID();
						userprofileid = entity.getUserProfileId();
						comLayout.setVisibility(View.VISIBLE);
						edittext.setHint("回复" + entity.getNickname() + ":");
					
					}
				});
				// Tapping the avatar opens the author's profile, passing their email and user id.
				vh.icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(context, OtherPersonalActivity.class);
						i.putExtra("email", entity.getEmail());
						i.putExtra("userid", entity.getUserProfileId());
						startActivity(i);
					}
				});
			}
			return convertView;
		}
		
		/**
		 * The list, label and adapter passed in are the ones from the bind that started the call,
		 * so a slow answer still fills that bind's own list.
		 */
		private void getReplyComment(int pageindex ,int pageSize ,String id ,String commentid ,final List<ReplyComment.ReplyCommentEntity> list,final TextView tv, final ReplyAdapter adapter)
		{
			NetUtils.ReplyCommentActivities(self, new HashMap<String, String>(), pageindex, pageSize, id, commentid, new NetUtils.NetCallBack<List<ReplyComment.ReplyCommentEntity>>() {
				
				@Override
				public void Success(List<ReplyComment.ReplyCommentEntity> t) {
					Log.d("comm", "s = "+t.size());
					// The list is filled even if the row has since been rebound; only the label
					// write is guarded.
					list.addAll(t);
					// This is a reference comparison: it matches only if the tag still holds this
					// exact list object.
					if(tv.getTag() == list)
					{
						// Shows the size of this response; for example, 3 replies give "回复:(3)".
						tv.setText("回复:("+t.size()+")");
					}
					// Skipped for an empty page, because the adapter has nothing new to draw.
					if(!t.isEmpty() && adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
					
				}
				
				@Override
				public void Failed(String msg) {
					Toast.show(self, "网络连接失败");
				}
			});
		}
		
		class ViewHolder{
			ImageView icon;
			TextView name;
			TextView content;
			TextView time;
			TextView reply;
			NoScrollListView replylist;
		}
		
		

		/**
		 * Draws one comment's replies from the list it is given; getView in CommentAdapter sets id
		 * to the parent comment's id through setCommentid.
		 */
		class ReplyAdapter extends BaseAdapter{

			private Context ctx;
			private List<ReplyComment.ReplyCommentEntity> list;
			private String id;
			public ReplyAdapter(Context c,List<ReplyComment.ReplyCommentEntity> l){
				this.ctx = c;
				this.list = l;
			}
			
			@Override
			public int getCount() {
				return list != null ? list.size() : 0;
			}
			
			public void setCommentid(String id)
			{
				this.id = id;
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
				Item item = null;
		
				if(convertView == null)
				{
					item = new Item();
					convertView = LayoutInflater.from(ctx).inflate(R.layout.item_reply_list, null);
					item.nickname = (TextView) convertView.findViewById(R.id.reply_tv1);
					item.replyLabel = (TextView) convertView.findViewById(R.id.reply_tv2);
					item.replyNickname = (TextView) convertView.findViewById(R.id.reply_tv3);
					item.review = (TextView) convertView.findViewById(R.id.reply_tv4);
					convertView.setTag(item);
				}
				else
				{
					item = (Item) convertView.getTag();
				}
				final ReplyComment.ReplyCommentEntity rce = list.get(position);
				item.nickname.setText(rce.getNickname());
				// The colon is added here, so a reply target named Amy shows as "Amy:".
				item.replyNickname.setText(rce.getReplyNickname() + ":");
				item.review.setText(rce.getReview());
				// The first name targets the reply's author and replyNickname targets the person they
				// answered. Both keep the parent comment id.
				item.nickname.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						commentid = id;
						userprofileid = rce.getUserProfileId();
						comLayout.setVisibility(View.VISIBLE);
						edittext.setHint("回复" + rce.getNickname() + ":");
					}
				});
				
				item.replyNickname.setOnClickListener(new View.OnClickListener() {
					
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
			
			class Item
			{
				TextView nickname;
				TextView replyLabel;
				TextView replyNickname;
				TextView review;
			}
		}

		@Override
		public void onClick(View v) {
		}
	}
}
