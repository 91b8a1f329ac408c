// A plain stand-in for Umeng's single sign-on handler; the stand-in opens no sign-in screen.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	/**
	 * Does nothing in this stub, unlike Umeng's handler, which completes the sign-in from the
	 * returned activity result.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
