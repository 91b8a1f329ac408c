/*
 * Registers a new account by email. The three CtEditView fields are read and checked in order, and
 * a valid form goes to NetUtils.Register. A successful registration then loads the user's info
 * through UserManager before PersonalActivity opens. Clicks on the submit button reach onClick
 * through the listener handed to mUiManager, since initView sets none on the button itself. After
 * a full success both LoginActivity and this screen are finished.
 */
package com.bravebex.cartoon.module.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.entity.User;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.PersonalCenter.PersonalActivity;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.Title_Back;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.weight.CtEditView;
import com.bravebex.cartoon.weight.Toast;

import gejw.android.quickandroid.utils.QDeviceId;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity implements TitleCallBack{
	private Button register_submit;
	private CtEditView et_username;//邮箱地址
	private CtEditView et_passwd;//密码
	private CtEditView et_config_passwd;//确认密码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartoon_activity_register);
		// initView runs last, after the UI manager has been given this listener and set up from
		// mJsonFileName.
		mUiManager.setClickListener(this);
		mUiManager.init(mJsonFileName);
		mUiManager.matchingUIAllFromJson(self);
		initView();
	}
	private void initView() {
		Title_Back title_Back = new Title_Back(this);
		title_Back.addLeftButton(new Title_Back.TitleButton(R.drawable.general_return_button, null, ClickType._back));
		switchTitle(title_Back);
		title_Back.setTitle("注册");
		et_username=(CtEditView) findViewById(R.id.et_username);
		et_username.setIcon(R.drawable.login_user_icon);
		et_username.setTextSize(30);
		et_username.setHint("请输入您的邮箱");
		et_passwd=(CtEditView) findViewById(R.id.et_passwd);
		et_passwd.setIcon(R.drawable.login_password_icon);
		et_passwd.setTextSize(30);
		et_passwd.setPasswd();
		et_passwd.setHint("创建密码(6-16位)");
		et_config_passwd=(CtEditView) findViewById(R.id.et_config_passwd);
		et_config_passwd.setIcon(R.drawable.login_password_icon);
		et_config_passwd.setTextSize(30);
		et_config_passwd.setPasswd();
		et_config_passwd.setHint("确认密码");
		register_submit=(Button) findViewById(R.id.register_submit);
	}
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.register_submit:
			Register();
			break;
		}
	}
	@Override
	public void TitleClick(ClickType type) {
			
	}
	private void Register() {
	    String email = et_username.getText().trim();
	    String passwd = et_passwd.getText().trim();
	    String configpasswd = et_config_passwd.getText().trim();
	    // The email also serves as the nickname sent to the server.
	    String nickname = email;
	    String imei = QDeviceId.getImei(self);
	    // The checks run in this order, and only the first failing one shows a message. The
	    // mismatch check comes before the empty check, so two empty passwords reach the
	    // empty-password message, while "abc" and "" get the mismatch message.
	    if (email.equals("")) {
	      Toast.show(self, "请输入您的邮箱！");
	    }
	    else if(!email.contains("@")){
	    	 Toast.show(self, "请用邮箱注册！");
	    }
	    else if (!passwd.equals(configpasswd)) {
	      Toast.show(self, "两次密码不相同");
	    }
	    else if (passwd.equals("")||configpasswd.equals("")) {
	      Toast.show(self, "密码不能为空！");
	    }
	    else {
	      NetUtils.Register(self, new HashMap<String, String>(), email, passwd, nickname, imei, "", "1", new NetUtils.NetCallBack<String>() {
	        public void Success(String t)
	        {
	          Toast.show(RegisterActivity.this.self, "注册成功！");
	          // Leaving the screen waits for the user-info fetch, and a failed registration keeps
	          // the form open.
	          getUserInfo();
	        }

	        public void Failed(String msg)
	        {
	        	  Toast.show(RegisterActivity.this.self, "注册失败:" + msg);
	        }
	      });
	    }
	  }
	 private void getUserInfo()
	  {
	    // Looks the user up by the trimmed email from the form. Only success is handled, so a
	    // failed lookup leaves this screen open.
	    UserManager.getUserManager(self).updateUserInfo(self, et_username.getText().trim(), new UserManager.UserInfoCallBack()
	    {
	      public void success(User user) {
	        Intent intent = new Intent(RegisterActivity.this.self, PersonalActivity.class);
			RegisterActivity.this.startActivity(intent);
			LoginActivity.Finish();
			RegisterActivity.this.finish();
	      }
	    });
	  }
	  
	
}
