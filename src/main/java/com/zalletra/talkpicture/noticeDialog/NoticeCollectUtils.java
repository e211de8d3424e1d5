/*
 * Reports a banner or notice-dialog display as an activity-open event, packing the poster id and a
 * fixed dataType tag into a JSON string.
 */
package com.zalletra.talkpicture.noticeDialog;

import com.zalletra.buriedpoint.util.AppCollectUtil;
import com.zalletra.talkpicture.AppAppaction;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeCollectUtils {
    public static void collectBannerData(String page, String posterId){
        JSONObject jsonObject = new JSONObject();
        try {
            // Android's JSONObject.put removes the key when the value is null, so a null posterId
            // yields {"dataType":"isCollectBanner"} with no posterId key.
            jsonObject.put("posterId",posterId);
            jsonObject.put("dataType","isCollectBanner");
        } catch (JSONException e) {
            // If put fails, the event is still sent with whatever keys were added before the
            // failure.
            e.printStackTrace();
        }
        AppCollectUtil.getInstance(AppAppaction.instance).onActivityOpen(page, jsonObject.toString());
    }

    public static void collectNoticeData(String page,String posterId ){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("posterId",posterId);
            jsonObject.put("dataType","isNoticeDialog");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppCollectUtil.getInstance(AppAppaction.instance).onActivityOpen(page, jsonObject.toString());
    }
}
