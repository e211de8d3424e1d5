/*
 * Runs app startup. On data init it shows a non-cancelable protocol dialog unless the stored
 * agreement flag is already true. It then requests storage, camera and microphone permissions.
 * Whatever the result, it builds the WebView user agent and cookie into AppAppaction, registers
 * push according to login state, and starts MainActivity. It stays subscribed to EventBus from
 * initViews until onDestroy and finishes itself on event code 107.
 */
package com.zalletra.talkpicture.ui.activity

import android.Manifest
import android.content.Intent
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zalletra.debugtools.switchEnvironment.utils.SwitchEnvironmentHelper
import com.zalletra.library.modle.EventMessage
import com.zalletra.library.utils.DeviceUtils
import com.zalletra.library.utils.EventBusUtils
import com.zalletra.library.utils.ScreenUtil
import com.zalletra.library.utils.SpStoreUtils
import com.zalletra.talkpicture.AppAppaction
import com.zalletra.talkpicture.R
import com.zalletra.talkpicture.base.BaseActivity
import com.zalletra.talkpicture.base.BaseDialogFragment
import com.zalletra.talkpicture.ui.dialog.PermissionDialog
import com.zalletra.talkpicture.ui.presenter.SplashPresenter
import com.zalletra.talkpicture.util.TIMUtils
import com.zalletra.talkpicture.util.UserUtils
import io.reactivex.functions.Consumer
import java.io.File

class SplashActivity:BaseActivity<SplashPresenter>(){
    /**
     * Assigned anew each time checkPermission runs.
     */
    private var rxPermissions: RxPermissions? = null

    override fun createPresenter():SplashPresenter= SplashPresenter(this)

    override fun initViews() {
        super.initViews()
        // Needed for onReceiveEvent to receive the event that finishes this screen.
        EventBusUtils.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }
    override fun bindViews() {

    }

    override fun intData() {
        super.intData()
        // Once the right button has stored true, later launches skip the dialog.
        if (SpStoreUtils.getBoolean(context, "PROTOCOL_AGREE")) {
            checkPermission()
        }else{
            checkProtocol()
        }
    }

    private fun checkProtocol() {
        // Both buttons continue startup. Only the stored flag differs, so the left button leaves
        // the dialog to appear again on the next launch.
        val dialog = PermissionDialog.newInstance(object : BaseDialogFragment.OnSelectDialogClickListener {
            override fun OnLeftClicked(fragment: BaseDialogFragment?) {
                checkPermission()
                SpStoreUtils.setBoolean(context,"PROTOCOL_AGREE",false)
            }

            override fun OnRightClicked(fragment: BaseDialogFragment?) {
                checkPermission()
                SpStoreUtils.setBoolean(context,"PROTOCOL_AGREE",true)
            }
        })
        // Since the dialog cannot be dismissed, the user must pick a button before startup
        // continues.
        dialog?.setCanCancel(false)
        dialog?.show(this, "PermissionDialog")
    }

    private fun checkPermission() {
        rxPermissions = RxPermissions(this)
        rxPermissions
                ?.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO)
                ?.subscribe(Consumer {
                    // The flag is true only if all four permissions were granted. A denial only
                    // shows a toast.
                    if (!it) {
                        showToastS("您已经拒绝了读写权限" + "，有可能会影响您的正常使用")
                    }
                    // This runs before initApp so that AppAppaction.userAgent is set before
                    // MainActivity starts.
                    getCookie()
                    initApp()
                })
    }
    private fun goHomeActivity() {

        val intent=getIntent()
        val data=intent.getData()

        val homeIntent=Intent(context,MainActivity::class.java)
        // Only a VIEW intent carrying a URI forwards its data and action, so MainActivity can open
        // the linked page. Other launches start it plainly.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && data != null) {
        //进入指定页面
            homeIntent.data=data
            homeIntent.action=intent.action
        }
        startActivity(homeIntent)
    }

    override fun onReceiveEvent(event: EventMessage<*>) {
        super.onReceiveEvent(event)
        when (event.code) {
            // Other codes get only the base class handling.
            107-> finish()
        }
    }
    private fun initApp() {
        // A logged-in user is registered for push with an alias, and anyone else without one.
        if (UserUtils.isLoggedIn()) {
            TIMUtils.registerXgPushWithAlias()
        } else {
            TIMUtils.registerXgPush()
        }


       goHomeActivity()
    }
    private fun getCookie() {
        try {
            // A throwaway WebView supplies the default user agent and, when needed, loads a page
            // to obtain cookies.
            val destView = WebView(this)
            val webSettings = destView.settings

            //生成自定义UA 标识
            val sb = StringBuilder()
            // The result reads like "<default UA> ysxapp-1.9.1 AppName/TalkPicture
            // AppVersion/1.9.1 SysStatusBarHeight/<px> DeviceId/<id>".
            sb.append(webSettings.userAgentString)
                    .append(" ysxapp-"
                    + "1.9.1")
                    .append(" AppName/"
                    + "TalkPicture")
                    .append(" AppVersion/"
                    + "1.9.1")
                    .append(" SysStatusBarHeight/"
                    + ScreenUtil.getStatusBarPxHeight(this))
                    .append(" DeviceId/" + DeviceUtils.getUniqueId(AppAppaction.getInstance()))
            AppAppaction.userAgent=sb.toString()
            val cookies = SwitchEnvironmentHelper.getCookie()
            // A cookie from SwitchEnvironmentHelper is used as is. A page is loaded only when it
            // is empty.
            if (!TextUtils.isEmpty(cookies)){
                AppAppaction.cookis= cookies;
            }else{
            val settings = destView.getSettings()
            settings.javaScriptEnabled = true
            destView.loadUrl("https://mobile.publisher.example/v2/app_release_version/get_app_version.mo")
            // The cookie arrives asynchronously after the page finishes. AppAppaction.cookis may
            // therefore still be unset when MainActivity starts.
            destView.setWebViewClient(object: WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    val cookieManager = CookieManager.getInstance()
                    cookieManager.setAcceptCookie(true)
                    val cookie = cookieManager.getCookie(url)
                    // It is persisted under "Set-Cookie" as well as kept in memory.
                    SpStoreUtils.setString(this@SplashActivity, "Set-Cookie", cookie)
                    AppAppaction.cookis= cookie;
                }
            })
            }
        } catch (e: Exception) {
            // A failure here is only printed, and startup still goes on to initApp.
            e.printStackTrace()
        }
    }
    private fun showAdView() {
        var imgUrl = SpStoreUtils.getString(context, "splash_ad_imgurl")
        // The stored image URL itself is the key under which the local file path is saved.
        val realFileName = SpStoreUtils.getString(context, imgUrl)
        // The ad screen is shown only if the file at that path exists. Otherwise startup goes
        // straight to MainActivity.
        if (realFileName.isNotEmpty() && File(realFileName).exists()) {
            startActivity(Intent(this,SplashAdActivity::class.java))
            this.finish()
        } else {
            goHomeActivity()
        }

    }

    override fun getContentViewResId(): Int =R.layout.activity_splash

}
