/*
 * Sign-up dialog for one event: it collects a name, gender, phone number and contact email, and
 * posts them with NetUtils.JoinActivities. Only the phone number is checked, using
 * FileUtils.isMobileNo. Gender comes from the radio group and stays "1" until another option is
 * picked. The confirm button gets no listener of its own; the UIManager built in the constructor
 * routes clicks to onClick.
 */
package com.bravebex.cartoon.module.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.bravebex.cartoon.R;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.utils.FileUtils;
import com.bravebex.cartoon.weight.Toast;

import gejw.android.quickandroid.ui.adapter.UIAdapter;
import gejw.android.quickandroid.ui.adapter.UIManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinDialog extends Dialog implements View.OnClickListener{
	private EditText et_name;  //姓名
	private EditText et_phone; 	//电话
	private EditText et_mail;  //邮箱
	private Button btn_ok;// 确定
	
	//名字
	private String Name;
	//性别
	private String Gender = "1";
	//电话
	private String PhoneNumber;
	//邮件
	private String Contact;
	//活动id
	private String ActivitiesId;
	
	//性别单选框
	private RadioGroup mRadioGroup;
	
	private Activity mActivity;
	
	private UIManager mUiManager;
	private UIAdapter mUiAdapter;
	/**
	 * 活动报名dialog
	 * @param context
	 * @param theme
	 * @param activitiesId
	 */
	public JoinDialog(Activity context,int theme, String activitiesId) {
		super(context, theme);
		this.mActivity = context;
		this.ActivitiesId =activitiesId;
		mUiAdapter = new UIAdapter(context);
		mUiManager = new UIManager(context);
		mUiManager.setClickListener(this);
		// Set up before onCreate, so onCreate can apply JoinDialog.json to the inflated layout
		// with this dialog already registered for clicks.
		mUiManager.init("JoinDialog.json");
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartoon_activities_joindialog);
		mUiManager.matchingUIAllFromJson(findViewById(R.id.join_layout));
		
		// Tapping outside closes the dialog without sending anything.
		setCanceledOnTouchOutside(true);
		
		mRadioGroup = (RadioGroup) findViewById(R.id.join_rg);
	    et_name = (EditText) findViewById(R.id.join_name);
		et_phone = (EditText) findViewById(R.id.join_phone);
		et_mail = (EditText) findViewById(R.id.join_mail);
		
		btn_ok = (Button) findViewById(R.id.join_ok);
		
		
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id leaves Gender at its previous value.
				switch (checkedId) {
				case R.id.join_man:
					Gender = "1";
					break;
				case R.id.join_woman:
					Gender = "2";
					break;
				case R.id.join_transgender:
					Gender = "3";
					break;
				default:
					break;
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		  {
		  case R.id.join_ok :
			 Name = et_name.getText().toString();
			 PhoneNumber = et_phone.getText().toString();
			 Contact = et_mail.getText().toString();
			 // A number that fails the check shows a toast and keeps the dialog open with its
			 // input.
			 if (FileUtils.isMobileNo(PhoneNumber)) {
				 join(ActivitiesId, Gender, Name, PhoneNumber, Contact);
			 }
			 else {
				 Toast.show(mActivity, "手机号码不正确");
			 }
			break;
		  }
	}
	
	private void join(String ActivitiesId ,String Gender , String Name , String PhoneNumber , String Contact)
	{
		NetUtils.JoinActivities(mActivity, new HashMap<String, String>(), ActivitiesId, Gender, Name, PhoneNumber, Contact, new NetUtils.NetCallBack<String>() {
			
			@Override
			public void Success(String t) {
				try {
					JSONObject json = new JSONObject(t);
					// Expects an "Activities" array whose first object holds "code"; if the array
					// is missing or empty, the read throws and the catch swallows it without a
					// toast.
					JSONArray activities = json.optJSONArray("Activities");
					JSONObject result = activities.getJSONObject(0);
					String code = result.optString("code");
					// Only "0" counts as success; any other value, including the empty string
					// optString gives for a missing code, shows the failure toast.
					if(code.equals("0"))
					{
						Toast.show(mActivity, "活动报名成功");
					}
					else
					{
						Toast.show(mActivity, "活动报名失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Placed after the try, so every response that reaches Success closes the dialog,
				// even one that failed to parse.
				dismiss();
			}
			
			// On a network failure nothing is shown and the dialog stays open.
			@Override
			public void Failed(String msg) {
				
			}
		});
	}
	



}
