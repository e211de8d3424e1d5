package com.zalletra.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.zalletra.library.imageloader.loader.ImageLoader;
import com.zalletra.library.utils.FileStoreObjectUtils;
import com.zalletra.library.utils.FileUtil;
import com.zalletra.library.utils.JsonUtil;
import com.zalletra.talkpicture.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 文件缓存、JSON取值、文件大小和图片加载
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cachedListComesBackAfterSaveAndMissingCacheIsEmpty() {
        FileStoreObjectUtils.saveListCacheList(context, new ArrayList<>(Arrays.asList("banner1", "banner2")), "42home_banner_data");

        ArrayList<String> loaded = FileStoreObjectUtils.loadListCacheList(context, "42home_banner_data");
        assertEquals(Arrays.asList("banner1", "banner2"), loaded);
        assertTrue(FileStoreObjectUtils.loadListCacheList(context, "7home_banner_data").isEmpty());
    }

    @Test
    public void fieldValueTellsMissingFieldFromBadInput() {
        String result = "{\"overall\":87,\"wavetime\":\"3200\"}";
        assertEquals("87", JsonUtil.getFieldValue(result, "overall"));
        assertEquals("", JsonUtil.getFieldValue(result, "fluency"));
        assertNull(JsonUtil.getFieldValue("", "overall"));
        assertNull(JsonUtil.getFieldValue("overall: not json", "overall"));
    }

    @Test
    public void readableFileSizeUsesBinaryUnits() throws Exception {
        File file = new File(context.getCacheDir(), "voice.mp3");
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(1536);
        }
        assertEquals("1.5 KB", FileUtil.getReadableFileSize(file.getPath()));
        FileUtil.delPathFile(file.getPath());
        assertEquals("0", FileUtil.getReadableFileSize(file.getPath()));
    }

    @Test
    public void imageLoaderShowsPlaceholderThenTheFile() throws Exception {
        File file = new File(context.getCacheDir(), "ad.png");
        Bitmap source = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView imageView = new ImageView(context);
        imageView.layout(0, 0, 16, 16);

        ImageLoader.init(context);
        ImageLoader.with(context).file(file.getPath()).placeHolder(R.drawable.bg_iv_placeholder).dontAnimate().into(imageView);
        Drawable placeholder = imageView.getDrawable();
        assertTrue(placeholder != null);

        for (int i = 0; i < 100 && imageView.getDrawable() == placeholder; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotSame(placeholder, imageView.getDrawable());
        assertEquals(16, imageView.getDrawable().getIntrinsicWidth());
    }
}
