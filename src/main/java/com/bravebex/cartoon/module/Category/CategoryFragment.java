/*
 * Shows the comic category grid under a header with the user's avatar, name and a search button.
 * onCreateView builds the header first, because Login writes into the header views, and then the
 * grid. The grid's adapter is bound to catelist before the first fetch, so the fetch callback
 * refreshes an adapter that already exists. getCategory fills catelist from the network and shows
 * or hides a no-network panel that retries when tapped. Tapping a category opens CateTypeActivity
 * with that category's name.
 */
package com.bravebex.cartoon.module.Category;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.adapter.CustomGridAdapter;
import com.bravebex.cartoon.entity.CategoryEntity;
import com.bravebex.cartoon.module.Activity.LoginActivity;
import com.bravebex.cartoon.module.Activity.SearchActivity;
import com.bravebex.cartoon.module.Base.BaseFragment;
import com.bravebex.cartoon.module.PersonalCenter.PersonalActivity;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.weight.ImageViewUtils;
import com.bravebex.cartoon.weight.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryFragment extends BaseFragment implements TitleCallBack,View.OnClickListener{

	private ImageView img_usericon;
	private TextView txt_username;
	private GridView mGridView;
	private CustomGridAdapter mAdapter;
	/**
	 * Shared with CustomGridAdapter and the item click handler; it is only refilled in place,
	 * never reassigned, so both always see the same entries.
	 */
	private List<CategoryEntity.Category> catelist = new ArrayList<CategoryEntity.Category>();
	private RelativeLayout net;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			View v= inflater.inflate(R.layout.cartoon_fragment_category, container, false);
		    initTitle(v);
			initView(v);
			return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		 // Runs on each return to the fragment, so a login or logout done in another activity
		 // shows in the header; initTitle has already run by then, since onCreateView comes before
		 // onResume.
		 Login(UserManager.getUserManager(mActivity).isLogin());
	}
	
	/**
	 * 初始化标题
	 */
	private void initTitle(View v){
		img_usericon = (ImageView)v.findViewById(R.id.img_usericon);
		txt_username = (TextView) v.findViewById(R.id.txt_username);
		ImageView img_search = (ImageView) v.findViewById(R.id.img_search);
		ImageView img_history = (ImageView)v.findViewById(R.id.img_history);
		ImageView img_more = (ImageView)v.findViewById(R.id.img_more);
		// History and more are hidden, and onClick has no case for their ids, so the listeners set
		// on them below do nothing.
		img_history.setVisibility(View.GONE);
		img_more.setVisibility(View.GONE);
		img_usericon.setOnClickListener(this);
		txt_username.setOnClickListener(this);
		img_search.setOnClickListener(this);
		img_history.setOnClickListener(this);
		img_more.setOnClickListener(this);
		Login(UserManager.getUserManager(mActivity).isLogin());
	}
	
	/**
	 * Logged in: the nickname, and the avatar loaded from its server path, falling back to the
	 * default icon with the same 15 argument if the load fails. Logged out: a login label and the
	 * default icon. getUserInfo is read only when isLogin is true.
	 */
	public void Login(boolean isLogin){
		txt_username.setText(isLogin?UserManager.getUserManager(mActivity).getUserInfo().getNickname():"登录");
		if(isLogin){
			 ImageViewUtils.showUserIcon(img_usericon,NetUtils.getImageUrl(UserManager.getUserManager(mActivity).getUserInfo().getAvatarsImg()),new SimpleImageLoadingListener(){
				 @Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					ImageViewUtils.showUserIcon(img_usericon, R.drawable.usericon, 15);
				}
			 },15);
		}else{
			  ImageViewUtils.showUserIcon(img_usericon, R.drawable.usericon, 15);
		}
	}

	@Override
	public void TitleClick(ClickType type) {}

	private void initView(View v){
		net = (RelativeLayout)v.findViewById(R.id.no_net);
		net.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getCategory(true);
			}
		});
		mGridView = (GridView)v.findViewById(R.id.cate_grid);
		mGridView.setSelector(new ColorDrawable(getResources().getColor(R.color.yellow)));
		mAdapter = new CustomGridAdapter(getActivity(),mUiManager,catelist);
		mGridView.setAdapter(mAdapter);
		getCategory(true);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				// position indexes catelist directly, which lines up with the grid because the
				// adapter was built on the same list.
				Intent intent = new Intent(mActivity,CateTypeActivity.class);
				intent.putExtra("type", catelist.get(position).getName());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * flag decides whether the result touches the no-network panel: a failure shows it and a
	 * success hides it. Both callers pass true. A failure leaves catelist as it was, so earlier
	 * results stay on screen.
	 */
	private void getCategory(final boolean flag){
		NetUtils.getCategory(mActivity, new HashMap<String, String>(), new NetUtils.NetCallBack<CategoryEntity>(){

			@Override
			public void Success(CategoryEntity t) {
				// Refills in place, keeping the list reference the adapter holds; a fetch run again
				// replaces the earlier results.
				catelist.clear();
				catelist.addAll(t.getComic());
				mAdapter.notifyDataSetChanged();
				if(flag)
				  net.setVisibility(View.GONE);
			}

			@Override
			public void Failed(String msg) {
					   Toast.show(getActivity(),"网络连接失败");
					   if(flag)
						  net.setVisibility(View.VISIBLE);
			}
			
		});
	}

	@Override
	public void onClick(View view) {
		 switch(view.getId()) {
		 case R.id.img_usericon:
		 case R.id.txt_username:
			 // Avatar and name share one branch: logged-in users go to the personal centre and
			 // others to the login screen; onResume refreshes the header when they come back.
			 if(UserManager.getUserManager(mActivity).isLogin()){
				 Intent intent = new Intent(mActivity, PersonalActivity.class);
				 startActivity(intent);
			 }else{
				 Intent intent = new Intent(mActivity, LoginActivity.class);
				 mActivity.startActivity(intent);
			 }
			 break;
		 case R.id.img_search:
			  Intent intent = new Intent(mActivity,SearchActivity.class);
			  startActivity(intent);
			  break;
		 }
	}
}
