// A plain stand-in for Umeng's QQ Zone single sign-on handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	/**
	 * The app id and key are ignored here, unlike Umeng's handler, which uses them to sign in with
	 * QQ.
	 */
	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}
}
