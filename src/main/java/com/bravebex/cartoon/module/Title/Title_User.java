/*
 * Provides a title bar fragment that shows the user's avatar and name plus search, history and
 * more icons. Which icons are visible depends on the int "type" argument, converted to a
 * TabFragment.TabType when the view is built. The login display is set when the view is created
 * and again whenever a "title" broadcast with key "userinfo" arrives; getUserInfoSuccess sends
 * exactly that broadcast. The receiver is registered in onCreate and unregistered in onDestroy.
 * Each click opens its screen where it has one and then notifies the optional callback.
 */
package com.bravebex.cartoon.module.Title;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.module.Activity.HistoryActivity;
import com.bravebex.cartoon.module.Activity.LoginActivity;
import com.bravebex.cartoon.module.Activity.SearchActivity;
import com.bravebex.cartoon.module.Base.BaseFragment;
import com.bravebex.cartoon.module.PersonalCenter.PersonalActivity;
import com.bravebex.cartoon.module.TabFragment;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.weight.ImageViewUtils;

@SuppressLint("ValidFragment")
public class Title_User extends BaseFragment implements View.OnClickListener {
    /**
     * This stays null when the fragment is built through the no-argument constructor. Clicks then
     * still open screens, but nobody is notified.
     */
    private TitleCallBack mCallBack = null;
    private ImageView img_usericon;
    private TextView txt_username;
    private ImageView img_search;
    private ImageView img_history;
    private ImageView img_more ;

    public Title_User(){

    }

    public Title_User(TitleCallBack callback) {
        mCallBack = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cartoon_layout_title_user, container, false);
        initView(view);
        return view;
    }

    private void initView(View v){
        img_usericon = (ImageView)v.findViewById(R.id.img_usericon);
        txt_username = (TextView)v.findViewById(R.id.txt_username);
        img_search = (ImageView)v.findViewById(R.id.img_search);
        img_history = (ImageView)v.findViewById(R.id.img_history);
        img_more = (ImageView)v.findViewById(R.id.img_more);

        img_usericon.setOnClickListener(this);
        txt_username.setOnClickListener(this);
        img_search.setOnClickListener(this);
        img_history.setOnClickListener(this);
        img_more.setOnClickListener(this);

        // The arguments must be set and must hold an int under "type" before the view is created,
        // since getArguments() is read here without a check.
        TabFragment.TabType tabType = TabFragment.TabType.valueOf(getArguments().getInt("type"));
        changeTitleType(tabType);

        // This call has to come after the view lookups above, because Login writes to txt_username
        // and img_usericon.
        Login(UserManager.getUserManager(mActivity).isLogin());

    }

    /**
     * With isLogin true, shows the stored nickname and loads the avatar from the network. If that
     * load fails, the default icon is swapped back in. With isLogin false, shows the login label
     * and the default icon.
     */
    public void Login(boolean isLogin){
        String username = "登录";
        if(isLogin){
            username = UserManager.getUserManager(mActivity).getUserInfo().getNickname();
        }
        txt_username.setText(username);

        if(isLogin){
            // The stored avatar path is turned into a full address by NetUtils.getImageUrl before
            // it is loaded.
            ImageViewUtils.showUserIcon(img_usericon,NetUtils.getImageUrl(UserManager.getUserManager(mActivity).
                    getUserInfo().getAvatarsImg()), new SimpleImageLoadingListener(){
                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    ImageViewUtils.showUserIcon(img_usericon,R.drawable.usericon, 15);
                }
            }, 15);
        }else{
            ImageViewUtils.showUserIcon(img_usericon,R.drawable.usericon, 15);
        }

    }

    /**
     * Search is visible in all four handled types. History shows only for _homepage, and more
     * shows only for _newest and _popularity. A type not listed here leaves visibility as it was.
     */
    public void changeTitleType(TabFragment.TabType type){
        switch(type){
            case _homepage:
                img_more.setVisibility(View.GONE);
                img_search.setVisibility(View.VISIBLE);
                img_history.setVisibility(View.VISIBLE);
                break;
            case _newest:
                img_more.setVisibility(View.VISIBLE);
                img_search.setVisibility(View.VISIBLE);
                img_history.setVisibility(View.GONE);
                break;
            case _popularity:
                img_more.setVisibility(View.VISIBLE);
                img_search.setVisibility(View.VISIBLE);
                img_history.setVisibility(View.GONE);
                break;
            case _category:
                img_more.setVisibility(View.GONE);
                img_search.setVisibility(View.VISIBLE);
                img_history.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The icon and the name share one action. Login state is checked again at click time
        // rather than taken from what is on screen.
        switch(v.getId()){
            case R.id.img_usericon:
            case R.id.txt_username: {
                if(UserManager.getUserManager(mActivity).isLogin()){
                    Intent intent = new Intent(mActivity, PersonalActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent);
                }
                // The callback fires after the new screen is started, whether that is the personal
                // screen or the login screen.
                if (mCallBack != null) {
                    mCallBack.TitleClick(TitleCallBack.ClickType._user);
                }
            }break;
            case R.id.img_search:{
                Intent intent = new Intent(mActivity, SearchActivity.class);
                startActivity(intent);
                if (mCallBack != null) {
                    mCallBack.TitleClick(TitleCallBack.ClickType._search);
                }
            }break;
            case R.id.img_history:{
                Intent intent = new Intent(mActivity, HistoryActivity.class);
                startActivity(intent);
                if (mCallBack != null) {
                    mCallBack.TitleClick(TitleCallBack.ClickType._history);
                }
            }break;
            // The more icon has no built-in action, so with a null callback a tap here does
            // nothing.
            case R.id.img_more:{
                if (mCallBack != null) {
                    mCallBack.TitleClick(TitleCallBack.ClickType._more);
                }
            }break;
        }
    }


    /**
     * Being static, this lets code without a reference to the fragment ask for a refresh. Every
     * registered Title_User receives the "title" broadcast and calls Login again.
     */
    public  static void getUserInfoSuccess(Context context) {
        Intent intent = new Intent("title");
        intent.putExtra("key", "userinfo");
        context.sendBroadcast(intent);
    }

    /**
     * Only action "title" with key "userinfo" is handled. A null action or any other key is
     * ignored.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("title")) {
                String key = intent.getStringExtra("key");
                if ("userinfo".equals(key)) {
                    Login(UserManager.getUserManager(mActivity).isLogin());
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with unregistering in onDestroy, so the receiver lives exactly as
        // long as the fragment instance.
        IntentFilter filter = new IntentFilter("title");
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

}
