// Stands in for kotlinx.android.synthetic.main.fragment_my (Kotlin Android Extensions): the views of layout fragment_my
package kotlinx.android.synthetic.main.fragment_my

import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalletra.talkpicture.R

/**
 * Each getter searches anew and throws when the fragment has no view or lacks the id; Kotlin
 * Android Extensions caches views and returns null there.
 */
val Fragment.iv_head get() = view!!.findViewById<ImageView>(R.id.iv_head)!!
val Fragment.tv_name get() = view!!.findViewById<TextView>(R.id.tv_name)!!
val Fragment.tv_mine_login get() = view!!.findViewById<TextView>(R.id.tv_mine_login)!!
val Fragment.tv_jifen get() = view!!.findViewById<TextView>(R.id.tv_jifen)!!
val Fragment.tvLearn get() = view!!.findViewById<TextView>(R.id.tvLearn)!!
val Fragment.tvAnswer get() = view!!.findViewById<TextView>(R.id.tvAnswer)!!
val Fragment.tvPractice get() = view!!.findViewById<TextView>(R.id.tvPractice)!!
val Fragment.ll_jifen get() = view!!.findViewById<LinearLayout>(R.id.ll_jifen)!!
val Fragment.ll_mall get() = view!!.findViewById<LinearLayout>(R.id.ll_mall)!!
val Fragment.ll_teacher_mine get() = view!!.findViewById<LinearLayout>(R.id.ll_teacher_mine)!!
val Fragment.ll_about_mine get() = view!!.findViewById<LinearLayout>(R.id.ll_about_mine)!!
val Fragment.ll_loginout_mine get() = view!!.findViewById<LinearLayout>(R.id.ll_loginout_mine)!!
val Fragment.tv_cancle get() = view!!.findViewById<TextView>(R.id.tv_cancle)!!
val Fragment.line1 get() = view!!.findViewById<View>(R.id.line1)!!
val Fragment.line2 get() = view!!.findViewById<View>(R.id.line2)!!
val Fragment.view_change_environment get() = view!!.findViewById<View>(R.id.view_change_environment)!!
