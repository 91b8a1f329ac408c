/*
 * Binds a list of message entities to rows that show a title and a content text, recycling
 * inflated rows through a ViewHolder stored in each view's tag. Freshly inflated rows are restyled
 * by a UIManager, which the constructor loads from a JSON config. getView hands each row's message
 * to its holder. The holder's bindData either shows the text at once or fills the content later
 * from an asynchronous details request.
 */
package com.bravebex.cartoon.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.CartoonDetailsEntity;
import com.bravebex.cartoon.net.NetUtils;

import gejw.android.quickandroid.ui.adapter.UIAdapter;
import gejw.android.quickandroid.ui.adapter.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	
	/**
	 * The constructor replaces this with the caller's list itself, not a copy, so getCount and
	 * getView read whatever that list holds now.
	 */
	List<com.bravebex.cartoon.entity.Message> messages = new ArrayList<com.bravebex.cartoon.entity.Message>();
	private UIManager mUiManager;
	private UIAdapter mUiAdapter;
	private Activity mContext;
	/**
	 * All rows share this field: each successful details request overwrites it with its first
	 * result, whichever row issued the request.
	 */
	private CartoonDetailsEntity.CartoonDetails detail = null;

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	public MessageAdapter(Activity activity, List<com.bravebex.cartoon.entity.Message> items) {
		messages = items;
		mContext = activity;
		mUiAdapter = UIAdapter.getInstance(activity);
		mUiManager = new UIManager(activity);
		mUiManager.init("MessageAdapter.json");
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.cartoon_layout_messageadapter, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			// This runs only when a row is inflated; recycled rows keep the styling already
			// applied to them.
			mUiManager.matchingUIAllFromJson(convertView);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		com.bravebex.cartoon.entity.Message item = messages.get(position);
		holder.title.setText(item.getTitle());
		// setMesg must come before bindData, which reads the stored message; it also records which
		// message the row now shows, for requests still pending.
		holder.setMesg(item);
		holder.bindData();
		return convertView;
	}

	public class ViewHolder {
		public TextView title;
		public TextView content;
		private com.bravebex.cartoon.entity.Message msg = null;

		public void setMesg(com.bravebex.cartoon.entity.Message msg) {
			this.msg = msg;
		}

		public void bindData() {
			if (msg != null) {
				// For "Comic" messages the message text is sent as the request argument, and the
				// content, blank until then, shows the first returned comic name when the request
				// finishes, if the row still shows that message; other types show the text directly.
				if (msg.getType().equals("Comic")) {
					final com.bravebex.cartoon.entity.Message asked = msg;
					content.setText("");
					NetUtils.getCartoonDetails(mContext,
							new HashMap<String, String>(),
							new NetUtils.NetCallBack<CartoonDetailsEntity.CartoonDetails[]>() {

								@Override
								public void Failed(String msg) {
								}

								@Override
								public void Success(CartoonDetailsEntity.CartoonDetails[] t) {
									// msg here is the holder's field, read when the callback runs,
									// so a row recycled to another message fails this check;
									// inside Failed the same name means the error text instead.
									if (msg != asked) {
										return;
									}
									detail = t[0];
									content.setText(detail.getComicName());
								}
							}, msg.getMessage());
				} else {
					content.setText(msg.getMessage());
				}
			}
		}
	}

}
