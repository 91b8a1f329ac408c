/*
 * Shows the signed-in user's profile as tappable rows built from the cached User in UserManager:
 * avatar, nickname, gender, signature and, for some accounts, password. Taps open a choice dialog
 * or another editing screen. A gender choice updates the cached user, sends it to the server
 * through NetUtils.ModifyUser and rebuilds the rows. An avatar change goes through the camera or
 * gallery with startActivityForResult, then the image is base64-encoded, uploaded, and the user
 * info is fetched again. Other screens trigger a redraw with the updateUserInfo broadcast, whose
 * receiver copies any signature or username extras into the cached user.
 */
package com.bravebex.cartoon.module.EditUserInfo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.bravebex.cartoon.CartoonApplication;
import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.Manager.UserManager.UserInfoCallBack;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.dialog.SelectDialog;
import com.bravebex.cartoon.dialog.SelectDialog.SelectItem;
import com.bravebex.cartoon.entity.User;
import com.bravebex.cartoon.module.Activity.ChangePswActivity;
import com.bravebex.cartoon.module.Activity.EditNicknameActivity;
import com.bravebex.cartoon.module.Activity.SettingActivity;
import com.bravebex.cartoon.module.Activity.SettingActivity.SetItem;
import com.bravebex.cartoon.module.Activity.SignatureActivity;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.TitleCallBack.ClickType;
import com.bravebex.cartoon.module.Title.Title_Back;
import com.bravebex.cartoon.module.Title.Title_Back.TitleButton;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.net.NetUtils.NetCallBack;
import com.bravebex.cartoon.utils.FileUtils;
import com.bravebex.cartoon.weight.SetItemView;
import com.bravebex.cartoon.weight.SetSwitchView;
import com.bravebex.cartoon.weight.SetSwitchView.SwitchClick;
import com.bravebex.cartoon.weight.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditUserInfoActivity extends BaseActivity implements
		TitleCallBack {

	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	private static final int camera = 1002;
	private static final int gallery = 1003;

	private LinearLayout layout;

	private SelectDialog mSelectDialog;

	private User user;

	/**
	 * Registered in onCreate and unregistered in onDestroy. It only reacts to the action sent by
	 * updateUserInfo. Both extras are optional: a missing one leaves that cached field unchanged,
	 * and the rows are rebuilt either way.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || !intent.getAction().equals("EditUserInfoActivity")) {
				return;
			}
			if (intent.getExtras() != null && intent.getExtras().getString("signature") != null) {
				UserManager.getUserManager(self).getUserInfo().setIndividualitySignature(intent.getExtras().getString("signature"));
			}
			if (intent.getExtras() != null && intent.getExtras().getString("username") != null) {
				UserManager.getUserManager(self).getUserInfo().setNickname(intent.getExtras().getString("username"));
			}
			initView();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartoon_activity_edituserinfo);
		mUiManager.setClickListener(this);
		mUiManager.init(mJsonFileName);
		mUiManager.matchingUIAllFromJson(self);

		Title_Back title_Back = new Title_Back(this);
		title_Back.addLeftButton(new TitleButton(
				R.drawable.general_return_button, null, ClickType._back));
		switchTitle(title_Back);
		title_Back.setTitle("编辑个人资料");

		layout = (LinearLayout) findViewById(R.id.layout);

		// initView reads the user from UserManager itself, so it does not depend on the user
		// field, which is only assigned below.
		initView();

		IntentFilter filter = new IntentFilter("EditUserInfoActivity");
		registerReceiver(receiver, filter);

		user = UserManager.getUserManager(this).getUserInfo();
		// Restores the camera target path so a result that arrives after the activity was
		// recreated still finds the photo file.
		if (savedInstanceState != null && savedInstanceState.getString("picfile") != null) {
			picfile = new File(savedInstanceState.getString("picfile"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (picfile != null) {
			outState.putString("picfile", picfile.getAbsolutePath());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Clears the layout before adding rows, so repeated calls rebuild the list instead of
	 * appending to it. Each SetItem's index is the key that clickListener switches on.
	 */
	private void initView() {
		layout.removeAllViews();
		User user = UserManager.getUserManager(self).getUserInfo();
		List<SetItem> avatarItems = new ArrayList<SettingActivity.SetItem>();
		// The lastIndex argument is the index of the group's last item, so no divider follows it.
		// For example, the nickname/gender group has indices 1 and 2 with lastIndex 2, so the only
		// divider is after the nickname row.
		avatarItems.add(new SetItem(true, NetUtils.getImageUrl(user.getAvatarsImg()), "修改头像", false, 0));
		addListItem(avatarItems, 0);
		List<SetItem> nicknameGenderItems = new ArrayList<SettingActivity.SetItem>();
		nicknameGenderItems.add(new SetItem("昵称：", user.getNickname(), false, 1));

		// Gender code "0" and "1" get their own labels; any other value, including the "2" written
		// by dialogClick, shows the third label.
		String gender = "";
		if (user.getGender().toLowerCase().equals("0")) {
			gender = "男";
		} else if (user.getGender().toLowerCase().equals("1")) {
			gender = "女";
		} else {
			gender = "变性人";
		}
		nicknameGenderItems.add(new SetItem("性别：", gender, false, 2));
		addListItem(nicknameGenderItems, 2);
		List<SetItem> signatureItems = new ArrayList<SettingActivity.SetItem>();
		signatureItems.add(new SetItem("签名：", user.getIndividualitySignature(), false, 3));
		addListItem(signatureItems, 3);

		List<SetItem> passwordItems = new ArrayList<SettingActivity.SetItem>();
		passwordItems.add(new SetItem("修改密码", "", false, 4));
		// The password row is added only when the email contains neither of the two domain
		// substrings. Otherwise no index-4 row exists and case 4 of clickListener cannot be
		// reached.
		if (!user.getEmail().contains("qq.com") && !user.getEmail().contains("sina.com")) {
			Log.d("log", "email = " + user.getEmail());
			addListItem(passwordItems, 4);
		}

	}

	/**
	 * Adds one SetItemView per item, a divider between consecutive items and a spacer after the
	 * group.
	 */
	private void addListItem(List<SetItem> items, int lastIndex) {
		for (SetItem item : items) {
			SetItemView view = new SetItemView(self);
			view.setLabel(item.label);
			if (item.isShowIcon)
				view.showIcon(item.iconURL);
			view.setInfo(item.info);
			view.isShowSwitch(item, item.isSwitch, switchClick);
			view.setOnClickListener(clickListener);
			layout.addView(view);
			if (item.index != lastIndex)
				addLine();
		}
		addEmpty();
	}

	private void addLine() {
		View view = new View(self);
		view.setBackgroundColor(getResources().getColor(R.color.light_gray));
		layout.addView(view);
		// A full-width divider one unit high; addEmpty below adds a 20-unit spacer the same way.
		uiAdapter.setMargin(view, ViewGroup.LayoutParams.MATCH_PARENT, 1, 0, 0, 0, 0);
	}

	private void addEmpty() {
		View view = new View(self);
		layout.addView(view);
		uiAdapter.setMargin(view, ViewGroup.LayoutParams.MATCH_PARENT, 20, 0, 0, 0, 0);
	}

	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Relies on each row's tag being its SetItem; a row whose tag is anything else would
			// throw ClassCastException here.
			SetItem item = (SetItem) v.getTag();
			switch (item.index) {
			case 0:
				// The photo and gender dialogs share dialogClick and overlapping tags, so
				// DialogSelect tells them apart by item text.
				List<SelectItem> photoItems = new ArrayList<SelectDialog.SelectItem>();
				photoItems.add(new SelectItem("拍照", R.drawable.personal_center_photo_button_normal, 0));
				photoItems.add(new SelectItem("相册", R.drawable.personal_center_picture_button_normal, 1));
				mSelectDialog = new SelectDialog(self, dialogClick,
						R.style.IOSDialog_FullScreen, photoItems);
				mSelectDialog.show();
				break;
			case 1:
				startActivity(new Intent(self, EditNicknameActivity.class));
				break;
			case 2:
				List<SelectItem> genderItems = new ArrayList<SelectDialog.SelectItem>();
				genderItems.add(new SelectItem("男", R.drawable.personal_center_man_icon, 0));
				genderItems.add(new SelectItem("女", R.drawable.personal_center_woman_icon, 1));
				genderItems.add(new SelectItem("变性人", R.drawable.personal_center_transgender_icon, 2));
				mSelectDialog = new SelectDialog(self, dialogClick,
						R.style.IOSDialog_FullScreen, genderItems);
				mSelectDialog.show();
				break;
			case 3:
				startActivity(new Intent(self, SignatureActivity.class));
				break;
			case 4:
				startActivity(new Intent(self, ChangePswActivity.class));
				break;
			}
		}
	};
	
	/**
	 * Sends the action with no extras, so the receiver only rebuilds the rows from the current
	 * cached user.
	 */
	public static void updateUserInfo(Context context) {
		final Intent intent = new Intent("EditUserInfoActivity");
		context.sendBroadcast(intent);
	}

	/**
	 * Has no cases, so every toggle returns without doing anything.
	 */
	SwitchClick switchClick = new SwitchClick() {
		@Override
		public void switchClick(SetSwitchView view, boolean isSelect) {
			SetItem item = (SetItem) view.getTag();
			switch (item.index) {
			default:
				return;
			}
		}
	};

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_exit:
			Toast.show(self, "退出");
			break;
		}
	}
	
	/**
	 * The caller has already updated the cached user before this runs. A successful reply changes
	 * nothing, and a failure only shows the server message.
	 */
	private void setModifyUser(final String email, final String nickname, final String signature, final String gender) {
		HashMap<String, String> params = new HashMap<String, String>();
		NetUtils.ModifyUser(self, params, email, "123456", nickname, signature, gender, new NetCallBack<String>() {
			@Override
			public void Success(String t) {
			}
			@Override
			public void Failed(String msg) {
				Toast.show(self, msg);
			}
		});
	}

	SelectDialog.DialogClick dialogClick = new SelectDialog.DialogClick() {
		@Override
		public void DialogSelect(SelectItem item) {
			// Re-reads the cached user on every selection so edits made elsewhere are not lost.
			user = UserManager.getUserManager(self).getUserInfo();
			// Tag 0 is either the camera or the first gender, tag 1 the gallery or the second
			// gender. For example, picking the second gender gives tag 1, fails the gallery text
			// check and sets gender "1".
			switch (item.tag) {
			case 0:
				if (item.txt.equals("拍照")) {
					doTakePhoto();
				} else if (item.txt.equals("男")) {
					user.setGender("0");
					setModifyUser(user.getEmail(), user.getNickname(), user.getIndividualitySignature(), "0");
					initView();
				}
				// Each branch dismisses the dialog whether or not its text matched.
				if (mSelectDialog != null && mSelectDialog.isShowing()) {
					mSelectDialog.dismiss();
				}
				break;
			case 1:
				if (item.txt.equals("相册")) {
					doPickPhotoFromGallery();
				} else if (item.txt.equals("女")) {
					user.setGender("1");
					setModifyUser(user.getEmail(), user.getNickname(), user.getIndividualitySignature(), "1");
					initView();
				}
				if (mSelectDialog != null && mSelectDialog.isShowing()) {
					mSelectDialog.dismiss();
				}
				break;
			case 2:
				if (item.txt.equals("变性人")) {
					user.setGender("2");
					setModifyUser(user.getEmail(), user.getNickname(), user.getIndividualitySignature(), "2");
					initView();
				}
				if (mSelectDialog != null && mSelectDialog.isShowing()) {
					mSelectDialog.dismiss();
				}
				break;
			}
		}
	};

	@Override
	public void TitleClick(ClickType type) {
	}

	/**
	 * Shared by doTakePhoto, ScaleBitmap, onActivityResult and the saved instance state. It holds
	 * the camera's output file.
	 */
	private File picfile = null;

	protected void doTakePhoto() {
		try {
			// A new file is created empty before launching, so the camera app writes into it
			// through EXTRA_OUTPUT.
			picfile = new File(getPhotoFileUrl());
			if (!picfile.exists()) {
				try {
					picfile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picfile));
			// If no app handles the capture intent, the exception is swallowed and nothing
			// happens.
			startActivityForResult(intent, camera);
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * Builds PHOTO_DIR + "/" + current milliseconds + ".jpg". For example, 12345 gives
	 * PHOTO_DIR/12345.jpg.
	 */
	private String getPhotoFileUrl() {
		return CartoonApplication.PHOTO_DIR + "/"
				+ System.currentTimeMillis() + ".jpg";
	}

	/**
	 * Lets the user pick any image type. The result comes back under the gallery request code, and
	 * a missing picker is ignored.
	 */
	protected void doPickPhotoFromGallery() {
		try {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_PICK);
			startActivityForResult(intent, gallery);
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * Decodes the photo at a quarter of its width and height (inSampleSize 4, so 4000x3000 becomes
	 * 1000x750). It then overwrites the same file as a JPEG at quality 30. Any exception is
	 * printed and swallowed, leaving the file as it was.
	 */
	public void ScaleBitmap() {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inSampleSize = 4;
			Bitmap bitmap = BitmapFactory.decodeFile(
					picfile.getAbsolutePath(), options);

			if (picfile == null) {
				picfile = new File(getPhotoFileUrl());
				if (!picfile.exists()) {
					picfile.createNewFile();
				}
			}
			FileOutputStream fos = new FileOutputStream(picfile);
			try {
				if (bitmap.compress(CompressFormat.JPEG, 30, fos)) {
					fos.flush();
				}
			} finally {
				fos.close();
			}
			// Frees the bitmap's pixel memory once the file is written.
			bitmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case camera:
				ScaleBitmap();
				// The upload body is "image=" followed by the file's base64 text, turned into
				// bytes with the platform default charset.
				String cambase = "image="
						+ FileUtils.filetoBase64(picfile.getAbsolutePath());
				byte[] picBytes = cambase.getBytes();
				NetUtils.ModifyUser(self, new HashMap<String, String>(),
						UserManager.getUserManager(self).getUserInfo().getEmail(), "123456", picBytes, new NetCallBack<String>() {
							@Override
							public void Success(String t) {
								// On success the user info is fetched again by email. The callback
								// is empty, so this code does not rebuild the rows, and upload
								// failures are ignored.
								UserManager.getUserManager(self).updateUserInfo(self, UserManager.getUserManager(self).getUserInfo().getEmail(), new UserInfoCallBack() {
									@Override
									public void success(User user) {
									}
								});
							}
							@Override
							public void Failed(String msg) {
								
							}
						});
				break;
			case gallery:
				Uri pickedUri = data.getData();
				String[] projection = {MediaStore.Images.Media.DATA};
				// Resolves the picked content URI to a file path through the MediaStore DATA
				// column. If the query returns no cursor, the URI's own path is used.
				Cursor picCursor = self.getContentResolver().query(
						pickedUri, projection, null, null, null);
				String imgPath = null;
				if (picCursor != null) {
					int index = picCursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// Only the first row of the cursor is read.
					picCursor.moveToFirst();
					imgPath = picCursor.getString(index);
					picCursor.close();
				} else {
					imgPath = pickedUri.getPath();
				}
				// Same upload as the camera case, but the picked file is encoded as-is, without
				// ScaleBitmap.
				String imgbase = "image=" + FileUtils.filetoBase64(imgPath);
				byte[] imgBytes = imgbase.getBytes();
				NetUtils.ModifyUser(self, new HashMap<String, String>(),
						UserManager.getUserManager(self).getUserInfo().getEmail(), "123456", imgBytes, new NetCallBack<String>() {
							@Override
							public void Success(String t) {
								UserManager.getUserManager(self).updateUserInfo(self, UserManager.getUserManager(self).getUserInfo().getEmail(), new UserInfoCallBack() {
									@Override
									public void success(User user) {
									}
								});
							}
							@Override
							public void Failed(String msg) {
								
							}
						});
				break;
			}
		}
	}

}
