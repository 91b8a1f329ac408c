/*
 * Shows activity entries from the server as swipeable pages and acts on the page currently shown.
 * onCreate builds the title bar, and initView wires a ViewPager to ActivitiesPagerAdapter, which
 * shares this activity's own activityList. getActivities appends fetched entries to that list and
 * notifies the adapter, which then rebuilds every page. Each page is an ActivitiesFragment that
 * gets its entry through its arguments and shows the image, praise count and comment count. The
 * _msg title button opens OldActivitiesActivity and _more opens a JoinDialog for the current
 * entry.
 */
package com.bravebex.cartoon.module.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravebex.cartoon.CartoonApplication;
import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.Activity;
import com.bravebex.cartoon.module.Activity.LoginActivity;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.Title_Back;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.utils.Share;
import com.bravebex.cartoon.weight.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivitiesActivity extends BaseActivity implements View.OnClickListener , TitleCallBack{
	private Context context;
	private ViewPager mViewPager;
	private ActivitiesPagerAdapter mPagerAdapter;
	private JoinDialog mJoinDialog;
	/**
	 * The same list instance is handed to the adapter, so entries added here reach the pager once
	 * notifyDataSetChanged runs. It starts empty, giving zero pages until a load succeeds.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();
	private int pageindex ;
	private int pagesize = 100 ; 
	private View more ; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartoon_activity_activities);
		context = this;
		Title_Back td = new Title_Back(this);
		// Each button's ClickType is what TitleClick switches on; _back has no case there and
		// falls to the default branch.
		td.addLeftButton(new Title_Back.TitleButton(R.drawable.general_return_button, null, TitleCallBack.ClickType._back));
		td.addRightButton(new Title_Back.TitleButton(R.drawable.btn_oldacitivity, null, TitleCallBack.ClickType._msg));
		td.addRightButton(new Title_Back.TitleButton(R.drawable.general_more_button, null, TitleCallBack.ClickType._more));
		td.setTitle("活动");
		this.switchTitle(td);
		initView();
	}
	
	private void initView(){
		// -1 keeps the title's width as it is
		uiAdapter.setMargin(findViewById(R.id.layout_title), ViewGroup.LayoutParams.MATCH_PARENT, 80, 0, 0, 0, 0); 
		more = findViewById(R.id.rightview);
		mViewPager = (ViewPager) findViewById(R.id.activities_page);
		mPagerAdapter = new ActivitiesPagerAdapter(getSupportFragmentManager(),activityList,context);
		mViewPager.setAdapter(mPagerAdapter);
		// Loads once at start-up, passing 0 and 1 as the page index and page size arguments to
		// NetUtils.ActivitiesList.
		getActivities(0, 1);
	}
	
	@Override
	public void TitleClick(TitleCallBack.ClickType type) {
		switch (type) {
		case _msg:
			Intent i = new Intent(self, OldActivitiesActivity.class);
			startActivity(i);
			break;
		case _more:
			// getCurrentItem indexes activityList directly, which holds because the adapter's page
			// count is that list's size. With no entries the dialog is skipped and a toast is
			// shown instead.
			if(activityList != null && activityList.size() > 0 ){
				mJoinDialog = new JoinDialog(self, R.style.Dialog, activityList.get(mViewPager.getCurrentItem()).getID());
				mJoinDialog.show();
			}else{
				Toast.show(self, "当前没有可参加活动");
			}
			break;
		default:
			break;
		}
	}
	
	private void getActivities(int pageindex,int pagesize){
		NetUtils.ActivitiesList(self, new HashMap<String, String>(), pageindex, pagesize, new NetUtils.NetCallBack<List<Activity>>() {
			
			@Override
			public void Success(List<Activity> t) {
				// Results are appended rather than replacing earlier ones, so each successful call
				// grows the list; notifyDataSetChanged makes the pager read the new count.
				activityList.addAll(t);
				mPagerAdapter.notifyDataSetChanged();
			}
			
			// A failed load changes nothing, so after a failed first call the pager stays with no
			// pages.
			@Override
			public void Failed(String msg) {
				
			}
		});
	}
	
	class ActivitiesPagerAdapter extends FragmentStatePagerAdapter {

		private Context context ; 
		private List<Activity> activityList; 
		public ActivitiesPagerAdapter(FragmentManager fm,List<Activity> activityList,Context context) {
			super(fm);
			this.activityList = activityList ; 
			this.context = context ;  
		}
		
		@Override
		public int getCount() {
			return activityList != null ? activityList.size() :0 ;
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets its own entry in its arguments, which the system keeps when it
			// re-creates the page.
			Fragment fragment = new ActivitiesFragment();
			Bundle args = new Bundle();
			args.putSerializable(ActivitiesFragment.ARG_ENTITY, activityList.get(position));
			fragment.setArguments(args);
			return fragment;
		}

		/**
		 * POSITION_NONE tells the pager that no existing page keeps its place. After
		 * notifyDataSetChanged every page is therefore destroyed and re-created from the current
		 * list, so no stale entry stays on screen.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	/**
	 * Static with an empty constructor, so the system can re-create it after a rotation or a
	 * process restore.
	 */
	public static class ActivitiesFragment extends Fragment implements View.OnClickListener {
		/**
		 * Key shared by getItem, which stores the entry, and onCreateView, which reads it back.
		 */
		public static final String ARG_ENTITY = "entity";
		private Activity entity;
		private ImageView image;
		private TextView praise, comment, share;
		private String url = null ; 

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			entity = (Activity) getArguments().getSerializable(ARG_ENTITY);
			LinearLayout view = (LinearLayout) inflater.inflate(
					R.layout.cartoon_activities_fragment, container, false);
			image = (ImageView) view.findViewById(R.id.fragment_iv);
			praise = (TextView) view.findViewById(R.id.items_praise);
			comment = (TextView) view.findViewById(R.id.items_comment);
			share = (TextView) view.findViewById(R.id.items_share);
			// Kept in a field so that sharing uses the same address as the displayed image.
			url = "http://oa.cartoon.example/" + entity.getImageUrl();
			ImageLoader.getInstance().displayImage("http://oa.cartoon.example/" + entity.getImageUrl(), image, CartoonApplication.defaultOptions,
					CartoonApplication.animateFirstDisplayListener);
			praise.setText(entity.getPraise());
			// A praise value of "1" shows the pressed icon and leaves the count unclickable; any
			// other value gets the click listener. setBounds is needed because
			// setCompoundDrawables draws with the drawable's current bounds, which would otherwise
			// be empty.
			if(entity.getPraise().equals("1")){
				 Drawable img = getResources().getDrawable(R.drawable.activity_good_button_press);  
				 img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());  
				 praise.setCompoundDrawables(null, img, null, null); 
				 praise.setClickable(false);
			}else{
				praise.setOnClickListener(this);
			}
			
			comment.setText(entity.getCommentCount());
			comment.setOnClickListener(this);
			share.setOnClickListener(this);
			return view;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.items_praise:
				// A null or empty user ID counts as not logged in. The user sees a toast,
				// LoginActivity opens with the goback extra set to true, and no praise is sent.
				String userid = UserManager.getUserManager(getActivity()).getUserInfo().getID(); 
				if(userid == null || userid.isEmpty()){
					Toast.show(getActivity(), "请先登录");
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					intent.putExtra("goback", true);
					startActivity(intent);
				}else{
					NetUtils.PraiseActivities(getActivity(), new HashMap<String, String>(),
							entity.getID(),
							UserManager.getUserManager().getUserInfo().getID(),
							new NetUtils.NetCallBack<String>() {

								@Override
								public void Success(String t) {
									// On success the shown count becomes the entry's praise plus
									// one, so "4" shows as "5". The entry itself is not updated.
									praise.setText(String
											.format("%s",
													(Integer.valueOf(entity.getPraise()) + 1)));
								}

								@Override
								public void Failed(String msg) {
								}
							});
				}
				
				break;
			case R.id.items_comment:
				Intent intent = new Intent(getActivity(),
						ActivitiesCommentActivity.class);
				// The comment screen gets this entry's ID under the key id.
				intent.putExtra("id",entity.getID());
				startActivity(intent);
				break;
			case R.id.items_share:
				// If the image gives none, the share board gets a text message instead.
				Share.shareImage(getActivity(), url, "我正在使用漫果看漫画，快来一起看吧");
				break;
			}
		}
		
	}

}
