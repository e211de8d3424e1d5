/*
 * Tests the analytics pipeline against a JDK HttpServer that records each upload body and answers
 * with a fixed JSON reply. The server binds to any free local port before each test,
 * UploadHelper.baseUrl is pointed at it, and the server is stopped afterwards. One test drives a
 * real activity and a click, then forces a send. The others hand batches of events straight to
 * DataSender and check when the cache file is written, uploaded and kept. Completion is observed
 * through the "statistics" value in SpStoreUtils, which is "true" after a successful upload and
 * "false" after a failed one.
 */
package com.zalletra.buriedpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zalletra.buriedpoint.bean.LogBean;
import com.zalletra.buriedpoint.collector.DataCollector;
import com.zalletra.buriedpoint.net.UploadHelper;
import com.zalletra.buriedpoint.util.AppCollectUtil;
import com.zalletra.library.utils.SpStoreUtils;
import com.zalletra.talkpicture.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private HttpServer server;
    /**
     * The handler runs on the server's own thread while the test thread reads the list, so it must
     * be a thread-safe list.
     */
    private final List<String> uploads = new CopyOnWriteArrayList<>();
    /**
     * Read by the handler on each request, so a test can switch to an error status before
     * triggering an upload.
     */
    private volatile int status = 200;
    private Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick any free port; the chosen port is read back when baseUrl is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/log/app_auto.htm", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            uploads.add(body.toString("UTF-8"));
            byte[] reply = "{\"returnCode\":\"0\",\"returnMsg\":\"ok\"}".getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The JSON reply is sent with whatever status the test has set, so a 500 still carries
            // a normal-looking body.
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        UploadHelper.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 800 rounds of 25 ms, about 20 s. Each round runs pending main-looper work, because
        // callbacks posted there never run otherwise under Robolectric.
        for (int i = 0; i < 800 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Fails the test if the condition never became true within the limit.
        assertTrue(done.call());
    }

    /**
     * Each onResume call receives the list built so far and returns the list to use next.
     * pageEvents(40, 10) yields pages page-40 to page-49.
     */
    private List<LogBean> pageEvents(int from, int count) {
        List<LogBean> list = new ArrayList<>();
        DataCollector collector = new DataCollector();
        for (int i = from; i < from + count; i++) {
            list = collector.onResume(list, "page-" + i, "{}");
        }
        return list;
    }

    private static int count(String text, String part) {
        // The limit -1 keeps trailing empty strings, so an occurrence at the very end is still
        // counted, and quote makes the part literal rather than a regex. Example: "a&&b&&" split
        // on "&&" gives three pieces, which means 2 occurrences.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void screenAndClickEventsAreUploadedOnForceSend() throws Exception {
        AppCollectUtil collectUtil = AppCollectUtil.getInstance(app);
        // setup runs create, start and resume, so the page-enter event is recorded; the courseId
        // extra is expected to appear in the uploaded data.
        ActivityController<TestPageActivity> controller = Robolectric.buildActivity(TestPageActivity.class,
                new Intent(app, TestPageActivity.class).putExtra("courseId", "42")).setup();
        controller.get().findViewById(R.id.tv_select).performClick();
        String page = TestPageActivity.class.getName();
        // going to the background may send what has reached the buffer (Foreground): let that send finish
        controller.pause().stop();
        // Waits up to 120 rounds of 25 ms, about 3 s, without failing if no send happened.
        for (int i = 0; i < 120 && !"true".equals(SpStoreUtils.getString(app, "statistics")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        controller.destroy();

        collectUtil.forceSend();
        // The close event comes from destroy, so it is the last expected to arrive.
        waitFor(() -> String.join("", uploads).contains(page + "&&close&&关闭页面"));

        String body = String.join("", uploads);
        assertTrue(body.contains(page + "&&pv&&进入页面"));
        assertTrue(body.contains(page + "&&pv&&离开页面"));
        assertTrue(body.contains(page + "&&close&&关闭页面"));
        // A click event carries an empty field before the page name joined to the view id.
        assertTrue(body.contains("&&click&&&&" + page + "/tv_select&&"));
        assertTrue(body.contains("\"courseId\":\"42\""));
    }

    @Test
    public void fiftyEventsAreWrittenToFileAndUploadedOnce() throws Exception {
        DataSender sender = new DataSender(app);
        for (int i = 0; i < 40; i += 10) {
            // Four batches of 10 make 40 events, not enough for anything to be written, as the
            // next check shows.
            sender.save(pageEvents(i, 10));
        }
        File file = new File(DataSender.cachePath + DataSender.fileName);
        assertFalse(file.exists());

        // The fifth batch brings the total to 50, which is expected to write the cache file and
        // upload it at once.
        sender.save(pageEvents(40, 10));
        waitFor(() -> "true".equals(SpStoreUtils.getString(app, "statistics")));

        assertEquals(1, uploads.size());
        // All 50 events arrive in the single upload, from page-0 to page-49.
        assertEquals(50, count(uploads.get(0), "&&pv&&进入页面&&"));
        assertTrue(uploads.get(0).contains("&&page-0&&") && uploads.get(0).contains("&&page-49&&"));
        // After a successful upload the cache file is expected to be gone.
        assertFalse(file.exists());
    }

    @Test
    public void failedUploadKeepsFileAndMarksFalse() throws Exception {
        // Makes the handler answer with 500, so the upload counts as failed although the body is
        // still received.
        status = 500;
        new DataSender(app).save(pageEvents(0, 50));
        waitFor(() -> "false".equals(SpStoreUtils.getString(app, "statistics")));

        assertEquals(1, uploads.size());
        // The file survives the failed upload, so its events can be sent again later.
        assertTrue(new File(DataSender.cachePath + DataSender.fileName).exists());
    }
}
