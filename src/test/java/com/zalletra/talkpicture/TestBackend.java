package com.zalletra.talkpicture;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zalletra.talkpicture.util.ServiceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import backend.BackendServer;

/** Starts the back-end stand-in on a loopback port and points the app's own settings at it. */
public final class TestBackend {
    /**
     * Only static methods; no instances.
     */
    private TestBackend() {
    }

    /**
     * URLs are redirected before the download service is bound.
     */
    public static BackendServer start() throws Exception {
        BackendServer server = BackendServer.start();
        pointAt(server.baseUrl());
        bindDownloadService();
        return server;
    }

    /** Robolectric connects bound services only when told which binder they give: FileDownloader's own. */
    public static void bindDownloadService() throws Exception {
        // A JVM runs several tests: messages the last test's main looper never handed over would hold back every later one.
        Field disposing = com.liulishuo.filedownloader.FileDownloadMessageStation.class.getDeclaredField("disposingList");
        disposing.setAccessible(true);
        ((java.util.List<?>) disposing.get(com.liulishuo.filedownloader.FileDownloadMessageStation.getImpl())).clear();
        // Both service variants are registered, so a bind to either one finds a binder.
        for (Class<? extends FileDownloadService> type : Arrays.asList(FileDownloadService.SeparateProcessService.class,
                FileDownloadService.SharedMainProcessService.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
            // The service is created here and its binder taken directly from onBind.
            IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    intent, new ComponentName(RuntimeEnvironment.getApplication(), type), binder);
        }
        // The service, in this same process, took the message flow for itself: hand it back to the app's side.
        com.liulishuo.filedownloader.message.MessageSnapshotFlow.getImpl().setReceiver(new com.liulishuo.filedownloader.MessageSnapshotGate());
    }

    /** Every base URL setting of ServiceUtils, and the libraries' own, lead to the stand-in. */
    public static void pointAt(String baseUrl) throws Exception {
        // Only public static String fields whose value starts with "http" are replaced.
        for (Field field : ServiceUtils.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class
                    && String.valueOf(field.get(null)).startsWith("http")) {
                field.set(null, baseUrl);
            }
        }
        // the app-wide client is built once per JVM, on the base URL of its first use
        com.zalletra.talkpicture.net.RetrofitClient.getInstance(RuntimeEnvironment.getApplication()).apiService =
                new com.zalletra.talkpicture.net.RetrofitClient(RuntimeEnvironment.getApplication(), baseUrl).apiService;
        com.zalletra.buriedpoint.net.UploadHelper.baseUrl = baseUrl;
        com.zalletra.osslibrary.net.RetrofitClient.baseUrl = baseUrl;
        com.xs.utils.UploadLogUtil.logHost = baseUrl.substring(0, baseUrl.length() - 1);
    }
}
