// A small working replacement for xUtils' RequestCallBack: HttpUtils calls these on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** Before the request is made. */
	public void onStart() {
	}

	/** While a download is written: bytes so far of total; the last call has current == total. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** msg is the HTTP reason phrase for a status of 300 or more, else the exception's message. */
	public abstract void onFailure(HttpException error, String msg);
}
