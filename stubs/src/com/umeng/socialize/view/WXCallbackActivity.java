// A plain stand-in for Umeng's WeChat callback screen: an empty Activity.
package com.umeng.socialize.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
