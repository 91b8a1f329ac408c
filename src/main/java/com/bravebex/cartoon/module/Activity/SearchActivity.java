/*
 * Runs the search screen: a tab layout with recommended keywords and search history, an
 * auto-complete box that asks the server for matching names while typing, a search button, and
 * voice input through the iFlytek recognizer dialog. The button, a picked suggestion and a keyword
 * broadcast all call getSearchList. That method either reports no match, or saves the hits to
 * history and opens SearchResultActivity. Keyword taps from SearchFlyFragment arrive as a
 * broadcast with the action jhcartoon.search, which SearchBroadcast catches. Suggestions come back
 * through a Handler that rebuilds the drop-down on the main thread.
 */
package com.bravebex.cartoon.module.Activity;

import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.SpeechRecognizer;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.bravebex.cartoon.CartoonApplication;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.Cartoon;
import com.bravebex.cartoon.entity.SearchCartoon;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.Title_Back;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.weight.TabViewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity implements TitleCallBack {
	private TabViewLayout mTabViewLayout;
	private AutoCompleteTextView mEditText;
	private ArrayAdapter<String> searchadapter;
	private ImageView voice;
	private LocalActivityManager manager;
	private TabHost tabHost = null;
	private ViewPager mViewPager;
	private Context context;
	private SearchBroadcast broadcastReceiver;
	/**
	 * Must match the action string SearchFlyFragment broadcasts, or its keyword taps never reach
	 * this screen.
	 */
	private String action = "jhcartoon.search";
	// 语音识别请求码
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	private SpeechRecognizer mIat;
	// 语音识别
	private RecognizerDialog iatDialog;

	// 匹配输入搜索
	private List<String> searchlist=new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartoon_activity_search);
		context = this;
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		// The receiver stays registered for the activity's whole life and is unregistered in
		// onDestroy. The two calls must stay paired, since unregistering a receiver that was never
		// registered throws.
		broadcastReceiver = new SearchBroadcast();
		IntentFilter intentFilter = new IntentFilter(action);
		registerReceiver(broadcastReceiver, intentFilter);
		initTitle();
		initView();
	}

	private void initTitle() {
		Title_Back title_Back = new Title_Back(this);
		title_Back.addLeftButton(new Title_Back.TitleButton(R.drawable.general_return_button, null, ClickType._back));
		switchTitle(title_Back);
		title_Back.setTitle("搜索");
	}


	private void initView() {
		mTabViewLayout = (TabViewLayout) findViewById(R.id.search_tabview);
		List<TabViewLayout.FragmentItem> fragmentlist = new ArrayList<TabViewLayout.FragmentItem>();
		fragmentlist.add(new TabViewLayout.FragmentItem(new SearchFlyFragment(), "推荐漫画"));
		fragmentlist.add(new TabViewLayout.FragmentItem(new HistoryFragment(), "查询历史"));
		mTabViewLayout.init(getSupportFragmentManager(), fragmentlist);
		mEditText=(AutoCompleteTextView) findViewById(R.id.search_et);
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// A request goes out only when the text is not already one of the listed
				// suggestions, so picking a suggestion, which puts its name into the box, does not
				// start another lookup. Any other change, deletions included, asks for page 0 with
				// up to 10 names.
				if(!searchlist.contains(mEditText.getText().toString())){
					getSuggestionList(mEditText.getText().toString(), 0, 10);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// The adapter wraps searchlist itself, and the handler later replaces it with a new
		// adapter over the same list.
		searchadapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, searchlist);
		mEditText.setAdapter(searchadapter);
		mEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Searches with the tapped suggestion, using page 0 and a page size of 10. pos counts
				// the rows shown, which the typed text may have filtered.
				getSearchList((String) parent.getItemAtPosition(pos), 0, 10);
			}
			
		});     
		Button voice = (Button) findViewById(R.id.search_image);
		voice.setOnClickListener(this);
		Button search = (Button) findViewById(R.id.search_btn);
		search.setOnClickListener(this);
		// The dialog is built once and reused for every voice search, and its listener writes the
		// recognized text into mEditText.
		iatDialog = new RecognizerDialog(this, "appid=YOUR_APP_ID");
		iatDialog.setListener(new rgDialogListener());
	}

	

	public class SearchBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String content = intent.getStringExtra("keyword");
			getSearchList(content,0,10);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.search_image:
			// The box is cleared first, so recognized speech replaces the old query rather than
			// being appended to it.
			mEditText.setText("");
			showIatDialog();
			break;
		case R.id.search_btn:
			getSearchList(mEditText.getText().toString(), 0, 10);
			break;
		}
	}

	

	@Override
	public void TitleClick(ClickType type) {
	}

	


	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	

	class rgDialogListener implements RecognizerDialogListener {

		public void onResults(ArrayList<RecognizerResult> results,
				boolean isLast) {
			// All results in one callback are joined, then the last character of the joined text
			// is dropped, if there is one. What remains is appended to the box and the cursor is
			// moved to the end. Example: "ab" and "c." become "abc".
			StringBuilder ret = new StringBuilder();
			for (RecognizerResult result : results) {
				ret.append(result.text);
			}
			if (ret.length() > 0) {
				ret.deleteCharAt(ret.length() - 1);
			}
			mEditText.append(ret);
			mEditText.setSelection(mEditText.length());
		}

		public void onEnd(SpeechError error) {

		}
	}

	public void showIatDialog() {
		// 获取语义
		String defaultEngine = "video";
		// 获取地区
		String area = null;
		String province = getString(R.string.preference_default_poi_province),
		city = getString(R.string.preference_default_poi_city);
		if (!province.equals(province)) {
			area = "search_area=" + province;
			if (!city.equals(city)) {
				area += city;
			}
		}
		// With no area an empty string is passed; otherwise the area gets a trailing comma before
		// it goes to setEngine.
		if (TextUtils.isEmpty(area)) {
			area = "";
		} else {
			area += ",";
		}
		
		iatDialog.setEngine(defaultEngine, area, null);
		iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		iatDialog.show();

	}
	//搜索漫画
	private void getSearchList(String keystr,int pageIndex,int pageSize){
		NetUtils.searchList(self, new HashMap<String, String>(), pageIndex, pageSize, keystr, new NetUtils.NetCallBack<SearchCartoon>() {
		
			@Override
			public void Success(SearchCartoon t) {
				// An empty result list only shows a toast, so history and the result screen only
				// ever receive non-empty lists.
				if(t.getComic().isEmpty()){
					showToast("未搜索到相关漫画");
				}
				else{
					//保存搜索历史
					CartoonApplication.dh.saveSearchHis(t.getComic());
				    Intent i=new Intent(SearchActivity.this, SearchResultActivity.class);
				    Bundle bundle=new Bundle();
				    // The whole SearchCartoon travels under the key result, which
				    // SearchResultActivity reads back.
				    bundle.putSerializable("result", t);
					i.putExtras(bundle);
					SearchActivity.this.startActivity(i);
				}
				
			}
			
			@Override
			public void Failed(String msg) {
				showToast(msg);
			}
		});
	}
	//输入时获取匹配的漫画名
	private void getSuggestionList(String keystr,int PageIndex,int PageSize){
		NetUtils.searchList(self, new HashMap<String, String>(), PageIndex, PageSize, keystr, new NetUtils.NetCallBack<SearchCartoon>() {
			
			@Override
			public void Success(SearchCartoon t) {
				if(!t.getComic().isEmpty()){
					// The old suggestions are cleared only when new ones arrive, so an empty
					// result or a failure leaves the previous list in place.
					searchlist.clear();
					for(Cartoon cartoon:t.getComic()){
						searchlist.add(cartoon.getComicName());
					}
					// The view is not touched here: message 0 hands the redraw to the handler,
					// which was created with the activity on the main thread.
					handler.sendEmptyMessage(0);
				}
				
			}
			
			@Override
			public void Failed(String msg) {
				
				
			}
		});
		
	}
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 0:
		        	// A fresh adapter over the refilled searchlist is set each time and anchored
		        	// to the box itself. The drop-down then opens at once, without waiting for
		        	// more typing.
		        	searchadapter = new ArrayAdapter<String>(self,
		        			android.R.layout.simple_dropdown_item_1line, searchlist);
					mEditText.setAdapter(searchadapter);
					mEditText.setDropDownAnchor(R.id.search_et);
					mEditText.showDropDown();
				break;
			}
		};
	};

}
