/*
 * Checks that the log upload zips the crash log, posts it to a local BackendServer and then
 * empties the file. setUp starts a fresh server and points UploadLogUtil.logHost at it, and
 * tearDown stops it. The test writes a known crash text, calls uploadLog, then reads the last
 * recorded request to check its path, user id and zipped body.
 */
package com.xs.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UploadLogUtilTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // The regex drops a single trailing slash, if one is present.
        UploadLogUtil.logHost = server.baseUrl().replaceAll("/$", "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void crashLogIsZippedUploadedAndThenCleared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // uploadLog is expected to pick up crash.txt from the app's external files directory.
        File crash = new File(context.getExternalFilesDir(null), "crash.txt");
        FileOutputStream out = new FileOutputStream(crash);
        out.write("java.lang.IllegalStateException: engine crashed".getBytes());
        out.close();
        final List<String> callbacks = new ArrayList<>();

        UploadLogUtil.getInstance().uploadLog(context, "app1", "user7", (code, msg) -> callbacks.add(code + " " + msg));

        // The request is read right after uploadLog returns, with no waiting, so the upload must
        // finish within that call.
        BackendServer.Req sent = server.requests.get(server.requests.size() - 1);
        assertEquals("bus", sent.path);
        assertEquals("user7", sent.params.get("uid"));
        // The callback is expected once, with code 0 and the same task_id the server received.
        assertEquals("[0 " + sent.params.get("task_id") + "]", callbacks.toString());
        // The body is a zip archive encoded as Base64 without line breaks.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.decode(sent.body, Base64.NO_WRAP)));
        assertEquals("crash.txt", zip.getNextEntry().getName());
        assertEquals("java.lang.IllegalStateException: engine crashed", new String(readAll(zip)));
        // File.length also reports 0 for a file that no longer exists, so this passes whether the
        // log is emptied or deleted.
        assertEquals(0, crash.length());
    }

    private static byte[] readAll(ZipInputStream in) throws Exception {
        java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        // The loop stops when read returns -1 at the end of the entry.
        for (int n; (n = in.read(buffer)) > 0; ) all.write(buffer, 0, n);
        return all.toByteArray();
    }
}
