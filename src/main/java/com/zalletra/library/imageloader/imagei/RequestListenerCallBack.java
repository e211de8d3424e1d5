/*
 * Listener whose two methods match Glide's request callbacks for GlideDrawable targets: one for a
 * load exception and one for a ready resource.
 */
package com.zalletra.library.imageloader.imagei;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;

/**
 * @desc : 图片加载请求回调
 */
public interface RequestListenerCallBack {
    boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource);

    boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource);

}
