/*
 * Handles sign-in two ways: by typed username and password, or through a third-party platform
 * authorization that is turned into an automatic account. Both paths end in getUserInfo. It
 * refreshes the stored user through UserManager, then opens PersonalActivity or, when the
 * launching intent set goback, only closes. The platform path runs doOauthVerify, then
 * getPlatformInfo, then autoRegister, each started from the previous step's async callback.
 */
package com.bravebex.cartoon.module.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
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
import java.util.Map;
import java.util.Set;

public class LoginActivity extends BaseActivity implements View.OnClickListener, TitleCallBack {

	/**
	 * Holds the running instance so Finish can close this screen from elsewhere. It is set in
	 * onCreate and cleared in onDestroy so a destroyed screen is not kept.
	 */
	private static LoginActivity activity = null;

	private CtEditView et_username = null;
	private CtEditView et_passwd = null;

	private Button btn_register = null;
	private Button btn_login = null;
	private Button otherlogin=null;
	
	private UMSocialService controller=null;
	
	/**
	 * Read from the goback extra of the launching intent. When true, a successful login only
	 * finishes this screen and does not open PersonalActivity.
	 */
	private boolean goback=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartoon_activity_login);
		activity = this;
		goback=getIntent().getBooleanExtra("goback", false);
		// Clicks on views matched from the JSON layout arrive in onClick through this listener.
		mUiManager.setClickListener(this);
		mUiManager.init(mJsonFileName);
		mUiManager.matchingUIAllFromJson(self);
		initView();
	}

	public static void Finish() {
		if (activity != null)
			activity.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activity = null;
	}

	private void initView() {
		Title_Back title = new Title_Back(this);
		title.addLeftButton(new Title_Back.TitleButton(
				R.drawable.general_return_button, null, ClickType._back));
		switchTitle(title);
		title.setTitle("登录");
		
		// Shared by doOauthVerify and getPlatformInfo, so it must exist before any platform button
		// is pressed.
		controller= UMServiceFactory.getUMSocialService("com.umeng.login",RequestType.SOCIAL);

		otherlogin=(Button) findViewById(R.id.login_other);
		otherlogin.setOnClickListener(this);
		
		et_username = (CtEditView) findViewById(R.id.et_username);
		et_username.setIcon(R.drawable.login_user_icon);
		et_username.setTextSize(30);
		et_username.setHint("请输入用户名");
		
		et_passwd = (CtEditView) findViewById(R.id.et_passwd);
		et_passwd.setIcon(R.drawable.login_password_icon);
		et_passwd.setTextSize(30);
		et_passwd.setHint("请输入密码");
		et_passwd.setPasswd();

		btn_register = (Button) findViewById(R.id.login_register);

		btn_login = (Button) findViewById(R.id.login_login);
		
		TextView findpsw=(TextView) findViewById(R.id.tx_forgetpsw);
		String urlText = "<u>忘记密码？点这里</u>";
		findpsw.setText(Html.fromHtml(urlText));
	}

	@Override
	public void onClick(View v) {
		
		Intent intent = null;
		switch (v.getId()) {
		
		case R.id.Qzone:
			doOauthVerify(SHARE_MEDIA.QZONE,"@qq.com");
			break;
		case R.id.sina:
			doOauthVerify(SHARE_MEDIA.SINA,"@sina.com");
			break;

		case R.id.login_register:
			intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;

		case R.id.login_login:
			login();
			break;

		case R.id.tx_forgetpsw:
			intent = new Intent(LoginActivity.this, FindPswActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sets the QZone single sign-on handler on the shared controller and starts authorization.
	 * Only a result bundle with a non-empty uid counts as success and moves on to fetching profile
	 * data; cancel does nothing.
	 */
	private void doOauthVerify(final SHARE_MEDIA type,final String emailType) {
		// 添加QQ平台
		controller.getConfig().setSsoHandler(new QZoneSsoHandler(self, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY"));
		controller.doOauthVerify(this, type, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Log.d("pp", "error ---------");
				Toast.show(LoginActivity.this, "授权失败");
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
					Toast.show(LoginActivity.this, "授权成功");
					getPlatformInfo(type,emailType);
				} else {
					Toast.show(LoginActivity.this, "授权失败");
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		});
	}

	/**
	 * Fetches the platform profile. On status 200 it logs every entry and passes uid and
	 * screen_name to autoRegister, so both keys must be present or toString throws. Other statuses
	 * are only logged.
	 */
	private void getPlatformInfo(final SHARE_MEDIA type,final String emailtype) {
		controller.getPlatformInfo(this, type, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
				Toast.show(LoginActivity.this, "获取平台数据开始...");
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				if (status == 200 && info != null) {
					StringBuilder sb = new StringBuilder();
					Set<String> keys = info.keySet();
					for (String key : keys) {
						sb.append(key + "=" + info.get(key).toString() + "\r\n");
						Log.d("test", info.get(key).toString() + "\r\n");
					}
					autoRegister(emailtype,info.get("uid").toString(),info.get("screen_name").toString());

				} else {
					Log.d("test", "发生错误：" + status);
				}
			}
		});
	}
	
	/**
	 * Registers the platform user under uid+type, with the screen name as nickname and the device
	 * IMEI. A failure with either of the two listed messages is taken as an existing account and
	 * retried as a login with the same credentials. Any other failure only shows its message.
	 */
	private void autoRegister(final String type,final String uid,String nickname){
		NetUtils.Register(self, new HashMap<String, String>(), 
				uid+type , "123456", nickname, QDeviceId.getImei(self), "", "1", 
				new NetUtils.NetCallBack<String>() {
					@Override
					public void Success(String t) {
						Toast.show(self, t);
						getUserInfo(uid+type);
					}
					
					@Override
					public void Failed(String msg) {
						// 账号已注册时直接登录
						if(msg.equals("Internal Server Error")|| msg.equals("邮箱已存在")){
							NetUtils.Login(self, new HashMap<String, String>(), uid+type, "123456", new NetUtils.NetCallBack<String>() {
								@Override
								public void Success(String t) {
									Toast.show(self, "登录成功！");
									getUserInfo(uid+type);
								}
								
								@Override
								public void Failed(String msg) {
									Toast.show(self, msg);
								}
							});
						}else{
							Toast.show(self, msg);
						}
					}
				});
	}

	/**
	 * Stops at the first empty field with a toast, otherwise logs in. On success it loads user
	 * info for the username field.
	 */
	private void login() {
		
		String email = et_username.getText(), passwd;

		passwd = et_passwd.getText();

		if (email.equals("")) {
			Toast.show(self, "请输入用户名！");
		} else if (passwd.equals("")) {
			Toast.show(self, "密码不能为空！");
		} else{

			NetUtils.Login(self, new HashMap<String, String>(), email, passwd, new NetUtils.NetCallBack<String>() {
				@Override
				public void Success(String t) {
					Toast.show(self, "登录成功！");
					// The field is read again at callback time rather than reusing the email
					// captured above.
					getUserInfo(et_username.getText());
				}

				@Override
				public void Failed(String msg) {
					Toast.show(self, msg);
				}
			});

		}
	}
	
	/**
	 * Refreshes the cached user for the given name. Navigation happens only in the success
	 * callback: it opens PersonalActivity unless goback is set, and finishes in both cases.
	 */
	private void getUserInfo(String username){
		
		UserManager.getUserManager(self).updateUserInfo(self,username, new UserManager.UserInfoCallBack() {
			
			@Override
			public void success(User user) {
				if(!goback){
					Intent intent = new Intent(self, PersonalActivity.class);
					startActivity(intent);
				}
				
				finish();
			}
		});
	}

	/**
	 * Left empty; this screen does not react to title callbacks.
	 */
	@Override
	public void TitleClick(ClickType type) {
	}
}
