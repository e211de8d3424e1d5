/*
 * Tests RetrofitClientBase against a JDK HttpServer on a loopback port: the headers the client
 * adds, the server cookie it stores, and how ObserverCallBack reports success, a non-zero
 * returnCode and a connection failure. The /data/ handler records each request's cookie and
 * User-Agent and answers by code: "0" gives a success envelope, and any other code gives an error
 * carrying that code. BaseApplication's static userAgent, cookis and sessionKey are set before
 * each test and cleared after it.
 */
package com.zalletra.library;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.zalletra.library.base.BaseApplication;
import com.zalletra.library.modle.ResponseData;
import com.zalletra.library.network.RetrofitClientBase;
import com.zalletra.library.network.converter.IResponseConverterFactory;
import com.zalletra.library.network.exception.ExceptionHandle;
import com.zalletra.library.network.retrofit.ObserverCallBack;
import com.zalletra.library.utils.SpStoreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * RetrofitClientBase 对本机端口上的服务：公共请求头、保存服务端cookie、returnCode检查
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetrofitClientBaseTest {

    /**
     * Retrofit interface with a single GET whose path segment chooses which answer the server
     * gives.
     */
    interface Api {
        @GET("data/{code}")
        Observable<ResponseData<String>> data(@Path("code") String code);
    }

    static class Client extends RetrofitClientBase {
        Client(String baseUrl) {
            super(RuntimeEnvironment.getApplication(), baseUrl);
        }

        /**
         * Takes a builder from the base client's configured Retrofit and puts
         * IResponseConverterFactory at index 0, so Retrofit tries it before any converter already
         * in the list.
         */
        Api api() {
            Retrofit.Builder builder = retrofit.newBuilder();
            builder.converterFactories().add(0, IResponseConverterFactory.create());
            return builder.build().create(Api.class);
        }
    }

    private HttpServer server;
    private final List<String> cookiesSeen = new ArrayList<>();
    private final List<String> agentsSeen = new ArrayList<>();
    private String baseUrl;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/data/" context matches every path under it, and the code is whatever follows the
        // prefix; for example, "/data/201111" gives "201111".
        server.createContext("/data/", exchange -> {
            cookiesSeen.add(exchange.getRequestHeaders().getFirst("cookie"));
            agentsSeen.add(exchange.getRequestHeaders().getFirst("User-Agent"));
            String code = exchange.getRequestURI().getPath().substring("/data/".length());
            String body = "0".equals(code)
                    ? "{\"returnCode\":\"0\",\"returnMsg\":\"ok\",\"data\":\"课程\"}"
                    : "{\"returnCode\":\"" + code + "\",\"returnMsg\":\"登录已失效\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Every response sets sid=server-session, and the success test expects to find it
            // saved together with the client's own cookie.
            exchange.getResponseHeaders().add("Set-Cookie", "sid=server-session");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        BaseApplication.userAgent = "TalkPictureTest/1.0";
        // The assertions expect cookis to be sent as-is, with "SessionKey=" plus sessionKey
        // appended after "; ".
        BaseApplication.cookis = "env_flag=beta";
        BaseApplication.sessionKey = "k123";
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Resetting to "" keeps these static values from leaking into later tests in the same JVM.
        BaseApplication.userAgent = "";
        BaseApplication.cookis = "";
        BaseApplication.sessionKey = "";
    }

    @Test
    public void successPassesDataAndSessionHeadersAndKeepsServerCookie() {
        final List<String> results = new ArrayList<>();
        // The assertions come straight after subscribe, so this test relies on the call and all of
        // its callbacks finishing before subscribe returns.
        new Client(baseUrl).api().data("0").subscribe(new ObserverCallBack<ResponseData<String>>() {
            @Override
            public void onSuccess(ResponseData<String> data) {
                results.add(data.getData());
            }

            @Override
            public void onFailure(ExceptionHandle.ResponeThrowable e) {
                results.add("fail " + e.message);
            }

            @Override
            public void onFinish() {
                results.add("finish");
            }
        });

        // Expected order is onSuccess with the data, then onFinish, with no failure entry.
        assertEquals("[课程, finish]", results.toString());
        assertEquals("env_flag=beta; SessionKey=k123", cookiesSeen.get(0));
        assertEquals("TalkPictureTest/1.0", agentsSeen.get(0));
        // The stored Set-Cookie value is expected to join the configured cookie and the server's
        // sid with "; ".
        assertEquals("env_flag=beta; sid=server-session", SpStoreUtils.getString(RuntimeEnvironment.getApplication(), "Set-Cookie"));
    }

    @Test
    public void nonZeroReturnCodeReachesOnFailureWithServerMessage() {
        final List<ExceptionHandle.ResponeThrowable> failures = new ArrayList<>();
        final List<Object> successes = new ArrayList<>();
        // Any code other than "0" makes the handler reply with that returnCode, so "201111" drives
        // the error path.
        new Client(baseUrl).api().data("201111").subscribe(new ObserverCallBack<ResponseData<String>>() {
            @Override
            public void onSuccess(ResponseData<String> data) {
                successes.add(data);
            }

            @Override
            public void onFailure(ExceptionHandle.ResponeThrowable e) {
                failures.add(e);
            }

            @Override
            public void onFinish() {
            }
        });

        assertEquals(0, successes.size());
        // The server's returnMsg must arrive as the throwable's message, and onSuccess must not
        // run.
        assertEquals("登录已失效", failures.get(0).message);
    }

    @Test
    public void unreachableServerIsReportedAsConnectFailure() {
        // Stopping the server first leaves nothing listening on baseUrl's port, so the request
        // cannot connect.
        server.stop(0);
        final List<ExceptionHandle.ResponeThrowable> failures = new ArrayList<>();
        new Client(baseUrl).api().data("0").subscribe(new ObserverCallBack<ResponseData<String>>() {
            @Override
            public void onSuccess(ResponseData<String> data) {
            }

            @Override
            public void onFailure(ExceptionHandle.ResponeThrowable e) {
                failures.add(e);
            }

            @Override
            public void onFinish() {
            }
        });

        // The connection error is expected to reach onFailure as a throwable whose message is
        // "连接失败".
        assertEquals("连接失败", failures.get(0).message);
    }
}
