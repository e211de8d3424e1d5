/*
 * Robolectric tests for the crop screen. Each test writes a picture, or junk bytes, into a host
 * activity's cache and launches ClipImageActivity through one of its static starters. It captures
 * the intent the host would have started and builds the crop activity from it. Results arrive
 * either through the OnClipImageListener, recorded as strings, or as an activity result. The tests
 * check the frame's aspect ratio, the size of the saved file, cancel, recreation and an unreadable
 * source.
 */
package com.peltanix.hybridlib.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.peltanix.hybridlib.R;
import com.peltanix.hybridlib.camera.listener.OnClipImageListener;
import com.zalletra.photolibrary.crop.ClipView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class ClipImageActivityTest {

    /**
     * Each listener call appends one entry, the saved path on success or "cancel" on cancel, so
     * both count and content can be asserted.
     */
    private final List<String> results = new ArrayList<>();
    private FragmentActivity page;
    private ActivityController<ClipImageActivity> controller;
    private ClipImageActivity crop;

    /** A 500x700 photo in the cache, or a file that holds no picture. */
    private Uri photo(boolean picture) throws Exception {
        // page is assigned here as a side effect; openCrop and the for-result test start the crop
        // screen from page, so photo must run first.
        page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File photo = new File(page.getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        if (picture) {
            Bitmap bitmap = Bitmap.createBitmap(500, 700, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GREEN);
            // Only the decoded size of this picture matters to the tests, not its colour or
            // quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } else {
            out.write("no picture".getBytes());
        }
        out.close();
        return Uri.fromFile(photo);
    }

    private void show(Intent intent) {
        controller = Robolectric.buildActivity(ClipImageActivity.class, intent).setup();
        crop = controller.get();
        // Idling runs work posted during setup, such as the layout that sizes the clip frame,
        // before a test reads views or clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the crop screen with padding 60 and ratio 1.2. */
    private void openCrop(boolean picture) throws Exception {
        Uri source = photo(picture);
        ClipImageActivity.startWithPadding(page, source, 60, 1.2f, new OnClipImageListener() {
            @Override
            public void onClipSuccess(String path) {
                results.add(path);
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        });
        // The starter only records the intent on the host's shadow; the crop activity itself is
        // built from that intent here.
        show(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void confirmGivesTheListenerAFileOfTheFramesSize() throws Exception {
        openCrop(true);
        // The child at index 1 of the clip layout is taken as the ClipView. Its height must equal
        // width × 1.2 rounded, so a 500-wide frame must be 600 high.
        Rect frame = ((ClipView) ((ViewGroup) crop.findViewById(R.id.clipViewLayout)).getChildAt(1)).getClipRect();
        assertEquals(Math.round(frame.width() * 1.2f), frame.height());

        crop.findViewById(R.id.bt_ok).performClick();

        assertEquals(1, results.size());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // A bounds-only decode reads just the dimensions, so the check is that the saved image has
        // exactly the frame's pixel size.
        BitmapFactory.decodeFile(results.get(0), size);
        assertEquals(frame.width(), size.outWidth);
        assertEquals(frame.height(), size.outHeight);
        assertTrue(crop.isFinishing());
    }

    @Test
    public void cancelClosesWithoutAFile() throws Exception {
        openCrop(true);
        crop.findViewById(R.id.btn_cancel).performClick();

        assertTrue(crop.isFinishing());
        assertEquals(0, results.size());
    }

    @Test
    public void aRotatedScreenStillGivesTheListenerTheFile() throws Exception {
        openCrop(true);
        // recreate runs the full destroy-and-create cycle, as on rotation; the new instance is
        // fetched and the looper idled again before the click.
        controller.recreate();
        crop = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        crop.findViewById(R.id.bt_ok).performClick();

        assertEquals(1, results.size());
        assertTrue(new File(results.get(0)).length() > 0);
    }

    @Test
    public void aPictureThatCannotBeReadIsReportedAsCancelled() throws Exception {
        // With invalid data disallowed, Robolectric's BitmapFactory returns null for the text file
        // instead of a placeholder bitmap, leaving nothing to crop.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        openCrop(false);
        crop.findViewById(R.id.bt_ok).performClick();

        // Exactly one listener call, and it is the cancel one.
        assertEquals("[cancel]", results.toString());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void startForResultReturnsTheCroppedFile() throws Exception {
        Uri source = photo(true);
        // This starter launches for a result; its request code is checked before the crop activity
        // is built from the captured intent.
        ClipImageActivity.start(page, source, true);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ClipImageActivity.REQUEST_CODE, started.requestCode);
        show(started.intent);

        crop.findViewById(R.id.bt_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The result data is a file Uri whose path points at the non-empty cropped file.
        assertTrue(new File(shadowOf(crop).getResultIntent().getData().getPath()).length() > 0);
    }
}
