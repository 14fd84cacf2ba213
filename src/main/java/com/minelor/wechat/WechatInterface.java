package com.minelor.wechat;

import android.app.Activity;

import com.minelor.engine.utils.system.DebugUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatInterface {
	private static final String TAG = "TFF-WechatInterface";
	// The WeChat app id is not in the sources, so it is left empty.
	private static final String APP_ID = "";

	public static IWXAPI api = null;

	public static void initialize(Activity activity) {
		api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
		boolean registered = api.registerApp(APP_ID);
		DebugUtil.LogInfo(TAG, "initialize, registerApp " + registered);
	}
}
