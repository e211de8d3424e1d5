/*
 * Starts AICourseChapterListActivity with the extras the course list passes, then checks against
 * the BackendTest server that the first page of chapters loads and that the cash-back bar opens
 * its rule dialog. The test waits for any rows, then requires exactly 20. It lays out the list to
 * read the first row's title, clicks the bar, and finds the dialog by its tag.
 */
package com.zalletra.talkpicture.kt;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.constant.Constant;
import com.zalletra.talkpicture.ui.activity.AICourseChapterListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 章节列表：第一页的章节、返现条；返现规则弹窗
 */
@RunWith(RobolectricTestRunner.class)
public class AICourseChapterListActivityTest extends BackendTest {

    @Test
    public void firstPageAndCashBackRule() throws Exception {
        // Course 501 is the id CourseFragmentTest expects a click on the open course to pass, so
        // these extras match what the course list would send.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AICourseChapterListActivity.class)
                .putExtra("productType", 139).putExtra("productCourseId", 501).putExtra("type", Constant.formalCourseKey);
        AICourseChapterListActivity activity = Robolectric.buildActivity(AICourseChapterListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        // Exactly 20 rows, although CourseFragmentTest shows 25 sections for course 501, so only
        // the first page has been loaded.
        assertEquals(20, list.getAdapter().getItemCount());
        // The list is laid out first so that child 0 exists and its title can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("第1节", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_xufei).getVisibility());
        assertEquals("返现活动", ((TextView) activity.findViewById(R.id.tvXF)).getText().toString());

        activity.findViewById(R.id.ll_xufei).performClick();
        // The dialog is looked up by its tag, RuleDialogFragment, once the click's work has run.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("RuleDialogFragment") != null);
        DialogFragment rule = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RuleDialogFragment");
        assertEquals("学完全部章节返现", ((TextView) rule.getView().findViewById(R.id.tv_rule)).getText().toString());
    }
}
