/*
 * Pushes the current time as "HH:mm" to a callback. It sends once at start, then again on every
 * system minute tick, clock change and time zone change, through a broadcast receiver. start
 * registers that receiver and stop unregisters it, so stop must come after start and only once per
 * start.
 */
package com.bravebex.cartoon.module.Listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 时间监听类
 */
public class TimeListener {
	private Context mContext;
	private TimeReceiver mTimeReceiver;
	private TimeCallBack mCallBack;
	
	public TimeListener(Context context) {
		mContext = context;
	}
	
	public interface TimeCallBack {
		void TimeValue(String time);
	}
	
	public void start(TimeCallBack callBack){
		mCallBack = callBack;
		IntentFilter filter = new IntentFilter();
		// 每分钟一次，以及时间或时区被修改时
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		mTimeReceiver = new TimeReceiver();
		mContext.registerReceiver(mTimeReceiver, filter);
		// TIME_TICK first arrives at the next minute, so the current time is sent right away.
		getTime();
	}
	
	public void stop(){
		if(mContext != null){
			mContext.unregisterReceiver(mTimeReceiver);
		}
	}
	
	private void getTime(){
		if(mCallBack != null){
			// A new SimpleDateFormat is made on every call, and it takes the default time zone at
			// creation, so a time zone change shows on the next call. e.g. 9:05 pm gives "21:05".
			mCallBack.TimeValue(new SimpleDateFormat("HH:mm").format(new Date()));
		}
	}
	
	class TimeReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	getTime();
	    }
	}
}
