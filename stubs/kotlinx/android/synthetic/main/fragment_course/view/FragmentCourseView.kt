// Stands in for kotlinx.android.synthetic.main.fragment_course.view (Kotlin Android Extensions): the views of layout fragment_course, read from its root view
package kotlinx.android.synthetic.main.fragment_course.view

import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zalletra.talkpicture.R

/**
 * A missing id throws here, where the plugin's property yields the lookup result unchecked.
 */
val View?.refreshLayout get() = this!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
val View?.recyclerview get() = this!!.findViewById<RecyclerView>(R.id.recyclerview)!!
val View?.tv_save get() = this!!.findViewById<TextView>(R.id.tv_save)!!
val View?.img_qr_code get() = this!!.findViewById<ImageView>(R.id.img_qr_code)!!
val View?.ic_net_fail get() = this!!.findViewById<ImageView>(R.id.ic_net_fail)!!
val View?.cl_fail_empty get() = this!!.findViewById<View>(R.id.cl_fail_empty)!!
val View?.ll_not_start_classs get() = this!!.findViewById<LinearLayout>(R.id.ll_not_start_classs)!!
val View?.ll_course_fail get() = this!!.findViewById<NestedScrollView>(R.id.ll_course_fail)!!
