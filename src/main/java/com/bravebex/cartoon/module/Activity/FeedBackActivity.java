/*
 * Collects a feedback message and optional contact details and submits them together with the
 * device IMEI. A TextWatcher on the message field keeps a counter of remaining characters and
 * trims input beyond 200. Clicks reach onClick through mUiManager, and the send button calls
 * sendFeedBack. sendFeedBack rejects an empty message and otherwise posts it through
 * NetUtils.FeedBack, closing the screen on success. On failure it only shows the server message.
 */
package com.bravebex.cartoon.module.Activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravebex.cartoon.R;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.Title_Back;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.weight.CtEditView;
import com.bravebex.cartoon.weight.Toast;

import gejw.android.quickandroid.utils.QDeviceId;

import java.util.HashMap;

public class FeedBackActivity extends BaseActivity implements TitleCallBack {

    private EditText et_feedback;
    private TextView tx_num;
    private CtEditView et_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_activity_feedback);

        // Registering this activity with mUiManager is what delivers the send button's clicks to
        // onClick.
        mUiManager.setClickListener(this);
        mUiManager.init(mJsonFileName);
        mUiManager.matchingUIAllFromJson(self);

        initTitle();
        initView();
    }

    private void initView() {
        tx_num = (TextView) findViewById(R.id.txt_num);
        et_feedback = (EditText) findViewById(R.id.et);
        et_feedback.addTextChangedListener(watcher);
        et_contact = (CtEditView) findViewById(R.id.et_contactphone);
        // Passing -1 configures the contact input with no leading icon.
        et_contact.setIcon(-1);
        et_contact.setHint("QQ/电子邮件/电话号码(选填)");
        et_contact.setTextSize(30);

    }

    private void initTitle() {
        Title_Back title_Back = new Title_Back(this);
        title_Back.addLeftButton(new Title_Back.TitleButton(R.drawable.general_return_button, null, ClickType._back));
        switchTitle(title_Back);
        title_Back.setTitle("漫果");
    }

    @Override
    public void TitleClick(ClickType type) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_send:
                sendFeedBack();
                break;

        }
    }

    private void sendFeedBack() {
        String feedback = et_feedback.getText().toString().trim();
        // Only the message is required; the contact text may be empty and is sent as it is.
        if (feedback.equals("")) {
            Toast.show(self, "请输入您的意见！");
        } else {
            String contact = et_contact.getText().trim();
            // The device is identified by its IMEI, read through QDeviceId.
            NetUtils.FeedBack(self, new HashMap<String, String>(), QDeviceId.getImei(self), feedback, contact, new NetUtils.NetCallBack<String>() {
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


    /**
     * onTextChanged stores the latest text, and afterTextChanged reads it to update the counter
     * and enforce the limit.
     */
    TextWatcher watcher = new TextWatcher() {
        private CharSequence temp;//变化后的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        // Upper bound on message length; the counter shows this minus the current length.
        private final int charMaxNum = 200;


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = et_feedback.getSelectionStart();
            editEnd = et_feedback.getSelectionEnd();
            // The counter is set before any trimming, so it can briefly go negative. For example,
            // at 201 characters it reads -1.
            tx_num.setText(String.format("%s", charMaxNum - temp.length()));
            if (temp.length() > charMaxNum) {
                // Removes the character just before the cursor, which is normally the one just
                // typed, then writes the shortened text back and restores the cursor position
                // saved before the write.
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                et_feedback.setText(s);
                et_feedback.setSelection(tempSelection);
            }
        }
    };


}
