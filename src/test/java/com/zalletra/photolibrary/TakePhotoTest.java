/*
 * Robolectric tests for TakePhoto's album-then-crop flow. A host activity starts TakePhoto, and
 * the test answers the album intent with a file Uri. It then builds ClipImageActivity from the
 * crop intent the host starts and hands the crop result back to the host by hand. The host passes
 * that result through TakePhoto.getImagePath. The tests check the resulting path against the frame
 * size, and check cancel and an unreadable picture.
 */
package com.zalletra.photolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import com.zalletra.photolibrary.crop.ClipImageActivity;
import com.zalletra.photolibrary.crop.ClipView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class TakePhotoTest {

    /** Stands for the page that asks for a photo: it keeps the path TakePhoto hands back. */
    public static class HostActivity extends FragmentActivity {
        /**
         * Starts as "none", so a later null shows that getImagePath ran and returned null rather
         * than never being called.
         */
        String path = "none";

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Every result the host receives goes through getImagePath.
            path = TakePhoto.getImagePath(requestCode, resultCode, data);
        }
    }

    private HostActivity host;
    private ClipImageActivity crop;
    private Intent cropIntent;

    /** Picks a 600x400 picture (or a file that holds none) from the album and opens the crop screen on it. */
    private void pickAndOpenCrop(boolean readable) throws Exception {
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        File picture = new File(host.getCacheDir(), "album.png");
        // A 600x400 picture, saved below as PNG so the stored pixels are exact.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(picture);
        if (readable) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } else {
            out.write("no picture".getBytes());
        }
        out.close();

        // Album as the default source with cropping on; start records the album intent on the
        // host's shadow.
        TakePhoto.newInstance(host).withDefaultType(TakePhoto.TYPE_ALBUM).withCrop().start();
        ShadowActivity shadowHost = shadowOf(host);
        Intent album = shadowHost.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // receiveResult delivers the pick to the host as if the album returned this file, which
        // makes the host start the crop screen for a result.
        shadowHost.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        cropIntent = shadowHost.getNextStartedActivityForResult().intent;
        crop = Robolectric.buildActivity(ClipImageActivity.class, cropIntent).setup().get();
        // Idling lets posted layout work size the clip frame before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedPhotoComesBackCroppedToTheFrame() throws Exception {
        pickAndOpenCrop(true);
        ViewGroup clipLayout = crop.findViewById(R.id.clipViewLayout);
        // The child at index 1 of the clip layout is taken as the ClipView.
        Rect frame = ((ClipView) clipLayout.getChildAt(1)).getClipRect();

        crop.findViewById(R.id.tv_sure).performClick();
        ShadowActivity shadowCrop = shadowOf(crop);
        // Shadow results are not delivered automatically, so the crop's result code and data are
        // forwarded to the host under the crop intent.
        shadowOf(host).receiveResult(cropIntent, shadowCrop.getResultCode(), shadowCrop.getResultIntent());

        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // A bounds-only decode of the returned path compares its pixel size with the frame.
        BitmapFactory.decodeFile(host.path, size);
        assertEquals(frame.width(), size.outWidth);
        assertEquals(frame.height(), size.outHeight);
    }

    @Test
    public void cancelledCropGivesNoPath() throws Exception {
        pickAndOpenCrop(true);
        crop.findViewById(R.id.btn_cancel).performClick();
        ShadowActivity shadowCrop = shadowOf(crop);
        shadowOf(host).receiveResult(cropIntent, shadowCrop.getResultCode(), shadowCrop.getResultIntent());

        assertEquals(true, crop.isFinishing());
        // null, not "none": the host got a result and getImagePath gave no path.
        assertNull(host.path);
    }

    @Test
    public void aPictureThatCannotBeReadGivesNoPath() throws Exception {
        // With invalid data disallowed, decoding the text file yields no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        pickAndOpenCrop(false);
        crop.findViewById(R.id.tv_sure).performClick();
        ShadowActivity shadowCrop = shadowOf(crop);
        shadowOf(host).receiveResult(cropIntent, shadowCrop.getResultCode(), shadowCrop.getResultIntent());

        assertEquals(true, crop.isFinishing());
        assertNull(host.path);
    }
}
