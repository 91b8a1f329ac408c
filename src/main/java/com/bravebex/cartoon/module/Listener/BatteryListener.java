/*
 * Turns battery-change broadcasts into a percentage in a static field and a battery icon drawable
 * id passed to a callback. start registers the receiver with the given context and stop
 * unregisters it, so stop belongs after start. Each broadcast first updates batteryPercent and
 * then, only when a callback is set, picks the icon whose band holds the percentage.
 */
package com.bravebex.cartoon.module.Listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.bravebex.cartoon.R;

/**
 * 
 * 电池监听类
 */
public class BatteryListener {
	private Context mContext;
	private BatteryReceiver mBatteryReceiver;
	private BatteryCallBack mCallBack;
	/**
	 * Upper bounds, in percent, of the five icon bands; each band runs from the previous bound
	 * (exclusive) to its own bound (inclusive).
	 */
	private int level0 = 10;
	private int level1 = 20;
	private int level2 = 60;
	private int level3 = 80;
	private int level4 = 100;
	
	public BatteryListener(Context context) {
		mContext = context;
	}
	
	public interface BatteryCallBack {
		void BatteryValue(int value);
	}
	
	public void start(BatteryCallBack callBack){
		mCallBack = callBack;
        IntentFilter filter= new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        mBatteryReceiver = new BatteryReceiver();
        mContext.registerReceiver(mBatteryReceiver, filter);
	}
	
	public void stop(){
		if(mContext != null){
			mContext.unregisterReceiver(mBatteryReceiver);
		}
	}
	
	/**
	 * Static, so every instance and caller shares it; it stays 0 until the first broadcast
	 * arrives.
	 */
	public static int batteryPercent = 0;
    /**
     * @return 返回电池容量
     */
    public static int getBatteryPercent() {
        return batteryPercent;
    }
	
	class BatteryReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {  
	        	 int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
	             int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
	             // Integer division drops the fraction, e.g. level 45 and scale 50 give 4500 / 50
	             // = 90.
	             batteryPercent = level * 100 / scale;
	             if(mCallBack != null){
	            	 int res;
	            	 res = R.drawable.battery_0;
	            	 // Computed in int and then widened, so percent never has a fraction; 0 or
	            	 // less, or more than 100, matches no band below and keeps battery_0.
	            	 float percent = (level * 100)/scale;
	            	 if(percent >0 && percent <= level0){
	            		 res = R.drawable.battery_0;
	            	 }
	            	 // E.g. 15 lands here and gives battery_1, while 61 falls in the next-but-one
	            	 // band and gives battery_3.
	            	 if(percent >level0 && percent <= level1){
	            		 res = R.drawable.battery_1;
	            	 }
	            	 if(percent >level1 && percent <= level2){
	            		 res = R.drawable.battery_2;
	            	 }
	            	 if(percent >level2 && percent <= level3){
	            		 res = R.drawable.battery_3;
	            	 }
	            	 if(percent >level3 && percent <= level4){
	            		 res = R.drawable.battery_4;
	            	 }
	            	 mCallBack.BatteryValue(res);
	             }
	         }
	    }
	}
}
