/*
 * Shows a centered, title-less confirmation dialog from a fixed layout with a left and a right
 * button. newInstance keeps the click listener in a field. onActivityCreated wires both buttons
 * and sizes the window. Each tap dismisses the dialog before calling the matching listener method.
 */
package com.zalletra.talkpicture.ui.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.zalletra.talkpicture.R
import kotlin.jvm.JvmStatic

/**
 * Describe: 删除缓存弹框
 */
class DelCacheDialogFragment : DialogFragment(), View.OnClickListener {

    /**
     * Not saved in any bundle, so a recreated fragment has no listener; onClick checks for null.
     */
    private var selectDialogClickListener: OnSelectDialogClickListener? =
        null

    companion object {
        @JvmStatic
        fun newInstance(dialogClickListener: OnSelectDialogClickListener?): DelCacheDialogFragment {
            val fragment = DelCacheDialogFragment()
            fragment.selectDialogClickListener = dialogClickListener
            return fragment
        }
    }

    interface OnSelectDialogClickListener {
        fun OnLeftClicked()
        fun OnRightClicked()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // No arguments are read, so an instance built without newInstance still shows, just with
        // no listener.
        return inflater.inflate(R.layout.dialog_delete_cache, container)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dlg_priority)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // view is non-null here because onCreateView always returns the inflated layout.
        val tv_leftBtn = view!!.findViewById<TextView>(R.id.tv_leftBtn)
        tv_leftBtn.setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_rightBtn).setOnClickListener(this)
        dialog.setCanceledOnTouchOutside(true)
        //点击返回按钮是否消失
        dialog.setCancelable(true)
        // Sets cancelability on the fragment as well, not only on its current dialog.
        setCancelable(true)
        val win = dialog.window
        // A transparent background lets only the layout draw, at full width and centered.
        win?.setBackgroundDrawableResource(R.color.transparent)
        val params = win?.attributes
        params?.gravity = Gravity.CENTER
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        win?.attributes = params
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_leftBtn -> {
                // Dismissal comes first, so the listener runs while the dialog is already closing.
                // State loss is allowed, so a tap after the host has saved its state does not
                // throw.
                dismissAllowingStateLoss()
                if (selectDialogClickListener != null) {
                    selectDialogClickListener!!.OnLeftClicked()
                }
            }
            R.id.tv_rightBtn -> {
                dismissAllowingStateLoss()
                if (selectDialogClickListener != null) {
                    selectDialogClickListener!!.OnRightClicked()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses again on destroy, allowing state loss so it does not throw once state is
        // saved.
        dismissAllowingStateLoss()
    }
}
