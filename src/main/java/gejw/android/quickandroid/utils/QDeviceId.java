/*
 * Returns a device identifier string, preferring the telephony IMEI and falling back to the secure
 * settings id.
 */
package gejw.android.quickandroid.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class QDeviceId {
	/**
	 * The phone's IMEI. Where it can't be read (no phone, or API 29+ where apps may not read it)
	 * the device's ANDROID_ID stands in.
	 */
	@SuppressWarnings("deprecation")
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A null service or a null id falls through to the fallback. So does a
			// SecurityException thrown when the phone-state permission is missing.
			String imei = tm != null ? tm.getDeviceId() : null;
			if (imei != null) {
				return imei;
			}
		} catch (SecurityException e) {
			// not allowed to read it
		}
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
