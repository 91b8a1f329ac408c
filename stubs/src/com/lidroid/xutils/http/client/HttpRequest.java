// A small working replacement for xUtils' HttpRequest: only the request methods HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
