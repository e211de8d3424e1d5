/*
 * Receives the callbacks that WeChat sends to this activity and parses them with the WeChat API,
 * which calls back into onReq or onResp. The activity closes itself when an intent holds no WeChat
 * message, and after any response. A successful sign-in response starts the token exchange in
 * WXLoginUtils. Requests are ignored.
 */
package com.zalletra.talkpicture.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalletra.talkpicture.util.WXLoginUtils;

public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler {


	private static String logTag = "MicroMsg.WXEntryActivity";
	private IWXAPI wxApi;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, "app_id", true);
		try {
			// handleIntent returns false when the intent carries no WeChat message, so the empty
			// activity closes. A parsing exception is only printed, and the activity then stays
			// open.
			if (!wxApi.handleIntent(getIntent(), this)) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return this one instead of the
		// launching intent.
		setIntent(intent);
		if (!this.wxApi.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// A granted sign-in hands its code to WXLoginUtils, which trades it for a token and the user info.
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			WXLoginUtils.requestAccessToken(((SendAuth.Resp) resp).code);
		}
		// Reached for every response, including cancelled or failed sign-ins and non-auth
		// responses, so the activity never lingers after a reply.
		finish();
	}

	/**
	 * The message is only checked for null and its content is not used. A non-null message
	 * relaunches the app through its launcher intent.
	 */
	public void restartApp(WXMediaMessage wxMsg) {
		if (wxMsg == null) {
			return;
		}
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		startActivity(intent);
	}

	public void showExtInfo(WXMediaMessage wxMsg) {
		// The extra info is shown only when the media object is a WXAppExtendObject. Any other
		// message type shows nothing.
		if (wxMsg != null && wxMsg.mediaObject != null && (wxMsg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject ext = (WXAppExtendObject) wxMsg.mediaObject;
			Toast.makeText(this, ext.extInfo, Toast.LENGTH_SHORT).show();
		}

	}
}
