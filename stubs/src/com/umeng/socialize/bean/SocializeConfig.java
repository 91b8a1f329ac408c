// A plain stand-in for Umeng's share and sign-in settings: it keeps only the platform order, which
// the share board lists; the other settings are accepted and have no effect.
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

	public void setPlatformOrder(SHARE_MEDIA... order) {
		platforms.clear();
		platforms.addAll(Arrays.asList(order));
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return platforms;
	}

	public void openQQZoneSso() {
	}

	public void openSinaSso() {
	}

	public void openTencentWBSso() {
	}

	public WXHandler supportWXPlatform(Context context, String appId, String url) {
		return new WXHandler();
	}

	public WXHandler supportWXCirclePlatform(Context context, String appId, String url) {
		return new WXHandler();
	}

	public void setSsoHandler(UMSsoHandler handler) {
	}

	/** Null: the stand-in opens no sign-in screen, so no result waits for a handler. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}

	/** The WeChat settings; titles are accepted and have no effect. */
	public static class WXHandler {

		public void setWXTitle(String title) {
		}

		public void setCircleTitle(String title) {
		}
	}
}
