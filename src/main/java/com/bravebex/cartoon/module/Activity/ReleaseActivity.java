/*
 * Shows a fixed list in the newest-comics layout: onCreate builds five Cartoon objects with
 * hard-coded field values and hands them to CustomListAdapter, which draws them in new_listview
 * through mUiManager. Taps on a row are received but do nothing.
 */
package com.bravebex.cartoon.module.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravebex.cartoon.R;
import com.bravebex.cartoon.adapter.CustomListAdapter;
import com.bravebex.cartoon.entity.Cartoon;
import com.bravebex.cartoon.module.Base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ReleaseActivity extends BaseActivity{
	private CustomListAdapter mAdapter;
	private ListView new_listview;
	private List<Cartoon> testlist=new ArrayList<Cartoon>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartoon_fragment_newest);
		// Every entry gets identical values, including the same cover image path, so all five rows
		// look the same.
		for(int i=0;i<5;i++){
			Cartoon ca=new Cartoon();
			ca.setEndState("xxx");
			ca.setComicName("test");
			ca.setCoverImg("image/app/cover/kubi1.png");
			ca.setClick("xxx");
			ca.setComicAuthor("xxx");
			ca.setID("xxx");
			ca.setLastUpdated("xxx");
			ca.setLatestChapter("xxx");
			testlist.add(ca);
		}
		new_listview=(ListView) findViewById(R.id.new_listview);
		mAdapter=new CustomListAdapter(this, mUiManager, testlist);
		new_listview.setAdapter(mAdapter);
		new_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
			
		});
	}

	

}
