/*
 * Empty base for xUtils request callbacks. Both constructors ignore their arguments and both
 * result handlers do nothing, so a subclass that does not override onSuccess and onFailure drops
 * the reply and the error without a trace.
 */
package com.bravebex.cartoon.net.CallBack;

import android.app.Activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Common base of NetUtils' request callbacks. Each caller parses the reply and reports a failure
 * itself, so the base does nothing of its own.
 */
public class NetUtilsCallBack<T> extends RequestCallBack<T> {

	public NetUtilsCallBack(Activity activity) {
	}

	public NetUtilsCallBack(Activity activity, Object unused) {
		this(activity);
	}

	@Override
	public void onSuccess(ResponseInfo<T> responseInfo) {
	}

	@Override
	public void onFailure(HttpException error, String msg) {
	}
}
