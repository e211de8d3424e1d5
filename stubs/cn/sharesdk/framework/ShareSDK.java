// Stand-in for ShareSDK: hands out the WeChat platforms and records every share it is asked for.
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareSDK {
    private static final List<HashMap<String, Object>> SHARED = new ArrayList<>();

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    /** What has been shared so far, one map per share (platform, title, text, url, imageUrl, imageData). */
    public static List<HashMap<String, Object>> getSharedRecords() {
        return SHARED;
    }

    public static void record(HashMap<String, Object> params) {
        SHARED.add(params);
    }
}
