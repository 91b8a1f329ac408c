/*
 * Lists the comics of a SearchCartoon passed in under the key result, using CustomListAdapter in a
 * PullToRefreshListView whose pulling is switched off. Tapping a row opens CartoonDetailActivity
 * with that comic's ID under the key id.
 */
package com.bravebex.cartoon.module.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bravebex.cartoon.R;
import com.bravebex.cartoon.adapter.CustomListAdapter;
import com.bravebex.cartoon.entity.Cartoon;
import com.bravebex.cartoon.entity.SearchCartoon;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.Title_Back;
import com.bravebex.cartoon.pull.PullToRefreshBase;
import com.bravebex.cartoon.pull.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity implements TitleCallBack {
	private CustomListAdapter mAdapter;
	private PullToRefreshListView new_listview;
	private List<Cartoon> cartoonlist=new ArrayList<Cartoon>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartoon_activity_searchresult);
		Title_Back title_Back = new Title_Back(this);
		title_Back.addLeftButton(new Title_Back.TitleButton(R.drawable.general_return_button, null, ClickType._back));
		switchTitle(title_Back);
		title_Back.setTitle("搜索结果");
		// getExtras is used without a null check, so the starting Intent must carry extras. A
		// missing result only leaves the list empty.
		SearchCartoon result=(SearchCartoon) getIntent().getExtras().get("result");
		if(result!=null){
			cartoonlist.addAll(result.getComic());
		}
		new_listview=(PullToRefreshListView) findViewById(R.id.new_listview);
		// No pull gestures are used, because every row comes from the Intent and nothing more is
		// loaded here.
		new_listview.setMode(PullToRefreshBase.Mode.DISABLED);
		mAdapter=new CustomListAdapter(this, mUiManager, cartoonlist);
		new_listview.setAdapter(mAdapter);
		new_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			    Intent intent=new Intent(SearchResultActivity.this,CartoonDetailActivity.class);
			    // The code treats list positions as one-based, so position 1 opens cartoonlist
			    // index 0.
			    intent.putExtra("id", cartoonlist.get(position-1).getID());
			    startActivity(intent);
			}
			
		});
	}
	@Override
	public void TitleClick(ClickType type) {
		
	}
	

}
