/*
 * Shows the pay-result layout and passes each incoming intent to the WeChat API. Its onResp
 * forwards a payment's error code to the default EventBus and then closes the activity.
 */
package com.zalletra.talkpicture.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalletra.talkpicture.R;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI wxApi;

    @Override
	public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);	
    	setContentView(R.layout.pay_result);
    	wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
	}

    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent consistent with the one just parsed.
		setIntent(intent);
        wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5 is the WeChat pay response type
		if(resp.getType()==5){
			// The code is posted as a String, for example errCode 0 becomes "0", so subscribers
			// must accept String events.
			EventBus.getDefault().post("" + resp.errCode);
			// Only pay responses close the activity. Any other response type leaves it open.
			finish();
		}
	}
}
