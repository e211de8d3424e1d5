/*
 * Shows a dialog whose content is one remotely loaded image plus a close button. newInstance puts
 * two strings in the arguments and keeps the click listener in a field. onCreateView loads the
 * second string as an image URL into iv_bg with Glide and, if loading fails, dismisses the dialog
 * and calls the ImgLoadInterface. Close clicks dismiss and call OnRightClicked, while image clicks
 * only call OnLeftClicked, both through the separate listener classes.
 */
package com.zalletra.talkpicture.noticeDialog;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalletra.library.utils.LogUtil;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.base.BaseDialogFragment;

//通知dialog
public class NoticeDialogFragment extends BaseDialogFragment {
    protected View rootView;
    /**
     * Package-private so the separate click listeners can read it. It lives only in this field,
     * not in the arguments, so after the system recreates the fragment it is null and the
     * listeners skip it.
     */
    BaseDialogFragment.OnSelectDialogClickListener selectDialogClickListener;
    private ImageView iv_bg, iv_close;
    /**
     * Also held only in memory; with no callback set, a load failure just dismisses the dialog.
     */
    private ImgLoadInterface imgLoadInterface;

    interface ImgLoadInterface{
        void loadError();
    }

    public static NoticeDialogFragment newInstance(String title, String message, BaseDialogFragment.OnSelectDialogClickListener listener) {
        NoticeDialogFragment mDialogFragment = new NoticeDialogFragment();
        Bundle bundle = new Bundle();
        // Keys are crossed over: title is saved under "message", which nothing in this class
        // reads, while message goes under "resoure" and becomes the image URL.
        bundle.putString("message", title);
        bundle.putString("resoure", message);
        mDialogFragment.setArguments(bundle);
        mDialogFragment.selectDialogClickListener = listener;
        return mDialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_pic_notice, container);
        iv_bg = (ImageView) rootView.findViewById(R.id.iv_bg);
        iv_close = (ImageView) rootView.findViewById(R.id.iv_close);
        // Activity.isDestroyed exists only from API 17, so older devices check isFinishing alone.
        // If the arguments are missing or the activity is gone, no image is requested, yet the
        // dialog still shows with both click listeners set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getArguments() != null && activity!=null && !activity.isDestroyed() && !activity.isFinishing()) {
                String url = getArguments().getString("resoure");
                // The "//" suffix makes an empty or null URL visible in the log, for example
                // "null//".
                LogUtil.e("noticeD_0",url+"//");
                Glide.with(activity)
                        .load(url)
                        .dontAnimate()
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                LogUtil.e("noticeD_1",e+"/"+isFirstResource);
                                NoticeDialogFragment.this.dismissAllowingStateLoss();
                                if(imgLoadInterface!=null){
                                    imgLoadInterface.loadError();
                                }
                                // Returning true tells Glide the failure is handled, so it does
                                // not apply an error drawable to iv_bg.
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                                // Returning false lets Glide set the loaded drawable on iv_bg as
                                // usual.
                                return false;
                            }
                        })
                        .into(iv_bg);
            }
        } else {
            if (getArguments() != null  && activity!=null && !activity.isFinishing()) {
                String url = getArguments().getString("resoure");
                LogUtil.e("noticeD_0",url+"//");
                Glide.with(activity)
                        .load(url)
                        .dontAnimate()
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                LogUtil.e("noticeD_1",e+"/"+isFirstResource);
                                NoticeDialogFragment.this.dismissAllowingStateLoss();
                                if(imgLoadInterface!=null){
                                    imgLoadInterface.loadError();
                                }
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                                return false;
                            }
                        })
                        .into(iv_bg);
            }
        }
        iv_close.setOnClickListener(new NoticeDialogFragment$3(this));
        iv_bg.setOnClickListener(new NoticeDialogFragment$4(this));
        return rootView;
    }

    /**
     * Returns this for chaining, as in newInstance(t, url, l).setImgLoadInterface(cb), so the
     * callback is in place before onCreateView starts the load.
     */
    public NoticeDialogFragment setImgLoadInterface(ImgLoadInterface imgLoadInterface){
        this.imgLoadInterface = imgLoadInterface;
        return this;
    }
}
