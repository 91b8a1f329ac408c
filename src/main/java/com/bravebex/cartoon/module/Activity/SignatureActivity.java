/*
 * Lets the user edit a personal signature of at most 100 characters and save it from the title
 * bar's OK button. On save, the trimmed text is sent to the server through NetUtils.ModifyUser
 * together with the current user's email, nickname and gender. On success it broadcasts the new
 * signature under the action "EditUserInfoActivity" and closes; on failure it shows the server's
 * message.
 */
package com.bravebex.cartoon.module.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;

import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.User;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.Title_Back;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.weight.Toast;

import java.util.HashMap;

public class SignatureActivity extends BaseActivity implements TitleCallBack {

    private EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_activity_signature);

        mUiManager.setClickListener(this);
        mUiManager.init(mJsonFileName);
        mUiManager.matchingUIAllFromJson(self);

        initTitle();
        initView();

    }

    private void initView() {
        et = (EditText) findViewById(R.id.et);
        // LengthFilter caps typed or pasted input at 100 characters; longer pastes are cut to fit.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
    }


    private void initTitle() {
        Title_Back title_Back = new Title_Back(this);
        title_Back.addLeftButton(new Title_Back.TitleButton(R.drawable.general_return_button, null, ClickType._back));
        title_Back.addRightButton(new Title_Back.TitleButton(R.drawable.general_ok_button, null, ClickType._ok));

        switchTitle(title_Back);
        title_Back.setTitle("个性签名");

    }

    /**
     * Only the OK button is handled here; any other ClickType falls through without action.
     */
    @Override
    public void TitleClick(ClickType click) {
        switch (click) {
            case _ok:
                changeSignature();
                break;
        }

    }

    private void changeSignature() {
        // Trimming means whitespace-only input counts as empty and is rejected before any network
        // call.
        final String signature = et.getText().toString().trim();
        if (signature.equals("")) {
            Toast.show(self, "请输入个性签名！");
            return;
        }

        final User user = UserManager.getUserManager(self).getUserInfo();
        // The user's other profile fields are sent back unchanged alongside the new signature.
        NetUtils.ModifyUser(self, new HashMap<String, String>(), user.getEmail(), "123456", user.getNickname(), signature, user.getGender(), new NetUtils.NetCallBack<String>() {
            @Override
            public void Success(String result) {
                // Listeners registered for the "EditUserInfoActivity" action receive the saved
                // signature in the "signature" extra; the activity finishes only after the server
                // reports success.
                Intent intent = new Intent("EditUserInfoActivity");
                intent.putExtra("signature", signature);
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
