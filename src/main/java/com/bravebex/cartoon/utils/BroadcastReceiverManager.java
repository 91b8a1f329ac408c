/*
 * Wraps one dynamically registered broadcast receiver that listens for a single action and hands
 * each matching intent's extras to a callback, plus static helpers that send such broadcasts with
 * or without extras. A caller builds the manager with a context, calls start with the action and
 * callback, and later calls stop to unregister. start stores the action and callback in fields
 * that the receiver reads on every delivery.
 */
package com.bravebex.cartoon.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class BroadcastReceiverManager {

	private String mActionName;
	private Context mContext;
	private BroadcastReceiverCallBack mCallBack = null;

	public static void sendBroad(Context context, String actionName) {
		Intent intent = new Intent(actionName);
		context.sendBroadcast(intent);
	}

	public static void sendBroad(Context context, String actionName,
			Bundle bundle) {
		Intent intent = new Intent(actionName);
		// The extras are copied into the intent, so the receiver's callback gets them back through
		// getExtras.
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	public BroadcastReceiverManager(Context context) {
		mContext = context;
	}

	public void start(String actionName, BroadcastReceiverCallBack callBack) {
		mActionName = actionName;
		mCallBack = callBack;
		IntentFilter filter = new IntentFilter(actionName);
		if (mContext != null && broadcastReceiver != null) {
			mContext.registerReceiver(broadcastReceiver, filter);
		}

	}

	public void stop() {
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// swallowing it lets stop run even when start was never called.
		try {
			if (mContext != null && broadcastReceiver != null) {
				mContext.unregisterReceiver(broadcastReceiver);
			}
		} catch (Exception e) {

		}

	}

	public String getmActionName() {
		return mActionName;
	}

	/**
	 * Only changes the action that onReceive compares against; the filter registered by start is
	 * left as it was.
	 */
	public void setmActionName(String mActionName) {
		this.mActionName = mActionName;
	}

	public interface BroadcastReceiverCallBack {
		public void BroadcastReceiverCallBackSuccess(Bundle bundle);
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null && intent.getAction() != null) {

				// The action is checked against the stored name as well as the filter; getExtras
				// yields null when the broadcast carried no extras.
				if (intent.getAction().equals(mActionName)
						&& mCallBack != null) {

					Bundle bundle = intent.getExtras();
					mCallBack.BroadcastReceiverCallBackSuccess(bundle);
				}

			}

		}

	};

}
