/*
 * Dialog that sends a link, an image link or an inline base64 image to a WeChat chat or to Moments
 * through ShareUtil. newInstance stores every share value in the argument bundle, and onCreateView
 * wires the three buttons. onClick closes the dialog before it decides what to do. share() reads
 * the bundle back and picks one ShareUtil call from the type string and the chosen target. The
 * listener given to setOnShareListener is passed on to ShareUtil, which reports the results.
 */
package com.zalletra.talkpicture.ui.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.base.BaseDialogFragment;
import com.zalletra.talkpicture.util.ShareUtil;

/**
 * 分享面板：微信好友 / 朋友圈。type 1 链接，2 图片链接，3 base64 图片
 */
public class ShareFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Optional: while it is null, cancel is not reported and null is passed on to ShareUtil.
     */
    private OnShareListener onShareListener;

    /**
     * Arguments survive fragment recreation, but the listener is not in the bundle, so it must be
     * set again on a recreated fragment.
     */
    public static ShareFragment newInstance(String type, int from, String imgUrl, String link, String title, String desc) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putInt("from", from);
        args.putString("imgUrl", imgUrl);
        args.putString("link", link);
        args.putString("title", title);
        args.putString("desc", desc);
        ShareFragment fragment = new ShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is kept in rootView, a field inherited from BaseDialogFragment.
        rootView = inflater.inflate(R.layout.dialog_share, container);
        rootView.findViewById(R.id.tv_wechat).setOnClickListener(this);
        rootView.findViewById(R.id.tv_wechat_moments).setOnClickListener(this);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first for every button, so the dialog closes even when WeChat is missing; the
        // state-loss variant avoids an exception if state was already saved.
        dismissAllowingStateLoss();
        if (v.getId() == R.id.tv_cancel) {
            if (onShareListener != null) {
                // Cancel is reported with an empty platform name, since no platform was chosen.
                onShareListener.onShareCancel("");
            }
            return;
        }
        // Reached only by the two share buttons; without WeChat the user sees a toast and the
        // listener hears nothing.
        if (!ShareUtil.isWechatInstalled(getActivity())) {
            Toast.makeText(getActivity(), "请先安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // The Moments button passes true; the chat button passes false.
        share(v.getId() == R.id.tv_wechat_moments);
    }

    /**
     * Example: type "3" with moments true decodes the image and calls shareBitmapToWechatMoments.
     * A type other than "1", "2" or "3" does nothing and fires no callback.
     */
    private void share(boolean moments) {
        Bundle args = getArguments();
        String type = args.getString("type");
        String imgUrl = args.getString("imgUrl");
        // Type "1" is a web-page share: image, link, title and description all go to ShareUtil.
        if ("1".equals(type)) {
            String link = args.getString("link");
            String title = args.getString("title");
            String desc = args.getString("desc");
            if (moments) {
                ShareUtil.shareToWechatMoments(getActivity(), imgUrl, link, title, desc, onShareListener);
            } else {
                ShareUtil.shareToWechat(getActivity(), imgUrl, link, title, desc, onShareListener);
            }
        } else if ("2".equals(type)) {
            if (moments) {
                ShareUtil.shareTextToWechatMoments(getActivity(), imgUrl, onShareListener);
            } else {
                ShareUtil.shareTextToWechat(getActivity(), imgUrl, onShareListener);
            }
        } else if ("3".equals(type)) {
            // Keeps the text after the first comma, so "data:image/png;base64,<payload>" decodes
            // only <payload>. With no comma, indexOf gives -1 and +1 keeps the whole string.
            byte[] decode = Base64.decode(imgUrl.substring(imgUrl.indexOf(",") + 1), Base64.DEFAULT);
            // decodeByteArray returns null for bytes it cannot read as an image, and that null is
            // passed on to ShareUtil.
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            if (moments) {
                ShareUtil.shareBitmapToWechatMoments(getActivity(), bitmap, onShareListener);
            } else {
                ShareUtil.shareBitmapToWechat(getActivity(), bitmap, onShareListener);
            }
        }
    }
}
