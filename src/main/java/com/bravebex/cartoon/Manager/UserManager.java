/*
 * Holds the logged-in User for the whole process. The first getUserManager(ctx) call builds the
 * one instance, which loads the user saved as JSON in the userinfo preferences. Login stores a
 * user, saves it and tells the title bar, edit-info and personal screens to refresh.
 * updateUserInfo fetches a user from the network and passes it through Login.
 */
package com.bravebex.cartoon.Manager;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.bravebex.cartoon.entity.User;
import com.bravebex.cartoon.module.EditUserInfo.EditUserInfoActivity;
import com.bravebex.cartoon.module.PersonalCenter.PersonalActivity;
import com.bravebex.cartoon.module.Title.Title_User;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.weight.Toast;

import java.util.HashMap;

public class UserManager {
	private Context mContext;
	private User self;
	private static UserManager mUserManager = null;

	public static UserManager getUserManager(Context ctx) {
		if (mUserManager == null) {
			mUserManager = new UserManager(ctx);
		}
		return mUserManager;
	}

	/**
	 * Returns null until getUserManager(ctx) has been called once.
	 */
	public static UserManager getUserManager() {
		return mUserManager;
	}

	public UserManager(Context ctx) {
		mContext = ctx;
		read();
	}

	public User getSelf() {
		return self;
	}

	public void setSelf(User self) {
		this.self = self;
	}

	public void Login(User user) {
		this.self = user;
		// A null user clears self and skips the title-bar update, and save writes nothing, so the
		// stored JSON keeps the earlier user.
		if(user!=null)
		Title_User.getUserInfoSuccess(mContext);
		save();
		EditUserInfoActivity.updateUserInfo(mContext);
		PersonalActivity.updateUserInfo(mContext);

	}

	public User getUserInfo() {
		if (self == null)
			self = new User();
		return self;
	}

	public boolean isLogin() {
		// getUserInfo creates a User object even when no one is logged in, so login is judged by a
		// non-empty ID.
		return self != null && self.getID() != null && !"".equals(self.getID());
	}

	private void save() {
		if (self != null) {
			Gson gson = new Gson();
			String data = gson.toJson(self);
			mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
					.putString("userinfo", data).commit();
		}
	}

	private void read() {
		String data = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString(
				"userinfo", "");

		try {
			Gson gson = new Gson();
			// Empty stored data makes Gson return null, and malformed JSON throws into the empty
			// catch; either way self ends up null, which means logged out.
			this.self = gson.fromJson(data, User.class);
		} catch (Exception ex) {

		}

	}

	private void logout() {
		mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().clear().commit();
	}

	public interface UserInfoCallBack {
		void success(User user);
	}

	public void updateUserInfo(Activity act, String uid,
			final UserInfoCallBack userInfoCallBack) {
		NetUtils.UserDetail(act, new HashMap<String, String>(), uid,
				new NetUtils.NetCallBack<User>() {
					@Override
					public void Failed(String msg) {
						Toast.show(mContext, msg);
					}

					@Override
					public void Success(User t) {
						Login(t);
						if (userInfoCallBack != null) {
							userInfoCallBack.success(t);
						}
					}
				});
	}
}
