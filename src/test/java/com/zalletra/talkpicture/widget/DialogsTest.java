/*
 * Shows an ActionSheetDialog and a BaseDialog over a Robolectric activity and inspects them
 * through ShadowDialog and their views. The action sheet must show its title and item text in
 * #FD4A2E for SheetItemColor.Red, report position 1 for its only item when clicked, and dismiss
 * itself. BaseDialog must apply the bottom animation style, the dim amount and the dialog_single
 * layout.
 */
package com.zalletra.talkpicture.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalletra.basedialog.BaseDialog;
import com.zalletra.talkpicture.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * 底部选项弹窗：带标题的一行选项，点选项回调第 1 项并关闭；BaseDialog 从底部进出、透明背景上显示布局
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogsTest {

    /**
     * JUnit makes a new test instance per method, so each test gets its own set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void actionSheetRowReportsItsPositionAndCloses() {
        final int[] which = new int[1];
        new ActionSheetDialog(activity).build().setTitle("是否保存图片").setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("确定", ActionSheetDialog.SheetItemColor.Red, i -> which[0] = i)
                .show();
        // Returns the most recently shown dialog, which here is the action sheet's.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("是否保存图片", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        // The first child of lLayout_content is the row for the first added item.
        TextView row = (TextView) ((LinearLayout) dialog.findViewById(R.id.lLayout_content)).getChildAt(0);
        assertEquals("确定", row.getText().toString());
        // SheetItemColor.Red is expected to render as #FD4A2E.
        assertEquals(Color.parseColor("#FD4A2E"), row.getCurrentTextColor());

        row.performClick();
        // Runs any click or dismiss work queued on the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The only item reports 1, so positions count from 1.
        assertEquals(1, which[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void baseDialogShowsItsLayoutWithTheBottomAnimation() {
        BaseDialog dialog = new BaseDialog(activity);
        dialog.setLayoutRes(R.layout.dialog_single).setAnimation(BaseDialog.AnimInType.BOTTOM).setDimAmount(0.5f);
        dialog.show();

        assertTrue(dialog.isShowing());
        // The BOTTOM animation type must map to the dialog_anim_bottom window style.
        assertEquals(R.style.dialog_anim_bottom, dialog.getWindow().getAttributes().windowAnimations);
        // A delta of 0 requires the exact dim amount set above.
        assertEquals(0.5f, dialog.getWindow().getAttributes().dimAmount, 0f);
        // btn_sure comes from the dialog_single layout inflated when the dialog is shown.
        assertEquals("确定", ((TextView) dialog.findViewById(R.id.btn_sure)).getText().toString());
    }
}
