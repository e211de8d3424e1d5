/*
 * Shows a reward-rules dialog that displays the "rule" string from its arguments in a text view,
 * with a close icon. The window is centered, full width, wrap-content height, on a transparent
 * background. The dialog can be closed by the icon, by back, or by tapping outside. Style is set
 * in onCreate, the view in onCreateView, and the window is adjusted in onActivityCreated, once the
 * dialog and view exist.
 */
package com.zalletra.talkpicture.ui.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.zalletra.talkpicture.R

/**
 * 奖励规则
 */
class RuleBackFragment : DialogFragment(), View.OnClickListener {
    companion object {
        @JvmStatic
        fun newInstance(rule: String): RuleBackFragment {
            val args = Bundle()
            args.putString("rule", rule)
            val fragment = RuleBackFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without arguments the rule is null and the text view is left empty.
        val rule: String? = arguments?.getString("rule")
        val view: View = inflater.inflate(R.layout.dialog_rule, container)
        view.findViewById<TextView>(R.id.tv_rule).text = rule
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be called in onCreate, before the dialog is built, for the style and no-title flag
        // to take effect.
        setStyle(STYLE_NO_TITLE, R.style.dlg_priority)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // view is non-null here because onCreateView always returns an inflated view.
        view!!.findViewById<ImageView>(R.id.iv_close)
            .setOnClickListener(this)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        isCancelable = true
        // Re-reads the same dialog into a local so the window can be set up below. The window is
        // nullable, so each step is skipped if there is none.
        val dialog = getDialog()
        val window: Window? = dialog.window
        window?.setBackgroundDrawableResource(R.color.transparent)
        val wl: WindowManager.LayoutParams? = window?.attributes
        wl?.gravity = Gravity.CENTER // 设置重力
        // Setting the width and height on the window attributes makes the dialog span the screen
        // width and grow only as tall as the rule text needs.
        wl?.width = FrameLayout.LayoutParams.MATCH_PARENT
        wl?.height = FrameLayout.LayoutParams.WRAP_CONTENT
        window?.attributes = wl
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses with state-loss tolerance when the fragment is destroyed, so no dismiss
        // transaction fails after the state has been saved.
        dismissAllowingStateLoss()
    }

    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.iv_close -> {
                    dismissAllowingStateLoss()
                }
            }
        }
    }
}
