package com.zalletra.talkpicture;

import com.zalletra.talkpicture.util.ServiceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import backend.BackendServer;

/** Starts the back-end stand-in on a loopback port and points the app's own settings at it. */
public final class TestBackend {
    private TestBackend() {
    }

    public static BackendServer start() throws Exception {
        BackendServer server = BackendServer.start();
        pointAt(server.baseUrl());
        return server;
    }

    /** Every base URL setting of ServiceUtils, and the libraries' own, lead to the stand-in. */
    public static void pointAt(String baseUrl) throws Exception {
        for (Field field : ServiceUtils.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class
                    && String.valueOf(field.get(null)).startsWith("http")) {
                field.set(null, baseUrl);
            }
        }
        com.zalletra.buriedpoint.net.UploadHelper.baseUrl = baseUrl;
    }
}
