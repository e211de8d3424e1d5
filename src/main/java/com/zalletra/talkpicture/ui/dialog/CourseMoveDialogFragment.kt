/*
 * Shows a centered, title-less prompt saying the user's courses have moved, with two orange spans
 * in the message and one button whose label depends on an install flag. newInstance puts the flag
 * in the arguments bundle and keeps the click listener in a field. onCreateView reads the flag
 * back and builds the styled text, onActivityCreated sizes the window, and a tap on the right
 * button is passed to the listener.
 */
package com.zalletra.talkpicture.ui.dialog

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.zalletra.talkpicture.R
import kotlin.jvm.JvmStatic

/**
 * Describe: 课程迁移提示弹框
 */
class CourseMoveDialogFragment : DialogFragment(), View.OnClickListener {

    /**
     * Copy of the "isInstalled" argument; it is set in onCreateView and used only there to pick
     * the button label.
     */
    private var installYsxPackage: Boolean = false
    /**
     * Kept outside the arguments bundle, so it is null after the system recreates the fragment;
     * onClick checks for that before calling it.
     */
    private var selectDialogClickListener: OnSelectDialogClickListener? =
        null

    companion object {
        @JvmStatic
        fun newInstance(
            isInstall: Boolean,
            dialogClickListener: OnSelectDialogClickListener?
        ): CourseMoveDialogFragment {
            val bundle = Bundle()
            val fragment = CourseMoveDialogFragment()
            bundle.putBoolean("isInstalled", isInstall)
            fragment.arguments = bundle
            fragment.selectDialogClickListener = dialogClickListener
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_course_move, container)
        val rightBtn = view.findViewById<TextView>(R.id.tvRightBtn)
        val message = view.findViewById<TextView>(R.id.tvMessage)
        message.text = setDiverseColorTxt()
        rightBtn.setOnClickListener(this)
        // The fragment must come from newInstance: with no arguments the !! throws, and a missing
        // key makes the Boolean cast fail.
        installYsxPackage = arguments!!.get("isInstalled") as Boolean
        if (installYsxPackage) {
            rightBtn.text = "打开云舒写"
        } else {
            rightBtn.text = "立即下载"
        }

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the dialog is built, so the no-title style and theme apply to it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dlg_priority)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after super has attached the inflated view to the dialog; both back presses and
        // taps outside cancel it.
        dialog.setCanceledOnTouchOutside(true)
        //点击返回按钮是否消失
        dialog.setCancelable(true)
        val win = dialog.window
        // A transparent window background means only the layout draws, stretched to full width and
        // centered vertically.
        win?.setBackgroundDrawableResource(R.color.transparent)
        val params = win?.attributes
        params?.gravity = Gravity.CENTER
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        win?.attributes = params
    }

    override fun onClick(v: View) {
        // Only the right button has a listener, and this click does not dismiss the dialog itself.
        if (v.id == R.id.tvRightBtn) {
            if (selectDialogClickListener != null) {
                selectDialogClickListener!!.OnRightClicked()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissAllowingStateLoss()
    }

    interface OnSelectDialogClickListener {
        fun OnLeftClicked()
        fun OnRightClicked()
    }

    /**
     * Colors two substrings by character offset, each offset being the length of the literal text
     * before it. Every character here is one UTF-16 unit, so the first span runs from 23 to 29
     * (the six characters in the quotes) and the second from 40 to 44. Any change to colorTxt
     * needs these literals changed to match.
     */
    fun setDiverseColorTxt(): SpannableStringBuilder {
        val color = "#ED5801"
        val color_BULE = Color.parseColor(color)
        val colorTxt =
            "为了提升学习服务体验，您所购买的课程已迁移到“云舒写APP”，即刻下载学习，更有免费课程福利等你来领。"
        val builder = SpannableStringBuilder(colorTxt)
        val startIndex1 = "为了提升学习服务体验，您所购买的课程已迁移到“".length
        val endIndex1 = "为了提升学习服务体验，您所购买的课程已迁移到“".length + "云舒写APP".length
        // With EXCLUSIVE_INCLUSIVE, text inserted at the span's end takes the color, but text
        // inserted at its start does not.
        builder.setSpan(
            ForegroundColorSpan(color_BULE),
            startIndex1,
            endIndex1,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        val startIndex2 =
            "为了提升学习服务体验，您所购买的课程已迁移到“".length + "云舒写APP".length + "”，即刻下载学习，更有".length
        val endIndex2 =
            "为了提升学习服务体验，您所购买的课程已迁移到“".length + "云舒写APP".length + "”，即刻下载学习，更有".length + "免费课程".length
        builder.setSpan(
            ForegroundColorSpan(color_BULE),
            startIndex2,
            endIndex2,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        return builder
    }
}
