/*
 * Shows another user's profile, chosen by the "email" and "userid" extras of the intent that
 * starts it. The email drives a NetUtils.UserDetail request. Its User result is handed to handler
 * as what 0, which fills the name, title, signature, gender icon and avatar. The userid goes to a
 * release tab and a follow tab, built over the same layout PersonalActivity uses. Click and title
 * callbacks reach this class, but neither switch handles any case.
 */
package com.bravebex.cartoon.module.PersonalCenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.User;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.Title_Back;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.weight.ImageViewUtils;
import com.bravebex.cartoon.weight.TabViewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OtherPersonalActivity extends BaseActivity implements TitleCallBack {

    private TabViewLayout mTabViewLayout;
    private TextView tx_username;
    private TextView tx_introduce;
    private ImageView img_gender;
    private ImageView img_usericon;
    private Title_Back title_Back;

    /**
     * Only what 0 is handled, and msg.obj must then hold the User returned by the request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    User user = (User) msg.obj;
                    tx_username.setText(user.getNickname());
                    title_Back.setTitle(user.getNickname());
                    tx_introduce.setText(user.getIndividualitySignature());
                    // Gender "0" picks the man icon, "1" the woman icon and any other value the
                    // third icon. The value must be non-null, since equals is called on it.
                    String gender = user.getGender();
                    img_gender.setImageResource(gender.equals("0") ? R.drawable.personal_center_man_icon : gender.equals("1") ?
                            R.drawable.personal_center_woman_icon : R.drawable.personal_center_transgender_icon);
                    ImageViewUtils.showUserIcon(img_usericon, NetUtils.getImageUrl(user.getAvatarsImg()), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            // If the avatar URL fails to load, the default head icon is shown in
                            // its place.
                            ImageViewUtils.showUserIcon(img_usericon, R.drawable.default_head_portraite_icon, 30);
                        }
                    }, 40);

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_activity_personal);
        mUiManager.setClickListener(this);
        mUiManager.init("PersonalActivity.json");
        mUiManager.matchingUIAllFromJson(self);

        // title_Back is a field and is assigned before initUserInfo starts the request, because
        // the handler sets its title from the loaded nickname.
        title_Back = new Title_Back(this);
        title_Back.addLeftButton(new Title_Back.TitleButton(R.drawable.general_return_button, null, TitleCallBack.ClickType._back));
        switchTitle(title_Back);

        initUserInfo();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initUserInfo() {
        tx_username = (TextView) findViewById(R.id.username);
        tx_introduce = (TextView) findViewById(R.id.introduce);
        img_gender = (ImageView) findViewById(R.id.gender);
        img_usericon = (ImageView) findViewById(R.id.usericon);
        // The profile is looked up by email, while the tabs below are keyed by the userid extra.
        getOtherInfo(getIntent().getStringExtra("email"));
    }

    private void initView() {
        mTabViewLayout = (TabViewLayout) findViewById(R.id.tabview);
        List<TabViewLayout.FragmentItem> items = new ArrayList<>();
        // Each tab fragment keeps this userid in its arguments, so both load this user's lists
        // rather than the signed-in user's.
        items.add(new TabViewLayout.FragmentItem(new ReleaseFragment(getIntent().getStringExtra("userid")), "发布", R.drawable.personal_center_release_button_normal,
                R.drawable.personal_center_release_button_press));
        items.add(new TabViewLayout.FragmentItem(new CollectFragment(getIntent().getStringExtra("userid")), "追更", R.drawable.personal_center_collect_button_normal,
                R.drawable.personal_center_collect_button_press));
        mTabViewLayout.init(getSupportFragmentManager(), items);
    }

    @Override
    public void TitleClick(TitleCallBack.ClickType type) {

        switch (type) {
        }
    }

    private void getOtherInfo(String email) {
        NetUtils.UserDetail(self, new HashMap<>(), email, new NetUtils.NetCallBack<User>() {
            @Override
            public void Success(User t) {
                Message msg = new Message();
                msg.obj = t;
                msg.what = 0;
                // handleMessage is called directly rather than sent through the message queue, so
                // the views are updated on whichever thread runs Success.
                handler.handleMessage(msg);
            }

            @Override
            public void Failed(String msg) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

        }
    }
}
