// A plain stand-in for Umeng's service factory. Sign-in has no account unless a test's own call to
// setAccount gives one.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
	/** uid and screen name per platform. */
	static final Map<SHARE_MEDIA, String[]> ACCOUNTS = new HashMap<SHARE_MEDIA, String[]>();

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}

	/** For tests: sign-in on platform then answers with this account; a null uid takes it away. */
	public static synchronized void setAccount(SHARE_MEDIA platform, String uid, String screenName) {
		if (uid == null) {
			ACCOUNTS.remove(platform);
		} else {
			ACCOUNTS.put(platform, new String[] { uid, screenName });
		}
	}

	static synchronized String[] account(SHARE_MEDIA platform) {
		return ACCOUNTS.get(platform);
	}
}
