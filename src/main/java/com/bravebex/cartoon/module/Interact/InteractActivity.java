/*
 * Shows a list of Interact posts under three tabs (newest, popular, near) for one content type,
 * Jokes or Picture, chosen in the title bar menu, and loads more pages on pull-up. Tab changes and
 * menu picks go through initContent, which resets paging and calls getPopularList or getNearList.
 * A pull-up runs GetDataTask, which advances pageindex and asks for the next offset for the tab
 * stored in tabtype. Both loaders append to interactList, which backs the adapter. The near tab
 * starts location lookups, and a "com.bravebex.lbs" broadcast updates city and area and may reload
 * the list. The write button leads to WriteInteractActivity, and returning from it reloads the
 * newest tab.
 */
package com.bravebex.cartoon.module.Interact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravebex.cartoon.R;
import com.bravebex.cartoon.dialog.SelectDialog;
import com.bravebex.cartoon.entity.Interact;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.Title_Back;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.pull.PullToRefreshBase;
import com.bravebex.cartoon.pull.PullToRefreshListView;
import com.bravebex.cartoon.utils.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InteractActivity extends BaseActivity implements TitleCallBack {

	private View more;
	private PopMenu mPopMenu;
	private PullToRefreshListView mListView;
	private InteractAdapter mAdapter;
	private View view;
	private RadioGroup radiogroup;
	private Button issueCancel;
	/**
	 * pageindex is a page number; requests send the offset pagesize * pageindex, e.g. page 2 asks
	 * for 10 items from offset 20.
	 */
	private int pageindex = 0;
	private int pagesize = 10;
	private List<Interact> interactList = new ArrayList<Interact>();
	private SelectDialog mselectDialog;
	private RadioButton write, near, popular, newest;
	private TextView issueImg, issueJoke;
	/**
	 * type is the content type sent with every request. city and area are defaults until a
	 * "com.bravebex.lbs" broadcast supplies values.
	 */
	private String type = "Jokes", city = "厦门市", area = "思明区";
	private BroadcastReceiver mBroadcastReceiver;
	private Context context;
	/**
	 * Armed by every near load and cleared by the first location broadcast that carries both city
	 * and area.
	 */
	private boolean enablelocation = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartoon_activity_interact);
		context=this;
		Title_Back title_Back = new Title_Back(this);
		title_Back
				.addLeftButton(new Title_Back.TitleButton(R.drawable.general_return_button,
						null, ClickType._back));
		title_Back.addRightButton(new Title_Back.TitleButton(
				R.drawable.general_more_button, null, ClickType._more));
		title_Back.setTitle("互动");
		switchTitle(title_Back);
		initView();
		initPop();
		initBroadcast(context);
	}

	private void initView() {
		more = findViewById(R.id.rightview);
		mListView = (PullToRefreshListView) findViewById(R.id.interact_list);
		// Only a pull from the bottom of the list triggers refresh, and refresh means loading the
		// next page.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mAdapter = new InteractAdapter(self, interactList);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}

		});
		radiogroup = (RadioGroup) findViewById(R.id.interact_rg);
		write = (RadioButton) findViewById(R.id.interact_write);
		write.setOnClickListener(this);
		near = (RadioButton) findViewById(R.id.interact_near);

		popular = (RadioButton) findViewById(R.id.interact_popular);

		newest = (RadioButton) findViewById(R.id.interact_newest);
		// Each tab change records tabtype for later pull-ups and reloads that tab from page 0.
		radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.interact_near:
							tabtype="near";
							initContent("near");
							break;
						case R.id.interact_popular:
							tabtype="Popularity";
							initContent("Popularity");
							break;
						case R.id.interact_newest:
							tabtype="News";
							initContent("News");
							break;
						}

					}

				});
		pageindex = 0;
		interactList.clear();
		// Checking newest after the listener is attached fires it, so this is what makes the first
		// "News" load and sets tabtype.
		newest.setChecked(true);

	}

	/**
	 * Clears the list and starts again at page 0.
	 */
	private void initContent(String type) {
		pageindex = 0;
		interactList.clear();
		if (type.equals("News")) {

			getPopularList(pagesize * pageindex, pagesize, "News",
					this.type);
		} else if (type.equals("Popularity")) {
			getPopularList(pagesize * pageindex, pagesize, "Popularity",
					this.type);
		} else if (type.equals("near")) {
			// The near list is requested at once with the current city and area, which are the
			// defaults until a broadcast arrives; the broadcast reloads the list if the location
			// differs.
			enablelocation=true;
			MapUtils.getMapUtils(context).getLBS();
			getNearList(pagesize * pageindex, pagesize, this.type, city, area);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 190 is writeRequestCode; the reload happens whatever resultCode the write screen
		// returns.
		case 190:
			pageindex = 0;
			interactList.clear();
			// setChecked on an already checked button does not fire the listener, so the newest
			// tab is reloaded here directly; otherwise setChecked triggers the reload.
			if (newest.isChecked()) initContent("News");
			newest.setChecked(true);
			break;

		default:
			break;
		}
	}

	/**
	 * The pageindex parameter is already an offset, and sort receives the content type.
	 */
	private void getNearList(int pageindex, int pagesize, String sort,
			String city, String area) {
		NetUtils.NearInteractList(self, new HashMap<String, String>(),
				pageindex, pagesize, sort, city, area,
				new NetUtils.NetCallBack<List<Interact>>() {

					@Override
					public void Success(List<Interact> t) {
						// Results are appended; page 0 loads start from a list that initContent or
						// the broadcast has just cleared.
						interactList.addAll(t);
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}

					@Override
					public void Failed(String msg) {
						// A failed pull-up (an offset past 0) asks for the same page again next time.
						if (pageindex > 0) InteractActivity.this.pageindex -= 1;
						mListView.onRefreshComplete();
					}
				});
	}

	private void getPopularList(int pageindex, int pagesize, String sort,
			String imgtype) {

		NetUtils.popularInteractList(self, new HashMap<String, String>(),
				pageindex, pagesize, sort, imgtype,
				new NetUtils.NetCallBack<List<Interact>>() {

					@Override
					public void Success(List<Interact> t) {

						Log.d("test", "size = " + t.size());
						interactList.addAll(t);
						mAdapter.notifyDataSetChanged();
						mListView.onRefreshComplete();
					}

					@Override
					public void Failed(String msg) {
						// Same page rollback on failure as in getNearList.
						if (pageindex > 0) InteractActivity.this.pageindex -= 1;
						mListView.onRefreshComplete();

					}
				});
	}

	private void initPop() {
		mPopMenu = new PopMenu(this);
		// Positions 0 and 1 map to Picture and Jokes in mPopMenuItemClickListener.
		mPopMenu.addItems(new String[] { "创意图片", "创意段子" });
		mPopMenu.setOnItemClickListener(mPopMenuItemClickListener);
	}

	private AdapterView.OnItemClickListener mPopMenuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// An unknown position leaves type unchanged, but the current tab is still reloaded
			// below.
			switch (position) {
			case 0:
				type = "Picture";

				break;
			case 1:
				type = "Jokes";

				break;
			default:
				break;
			}
			// The tab is read from the radio group; tabtype already matches it, since the tab
			// listener set it.
			switch (radiogroup.getCheckedRadioButtonId()) {
			case R.id.interact_near:

				initContent("near");
				break;
			case R.id.interact_popular:

				initContent("Popularity");
				break;
			case R.id.interact_newest:

				initContent("News");
				break;
			}

			mPopMenu.dismiss();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.interact_write:
			List<SelectDialog.SelectItem> items = new ArrayList<SelectDialog.SelectItem>();
			items.add(new SelectDialog.SelectItem("创意图片",
					R.drawable.interactive_pg_creative_image, 0));
			items.add(new SelectDialog.SelectItem("创意段子",
					R.drawable.interactive_pg_creative_jokes, 1));
			// Each item's tag, 0 or 1, is forwarded by dialogClick as the "type" extra.
			mselectDialog = new SelectDialog(self, dialogClick,
					R.style.IOSDialog_FullScreen, items);
			mselectDialog.show();
			break;

		}
	}

	private int writeRequestCode = 190;
	private String tabtype="";
	/**
	 * Passes the current city and area along with the chosen type, then closes the picker.
	 */
	SelectDialog.DialogClick dialogClick = new SelectDialog.DialogClick() {
		@Override
		public void DialogSelect(SelectDialog.SelectItem item) {
			Intent intent = new Intent(InteractActivity.this, WriteInteractActivity.class);
			intent.putExtra("type", item.tag);
			intent.putExtra("city", city);
			intent.putExtra("area", area);
			startActivityForResult(intent, writeRequestCode);
			if (mselectDialog != null && mselectDialog.isShowing()) {
				mselectDialog.dismiss();
			}

		}
	};

	@Override
	public void TitleClick(ClickType type) {
		switch (type) {
		case _more:

			mPopMenu.showAsDropDown(more);

			break;

		default:
			break;
		}
	}

	/**
	 * The background step does nothing; the real work runs in onPostExecute on the UI thread,
	 * after the pull-up gesture.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// The page advances before the request, e.g. from 1 to 2 for offset 20; a failed load
			// moves it back.
			pageindex += 1;
			if (tabtype.equals("News")) {
				getPopularList(pagesize * pageindex, pagesize, "News",
						type);
			} else if (tabtype.equals("Popularity")) {
				getPopularList(pagesize * pageindex, pagesize, "Popularity",
						type);
			} else if (tabtype.equals("near")) {
				// Re-arms location, so the next broadcast either stops lookups without touching
				// the list (same area) or reloads it from page 0 (new area).
				enablelocation=true;
				MapUtils.getMapUtils(context).getLBS();
				getNearList(pagesize * pageindex, pagesize, type, city, area);
			}

			super.onPostExecute(result);
		}
	}
	
	private void initBroadcast(Context context) {
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (TextUtils.equals(action, "com.bravebex.lbs")) {
					// The previous location is kept only to decide whether the list must reload.
					String oldCity = city, oldArea = area;
					city = intent.getStringExtra("city");
					area = intent.getStringExtra("area");
					Log.d("test", city + area);
					// Only the first complete broadcast after enablelocation is set counts: in
					// another area than the list's, it reloads the list from page 0, while the same
					// area (as after a pull-up, which re-arms the flag) keeps the pages loaded.
					// Location updates are then stopped until a near load re-arms the flag.
					if(city!=null&&area!=null&&enablelocation){
						if (!city.equals(oldCity) || !area.equals(oldArea)) {
							pageindex = 0;
							interactList.clear();
							// The literals match pagesize * 0 and pagesize, the first page.
							getNearList(0, 10, type, city, area);
						}
						enablelocation=false;
						MapUtils.getMapUtils(context).stopLBS();
					}
				}
			}

		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bravebex.lbs");
		// Registered on the activity itself, which onDestroy unregisters.
		context.registerReceiver(mBroadcastReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (context != null && mBroadcastReceiver != null) {
			context.unregisterReceiver(mBroadcastReceiver);
		}
	}
}
