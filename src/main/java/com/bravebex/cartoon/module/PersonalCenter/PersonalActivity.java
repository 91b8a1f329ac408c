/*
 * Shows the signed-in user's own profile, read from UserManager, above four tabs: release,
 * messages, follows and bookcase. initUserInfo fills the profile views on every onResume. It runs
 * again whenever a "PersonalActivity" broadcast arrives, which any caller with a Context can send
 * through updateUserInfo. The receiver is registered in onCreate and unregistered in onDestroy, so
 * refreshes land only while the activity exists. The settings title button opens SettingActivity,
 * and a click on the user icon opens EditUserInfoActivity.
 */
package com.bravebex.cartoon.module.PersonalCenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.module.Activity.SettingActivity;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.EditUserInfo.EditUserInfoActivity;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.Title_Back;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.weight.ImageViewUtils;
import com.bravebex.cartoon.weight.TabViewLayout;

import java.util.ArrayList;
import java.util.List;

public class PersonalActivity extends BaseActivity implements TitleCallBack {

    private TabViewLayout mTabViewLayout;
    private TextView tx_username;
    private TextView tx_introduce;
    private ImageView img_gender;
    private ImageView img_usericon;

    /**
     * The action string must match the one the receiver's filter registers and onReceive checks.
     * Otherwise, no refresh happens.
     */
    public static void updateUserInfo(Context context) {
        Intent intent = new Intent("PersonalActivity");
        context.sendBroadcast(intent);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("PersonalActivity")) {
                    initUserInfo();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_activity_personal);
        mUiManager.setClickListener(this);
        mUiManager.init(mJsonFileName);
        mUiManager.matchingUIAllFromJson(self);

        Title_Back title_Back = new Title_Back(this);
        title_Back.addLeftButton(new Title_Back.TitleButton(R.drawable.general_return_button, null, TitleCallBack.ClickType._back));
        title_Back.addRightButton(new Title_Back.TitleButton(R.drawable.personal_center_set_button, null, TitleCallBack.ClickType._setting));
        switchTitle(title_Back);
        // The title is set only here. A later refresh through initUserInfo updates the name view
        // but leaves the title as it was.
        title_Back.setTitle(UserManager.getUserManager(self).getUserInfo().getNickname());

        initView();
        // Registered after the views exist, since onReceive calls initUserInfo, which looks the
        // views up and writes to them.
        IntentFilter filter = new IntentFilter("PersonalActivity");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the front, reloading every profile view from
        // UserManager.
        initUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. Without it, the receiver registered against
        // this activity would leak.
        unregisterReceiver(receiver);
    }

    private void initUserInfo() {
        // The views are looked up again on every call, since both onResume and the receiver call
        // this method.
        tx_username = (TextView) findViewById(R.id.username);
        tx_introduce = (TextView) findViewById(R.id.introduce);
        img_gender = (ImageView) findViewById(R.id.gender);
        img_usericon = (ImageView) findViewById(R.id.usericon);
        tx_username.setText(UserManager.getUserManager(self).getUserInfo().getNickname());
        String introduce = UserManager.getUserManager(self).getUserInfo().getIndividualitySignature();
        // An empty signature shows a prompt inviting the user to write one. The value must be
        // non-null, as equals is called on it.
        tx_introduce.setText(introduce.equals("") ? "快来编辑你的个性签名吧！" : introduce);
        // Clicks on the signature reach onClick, which handles only the usericon id, so they go no
        // further than super.onClick.
        tx_introduce.setOnClickListener(this);
        String gender = UserManager.getUserManager(self).getUserInfo().getGender();
        // Uses the same mapping as OtherPersonalActivity: "0" shows the man icon, "1" the woman
        // icon and anything else the third icon.
        img_gender.setImageResource(gender.equals("0") ? R.drawable.personal_center_man_icon : gender.equals("1") ?
                R.drawable.personal_center_woman_icon : R.drawable.personal_center_transgender_icon);
        ImageViewUtils.showUserIcon(img_usericon, NetUtils.getImageUrl(UserManager.getUserManager(self).getUserInfo().getAvatarsImg()), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                ImageViewUtils.showUserIcon(img_usericon, R.drawable.default_head_portraite_icon, 30);
            }
        }, 40);
    }

    private void initView() {
        mTabViewLayout = (TabViewLayout) findViewById(R.id.tabview);
        List<TabViewLayout.FragmentItem> items = new ArrayList<>();
        // The release and follow tabs get the signed-in user's id in their arguments. The message
        // tab reads the id from UserManager itself.
        items.add(new TabViewLayout.FragmentItem(new ReleaseFragment(UserManager.getUserManager().getUserInfo().getID()), "发布", R.drawable.personal_center_release_button_normal,
                R.drawable.personal_center_release_button_press));
        items.add(new TabViewLayout.FragmentItem(new MessageFragment(), "消息", R.drawable.personal_center_message_button_normal,
                R.drawable.personal_center_message_button_press));
        items.add(new TabViewLayout.FragmentItem(new CollectFragment(UserManager.getUserManager().getUserInfo().getID()), "追更", R.drawable.personal_center_collect_button_normal,
                R.drawable.personal_center_collect_button_press));
        items.add(new TabViewLayout.FragmentItem(new BookCaseFragment(), "书柜", R.drawable.personal_center_bookcase_button_normal,
                R.drawable.personal_center_bookcase_button_press));
        mTabViewLayout.init(getSupportFragmentManager(), items);
    }

    @Override
    public void TitleClick(TitleCallBack.ClickType type) {

        switch (type) {
            // Only the settings button is handled here; other title types do nothing in this
            // method.
            case _setting: {
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.usericon: {
                Intent intent = new Intent(self, EditUserInfoActivity.class);
                startActivity(intent);
                break;
            }
        }
    }
}
