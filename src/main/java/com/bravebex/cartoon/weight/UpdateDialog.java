/*
 * Shows a two-button update prompt built from the first push entry of an Update. The title and
 * message come from that entry, and the message gets the entry's version added to it. The positive
 * button hands the entry's download address to whatever app handles a view intent.
 */
package com.bravebex.cartoon.weight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.bravebex.cartoon.entity.Update;

/**
 * @ClassName: UpdateDialog
 * @Description: 升级提示
 */
public class UpdateDialog {

	/**
	 * Shows the first push entry; confirming opens its Download address.
	 */
	public static void dialog(final Activity activity, Update update, int localVersion) {
		// Only the first push entry is used; any later entries are ignored.
		final Update.PUSH push = update.getPush().get(0);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(push.getTitlePush());
		builder.setMessage(push.getMessagePush() + "\n最新版本：" + push.getVersion());
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The dialog is closed first, then the download string is parsed as a Uri and
				// opened with a view intent, so another app does the download.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(push.getDownload())));
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
