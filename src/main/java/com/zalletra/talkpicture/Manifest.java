/*
 * Holds two custom permission name strings, each prefixed with the application id.
 */
package com.zalletra.talkpicture;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.zalletra.talkpicture.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.zalletra.talkpicture.permission.PROCESS_PUSH_MSG";
    }
}
