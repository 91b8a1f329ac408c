/*
 * First step of password recovery: it reuses the registration layout with both password fields
 * hidden, leaving one field for the email. Pressing the submit button calls
 * NetUtils.RetrievePassword to have a verification code sent to that address. On success the email
 * goes to FindPsw2Activity as the "email" extra and this screen finishes; on failure the server's
 * message is toasted.
 */
package com.bravebex.cartoon.module.Activity;

import android.content.Intent;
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

public class FindPswActivity extends BaseActivity implements TitleCallBack {
    private CtEditView et_username;
    private CtEditView et_passwd;
    private CtEditView et_config_passwd;

    private Button register_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_activity_register);
        mUiManager.setClickListener(this);
        mUiManager.init("RegisterActivity.json");
        mUiManager.matchingUIAllFromJson(self);
        initView();
    }

    private void initView() {
        Title_Back title_Back = new Title_Back(this);
        title_Back.addLeftButton(new Title_Back.TitleButton(R.drawable.general_return_button, null, ClickType._back));
        switchTitle(title_Back);
        title_Back.setTitle("找回密码");

        et_username = (CtEditView) findViewById(R.id.et_username);
        et_username.setIcon(R.drawable.login_user_icon);
        et_username.setTextSize(30);
        // Despite its id, this field takes the email address that RetrievePassword sends.
        et_username.setHint("请输入您的邮箱");

        et_passwd = (CtEditView) findViewById(R.id.et_passwd);
        // Both password fields are hidden, so the registration layout shows only the email field
        // and the submit button.
        et_passwd.setVisibility(View.GONE);

        et_config_passwd = (CtEditView) findViewById(R.id.et_config_passwd);
        et_config_passwd.setVisibility(View.GONE);

        register_submit = (Button) findViewById(R.id.register_submit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.register_submit:
                RetrievePassword();
                break;
        }
    }

    @Override
    public void TitleClick(ClickType type) {

    }

    private void RetrievePassword() {
        // Trimming makes an entry of only spaces count as empty, and then no request is made.
        final String username = et_username.getText().trim();
        if(username.equals("")){
            Toast.show(self,"请输入用户名！");
        }else{
            NetUtils.RetrievePassword(self, new HashMap<String, String>(), username, new NetUtils.NetCallBack<String>() {
                @Override
                public void Success(String result) {
                    Intent intent = new Intent(self, FindPsw2Activity.class);
                    // The field is read again when the reply arrives, rather than reusing the
                    // value that was sent.
                    intent.putExtra("email", et_username.getText().trim());
                    startActivity(intent);
                    // Finishing means back from the code screen skips this one.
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
