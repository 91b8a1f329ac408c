/*
 * Last step of password recovery: it reuses the registration layout and that screen's JSON
 * description, hides the current-password field and asks for the new password twice. The email and
 * the checked code arrive as the "email" and "uid" extras from FindPsw2Activity. When both entries
 * are non-empty and equal, NetUtils.UpdatePwd sends the email, new password and code. The server's
 * result text is toasted and the screen closes; a failure message is toasted and the form stays
 * open for another try.
 */
package com.bravebex.cartoon.module.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bravebex.cartoon.R;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.Title_Back;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.weight.CtEditView;
import com.bravebex.cartoon.weight.Toast;

import java.util.HashMap;

public class FindPsw3Activity extends BaseActivity implements TitleCallBack {
    private CtEditView et_username;
    private CtEditView et_passwd;
    private CtEditView et_config_passwd;

    private Button register_submit;
    private String email;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_activity_register);
        email = getIntent().getStringExtra("email");
        code = getIntent().getStringExtra("uid");
        mUiManager.setClickListener(this);
        // Uses the registration screen's JSON description because the same layout file is inflated
        // above.
        mUiManager.init("RegisterActivity.json");
        mUiManager.matchingUIAllFromJson(self);
        initView();
    }

    private void initView() {
        Title_Back title_Back = new Title_Back(this);
        title_Back.addLeftButton(new Title_Back.TitleButton(R.drawable.general_return_button, null, ClickType._back));
        switchTitle(title_Back);
        title_Back.setTitle("修改密码");

        et_username = (CtEditView) findViewById(R.id.et_username);
        et_username.setIcon(R.drawable.login_password_icon);
        et_username.setTextSize(30);
        // The field is hidden, so its hint is never shown; only the two password fields take part.
        et_username.setVisibility(View.GONE);
        et_username.setHint("请输入当前密码");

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
        super.onClick(v);
        switch (v.getId()) {
            case R.id.register_submit:
                // Both entries are trimmed before the checks, so leading and trailing spaces are
                // not part of the password that is sent.
                String psw1 = et_passwd.getText().trim();
                String psw2 = et_config_passwd.getText().trim();
                if(psw1.equals("") || psw2.equals("")){
                    Toast.show(self, "请输入密码！");
                }else if(!psw1.equals(psw2)){
                    Toast.show(self, "两次密码不相同！");
                }else{
                    NetUtils.UpdatePwd(self, new HashMap<String, String>(), email, psw1, code, new NetUtils.NetCallBack<String>() {
                        @Override
                        public void Success(String result) {
                            // The text shown on success is whatever result string the server
                            // callback delivers.
                            Toast.show(self, result);
                            finish();
                        }

                        @Override
                        public void Failed(String msg) {
                            Toast.show(self, msg);
                        }
                    });
                }
                break;
        }
    }

    /**
     * The title bar here holds only the back button, and no click type is handled in this method.
     */
    @Override
    public void TitleClick(ClickType type) {

    }
}
