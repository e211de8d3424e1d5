/*
 * App id and secret key that the voice manager passes into the engine's init config.
 */
package com.zalletra.talkpicture.voiceAssessment.config;

public class UserInfoConfig {
    public static final String APP_ID = "YOUR_APP_ID";

    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
}
