/*
 * Follows Wi-Fi signal and on/off broadcasts, keeps the current IP, MAC and SSID in static fields,
 * and hands a Wi-Fi icon drawable id to a callback. start registers the receiver and reads the
 * connection once at once, so the callback gets an icon without waiting for a broadcast. Each RSSI
 * broadcast reads the connection again. A Wi-Fi or network state broadcast updates the open flag
 * and reads again only when a callback is set. The static getters return whatever the last read
 * left, to any caller.
 */
package com.bravebex.cartoon.module.Listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bravebex.cartoon.R;

/**
 * 
 * wifi监听类
 */
public class WifiListener {
	private Context mContext;
	private WifiReceiver mWifiReceiver;
	private WifiCallBack mCallBack;
	
	public WifiListener(Context context) {
		mContext = context;
	}
	
	public interface WifiCallBack {
		void WifiValue(int value);
	}
	
	public void start(WifiCallBack callBack){
		mCallBack = callBack;
		IntentFilter filter = new IntentFilter();   
        // 监听wifi网络信号强度变化   
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);   
        // 监听wifi打开与否    
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);    
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mWifiReceiver = new WifiReceiver() ;
        mContext.registerReceiver(mWifiReceiver, filter);
        getWifiLevel();
	}
	
	public void stop(){
		if(mContext != null){
			mContext.unregisterReceiver(mWifiReceiver);
		}
	}
	
	/**
	 * Reads the current connection into the static fields and, when associated and a callback is
	 * set, maps the signal to an icon.
	 */
	private void getWifiLevel(){
		int level = -1;
		WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wm.getConnectionInfo();
		//得到IP地址
		int ip = wInfo.getIpAddress();
		// 0 means no address is assigned; WIFIIP then keeps its previous value.
		if(ip != 0){
			WIFIIP = (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + (ip >> 24 & 0xff) ;
		}
		//得到物理地址
		WIFIMAC = wInfo.getMacAddress();
		//得到SSID
		WIFISSID = wInfo.getSSID();
		// With no BSSID there is no access point, so the icon is not updated at all.
		if (wInfo.getBSSID() != null) {
			// With 4 levels the result is 0 to 3, so one of the cases below always matches.
			level = WifiManager.calculateSignalLevel(wInfo.getRssi(), 4);
			if(mCallBack != null){
				int res = R.drawable.wifi_3;
				switch (level){
				case 0:
				   res = R.drawable.wifi_0;
				   break;
				case 1:
				   res = R.drawable.wifi_1;
				   break;
				case 2:
				   res = R.drawable.wifi_2;
				   break;
				case 3:
				   res = R.drawable.wifi_3;
				   break;
				}
				mCallBack.WifiValue(res);
			}
		}
	}

	/**
	 * Shared by all instances; the strings stay empty until the first read, and WIFIOPEN starts as
	 * true until a state broadcast says otherwise.
	 */
	private static String WIFIMAC = "";
	private static String WIFIIP = "";
	private static String WIFISSID = "";
	private static boolean WIFIOPEN = true;
	
	/**
     * @return 返回Mac地址
     */
    public static String getWifiMac() {
        return WIFIMAC;
    }

    /**
     * @return 返回IP地址
     */
    public static String getWifiIP() {
        return WIFIIP;
    }
    
    /**
     * @return 返回SSID
     */
    public static String getWifiSSID() {
        // Drops the double quotes that getSSID puts around UTF-8 names; any other name, or none,
        // is returned as it is.
        if (WIFISSID != null && WIFISSID.length() > 1 && WIFISSID.startsWith("\"") && WIFISSID.endsWith("\"")) {
            return WIFISSID.substring(1, WIFISSID.length() -1);
        }
        return WIFISSID;
    }
    
    /**
     * @return 返回wifi是否打开
     */
    public static boolean isWifiOpen() {
        return WIFIOPEN;
    }
    
	class WifiReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {  
	        if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
               //更新wifi信号强度
	        	getWifiLevel();
	        }
	        // A missing extra yields 0, which is WIFI_STATE_DISABLING; neither that nor ENABLING
	        // matches a case, so WIFIOPEN keeps its value.
	        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())
	                || WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
	               //检测wifi开关 (only the wifi-state broadcast carries the state)
               int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
               switch (wifiState) {
               case WifiManager.WIFI_STATE_DISABLED:
                    WIFIOPEN = false;
                    break;
              case WifiManager.WIFI_STATE_ENABLED:
                   WIFIOPEN = true;
                   break;
              case WifiManager.WIFI_STATE_UNKNOWN:
                   WIFIOPEN = false;
                   break;
               }
               // Unlike the RSSI branch, the connection is read again here only when a callback is
               // set.
               if(mCallBack != null){
            	   getWifiLevel();
               }
	        }
	    }
	}
}
