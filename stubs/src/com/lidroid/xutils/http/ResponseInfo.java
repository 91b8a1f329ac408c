// A small working replacement for xUtils' ResponseInfo: what a request of HttpUtils answered.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/** The body as UTF-8 text for send, the written file for download. */
	public final T result;

	/**
	 * Holds only the result; xUtils' ResponseInfo also carries the status code and headers of the
	 * answer.
	 */
	public ResponseInfo(T result) {
		this.result = result;
	}
}
