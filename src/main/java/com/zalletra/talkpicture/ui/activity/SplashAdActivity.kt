/*
 * Shows a full-screen splash ad from a cached image file and closes itself after a four-second
 * countdown or when the user skips. intData makes the ad and countdown views visible, loads the
 * image, then starts the timer. The timer field is shared by the click listeners and onDestroy,
 * and each of them cancels it before the activity goes away. Tapping the image opens the stored ad
 * link in a web view when a link is saved.
 */
package com.zalletra.talkpicture.ui.activity

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zalletra.library.imageloader.loader.ImageLoader
import com.zalletra.library.utils.SpStoreUtils
import com.zalletra.talkpicture.R
import com.zalletra.talkpicture.base.BaseActivity
import com.zalletra.talkpicture.ui.presenter.SplashPresenter

class SplashAdActivity : BaseActivity<SplashPresenter>() {

    override fun createPresenter(): SplashPresenter {
        return SplashPresenter(this)
    }


    override fun bindViews() {

    }

    override fun getContentViewResId(): Int {
        return R.layout.activity_splash_ad
    }

    override fun intData() {
        super.intData()

        val image_url = SpStoreUtils.getString(context, "splash_ad_imgurl")
        // The stored image URL is itself the preference key under which the local file path is
        // saved.
        val filePath = SpStoreUtils.getString(context, image_url)
        val adImg: ImageView = findViewById(R.id.ivAd)
        adImg.visibility = View.VISIBLE

        val countDown: TextView = findViewById(R.id.tv_countdown_time)
        countDown.visibility = View.VISIBLE

        ImageLoader.with(this)
                .file(filePath)
                .placeHolder(R.drawable.bg_iv_placeholder)
                .dontAnimate()
                .into(findViewById<ImageView>(R.id.ivAd))
        countTimer()
    }


    override fun initListeners() {
        super.initListeners()
        findViewById<TextView>(R.id.tv_countdown_time).setOnClickListener {
            if (timer != null) {
                timer?.cancel()//销毁计时器
            }

            finish()
        }

        findViewById<ImageView>(R.id.ivAd).setOnClickListener {
            if (timer != null) {
                timer?.cancel()//销毁计时器
            }
            val link = SpStoreUtils.getString(context, "splash_ad_link")
            val posterid = SpStoreUtils.getString(context, "splash_ad_posterid")
            // The activity only navigates and finishes when a link is stored.
            if (!TextUtils.isEmpty(link)) {
                JSWebViewActivity.startJsWebViewActivity(context, link,0, "0", false, true, 0, posterid)

                finish()
            }

        }
    }

    private val totalTime: Long = 4000//总时间
    var timer: CountDownTimer? = null

    private fun countTimer() {
        // With 4000 ms total and a 1000 ms interval, it ticks about once a second.
        timer = object : CountDownTimer(totalTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so the +1 rounds up: 3999 ms shows 4 and 999 ms
                // shows 1.
                var showTime: Long = millisUntilFinished / 1000 + 1//取整
                findViewById<TextView>(R.id.tv_countdown_time).text = "$showTime 跳过"
            }

            // Closes the splash automatically when the countdown reaches zero.
            override fun onFinish() {
                finish()
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops any later onTick or onFinish from running after the activity is
        // destroyed.
        if (timer != null) {
            timer?.cancel()//销毁计时器
            timer = null
        }
    }
}
