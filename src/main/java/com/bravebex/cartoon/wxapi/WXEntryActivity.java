package com.bravebex.cartoon.wxapi;

import com.umeng.socialize.view.WXCallbackActivity;

/**
 * 
 * 微信客户端回调activity示例
 */

public class WXEntryActivity extends WXCallbackActivity {
}
