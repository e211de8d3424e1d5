/*
 * Shows a full-screen dialog with a share image loaded from a "url" argument, sized to fit the
 * screen, and three buttons: close, and two share actions. The image is fetched as a Bitmap and
 * kept in a field, which the two share clicks pass to an OnSelectDialogClickListener. Every button
 * dismisses the dialog first. The share callbacks fire only if a listener was given and the image
 * has finished loading. show() is overridden so the dialog is added with a state-loss-tolerant
 * commit.
 */
package com.zalletra.talkpicture.ui.dialog

import android.graphics.Bitmap
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zalletra.library.imageloader.config.SingleConfig
import com.zalletra.library.imageloader.loader.ImageLoader
import com.zalletra.library.utils.DisplayUtils
import com.zalletra.library.utils.ScreenUtil
import com.zalletra.library.widget.CustomRoundAngleImageView
import com.zalletra.talkpicture.R
import com.zalletra.talkpicture.base.BaseDialogFullFragment

/**
 * The fields below are set in onCreateView and read later by onClick, so each click depends on
 * what the view setup and image load left behind.
 */
class RewardDialogFragment : BaseDialogFullFragment(), View.OnClickListener {
    private var rootView: View? = null
    private var ivShare: CustomRoundAngleImageView? = null
    /**
     * Null until the image load succeeds, and it stays null if the load fails. While it is null
     * the two share buttons only dismiss.
     */
    private var bitmap: Bitmap? = null
    private var selectDialogClickListener: OnSelectDialogClickListener? = null

    companion object {
        @JvmStatic
        fun newInstance(url: String?, selectDialogClickListener: OnSelectDialogClickListener?): RewardDialogFragment? {
            val args = Bundle()
            val fragment = RewardDialogFragment()
            args.putString("url", url)
            fragment.arguments = args
            // The listener is a plain field, not part of the arguments Bundle. On an instance the
            // framework recreates, it is null and the share clicks do nothing beyond dismissing.
            fragment.selectDialogClickListener = selectDialogClickListener
            return fragment
        }
    }

    interface OnSelectDialogClickListener {
        /**
         * Left is wired to tvWx and right to tvWxChat in onClick. Both receive this dialog and the
         * loaded bitmap, which is never null when they are called.
         */
        fun OnLeftClicked(dialog: BaseDialogFullFragment?, bitmap: Bitmap?)
        fun OnRightClicked(dialog: BaseDialogFullFragment?, bitmap: Bitmap?)
    }

    private var url: String? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_invite, container)
        ivShare = rootView!!.findViewById(R.id.ivShare)
        val heightPixels: Int = ScreenUtil.getScreenHeight(activity)
        val screenWidth = ScreenUtil.getScreenWidth(activity)
        // The image width is the screen width minus 36dp on each side, and the height keeps a
        // 303:529 width-to-height ratio. For example, at 1080px wide with 36dp = 108px, the width
        // is 864 and the height is 864*529/303 = 1508 (integer division).
        val height: Int = (screenWidth - DisplayUtils.dip2px(activity, 36F) * 2) * 529 / 303
        // The image may take up at most the screen height less 120dp. With a 1600px screen and
        // 120dp = 360px, the cap is 1240, so the 1508 above would be clamped to 1240 while the
        // width stays at 864.
        val maxHeight: Int = heightPixels - DisplayUtils.dip2px(activity, 120F)
        if (height > maxHeight) {
            val params: ConstraintLayout.LayoutParams = ivShare!!.layoutParams as ConstraintLayout.LayoutParams
            params.height = maxHeight
            params.width = screenWidth - DisplayUtils.dip2px(activity, 36F) * 2
            ivShare!!.layoutParams = params
        }
        // A null "url" argument leaves url null, so the image load below is skipped.
        url = arguments!!.get("url") as String?
        rootView!!.findViewById<View>(R.id.tvClose).setOnClickListener(this)
        rootView!!.findViewById<View>(R.id.tvWx).setOnClickListener(this)
        rootView!!.findViewById<View>(R.id.tvWxChat).setOnClickListener(this)
        if (!TextUtils.isEmpty(url)) {
            // The load is asynchronous. onSuccess stores the bitmap for the share callbacks and
            // shows it, and onFail leaves both the image and the field unset.
            ImageLoader.with(context).url(url).dontAnimate().asBitmap(object : SingleConfig.BitmapListener {
                override fun onSuccess(bp: Bitmap) {
                    bitmap = bp
                    ivShare!!.setImageBitmap(bp)
                }

                override fun onFail() {}
            })
        }
        return rootView
    }

    /**
     * Sets DialogFragment's mDismissed and mShownByMe flags by reflection, then adds itself in a
     * transaction. This is the same bookkeeping show() performs. If either field lookup fails, the
     * exception is printed and showing still goes ahead.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed[this] = false
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        try {
            val shown = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shown.isAccessible = true
            shown[this] = true
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // commitAllowingStateLoss does not throw when the host's state has already been saved. The
        // cost is that this add can be lost if the activity is later restored.
        ft.commitAllowingStateLoss()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvClose -> {
                dismissAllowingStateLoss()
            }
            R.id.tvWx -> {
                // The dialog is dismissed before the callback runs, so the listener receives an
                // instance that is already closing.
                dismissAllowingStateLoss()
                if (null != selectDialogClickListener && bitmap != null) {
                    selectDialogClickListener!!.OnLeftClicked(this, bitmap)
                }
            }
            R.id.tvWxChat -> {
                dismissAllowingStateLoss()
                if (null != selectDialogClickListener && bitmap != null) {
                    selectDialogClickListener!!.OnRightClicked(this, bitmap)
                }
            }
            else -> {
            }
        }
    }
}
