/*
 * Hands WXEntryActivity an OK SendAuth response carrying a code that the back end issued. It then
 * inspects the requests the server logged to confirm the code was exchanged for a token and that
 * token was used for the user info. The second test replays the same code.
 */
package com.zalletra.talkpicture.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zalletra.talkpicture.kt.BackendTest;
import com.zalletra.talkpicture.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * 微信登录：微信交回的授权结果经 WXEntryActivity 交给 WXLoginUtils，用 code 换 token 再取到该用户的信息
 */
@RunWith(RobolectricTestRunner.class)
public class WXLoginTest extends BackendTest {

    private long count(String path) {
        // server.requests is a synchronized list that the server's handler threads append to, so
        // streaming over it must hold the list's lock.
        synchronized (server.requests) {
            return server.requests.stream().filter(r -> r.path.equals(path)).count();
        }
    }

    private BackendServer.Req userInfoRequest() {
        synchronized (server.requests) {
            return server.requests.stream().filter(r -> r.path.equals("sns/userinfo")).findFirst().orElse(null);
        }
    }

    @Test
    public void authResponseLeadsToTheUserInfo() throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = server.issueWxCode("13800000001");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        waitFor(() -> userInfoRequest() != null);

        BackendServer.Req info = userInfoRequest();
        assertEquals("wx10001", info.p("openid"));
        assertEquals("13800000001", server.wxTokens.get(info.p("access_token")));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aCodeUsedTwiceGetsNoSecondUserInfo() throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = server.issueWxCode("13800000001");
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        // The first exchange is allowed to reach its userinfo request before the same code is
        // replayed, so the two exchanges never overlap.
        waitFor(() -> count("sns/userinfo") == 1);
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        // The back end removes a code on its first exchange, so this second token request is
        // answered with error 40029.
        waitFor(() -> count("sns/oauth2/access_token") == 2);
        // 换 token 的回答 40029 回到主线程后不再取用户信息
        Thread.sleep(300);
        waitFor(() -> true);

        assertEquals(1, count("sns/userinfo"));
    }
}
