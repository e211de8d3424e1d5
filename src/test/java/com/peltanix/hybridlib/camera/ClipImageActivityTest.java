package com.peltanix.hybridlib.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

@RunWith(RobolectricTestRunner.class)
public class ClipImageActivityTest {

    private final List<String> results = new ArrayList<>();
    private ClipImageActivity crop;

    /** Opens the crop screen with padding 60 and ratio 1.2 on a 500x700 photo. */
    private void openCrop() throws Exception {
        // A plain host activity is enough to launch from; the started intent is read back from its
        // shadow instead of being run.
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File photo = new File(page.getCacheDir(), "photo.jpg");
        // The 500x700 bitmap is written as a real JPEG in the cache dir, so the crop screen
        // decodes an actual file from the Uri.
        Bitmap bitmap = Bitmap.createBitmap(500, 700, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        ClipImageActivity.startWithPadding(page, Uri.fromFile(photo), 60, 1.2f, new OnClipImageListener() {
            @Override
            public void onClipSuccess(String path) {
                results.add(path);
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        });
        // Building ClipImageActivity from this intent keeps the extras that startWithPadding put
        // on it.
        Intent intent = shadowOf(page).getNextStartedActivity();
        crop = Robolectric.buildActivity(ClipImageActivity.class, intent).setup().get();
        // Runs work posted to the main looper, so the frame is laid out before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmGivesTheListenerAFileOfTheFramesSize() throws Exception {
        openCrop();
        // The ClipView is taken as child 1 of clipViewLayout, so this depends on the order of that
        // layout's children.
        Rect frame = ((ClipView) ((ViewGroup) crop.findViewById(R.id.clipViewLayout)).getChildAt(1)).getClipRect();
        // Frame height follows the 1.2 ratio, e.g. width 400 gives height 480.
        assertEquals(Math.round(frame.width() * 1.2f), frame.height());

        crop.findViewById(R.id.bt_ok).performClick();

        assertEquals(1, results.size());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reads only the decoded width and height, not the pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(results.get(0), size);
        assertEquals(frame.width(), size.outWidth);
        assertEquals(frame.height(), size.outHeight);
        assertTrue(crop.isFinishing());
    }

    @Test
    public void cancelClosesWithoutAFile() throws Exception {
        openCrop();
        crop.findViewById(R.id.btn_cancel).performClick();

        assertTrue(crop.isFinishing());
        assertEquals(0, results.size());
    }
}
