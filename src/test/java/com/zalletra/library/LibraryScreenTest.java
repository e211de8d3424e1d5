/*
 * Runs library UI pieces inside a Robolectric activity to confirm that the layouts, ids and styles
 * they look up resolve from this build's resources. ScreenActivity is a minimal BaseActivity whose
 * content is the progress-dialog layout. One test shows and dismisses BaseActivity's progress
 * dialog; the other shows a CommonDialog whose listener fills a TextView.
 */
package com.zalletra.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalletra.basedialog.BaseDialogFragment;
import com.zalletra.basedialog.CommonDialog;
import com.zalletra.basedialog.ViewConvertListener;
import com.zalletra.basedialog.ViewHolder;
import com.zalletra.library.base.BaseActivity;
import com.zalletra.library.dialog.BaseActivityProgress;
import com.zalletra.talkpicture.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * 库的界面部件在运行时拿到本次构建的资源：加载框和CommonDialog
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryScreenTest {

    /**
     * Minimal BaseActivity subclass: bindViews does nothing, so only the base class's own setup
     * runs.
     */
    public static class ScreenActivity extends BaseActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that it applies before any view is
            // inflated.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected int getContentViewResId() {
            return R.layout.base_activity_progress_dialog;
        }

        @Override
        protected void bindViews() {
        }
    }

    @Test
    public void baseActivityShowsAndClosesItsProgressDialog() {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();

        // The test expects showProgressDialog with no argument to show a BaseActivityProgress
        // whose message view is GONE.
        activity.showProgressDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BaseActivityProgress);
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.message).getVisibility());

        activity.dismissProgressDialog();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void commonDialogShowsItsLayoutWithTheBoundText() {
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();

        // CommonDialog reuses the same layout because it has an R.id.message TextView; the
        // listener's convert callback fills that view when the dialog builds it.
        CommonDialog.newInstance()
                .setLayoutRes(R.layout.base_activity_progress_dialog)
                .setListener(new ViewConvertListener() {
                    @Override
                    public void convert(ViewHolder holder, BaseDialogFragment dialogFragment) {
                        holder.setText2(R.id.message, "上传成功");
                    }
                })
                .showIn(activity.getSupportFragmentManager());
        // showIn goes through the fragment manager, which runs on the main looper; idling the
        // looper makes the dialog exist before getLatestDialog is called.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("上传成功", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }
}
