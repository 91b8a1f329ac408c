/*
 * Second step of password recovery: it shows the email from the "email" extra, runs a 60-second
 * countdown before the verification code can be resent, and checks the typed code with the server.
 * When the title bar's next button is pressed, NetUtils.CheckUid receives the email and code. On
 * success both go to FindPsw3Activity as the "email" and "uid" extras, and this screen closes. The
 * countdown uses the shared time, handler and runnable fields. startTiming disables the resend
 * button and schedules ticks, and stopTiming and onDestroy remove the pending tick.
 */
package com.bravebex.cartoon.module.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravebex.cartoon.R;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.Title_Back;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.weight.CtEditView;
import com.bravebex.cartoon.weight.Toast;

import java.util.HashMap;

public class FindPsw2Activity extends BaseActivity implements TitleCallBack {
    private CtEditView et_yzm;

    private Button register_submit;
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartoon_activity_findpsw2);
        email = getIntent().getStringExtra("email");
        ((TextView) findViewById(R.id.txt_email)).setText(email);
        mUiManager.setClickListener(this);
        mUiManager.init(mJsonFileName);
        mUiManager.matchingUIAllFromJson(self);
        initView();
        // The countdown starts at once because FindPswActivity opens this screen only after a code
        // has been sent successfully.
        startTiming();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the self-rescheduling tick so it stops firing and touching the button once the
        // activity is destroyed.
        handler.removeCallbacks(runnable);
    }

    private void initView() {
        Title_Back title_Back = new Title_Back(this);
        title_Back.addLeftButton(new Title_Back.TitleButton(R.drawable.general_return_button, null, ClickType._back));
        // This right-side button reports ClickType._next to TitleClick, which runs the code check.
        title_Back.addRightButton(new Title_Back.TitleButton(-1, "下一步", ClickType._next));
        switchTitle(title_Back);
        title_Back.setTitle("找回密码");

        et_yzm = (CtEditView) findViewById(R.id.et_yzm);
        et_yzm.setIcon(-1);
        et_yzm.setTextSize(30);
        et_yzm.setHint("填写验证码");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // txt_time is both the countdown label and the resend button; it stays disabled while
            // the countdown runs, so this case is reached only after stopTiming.
            case R.id.txt_time:
                RetrievePassword();
                break;
        }
    }

    @Override
    public void TitleClick(ClickType type) {
        switch (type){
            case _next:
                // Declared final so the callback can pass the same value on as the "uid" extra;
                // trimming makes an all-space entry count as empty.
                final String code = et_yzm.getText().trim();
                if(code.equals("")){
                    Toast.show(self,"请输入验证码！");
                }else{
                    // The entered verification code goes to the next step, as "uid", together
                    // with the email.
                    NetUtils.CheckUid(self, new HashMap<String, String>(), email, code,new NetUtils.NetCallBack<String>() {
                        @Override
                        public void Success(String result) {
                            Intent intent = new Intent(self, FindPsw3Activity.class);
                            intent.putExtra("email", email);
                            intent.putExtra("uid", code);
                            startActivity(intent);
                            // Finishing here means back from the next step skips this screen.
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
     * Seconds left; startTiming resets it to 60 and each tick decrements it.
     */
    int time = 60;
    Handler handler = new Handler();
    // Counts down once per second on the resend button, re-enabling it at zero
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The next tick is posted before the label update so the chain keeps going, and
            // stopTiming removes this just-posted tick. Trace: the first run shows 60 and leaves
            // 59, and the run that shows 1 leaves 0 and stops, so 60 labels appear in all.
            handler.postDelayed(runnable, 1000);
            ((Button) findViewById(R.id.txt_time)).setText(time + "秒后重发验证码");
            time--;
            if(time == 0){
                stopTiming();
            }
        }
    };

    private void startTiming() {
        time = 60;
        ((Button) findViewById(R.id.txt_time)).setEnabled(false);
        ((Button) findViewById(R.id.txt_time)).setBackgroundResource(R.drawable.transparent);
        // A zero delay runs the first tick on the next pass of the message loop, so the label
        // shows 60 without waiting a second.
        handler.postDelayed(runnable, 0);
    }

    private void stopTiming() {
        ((Button) findViewById(R.id.txt_time)).setEnabled(true);
        ((Button) findViewById(R.id.txt_time)).setText("点击发送验证码");
        ((Button) findViewById(R.id.txt_time)).setBackgroundResource(R.drawable.general_button);
        handler.removeCallbacks(runnable);
    }

    private void RetrievePassword() {
        // The email comes from the previous screen; an absent or empty one gets the same prompt as
        // an empty username and no request is sent.
        if(email != null && !email.equals("")){
            NetUtils.RetrievePassword(self, new HashMap<String, String>(), email, new NetUtils.NetCallBack<String>() {
                @Override
                public void Success(String result) {
                    // A successful resend restarts the countdown from 60 and disables the button
                    // again.
                    startTiming();
                }

                @Override
                public void Failed(String msg) {
                    Toast.show(self, msg);
                }
            });
        }else{
            Toast.show(self,"请输入用户名！");
        }
    }
}
