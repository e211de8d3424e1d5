/*
 * Shows a WeChat ID and a QR code image passed in through the launching intent. The user can copy
 * the ID and open WeChat, or long-press the QR code to download the image. getIntentDate saves the
 * "wechatNo" and "serviceTeacherCode" extras into the wx and serviceTeacherCode fields. The
 * listeners later read these fields, so the extras must be loaded before any click is handled. The
 * copy path shows a toast first, then waits 1500 ms before writing to the clipboard and launching
 * WeChat.
 */
package com.zalletra.talkpicture.ui.activity

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.zalletra.talkpicture.R
import com.zalletra.talkpicture.base.BaseActivity
import com.zalletra.talkpicture.ui.presenter.TeacherPresenter
import com.zalletra.talkpicture.util.FileDownLoadUtils
import java.io.File

class TeacherActivity : BaseActivity<TeacherPresenter>(){



    override fun createPresenter(): TeacherPresenter {
        return TeacherPresenter(this)
    }

    override fun bindViews() {

    }
    override fun getContentViewResId(): Int {
        return R.layout.activity_teacher
    }
    private var wx = ""
    private var serviceTeacherCode = ""
    /**
     * 获取传递数据
     */
    override fun getIntentDate() {
        super.getIntentDate()
        // If an extra is absent, assigning the null to a non-null String throws. The catch then
        // prints the error, leaving the fields as "" and the views unset.
        try {
            wx = intent.getStringExtra("wechatNo")
            serviceTeacherCode = intent.getStringExtra("serviceTeacherCode")
            var tv_wechat:TextView = findViewById(R.id.tv_wechat)
            tv_wechat.text = "微信号:" + wx
                     // The serviceTeacherCode value is the image source Glide loads, and ic_head
                     // is shown while loading and on error.
                     Glide.with(context).load(serviceTeacherCode)
                    .asBitmap()
                    .placeholder(R.mipmap.ic_head)
                    .error(R.mipmap.ic_head)
                    .into(findViewById<ImageView>(R.id.iv_qr_code))

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initListeners() {

        super.initListeners()
        findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            copyWx()

        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()

        }

        findViewById<ImageView>(R.id.iv_qr_code).setOnLongClickListener {
            // Returning true consumes the long press only when there is a code to download.
            // Otherwise false lets the event pass on.
            if (!TextUtils.isEmpty(serviceTeacherCode)) {
                downSpImg()
                true
            } else {
                false
            }
        }
    }

    private fun downSpImg() {
        FileDownLoadUtils.downloadImage(context, serviceTeacherCode, true, object : FileDownLoadUtils.OnLoadListener {
            // On success it shows a toast, then deletes the file at the returned path if it exists
            // as a regular file. Failures and progress updates are ignored.
            override fun onLoadSuccess(url: String?, filePath: String?) {
                showToast("保存成功")

                val file = File(filePath)
                if (file.exists() && file.isFile) {
                    file.delete()

                }
            }

            override fun onLoadFail(reason: String?) {

            }

            override fun onProgress(progress: Int, total: Int) {
            }
        })
    }

    fun copyWx() {
        showMsg("复制成功")

        // The Handler is created on the click's thread, so the delayed block runs there after 1500
        // ms.
        Handler().postDelayed({
            try {
                val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData = ClipData.newPlainText("Label", wx)
                cmb.setPrimaryClip(clipData)
                getWechatApi()
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show()
            }

        }, 1500)
    }

    private fun getWechatApi() {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            // An explicit component targets the WeChat launcher activity in the com.tencent.mm
            // package. NEW_TASK starts it in its own task.
            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = cmp
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show()
        }

    }
}
