/*
 * Lets a logged-in user change their password, reusing the register screen's layout and UI JSON.
 * onCreate wires clicks through mUiManager to this activity, so the submit button reaches onClick
 * and then changePSW. changePSW validates the three trimmed fields in order and stops at the first
 * problem with a toast. Only when all pass does it send the user's email, the old password and the
 * new password through NetUtils.ChangePwd. The screen closes only on success.
 */
package com.bravebex.cartoon.module.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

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

/**
 * Reuses the register layout and its UI JSON. The layout's user name field, et_username, takes
 * the current password.
 */
public class ChangePswActivity extends BaseActivity implements TitleCallBack {

    private CtEditView et_oldpasswd;
    private CtEditView et_passwd;
    private CtEditView et_config_passwd;
    private Button register_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_activity_register);
        // Registering this activity as the click listener is what routes the submit button's
        // clicks to onClick below.
        mUiManager.setClickListener(this);
        mUiManager.init("RegisterActivity.json");
        mUiManager.matchingUIAllFromJson(self);
        initView();
    }

    private void initView() {
        Title_Back title_Back = new Title_Back(this);
        title_Back.addLeftButton(new Title_Back.TitleButton(R.drawable.general_return_button, null, ClickType._back));
        switchTitle(title_Back);
        title_Back.setTitle("修改密码");

        // The field with the register layout's user name ID is set up as a masked password input
        // for the current password.
        et_oldpasswd = (CtEditView) findViewById(R.id.et_username);
        et_oldpasswd.setIcon(R.drawable.login_password_icon);
        et_oldpasswd.setTextSize(30);
        et_oldpasswd.setPasswd();
        et_oldpasswd.setHint("请输入当前密码");
        et_passwd = (CtEditView) findViewById(R.id.et_passwd);
        et_passwd.setIcon(R.drawable.login_password_icon);
        et_passwd.setTextSize(30);
        et_passwd.setPasswd();
        et_passwd.setHint("新密码(6-16位)");
        et_config_passwd = (CtEditView) findViewById(R.id.et_config_passwd);
        et_config_passwd.setIcon(R.drawable.login_password_icon);
        et_config_passwd.setTextSize(30);
        et_config_passwd.setPasswd();
        et_config_passwd.setHint("确认密码");
        register_submit = (Button) findViewById(R.id.register_submit);
    }


    @Override
    public void onClick(View v) {
        // The base class gets the click first; only the submit button's ID is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.register_submit:
                changePSW();
                break;
        }
    }

    private void changePSW() {
        // Values are trimmed, so a field holding only spaces counts as empty.
        String oldpsw = et_oldpasswd.getText().trim();
        String psw1 = et_passwd.getText().trim();
        String psw2 = et_config_passwd.getText().trim();
        // Checks run in order and only the first failing one is reported. For example, old "abc",
        // new "x1" and confirm "x2" passes the three emptiness checks and then fails on the
        // mismatch.
        if (oldpsw.equals("")) {
            Toast.show(self, "请输入原密码！");
        } else if (psw1.equals("")) {
            Toast.show(self, "请输入新密码！");
        } else if (psw2.equals("")) {
            Toast.show(self, "请输入确认密码！");
        } else if (!psw1.equals(psw2)) {
            Toast.show(self, "两次密码不相同！");
        } else {
            User user = UserManager.getUserManager(self).getUserInfo();
            // The account is identified by the stored user's email. On success the server message
            // is shown and the screen closes; on failure the server message is shown and the
            // inputs stay for another try.
            NetUtils.ChangePwd(self, new HashMap<String, String>(), user.getEmail(), oldpsw, psw1, new NetUtils.NetCallBack<String>() {
                @Override
                public void Success(String t) {
                    Toast.show(self, t);
                    finish();
                }

                @Override
                public void Failed(String msg) {
                    Toast.show(self, msg);
                }
            });
        }
    }

    @Override
    public void TitleClick(ClickType type) {

    }
}
