/*
 * Shows a paged list of cartoons for one category. The category name comes from the "type" intent
 * extra and also becomes the title. initView loads the first page, and each pull from the list's
 * end fetches the next page by offset. Results are appended to cartoonlist, which backs the
 * adapter. The "more" title button opens a filter picker that sets endstate, clears the list and
 * reloads from offset 0. A Handler switches between the list and the no-net view depending on
 * whether the list is empty.
 */
package com.bravebex.cartoon.module.Category;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bravebex.cartoon.R;
import com.bravebex.cartoon.adapter.CustomListAdapter;
import com.bravebex.cartoon.entity.Cartoon;
import com.bravebex.cartoon.entity.CategoryType;
import com.bravebex.cartoon.module.Activity.CartoonDetailActivity;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.PopView.PopListView;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.Title_Back;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.pull.PullToRefreshBase;
import com.bravebex.cartoon.pull.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CateTypeActivity extends BaseActivity implements TitleCallBack {
	private Title_Back title_Back;
	private PullToRefreshListView mListview;
	private List<Cartoon> cartoonlist = new ArrayList<Cartoon>();
	private CustomListAdapter mAdapter;
	private String type = null;
	private RelativeLayout layout_title;
	private Context context;
	private RelativeLayout net;
	/**
	 * pageindex counts pages fetched after the first one, and pagesize is fixed at 10. endstate is
	 * the filter sent with every request. It starts at 0 and the picker sets it to 2, 1 or 0.
	 */
	private int pageindex = 0, pagesize = 10, endstate = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// An exception from the base setup is printed, and creation goes on to setContentView.
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception e) {

			e.printStackTrace();
		}
		setContentView(R.layout.cartoon_fragment_catetypefragment);
		context = this;
		title_Back = new Title_Back(this);
		title_Back.addLeftButton(new Title_Back.TitleButton(R.drawable.general_return_button, null,
				ClickType._back));
		title_Back.addRightButton(new Title_Back.TitleButton(R.drawable.general_search_button, null,
				ClickType._search));
		title_Back.addRightButton(new Title_Back.TitleButton(R.drawable.general_more_button, null,
				ClickType._more));
		// Puts the title into R.id.layout_title, which initView then looks up to size the picker.
		switchTitle(title_Back);
		initView();
	}

	private void initView() {
		type = getIntent().getStringExtra("type");
		title_Back.setTitle(type);
		net = (RelativeLayout) findViewById(R.id.no_net);
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		mListview = (PullToRefreshListView) findViewById(R.id.new_listview);
		mAdapter = new CustomListAdapter(context, mUiManager, cartoonlist);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(self, CartoonDetailActivity.class);
				// The position is lowered by one before indexing cartoonlist. The fragment
				// version, which uses a plain ListView, indexes directly.
				intent.putExtra("id", cartoonlist.get(position - 1).getID());
				startActivity(intent);
			}
		});
		// The first request always uses offset 0.
		getCategoryType(pageindex, pagesize, endstate);
		// Only a pull from the end triggers onRefresh, so the listener works as "load more".
		mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
		});
	}

	/**
	 * doInBackground does no work. onPostExecute runs on the UI thread, advances pageindex and
	 * requests offset pageindex*pagesize. Example: the first pull asks for offset 10 and the
	 * second for offset 20.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... arg0) {
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			pageindex++;
			getCategoryType(pageindex * pagesize, pagesize, endstate);
			super.onPostExecute(result);
		}

	}

	/**
	 * what 0 shows the no-net view and hides the list; what 1 does the reverse. Any other value is
	 * ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mListview.setVisibility(View.GONE);
				net.setVisibility(View.VISIBLE);
				break;
			case 1:
				mListview.setVisibility(View.VISIBLE);
				net.setVisibility(View.GONE);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * The pageindex parameter here is an item offset, not a page number, and it shadows the field.
	 * Callers pass 0, or the page number times pagesize.
	 */
	private void getCategoryType(int pageindex, int pagesize, int endstate) {
		NetUtils.getCategoryType(self, new HashMap<String, String>(), pageindex, pagesize, type,
				endstate, new NetUtils.NetCallBack<CategoryType>() {

					@Override
					public void Success(CategoryType t) {
						// Pages are appended, so anyone restarting the list must clear cartoonlist
						// first, as the picker handler does.
						cartoonlist.addAll(t.getComic());
						mAdapter.notifyDataSetChanged();
						if (cartoonlist.isEmpty()) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
						// Ends the pull indicator on both success and failure. A failure leaves
						// the list unchanged and steps the page counter back.
						mListview.onRefreshComplete();
					}

					@Override
					public void Failed(String msg) {
						// A failed next page (an offset past 0) is asked for again on the next pull.
						if (pageindex > 0) {
							// The check tests the offset parameter, while the decrement changes
							// the field through CateTypeActivity.this.
							CateTypeActivity.this.pageindex--;
						}
						mListview.onRefreshComplete();

					}
				});
	}

	@Override
	public void TitleClick(ClickType type) {
		switch (type) {
		case _more:
			new PopListView().show(self, layout_title.getHeight(),
					new PopListView.PopListViewSelectListener() {

						@Override
						public void select(String selectitem) {
							// The labels map to endstate as follows: "全部" gives 2, "完结" gives 1
							// and "连载" gives 0. Any other label leaves endstate unchanged.
							if (selectitem.equals("全部")) {
								endstate = 2;
							} else if (selectitem.equals("完结")) {
								endstate = 1;
							} else if (selectitem.equals("连载")) {
								endstate = 0;
							}
							// Paging and the list are reset before the fetch, so the new filter
							// starts from offset 0 on an empty list.
							pageindex = 0;
							cartoonlist.clear();
							mAdapter.notifyDataSetChanged();
							getCategoryType(pageindex, pagesize, endstate);
						}
					}, layout_title, new String[] { "全部", "完结", "连载" });

			break;

		default:
			break;
		}

	}
}
