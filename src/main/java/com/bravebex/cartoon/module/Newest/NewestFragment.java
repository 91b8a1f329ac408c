/*
 * Shows a pull-to-load-more list of comics fetched page by page through NetUtils.getNewest, with a
 * title bar whose user name and avatar follow the UserManager login state. The first page is
 * requested when the view is first built. Each pull from the bottom runs GetDataTask to request
 * the next offset. Choosing a filter from the more-menu clears the list and starts again from
 * offset 0. Every request appends to newlist, which the adapter shares, then switches between the
 * list and the no-content or retry overlay. pageindex, pagesize and endstate hold the paging and
 * filter state that all these paths read.
 */
package com.bravebex.cartoon.module.Newest;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.adapter.CustomListAdapter;
import com.bravebex.cartoon.entity.Cartoon;
import com.bravebex.cartoon.entity.NewestEntity;
import com.bravebex.cartoon.module.Activity.CartoonDetailActivity;
import com.bravebex.cartoon.module.Activity.LoginActivity;
import com.bravebex.cartoon.module.Activity.SearchActivity;
import com.bravebex.cartoon.module.Base.BaseFragment;
import com.bravebex.cartoon.module.PersonalCenter.PersonalActivity;
import com.bravebex.cartoon.module.PopView.PopListView;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.pull.PullToRefreshBase;
import com.bravebex.cartoon.pull.PullToRefreshListView;
import com.bravebex.cartoon.weight.ImageViewUtils;
import com.bravebex.cartoon.weight.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewestFragment extends BaseFragment implements TitleCallBack,View.OnClickListener{


    /**
     * The root view is kept across onCreateView calls, so the list, the adapter and the loaded
     * pages survive when the fragment's view is recreated.
     */
    private View v;
    private CustomListAdapter mAdapter;
    /**
     * Backing list shared by reference with mAdapter, so every change must be followed by
     * notifyDataSetChanged; each loaded page is appended to it.
     */
    private List<Cartoon> newlist=new ArrayList<Cartoon>();
    /**
     * Count of next pages requested beyond the first; the offset sent is pagesize * pageindex,
     * e.g. 2 * 10 = 20. It is reset to 0 by a filter change and stepped back by one when a next
     * page fails.
     */
    private int pageindex=0;
    private int pagesize=10;
    /**
     * Filter value passed to getNewest; the more-menu sets it to 2, 1 or 0, and it stays in force
     * for later pages.
     */
    private int endstate=0;
    private ImageView img_usericon;
    private TextView txt_username;
    private RelativeLayout net;
    private PullToRefreshListView new_listview;
    private LinearLayout layout_title;
    /**
     * Created on the thread that builds the fragment, so Success can post visibility switches that
     * run after its own remaining statements.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Empty result: hide the list and show the overlay with the no-content drawable.
                case 0:
                    new_listview.setVisibility(View.GONE);
                    net.setVisibility(View.VISIBLE);
                    net.setBackgroundResource(R.drawable.nocontent);
                    break;
                // Data present: show the list and hide the overlay.
                case 1:
                    new_listview.setVisibility(View.VISIBLE);
                    net.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and wire the list only once; later calls reuse v and the data already loaded.
        if(v==null){
            v = inflater.inflate(R.layout.cartoon_fragment_newest, container, false);
            initView(v);

        }
        // A cached view may still be attached to the container from an earlier onCreateView, and a
        // View can have only one parent, so it is detached before being returned again.
        ViewGroup parent = (ViewGroup) v.getParent();
        if(parent!=null){
            parent.removeView(v);
        }
        // Title views are looked up and login state is applied on every call, not only on first
        // inflation.
        initTitle(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("log"," isLogin = "+ UserManager.getUserManager().isLogin());
        // Reapplies login state each time the fragment resumes, so returning from the login or
        // personal screen updates the name and avatar.
        Login(UserManager.getUserManager().isLogin());
    }

    private void initTitle(View v){
        img_usericon=(ImageView)v.findViewById(R.id.img_usericon);
        txt_username=(TextView)v.findViewById(R.id.txt_username);
        ImageView img_search=(ImageView)v.findViewById(R.id.img_search);
        ImageView img_history=(ImageView)v.findViewById(R.id.img_history);
        ImageView img_more=(ImageView)v.findViewById(R.id.img_more);
        // The history button is hidden, though it is still given the click listener below.
        img_history.setVisibility(View.GONE);
        img_usericon.setOnClickListener(this);
        txt_username.setOnClickListener(this);
        img_search.setOnClickListener(this);
        img_history.setOnClickListener(this);
        img_more.setOnClickListener(this);
        Login(UserManager.getUserManager(mActivity).isLogin());
    }


    /**
     * Shows the nickname and server avatar when logged in, otherwise the fixed login label and the
     * bundled default icon; both paths pass the same 15 to showUserIcon.
     */
    public void Login(boolean isLogin){

            txt_username.setText(isLogin? UserManager.getUserManager().getUserInfo().getNickname():"登录");
        if(isLogin){
            ImageViewUtils.showUserIcon(img_usericon, NetUtils.getImageUrl(UserManager.getUserManager(mActivity).getUserInfo().getAvatarsImg()), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    ImageViewUtils.showUserIcon(img_usericon, R.drawable.usericon,15);
                }
            },15);
        }else{
            ImageViewUtils.showUserIcon(img_usericon, R.drawable.usericon,15);
        }
    }

    private void  initView(View v){
        net=(RelativeLayout)v.findViewById(R.id.no_net);
        // Tapping the overlay retries with the current field values as a first-page request, so
        // another failure shows the overlay again.
        net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getNewest(pageindex, pagesize, endstate, true);
            }
        });
        layout_title=(LinearLayout)v.findViewById(R.id.layout_title);
        new_listview=(PullToRefreshListView)v.findViewById(R.id.new_listview);
        // Only pulling up from the end is enabled, so the refresh listener acts as load-more
        // rather than reload.
        new_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mAdapter=new CustomListAdapter(getActivity(),mUiManager,newlist);
        new_listview.setAdapter(mAdapter);
        new_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull starts GetDataTask, whose onPostExecute issues the next-page request
                // on the UI thread.
                new GetDataTask().execute();
            }
        });
        new_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(getActivity(), CartoonDetailActivity.class);
                // Row positions are one ahead of newlist indexes, so row 1 opens newlist.get(0).
                intent.putExtra("id",newlist.get(i-1).getID());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Only a freshly built list with no data fetches; a reused view that already holds data
        // does not refetch.
        if(newlist.size()==0)
            getNewest(pageindex, pagesize, endstate, true);

    }




    /**
     * The first argument is sent as the offset: 0 for the first page, pagesize * pageindex for
     * later ones. firstPage decides what Failed does: show the overlay, or roll back pageindex.
     */
    private void  getNewest(int pageindex,int pagesize,int endstate,final boolean firstPage){
        // The map stays empty; all request values travel in the explicit arguments.
        Map<String,Object> params=new HashMap<String,Object>();
        NetUtils.getNewest(mActivity, params, pageindex, pagesize, endstate, new NetUtils.NetCallBack<NewestEntity>() {
            @Override
            public void Success(NewestEntity entity) {

                // Results are appended, never replaced; a filter change clears newlist before
                // calling here.
                newlist.addAll(entity.getComic());

                    mAdapter.notifyDataSetChanged();
                // On an empty result, message 0 is queued and handled after the firstPage branch below.
                // The no-content overlay therefore wins even though firstPage hides net here.
                if(newlist.isEmpty())
                    handler.sendEmptyMessage(0);
                else
                    handler.sendEmptyMessage(1);
                // Ends the pull indicator whether or not any data arrived.
                new_listview.onRefreshComplete();
                // firstPage is true for initial, retry and filter loads, which own the net overlay.
                // Loading more passes false and leaves the overlay alone.
                if(firstPage){
                    net.setVisibility(View.GONE);
                }
            }

            @Override
            public void Failed(String msg) {
                // Every failure shows a network-failure toast and ends the pull indicator.
                Toast.show(getActivity(), "网络连接失败");
                new_listview.onRefreshComplete();
                if(firstPage){
                    net.setVisibility(View.VISIBLE);
                }else{
                    // A failed next page is asked for again on the next pull.
                    NewestFragment.this.pageindex--;
                }
            }
        });

    }

    @Override
    public void TitleClick(ClickType type) {
        switch (type){

        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()){

            case R.id.img_search:
                intent=new Intent(mActivity, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.img_usericon:
            case R.id.txt_username:
                if(UserManager.getUserManager(mActivity).isLogin()){
                    intent = new Intent(mActivity,PersonalActivity.class);
                    startActivity(intent);
                }else{
                    intent = new Intent(mActivity,LoginActivity.class);
                    mActivity.startActivity(intent);
                }

                break;
            case R.id.img_more:
                // The pop list is placed using the title bar's height and anchored to
                // layout_title.
                new PopListView().show(mActivity,layout_title.getHeight(), new PopListView.PopListViewSelectListener() {
                    @Override
                    public void select(String selectitem) {
                            // Maps the three option labels passed below to endstate 2, 1 and 0;
                            // any other text leaves endstate unchanged but still reloads.
                            if(selectitem.equals("全部"))
                                endstate=2;
                            else if(selectitem.equals("完结"))
                                endstate=1;
                            else if(selectitem.equals("连载"))
                                endstate=0;
                        // Starting over at offset 0 with an emptied list keeps results from
                        // different filters from mixing.
                        pageindex=0;
                        newlist.clear();
                        mAdapter.notifyDataSetChanged();
                        getNewest(pageindex,pagesize,endstate,true);
                    }
                },layout_title,new String[]{"全部","完结","连载"});
                break;
        }
    }

    /**
     * Does no background work; it only defers the next-page request to onPostExecute, which runs
     * on the UI thread after the pull gesture.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            return null;
        }
        @Override
        protected void onPostExecute(String[] result) {
            // Advance before computing the offset: from pageindex 0 this requests offset 10 with
            // size 10. If that fails, Failed decrements pageindex back to 0, so the next pull asks
            // for offset 10 again.
            pageindex++;
            getNewest(pagesize * pageindex, pagesize, endstate, false);
            super.onPostExecute(result);
        }
    }

    }
