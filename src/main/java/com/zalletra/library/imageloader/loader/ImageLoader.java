/*
 * Turns a SingleConfig into a Glide request and also exposes Glide memory trimming. with() starts
 * a builder whose terminal call comes back to load. init must run first for trimMemory and
 * clearAllMemoryCaches to work; while sContext is null, both silently do nothing.
 */
package com.zalletra.library.imageloader.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zalletra.library.imageloader.config.SingleConfig;

/**
 * 图片加载入口（Glide实现）：ImageLoader.with(ctx).url(..).placeHolder(..).into(iv)
 */
public class ImageLoader {
    private static Context sContext;

    public static void init(Context context) {
        // Keeps the application context, so the static field does not hold on to an activity.
        sContext = context.getApplicationContext();
    }

    public static SingleConfig.ConfigBuilder with(Context context) {
        return new SingleConfig.ConfigBuilder(context);
    }

    public static void trimMemory(int level) {
        if (sContext != null) {
            Glide.get(sContext).trimMemory(level);
        }
    }

    public static void clearAllMemoryCaches() {
        if (sContext != null) {
            Glide.get(sContext).clearMemory();
        }
    }

    public static void load(SingleConfig config) {
        DrawableTypeRequest<?> typeRequest = config.file != null
                ? Glide.with(config.context).load(config.file) : Glide.with(config.context).load(config.url);
        // bitmapRequest is non-null exactly when a listener is set, and the final branch relies on
        // this.
        BitmapTypeRequest<?> bitmapRequest = config.bitmapListener != null ? typeRequest.asBitmap() : null;
        // The options below are applied to whichever builder will be used. Glide builders change
        // in place, so the builder each call returns can be dropped.
        GenericRequestBuilder<?, ?, ?, ?> request = bitmapRequest != null ? bitmapRequest : typeRequest;
        if (config.placeHolderResId != 0) {
            request.placeholder(config.placeHolderResId);
        }
        if (config.errorResId != 0) {
            request.error(config.errorResId);
        }
        if (config.dontAnimate) {
            request.dontAnimate();
        }
        if (config.bitmapListener != null) {
            final SingleConfig.BitmapListener listener = config.bitmapListener;
            // A SimpleTarget receives the decoded Bitmap and reports failure through onFail.
            // config.target is not used on this path.
            bitmapRequest.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    listener.onSuccess(resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    listener.onFail();
                }
            });
        } else {
            // Without a listener, the drawable request loads straight into the ImageView.
            typeRequest.into(config.target);
        }
    }
}
