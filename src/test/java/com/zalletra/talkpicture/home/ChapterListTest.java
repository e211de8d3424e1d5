/*
 * Drives the chapter list of formal course 501 against the test backend. The first test lays the
 * list out at a fixed 1080 by 1920, scrolls to the end and sends a pull-up drag to load the second
 * page, then opens the first chapter. The second test marks the course's cash-back as reached and
 * shares the reward poster twice, checking ShareSDK's recorded shares. layout, poster and
 * sharePoster are helpers for these steps.
 */
package com.zalletra.talkpicture.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.constant.Constant;
import com.zalletra.talkpicture.kt.BackendTest;
import com.zalletra.talkpicture.ui.activity.AICourseChapterListActivity;
import com.zalletra.talkpicture.ui.activity.JSWebViewActivity;
import com.zalletra.talkpicture.ui.adapter.AICourseChapterlistAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sharesdk.framework.ShareSDK;

/**
 * 章节列表：滑到底再上拉加载第二页（25 节共两页，之后不再加载）；点开一节横屏打开它的网页；
 * 返现达成时点返现条出奖励海报，分享到微信好友或朋友圈
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterListTest extends BackendTest {

    @Test
    public void pullUpAtTheEndLoadsTheSecondPage() throws Exception {
        // Product type 139, course 501 and the formal-course type select the course whose chapters
        // the backend serves.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AICourseChapterListActivity.class)
                .putExtra("productType", 139).putExtra("productCourseId", 501).putExtra("type", Constant.formalCourseKey);
        AICourseChapterListActivity activity = Robolectric.buildActivity(AICourseChapterListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        AICourseChapterlistAdapter adapter = (AICourseChapterlistAdapter) list.getAdapter();
        // The first page holds 20 chapters.
        waitFor(() -> adapter.getData().size() == 20);

        ViewGroup refresh = activity.findViewById(R.id.refreshLayout);
        // The refresh layout is laid out before and after scrolling, so the list's last rows are
        // on screen when the drag arrives.
        layout(refresh);
        list.scrollToPosition(adapter.getItemCount() - 1);
        layout(refresh);
        long t = SystemClock.uptimeMillis();
        // A drag from y 1500 up to 1000, 500 pixels over 100 ms, makes the upward pull that asks
        // for the next page.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500, 1000, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 500, 1000, 0));
        waitFor(() -> adapter.getData().size() > 20);

        // The second page adds the last 5 of 25 chapters; the single footer is expected to mark
        // that no more pages follow.
        assertEquals(25, adapter.getData().size());
        assertEquals("第25节", adapter.getData().get(24).getChapterTitle());
        assertEquals(1, adapter.getFooterLayoutCount());

        list.scrollToPosition(0);
        layout(refresh);
        // Tapping the first row's item opens chapter 1's page on the backend, in landscape.
        list.getChildAt(0).findViewById(R.id.fl).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(JSWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(server.baseUrl() + "h5/chapter.html?id=1", opened.getStringExtra("url"));
        assertTrue(opened.getBooleanExtra("isLandScreen", false));
    }

    @Test
    public void reachedCashBackSharesTheRewardPoster() throws Exception {
        // Status 3 for course 501 marks the cash-back as reached, which should make the cash-back
        // bar visible.
        server.data().getAsJsonObject("cashBack").getAsJsonObject("501").addProperty("status", "3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AICourseChapterListActivity.class)
                .putExtra("productType", 139).putExtra("productCourseId", 501).putExtra("type", Constant.formalCourseKey);
        AICourseChapterListActivity activity = Robolectric.buildActivity(AICourseChapterListActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.ll_xufei).getVisibility() == View.VISIBLE);

        // Shares recorded earlier in the run are counted first, so the two new shares are checked
        // by index from that point.
        int before = ShareSDK.getSharedRecords().size();
        sharePoster(activity, R.id.tvWx);
        sharePoster(activity, R.id.tvWxChat);

        assertEquals(before + 2, ShareSDK.getSharedRecords().size());
        assertEquals("Wechat", ShareSDK.getSharedRecords().get(before).get("platform"));
        // The first share goes to Wechat with the poster as a bitmap, and the second goes to
        // WechatMoments.
        assertTrue(ShareSDK.getSharedRecords().get(before).get("imageData") instanceof Bitmap);
        assertEquals("WechatMoments", ShareSDK.getSharedRecords().get(before + 1).get("platform"));
    }

    private static void sharePoster(AICourseChapterListActivity activity, int button) throws Exception {
        // taps spaced as a user's, past the click filter's interval
        Thread.sleep(1600);
        activity.findViewById(R.id.ll_xufei).performClick();
        // A share button is tapped only after the poster dialog has a view and its image has
        // loaded.
        waitFor(() -> poster(activity) != null && poster(activity).getView() != null
                && ((ImageView) poster(activity).getView().findViewById(R.id.ivShare)).getDrawable() != null);
        poster(activity).getView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment poster(AICourseChapterListActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("InviteDialogFragment");
    }

    private static void layout(View view) {
        // Exact 1080 by 1920 specs give the views a fixed screen size for the touch coordinates
        // used above.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
