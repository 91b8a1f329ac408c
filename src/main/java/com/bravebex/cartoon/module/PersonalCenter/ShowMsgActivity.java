/*
 * Shows the full text of one mail message, passed in the "msg" extra by MessageFragment. The text
 * appears in a single text view under a titled bar with a back button.
 */
package com.bravebex.cartoon.module.PersonalCenter;

import android.os.Bundle;
import android.widget.TextView;

import com.bravebex.cartoon.R;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.Title_Back;

public class ShowMsgActivity extends BaseActivity implements TitleCallBack {

    private String content;
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_activity_showmsg);
        Title_Back title_Back = new Title_Back(this);
        title_Back.addLeftButton(new Title_Back.TitleButton(R.drawable.general_return_button, null, TitleCallBack.ClickType._back));
        title_Back.setTitle("消息");
        switchTitle(title_Back);
        initView();
    }

    private void initView() {
        // A missing extra gives null, which TextView shows as empty text.
        content = getIntent().getStringExtra("msg");
        mTextView = (TextView) findViewById(R.id.msg_tv);
        mTextView.setText(content);
    }

    /**
     * No title type is handled in this method.
     */
    @Override
    public void TitleClick(ClickType type) {

    }
}
