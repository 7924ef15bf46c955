// Stand-in for the WeChat SDK: WeChat is not installed here; sendReq refuses (sign-in and pay never start, so pay answers unpaid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				return false;
			}

			/** Delivers a BaseResp put in the Intent's extra "wx_resp" (only tests do); else delivers nothing. */
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Object resp = intent == null ? null : intent.getSerializableExtra("wx_resp");
				if (!(resp instanceof BaseResp)) {
					return false;
				}
				handler.onResp((BaseResp) resp);
				return true;
			}
		};
	}
}
