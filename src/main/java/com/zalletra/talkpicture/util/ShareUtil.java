/*
 * Sends links, image URLs or bitmaps to the WeChat friends and Moments platforms through
 * ShareSDK's OnekeyShare, and checks whether one fixed package is installed. Each public share
 * method looks up a Platform by name and passes its name, along with the content, to one of two
 * private builders. showTextShare fills in the image URL, link, title and text, while
 * showBitmapShare fills in image data. Both builders skip null or empty fields and disable SSO.
 * They attach a PlatformActionListener that forwards complete, error and cancel to the optional
 * OnShareListener with the platform name, then open the share UI.
 */
package com.zalletra.talkpicture.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zalletra.library.utils.LogUtil;
import com.zalletra.talkpicture.ui.share.OnShareListener;

import java.util.HashMap;
import java.util.List;

public class ShareUtil {
    private static final String TAG = "UmShareUtil";

    /**
     * 检查微信是否已安装
     *
     * @param context 上下文
     */
    public static boolean isWechatInstalled(Context context) {
        // Flags 0 asks for basic PackageInfo only, which is all the packageName comparison below
        // needs.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            //    对所有安装应用的包名进行对比
            for (int i = 0; i < packageInfos.size(); i++) {
                // A linear scan that returns on the first match; a null list or no match falls
                // through to false.
                if (packageInfos.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 分享到微信(好友)
     *
     * @param context      上下文
     * @param content      作为图片链接分享的内容
     * @param shareListner 分享监听
     */
    public static void shareTextToWechat(Context context, String content, OnShareListener shareListner) {
        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        LogUtil.e("dddddddddd","SHARESDK///=="+Wechat.NAME+"//=="+plat);
        // The string goes in as the image URL, and the three nulls leave link, title and text
        // unset, so only an image link is shared.
        showTextShare(context, plat.getName(), content,null,null,null, shareListner);
    }
    /**
     * 分享图片到微信(好友)
     *
     * @param context      上下文
     * @param content      图片
     * @param shareListner 分享监听
     */
    public static void shareBitmapToWechat(Context context, Bitmap content, OnShareListener shareListner) {
        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        LogUtil.e("dddddddddd","SHARESDK///=="+Wechat.NAME+"//=="+plat);
        // The bitmap becomes the share's image data, and the nulls leave URL, title and text
        // unset.
        showBitmapShare(context, plat.getName(), content,null,null,null, shareListner);
    }

    /**
     * 分享到朋友圈
     *
     * @param context      上下文
     * @param content      作为图片链接分享的内容
     * @param shareListner 分享监听
     */
    public static void shareTextToWechatMoments(Context context, String content, OnShareListener shareListner) {
        Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
        // With no platform found, the method returns without showing any UI, so the listener is
        // never called.
        if(plat == null){
            return;
        }
        showTextShare(context, plat.getName(),  content,null,null,null,shareListner);
    }

    /**
     * 分享图片到朋友圈
     *
     * @param context      上下文
     * @param content      图片
     * @param shareListner 分享监听
     */
    public static void shareBitmapToWechatMoments(Context context, Bitmap content, OnShareListener shareListner) {
        Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
        if(plat == null){
            return;
        }
        showBitmapShare(context, plat.getName(),  content,null,null,null,shareListner);
    }


    /**
     * 分享链接到微信(好友)
     *
     * @param context      上下文
     * @param imageUrl     分享展示的图片链接
     * @param url          分享跳转的地址
     * @param title        分享标题
     * @param text         分享文字
     * @param shareListner 分享监听
     */
    public static void shareToWechat(Context context, String imageUrl, String url, String title, String text, OnShareListener shareListner) {
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        try {
            // Any exception from the platform lookup or the builder is printed and swallowed; the
            // listener hears nothing in that case.
            showTextShare(context, platform.getName(), imageUrl,url,title,text,shareListner);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享链接到微信朋友圈
     *
     * @param context      上下文
     * @param imageUrl     分享展示的图片链接
     * @param url          分享跳转的地址
     * @param title        分享标题
     * @param text         分享文字
     * @param shareListner 分享监听
     */
    public static void shareToWechatMoments(Context context, String imageUrl, String url, String title, String text,OnShareListener shareListner) {
        LogUtil.e("ddddddd","sddasldkasd");
        // The four strings map one-to-one onto showTextShare's image URL, link, title and text.
        showTextShare(context, ShareSDK.getPlatform(WechatMoments.NAME).getName(), imageUrl,url,title,text,shareListner);
    }

    /**
     * 一键分享
     *
     * @param context  上下文
     * @param platform 分享的平台
     * @param imageUrl 分享的图片链接
     * @param url      分享的链接
     * @param title    分享标题
     * @param text     分享文字
     */
    private static OnekeyShare showTextShare(Context context, String platform, String imageUrl, String url, String title, String text, final OnShareListener onShareListener) {
        // Returns the configured OnekeyShare after show; the callers here ignore it.
        final OnekeyShare oks = new OnekeyShare();
        //指定分享的平台，如果为空，还是会调用九宫格的平台列表界面
        if (platform != null) {
            oks.setPlatform(platform);
        }
        Log.e("asdasd","1111");
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // An empty string is treated like null, so each field is set only when it has content.
        if (imageUrl != null && !"".equals(imageUrl)) {
            oks.setImageUrl(imageUrl);
        }
        if (url != null && !"".equals(url)) {
            //添加超链接
            oks.setUrl(url);
        }
        if (title != null && !"".equals(title)) {
            oks.setTitle("" + title);
        }
        if (text != null && !"".equals(text)) {
            oks.setText("" + text);
        }
        //设置分享代码执行的回调
        oks.setCallback(new PlatformActionListener() {
            // ShareSDK reports exactly one of these outcomes per share; the listener is optional,
            // so each branch checks it for null.
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (onShareListener != null) {
                    onShareListener.onShareSuccess(platform.getName());
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (onShareListener != null) {
                    // The throwable is turned into text by string concatenation, so a null
                    // throwable arrives as "null".
                    onShareListener.onShareFail(platform.getName(), "" + throwable);
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (onShareListener != null) {
                    onShareListener.onShareCancel(platform.getName());
                }
            }
        });
        //启动分享
        oks.show(context);
        return oks;
    }

    /**
     * Arguments map by position: text is the bitmap, description becomes the URL, url becomes the
     * title and title becomes the text. Every caller shown passes null for the last three.
     */
    private static OnekeyShare showBitmapShare(Context context, String platform, Bitmap text, String description, String url, String title, final OnShareListener onShareListener) {
        final OnekeyShare oks = new OnekeyShare();
        //指定分享的平台，如果为空，还是会调用九宫格的平台列表界面
        if (platform != null) {
            oks.setPlatform(platform);
        }
        Log.e("asdasd","1111");
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // A Bitmap never equals an empty string, so only the null check decides whether image data
        // is set.
        if (text != null && !"".equals(text)) {
            oks.setImageData(text);
        }
        if (description != null && !"".equals(description)) {
            //添加超链接
            oks.setUrl(description);
        }
        if (url != null && !"".equals(url)) {
            oks.setTitle("" + url);
        }
        if (title != null && !"".equals(title)) {
            oks.setText("" + title);
        }
        //设置分享代码执行的回调
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (onShareListener != null) {
                    onShareListener.onShareSuccess(platform.getName());
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (onShareListener != null) {
                    onShareListener.onShareFail(platform.getName(), "" + throwable);
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (onShareListener != null) {
                    onShareListener.onShareCancel(platform.getName());
                }
            }
        });
        //启动分享
        oks.show(context);
        return oks;
    }


}
