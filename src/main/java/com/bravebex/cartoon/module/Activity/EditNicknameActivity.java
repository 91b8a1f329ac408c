/*
 * Lets the user enter a new nickname and save it with the OK button in the title bar. TitleClick
 * calls change for the OK button. change rejects an empty name or a missing stored user. Otherwise
 * it sends the update through NetUtils.ModifyUser, keeping the user's current signature and
 * gender. On success it broadcasts the new name and closes.
 */
package com.bravebex.cartoon.module.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.User;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.Title_Back;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.weight.CtEditView;
import com.bravebex.cartoon.weight.Toast;

import java.util.HashMap;

public class EditNicknameActivity extends BaseActivity implements TitleCallBack {

    private CtEditView et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_activity_nickname);

        mUiManager.setClickListener(this);
        // mJsonFileName comes from BaseActivity and chooses the UI description this screen is
        // matched against.
        mUiManager.init(mJsonFileName);
        mUiManager.matchingUIAllFromJson(self);
        initTitle();

        initView();
    }

    private void initTitle() {
        Title_Back title_Back = new Title_Back(this);
        title_Back.addLeftButton(new Title_Back.TitleButton(R.drawable.general_return_button, null, ClickType._back));
        title_Back.addRightButton(new Title_Back.TitleButton(R.drawable.general_ok_button, null, ClickType._ok));
        switchTitle(title_Back);
        title_Back.setTitle("修改昵称");
    }

    private void initView() {
        et = (CtEditView) findViewById(R.id.edittext);
        // Passing -1 configures the input with no leading icon.
        et.setIcon(-1);
        et.setHint("输入你的昵称, 不超过30个字符");
        et.setTextSize(30);
    }

    @Override
    public void TitleClick(ClickType type) {
        switch (type) {
            case _ok:
                change();
                break;
        }
    }

    private void change() {
        // The trimmed text is checked, so a name of only spaces is rejected.
        if (et.getText().trim().equals("")) {
            Toast.show(self, "请输入新昵称！");
        } else {
            User user = UserManager.getUserManager(self).getUserInfo();
            // Without stored user info there is no email to identify the account, so the request
            // is not sent.
            if (user == null) {
                Toast.show(self, "未知错误！");
            } else {
                NetUtils.ModifyUser(self, new HashMap<String, String>(), user.getEmail(), "123456", et.getText().trim(), user.getIndividualitySignature(), user.getGender(), new NetUtils.NetCallBack<String>() {
                    @Override
                    public void Success(String t) {
                        // The new name goes out as a broadcast with action "EditUserInfoActivity"
                        // and extra "username", so any receiver registered for that action can
                        // update its display.
                        Intent intent = new Intent("EditUserInfoActivity");
                        intent.putExtra("username", et.getText().trim());
                        self.sendBroadcast(intent);
                        finish();
                    }

                    @Override
                    public void Failed(String msg) {
                        Toast.show(self, msg);
                    }
                });
            }
        }
    }
}
