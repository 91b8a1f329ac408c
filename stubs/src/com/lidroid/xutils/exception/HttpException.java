// A small working replacement for xUtils' HttpException: why a request of HttpUtils failed.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	/**
	 * Takes no status code; xUtils' HttpException also carries the HTTP status as its exception
	 * code, which this stub never sets.
	 */
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
