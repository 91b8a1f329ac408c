// A plain stand-in for Umeng's share and sign-in service. openShare shows a simple board with the
// content set and the platforms of setPlatformOrder; choosing one only closes it. Sign-in answers
// with no account unless UMServiceFactory.setAccount gave one. Listeners run on the main thread.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private UMImage shareMedia;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareMedia(UMImage shareMedia) {
		this.shareMedia = shareMedia;
	}

	public void openShare(Activity activity, boolean fromSso) {
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(32, 16, 32, 16);
		if (shareContent != null) {
			TextView text = new TextView(activity);
			text.setText(shareContent);
			content.addView(text);
		}
		Bitmap bitmap = shareMedia == null ? null : shareMedia.getBitmap();
		if (bitmap != null) {
			ImageView image = new ImageView(activity);
			image.setAdjustViewBounds(true);
			image.setMaxHeight(400);
			image.setImageBitmap(bitmap);
			content.addView(image);
		}
		List<SHARE_MEDIA> platforms = config.getPlatforms();
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms.get(i).toString();
		}
		new AlertDialog.Builder(activity).setTitle("分享").setView(content)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/** onComplete gets "uid": the account's, or empty when there is none. */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		String[] account = UMServiceFactory.account(platform);
		final Bundle value = new Bundle();
		value.putString("uid", account == null ? "" : account[0]);
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				listener.onComplete(value, platform);
			}
		});
	}

	/** Status 200 with "uid" and "screen_name" for an account; -1 and no info without one. */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		String[] account = UMServiceFactory.account(platform);
		final Map<String, Object> info = account == null ? null : new HashMap<String, Object>();
		if (info != null) {
			info.put("uid", account[0]);
			info.put("screen_name", account[1]);
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(info == null ? -1 : 200, info);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
