package com.bravebex.cartoon.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.bravebex.cartoon.CartoonApplication;

/**
 * @ClassName: Share
 * @Description: 分享
 */
public class Share {

	/**
	 * The context must be an Activity. openShare receives it cast, so any other context throws
	 * ClassCastException.
	 */
	public static void openShareBoard(Context context, Bitmap bmp) {
		final UMSocialService mController = UMServiceFactory.getUMSocialService(
				"com.umeng.share", RequestType.SOCIAL);
		UMImage mUMImgBitmap = new UMImage(context, bmp);

		// 添加QQ,微信平台
		openSSO(mController);
		// Platforms are configured before the order is set and the board is opened.
		addWXPlatform(context, mController);
		// 设置分享顺序
		mController.getConfig().setPlatformOrder(

		SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.TENCENT);

		mController.setShareContent("我正在使用漫果看漫画，快来一起看吧");
	    mController.setShareMedia(mUMImgBitmap);

		mController.openShare((Activity) context, false);

	}
    /**
     * Same flow as the Bitmap overload, with the image read from a file path.
     */
    public static void openShareBoard(Context context, String imagePath){
        final UMSocialService mController = UMServiceFactory.getUMSocialService(
                "com.umeng.share", RequestType.SOCIAL);
        UMImage mUMImgBitmap = new UMImage(context, imagePath);

        // 添加QQ,微信平台
        openSSO(mController);
        addWXPlatform(context, mController);
        // 设置分享顺序
        mController.getConfig().setPlatformOrder(

                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.TENCENT);

        mController.setShareContent("我正在使用漫果看漫画，快来一起看吧");
        mController.setShareMedia(mUMImgBitmap);

        mController.openShare((Activity) context, false);
    }
	/**
	 * 
	 * @Method: openShareBoard
	 * @Description: 分享
	 * @param context
	 * @param content
	 * @param bmp
	 */
	public static void openShareBoard(Context context, String content,
			Bitmap bmp) {
		final UMSocialService mController = UMServiceFactory.getUMSocialService(
				"com.umeng.share", RequestType.SOCIAL);
		UMImage mUMImgBitmap = new UMImage(context, bmp);

		// 添加QQ,微信平台
		openSSO(mController);
		addWXPlatform(context, mController);
		// 设置分享顺序
		mController.getConfig().setPlatformOrder(

		SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.TENCENT);
		// A null content skips setShareContent, so this call sets no text.
		if (content != null) {
			mController.setShareContent(content);
		}
		mController.setShareMedia(mUMImgBitmap);

		// The board still shows and shares bmp after openShare returns, so bmp is not recycled here.
		mController.openShare((Activity) context, false);
	}

	/**
	 * Loads the image at imageUrl off the main thread and opens the board with it, or with text
	 * when there is no URL or the load fails; nothing opens once the activity is finishing.
	 */
	public static void shareImage(final Activity activity, String imageUrl, final String text) {
		if (imageUrl == null) {
			openShareBoard(activity, text);
			return;
		}
		ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (!activity.isFinishing()) {
					openShareBoard(activity, loadedImage);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (!activity.isFinishing()) {
					openShareBoard(activity, text);
				}
			}
		});
	}

	/**
	 * 
	 * @Method: openSSO
	 * @Description: qq sina
	 * @param mController
	 */
	public static void openSSO(final UMSocialService mController) {
		// Turns on single sign-on for QQ Zone, Sina Weibo and Tencent Weibo.
		mController.getConfig().openQQZoneSso();
		mController.getConfig().openSinaSso();
		mController.getConfig().openTencentWBSso();
	}

	/**
	 * 
	 * @Method: addWXPlatform
	 * @Description: wx
	 * @param context
	 * @param mController
	 */
	public static void addWXPlatform(Context context,
			final UMSocialService mController) {
		String appId = "YOUR_WX_APP_ID";
		// WeChat and Moments share the same app id and the link from CartoonApplication.shareUrl;
		// only their titles differ.
		String shareAppUrl = CartoonApplication.shareUrl;
		// 添加微信平台
		mController.getConfig().supportWXPlatform(
				context, appId, shareAppUrl).setWXTitle("漫果");
		// 支持微信朋友圈
        mController.getConfig()
				.supportWXCirclePlatform(context, appId, shareAppUrl)
				.setCircleTitle("漫果--朋友圈");

	}

}
