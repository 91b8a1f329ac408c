// A plain stand-in for Umeng's SHARE_MEDIA: the platforms the app shares to and signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QZONE("QQ空间"), SINA("新浪微博"), WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), TENCENT("腾讯微博");

	private final String label;

	SHARE_MEDIA(String label) {
		this.label = label;
	}

	/** The name the share board shows. */
	@Override
	public String toString() {
		return label;
	}
}
