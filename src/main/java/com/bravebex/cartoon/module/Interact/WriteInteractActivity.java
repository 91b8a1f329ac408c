/*
 * Lets the user post either a picture with an optional caption or a text entry, chosen by the
 * "type" intent extra. The camera button opens a SelectDialog whose items start the camera or the
 * gallery picker. onActivityResult then previews the image, and picfile holds the chosen file. The
 * OK title button either Base64-encodes picfile and sends it through NetUtils, or sends the text.
 * A "0" reply counts as success and closes the screen with result 190.
 */
package com.bravebex.cartoon.module.Interact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravebex.cartoon.CartoonApplication;
import com.bravebex.cartoon.Manager.UserManager;
import com.bravebex.cartoon.R;
import com.bravebex.cartoon.dialog.SelectDialog;
import com.bravebex.cartoon.module.Base.BaseActivity;
import com.bravebex.cartoon.module.Title.TitleCallBack;
import com.bravebex.cartoon.module.Title.Title_Back;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.utils.FileUtils;
import com.bravebex.cartoon.weight.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WriteInteractActivity extends BaseActivity implements
		TitleCallBack {

	private EditText mEditText;
	private ImageView mImageView;
	private Button cam;
	
	/**
	 * Null until a photo is taken or picked; a picture post cannot be sent without it.
	 */
	private File picfile;
	
	/**
	 * Request codes that tell camera results apart from gallery results in onActivityResult.
	 */
	private static final int CAMERA_WITH_DATA = 119;
	private static final int GALLERY_WITH_DATA = 120;

	private String userid;

	// 标示当前是文字还是图片、漫画
	private int postType = 0;

	// 当前城市
	private String city = "厦门市";
	private String area = "思明区";

	private SelectDialog mselectDialog;

	/**
	 * Tags 0 and 1 match the items built in onClick; the dialog is dismissed after either choice.
	 */
	SelectDialog.DialogClick dialogClick = new SelectDialog.DialogClick() {

		public void DialogSelect(SelectDialog.SelectItem item) {
			switch (item.tag) {
			case 0:
				doTakePhoto();
				break;
			case 1:
				getFromGallery();
				break;
			default:
				break;
			}
			if (mselectDialog != null && mselectDialog.isShowing())
				mselectDialog.dismiss();
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartoon_activity_writeinteract);

		// Reset first, so only a saved path from the bundle can restore it.
		picfile = null;
		// A screen re-created while the camera was in front gets back the file it writes into.
		if (savedInstanceState != null && savedInstanceState.getString("picfile") != null) {
			picfile = new File(savedInstanceState.getString("picfile"));
		}
		initView();
		
		Title_Back title_Back = new Title_Back(this);

		title_Back.addLeftButton(new Title_Back.TitleButton(
				R.drawable.general_return_button, null, ClickType._back));
		title_Back.addRightButton(new Title_Back.TitleButton(
				R.drawable.general_ok_button, null, ClickType._ok));
		title_Back.setTitle("");

		switchTitle(title_Back);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (picfile != null) {
			// Stores the absolute path under the key that onCreate reads back.
			outState.putString("picfile", picfile.getAbsolutePath());
		}
	}

	private void initView() {
		mEditText = (EditText) findViewById(R.id.write_txt);
		mImageView = (ImageView) findViewById(R.id.showImg);
		cam = (Button) findViewById(R.id.write_cam);
		// The activity is its own click listener, and onClick routes by view id.
		cam.setOnClickListener(this);

		// The user info must already be present, because getID is called on it directly.
		userid = UserManager.getUserManager().getUserInfo().getID();
		postType = getIntent().getIntExtra("type", 0);
		city = getIntent().getStringExtra("city");
		area = getIntent().getStringExtra("area");
		// Type 0 keeps the camera button for picture posts, type 1 hides it for text-only posts,
		// and any other value leaves the layout unchanged.
		switch (postType) {
		case 0:
			mEditText.setVisibility(View.VISIBLE);
			break;
		case 1:
			mEditText.setVisibility(View.VISIBLE);
			cam.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void TitleClick(ClickType type) {
		switch (type) {
		case _ok:
			// Type 0 sends a picture with the typed text as its caption; every other type sends
			// text only.
			if (postType == 0) {
				String contribute = mEditText.getText().toString();
				if (contribute == null || TextUtils.isEmpty(contribute)) {
					contribute = "";
				}
				if(picfile == null){
					showToast("没有图片无法发送，请拍一张创意图片");
				} else {
					// The whole file is read and Base64-encoded in memory, then prefixed with
					// "image=".
					writePic(userid, "image="+FileUtils.filetoBase64(picfile.getAbsolutePath()), "jpg", city, area, contribute);
				}

			} else {
				writeTxt(userid, mEditText.getText().toString(), city, area);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.write_cam:
			Log.d("test", "uid = " + userid);
			List<SelectDialog.SelectItem> items = new ArrayList<SelectDialog.SelectItem>();
			items.add(new SelectDialog.SelectItem("拍照", R.drawable.personal_center_photo_button_normal, 0));
			items.add(new SelectDialog.SelectItem("相册选择", R.drawable.personal_center_picture_button_normal, 1));
			// A new dialog is built on each click, with tags 0 and 1 that dialogClick maps to
			// camera and gallery.
			mselectDialog = new SelectDialog(self,dialogClick, R.style.IOSDialog_FullScreen, items);
			mselectDialog.show();
			break;
		default:
			break;
		}
	}

	private void writeTxt(String id, String content, String city, String area) {
		// Only the minimum length is enforced here; content of 10 or more characters goes straight
		// to newInteractTxt.
		if (content.length() < 10) {
			showToast("段子不小于10个字符不大于300个字符");
		} else {
			NetUtils.newInteractTxt(self, new HashMap<String, Object>(), id,
					content, city, area, new NetUtils.NetCallBack<String>() {
						@Override
						public void Success(String t) {
							if (t.equals("0")) {
								showToast("发布段子成功");
								// writeTxt is only reached when postType is non-zero, so a
								// successful reply always sets result 190 and finishes.
								if (postType != 0) {
									setResult(190);
									finish();
								}
							} else {
								showToast("发布失败，请检查后重试");
							}
						}

						@Override
						public void Failed(String msg) {
							showToast("发布失败，请检查后重试");
						}
					});
		}
	}

	private void writePic(String id, String content, String type, String city, String area, String contribute) {
		// The length includes the 6-character "image=" prefix, so the check passes once the
		// encoded data has at least 4 characters.
		if (content.length() < 10) {
			showToast("发布图片图片不能为空");
		} else {
			// Base64 text is ASCII, so the byte array has one byte per character.
			byte[] pic = content.getBytes();
			NetUtils.newInteractPic(self, new HashMap<String, Object>(), id,
					pic, type, city, area, contribute, new NetUtils.NetCallBack<String>() {
						@Override
						public void Success(String t) {
							if (t.equals("0")) {
								showToast("发布段子成功");
								
								setResult(190);
								finish();
							
							} else {
								showToast("发布失败，请检查后重试");
							}
						}

						@Override
						public void Failed(String msg) {
							showToast("发布失败，请检查后重试");
						}
					});
		}
	}

	// 拍照获取图片
	protected void doTakePhoto() {
		try {
			// The directory must exist before the empty target file can be created in it.
			FileUtils.createDirectory(CartoonApplication.PHOTO_DIR);

			picfile = new File(getPhotoFileUrl());
			// If creating the file fails, the stack trace is printed and the camera is still
			// launched.
			if (!picfile.exists()) {
				try {
					picfile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE, null);
			// With EXTRA_OUTPUT the camera writes the full image into picfile rather than
			// returning it in the result intent, which is why the camera branch reads picfile and
			// not data.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(picfile));
			startActivityForResult(intent,
					CAMERA_WITH_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 从相册获取图片
	protected void getFromGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");// 相片类型
			startActivityForResult(intent, GALLERY_WITH_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.d("test", "requestCode = " + requestCode + " resultCode = "
				+ resultCode);

		// Cancelled or failed results are ignored, and the preview is left as it was.
		if (resultCode == RESULT_OK) {
			if (requestCode == CAMERA_WITH_DATA) {
				ImageLoader.getInstance().displayImage(
						"file:///" + picfile.getAbsolutePath(), mImageView,
						CartoonApplication.defaultOptions,
						CartoonApplication.animateFirstDisplayListener);
			} else if (requestCode == GALLERY_WITH_DATA) {
				Uri uri = data.getData();
				// The Uri is turned into a file path so picfile can later be read and
				// Base64-encoded.
				String path = ImageUtils.getPathFromUri(self, uri);

				picfile = new File(path);

				ImageLoader.getInstance().displayImage("file:///" + path,
						mImageView, CartoonApplication.defaultOptions,
						CartoonApplication.animateFirstDisplayListener);
			}
		}

	}
	
	private String getPhotoFileUrl() {
		// The millisecond timestamp gives each shot its own name, such as PHOTO_DIR/<millis>.jpg.
		return CartoonApplication.PHOTO_DIR + "/" + System.currentTimeMillis() + ".jpg";
	}
}
