/*
 * Binds course cards and, for courses not yet open, runs a per-second countdown to
 * courseStartDate. Timers live in a SparseArray keyed by the countdown TextView's hashCode.
 * Rebinding a row reuses that key, so the earlier timer is cancelled first. When a countdown ends,
 * the adapter passes the data position to the NotifyDownTimeFinish listener. Timers keep running
 * until cancelAllTimers is called.
 */
package com.zalletra.talkpicture.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalletra.library.imageloader.loader.ImageLoader
import com.zalletra.library.utils.LogUtil
import com.zalletra.library.utils.SpannableStrUtils
import com.zalletra.talkpicture.R
import com.zalletra.talkpicture.ui.bean.CourseHomeBean
import com.zalletra.talkpicture.util.TimeUtils

class CourseAdapter(mDatas: List<CourseHomeBean>) : BaseQuickAdapter<CourseHomeBean, BaseViewHolder>(R.layout.adapter_course, mDatas) {

    /**
     * Receives the data position, not counting headers, of a course whose countdown reached zero.
     */
    fun interface NotifyDownTimeFinish {
        fun notifyDownTimeFinish(position: Int)
    }

    /**
     * While this is null, finished countdowns notify no one.
     */
    private var notifyDownTimeFinish: NotifyDownTimeFinish? = null

    fun setNotifyDownTimeFinish(notifyDownTimeFinish: NotifyDownTimeFinish) {
        this.notifyDownTimeFinish = notifyDownTimeFinish
    }

    /**
     * Holds one live timer per countdown TextView. Each entry is replaced on the next countdown
     * for that view.
     */
    private val countDownTimerSparseArray = SparseArray<CountDownTimer>()

    override fun convert(helper: BaseViewHolder, bean: CourseHomeBean?) {

        if (null != bean) {
            // Converts to a data index. With one header view, the first course has layoutPosition
            // 1 and positions 0.
            val positions = helper!!.layoutPosition - headerLayoutCount
            helper?.setText(R.id.tv_title, bean.courseTitle)

            val iv_course = helper?.getView<ImageView>(R.id.iv_course)
            val iv_suo = helper.getView<ImageView>(R.id.iv_course_suo)
            val tvCourseEntrance = helper.getView<TextView>(R.id.tv_course_entrance)
            val tvOpenDownTime = helper.getView<TextView>(R.id.tv_open_downtime)

            LogUtil.e("courseCover","courseCover = ${bean.courseCover}")
            if (!TextUtils.isEmpty(bean.courseCover))
                ImageLoader.with(mContext).url(bean.courseCover).placeHolder(R.drawable.bg_course_iv)
                        .error(R.drawable.bg_course_iv).dontAnimate().into(iv_course)


            val startCourseTime = bean.courseStartDate
            val currentTime = System.currentTimeMillis()
            // courseStartDate is compared with System.currentTimeMillis, so it is used as epoch
            // milliseconds. The result is the time left in ms.
            val subsTime = startCourseTime - currentTime
            // The course counts as open when chapterStatus is 1 or the start time has passed. The
            // timer still tied to this TextView is cancelled so it cannot overwrite the recycled
            // row.
            val allCourseNum: String = if (1 == bean.chapterStatus || subsTime <= 0) {
                tvCourseEntrance.visibility = View.VISIBLE
                tvOpenDownTime.visibility = View.GONE
                iv_suo.visibility = View.GONE
                countDownTimerSparseArray[tvOpenDownTime.hashCode()]?.cancel()
                "已学完${bean.studyCount}节/课程共${bean.chapterNum}节"
            } else {
                tvCourseEntrance.visibility = View.GONE
                tvOpenDownTime.visibility = View.VISIBLE
                iv_suo.visibility = View.VISIBLE
                //开始倒计时
                startDownTime(tvOpenDownTime, subsTime, positions)
                "课程共" + bean.chapterNum + "节"
            }

            helper?.setText(R.id.tv_all_coursenum, allCourseNum)
        }
    }

    /**
     * startTime is the remaining duration in ms, not a timestamp, and ticks come every 1000 ms.
     */
    private fun startDownTime(textView: TextView, startTime: Long, positions: Int) {
        val countDownTimer: CountDownTimer?
        val hashCode = textView.hashCode()
        countDownTimer = countDownTimerSparseArray[hashCode]
        countDownTimer?.cancel()
        val timer = object : CountDownTimer(startTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Truncates to whole seconds, so 90500 ms shows 90.
                val surplus = millisUntilFinished / 1000

                setDownTimeTv(textView, surplus)
            }

            override fun onFinish() {
                setDownTimeTv(textView, 0)
                // positions was captured when the row was bound.
                this@CourseAdapter.notifyDownTimeFinish?.notifyDownTimeFinish(positions)
            }
        }
        timer.start()
        countDownTimerSparseArray.put(hashCode, timer)
    }

    @SuppressLint("SetTextI18n")
    fun setDownTimeTv(textView: TextView,time:Long){
        val liveTime = TimeUtils.formatDuration(time)
        // 86400 seconds is one day. From that point the text gets the " 天" suffix.
        val contentTime = if (time >= 86400) {
            SpannableStrUtils.setDiverseColorTxt("距离开课：", liveTime, " 天", Color.parseColor("#FE6B18"))
        } else {
            SpannableStrUtils.setDiverseColorTxt("距离开课：", liveTime, Color.parseColor("#FE6B18"))
        }
        textView.text = contentTime
    }

    fun cancelAllTimers() {
        // Cancels each stored timer but keeps the entries in the array.
        for (i in 0 until countDownTimerSparseArray.size()) {
            val countDownTimer = countDownTimerSparseArray[countDownTimerSparseArray.keyAt(i)]
            countDownTimer?.cancel()
        }
    }

}
