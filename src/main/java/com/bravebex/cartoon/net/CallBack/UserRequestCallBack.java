/*
 * Turns a raw HTTP string response into NetCallBack Success or Failed by reading the first element
 * of the JSON "User" array. A "code" of "0" gives Success with a fixed message; any other code
 * gives Failed with that element's "data". A missing array or bad JSON throws, and the exception
 * message goes to Failed. A network failure shows a toast and passes the library's message on.
 */
package com.bravebex.cartoon.net.CallBack;

import android.app.Activity;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.bravebex.cartoon.net.NetUtils;
import com.bravebex.cartoon.weight.Toast;

import org.json.JSONObject;

public class UserRequestCallBack extends NetUtilsCallBack<String> {

    private Activity activity;
    NetUtils.NetCallBack<String> netCallBack;

    public UserRequestCallBack(Activity activity, NetUtils.NetCallBack<String> netCallBack) {
        super(activity);
        this.activity = activity;
        this.netCallBack = netCallBack;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        super.onSuccess(responseInfo);
        try {
            JSONObject jsonObject = new JSONObject(responseInfo.result);
            // For {"User":[{"code":"1","data":"x"}]} this takes the else branch and calls
            // Failed("x").
            if (jsonObject.optJSONArray("User").getJSONObject(0).optString("code").equals("0")) {
                if (netCallBack != null) {
                    netCallBack.Success("成功！");
                }
            } else {
                if (netCallBack != null) {
                    netCallBack.Failed(jsonObject.optJSONArray("User").getJSONObject(0).optString("data"));
                }
            }
        } catch (Exception e) {
            if (netCallBack != null) {
                netCallBack.Failed(e.getMessage());
            }
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        super.onFailure(error, msg);
        Toast.show(activity, "网络连接失败");
        if (netCallBack != null) {
            netCallBack.Failed(msg);
        }
        Log.d("tt", "error = " + msg);
    }
}
