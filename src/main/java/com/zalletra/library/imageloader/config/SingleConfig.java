/*
 * Carries the options for one image request. ConfigBuilder fills a fresh instance, and its into or
 * asBitmap call hands that instance to ImageLoader.load right away. Fields are public so the
 * loader can read them directly, and a resource id of 0 means no placeholder or error image.
 */
package com.zalletra.library.imageloader.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zalletra.library.imageloader.loader.ImageLoader;

import java.io.File;

/**
 * 单次加载的配置：来源(url/file)、占位图、错误图、是否动画，由ImageLoader执行
 */
public class SingleConfig {
    public Context context;
    public String url;
    public File file;
    public int placeHolderResId;
    public int errorResId;
    public boolean dontAnimate;
    public ImageView target;
    public BitmapListener bitmapListener;

    /**
     * Used instead of an ImageView target when a decoded Bitmap is wanted.
     */
    public interface BitmapListener {
        void onSuccess(Bitmap bitmap);

        void onFail();
    }

    public static class ConfigBuilder {
        private final SingleConfig config = new SingleConfig();

        public ConfigBuilder(Context context) {
            config.context = context;
        }

        public ConfigBuilder url(String url) {
            config.url = url;
            return this;
        }

        public ConfigBuilder file(String filePath) {
            // When a file is set, ImageLoader loads the file and ignores url.
            config.file = new File(filePath);
            return this;
        }

        public ConfigBuilder placeHolder(int resId) {
            config.placeHolderResId = resId;
            return this;
        }

        public ConfigBuilder error(int resId) {
            config.errorResId = resId;
            return this;
        }

        public ConfigBuilder dontAnimate() {
            config.dontAnimate = true;
            return this;
        }

        public void into(ImageView imageView) {
            config.target = imageView;
            ImageLoader.load(config);
        }

        /**
         * Setting a listener makes ImageLoader switch to a bitmap request and ignore target.
         */
        public void asBitmap(BitmapListener listener) {
            config.bitmapListener = listener;
            ImageLoader.load(config);
        }
    }
}
