/*
 * Fragment form of the category list. It inflates the same layout and builds the same title bar,
 * reading the category from the "type" argument. It makes one request for ten items at offset 0
 * with endstate 2. Results are appended to the list that backs the adapter. There is no paging and
 * no empty-state view, and failures are ignored. The "more" picker only shows the chosen label in
 * a toast.
 */
package com.bravebex.cartoon.module.Category;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bravebex.cartoon.R;
import com.bravebex.cartoon.adapter.CustomListAdapter;
import com.bravebex.cartoon.entity.Cartoon;
import com.bravebex.cartoon.entity.CategoryType;
import com.bravebex.cartoon.module.Activity.CartoonDetailActivity;
import com.bravebex.cartoon.module.Base.BaseFragment;
import com.bravebex.cartoon.module.PopView.PopListView;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.Title_Back;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.weight.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CateTypeFragment extends BaseFragment implements TitleCallBack{
	private Title_Back title_Back;
	private ListView mListview;
	private List<Cartoon> cartoonlist = new ArrayList<Cartoon>();
	private CustomListAdapter mAdapter;
	private String type = null;
	private RelativeLayout layout_title;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.cartoon_fragment_catetypefragment, container,false);
		title_Back = new Title_Back(this);
		title_Back.addLeftButton(new Title_Back.TitleButton(R.drawable.general_return_button,null,ClickType._back));
		title_Back.addRightButton(new Title_Back.TitleButton(R.drawable.general_search_button,null,ClickType._search));
		title_Back.addRightButton(new Title_Back.TitleButton(R.drawable.general_more_button,null,ClickType._more));
		// Goes through BaseFragment.switchTitle, so the title is placed with this fragment's child
		// manager.
		switchTitle(title_Back);
		initView(v);
		return v;
	}

	private void initView(View v) {
		// Needs arguments holding a "type" string set before the view is created; if
		// getArguments() returns null, this line throws.
		type=getArguments().getString("type");
		title_Back.setTitle(type);
		layout_title=(RelativeLayout)v.findViewById(R.id.layout_title);
		mListview=(ListView)v.findViewById(R.id.new_listview);
		mAdapter=new CustomListAdapter(getActivity(),mUiManager,cartoonlist);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent=new Intent(getActivity(),CartoonDetailActivity.class);
				// The position indexes cartoonlist directly, with no offset, unlike the activity
				// version.
				intent.putExtra("id", cartoonlist.get(position).getID());
				startActivity(intent);
			}
		});
		// The request is fixed at offset 0, size 10 and endstate 2, the value the activity's
		// picker gives for "全部".
		NetUtils.getCategoryType(mActivity, new HashMap<String, String>(), 0, 10, type,2, new NetUtils.NetCallBack<CategoryType>() {
			
			@Override
			public void Success(CategoryType t) {
				// Results are appended only on success; on failure the list stays as it was, empty
				// on first load.
				cartoonlist.addAll(t.getComic());
				mAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void Failed(String msg) {
			}
		});
	}

	@Override
	public void TitleClick(ClickType type) {
		switch (type) {
		case _more:
			// The selection is only shown as a toast; neither the list nor the request changes.
			new PopListView().show(mActivity, layout_title.getHeight(), new PopListView.PopListViewSelectListener() {
				
				@Override
				public void select(String selectitem) {
					Toast.show(mActivity, selectitem);
				}
			}, layout_title,new String[]{"全部","完结","连载"});

			break;
			
		default:
			break;
		}
		
	}

}
