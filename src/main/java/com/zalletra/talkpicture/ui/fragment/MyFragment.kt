/*
 * Shows the signed-in user's profile tab: avatar, nickname, points and three study counters, plus
 * rows for points records, the mall, a service teacher, about, account cancellation and logout.
 * UserUtils.isLoggedIn decides which rows are visible, first in initViews and then again whenever
 * event codes 1000, 1001 or 1003 arrive; code 1010 triggers logout. Profile data comes from the
 * presenter's getPersionData, and its userDataSucc callback fills the views, keeps the teacher
 * contact fields and caches the name and avatar in SpStoreUtils for later redraws. To change the
 * avatar, a head tap opens TakePhoto with cropping, onActivityResult hands the image to the OSS
 * helper built in initViews, the upload's first URL goes to presenter modify, and modifySucc
 * reloads the profile.
 */
package com.zalletra.talkpicture.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup

import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zalletra.basedialog.BaseDialogFragment
import com.zalletra.basedialog.CommonDialog
import com.zalletra.basedialog.ViewConvertListener
import com.zalletra.basedialog.ViewHolder
import com.zalletra.debugtools.switchEnvironment.utils.SwitchEnvironmentHelper
import com.zalletra.library.imageloader.loader.ImageLoader
import com.zalletra.library.modle.EventMessage
import com.zalletra.library.utils.EventBusUtils
import com.zalletra.library.utils.OnMultiClickListener
import com.zalletra.library.utils.SpStoreUtils
import com.zalletra.osslibrary.OssUploadImgHelper
import com.zalletra.photolibrary.TakePhoto
import com.zalletra.talkpicture.AppAppaction
import com.zalletra.talkpicture.R
import com.zalletra.talkpicture.base.BaseFragment
import com.zalletra.talkpicture.constant.Constant
import com.zalletra.talkpicture.impl.BindEventBus
import com.zalletra.talkpicture.ui.activity.AboutUsActivity
import com.zalletra.talkpicture.ui.activity.JSWebViewActivity
import com.zalletra.talkpicture.ui.activity.LoginActivity
import com.zalletra.talkpicture.ui.activity.ModifyNameActivity
import com.zalletra.talkpicture.ui.activity.TeacherActivity
import com.zalletra.talkpicture.ui.bean.UserBean
import com.zalletra.talkpicture.ui.bean.UserParams
import com.zalletra.talkpicture.ui.presenter.MyFragmentPresenter
import com.zalletra.talkpicture.ui.view.MyFragmentView
import com.zalletra.talkpicture.util.AESOperatorNative
import com.zalletra.talkpicture.util.UserUtils

import kotlinx.android.synthetic.main.fragment_my.*

@BindEventBus
class MyFragment : BaseFragment<MyFragmentPresenter>(), OnClickListener, MyFragmentView{

    // Holds the host activity only between onAttach and onDetach and is null outside that window,
    // so the SpStoreUtils reads and intents that use it depend on the fragment being attached.
    private var mContext: Context? = null
    // Loaded once in initViews and shared by the three counter views.
    private var fontFace: Typeface?=null
    private val password = "PASSWORD_PLACEHOLDER"
    // These three teacher fields stay empty until userDataSucc first fills them, so the teacher
    // row shows the no-teacher toast until a profile load has succeeded.
    private var wechatNo = ""
    private var serviceTeacherCode = ""
    private var serviceTeacherUrl = ""

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        mContext = activity
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    override fun onCreateCustomerView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_my, container, false)
    }

    override fun bindViews(view: View?) {
        // Bound to this fragment; stored in the field declared further down.
        rxPermissions = RxPermissions(this)
    }

    override fun createPresenter(): MyFragmentPresenter = MyFragmentPresenter(context)

    override fun initListeners() {
        super.initListeners()
        tv_name?.setOnClickListener(this)
        tv_mine_login?.setOnClickListener(this)
        iv_head?.setOnClickListener(this)
        ll_jifen?.setOnClickListener(this)
        ll_mall?.setOnClickListener(this)
        ll_teacher_mine?.setOnClickListener(this)
        // Logout does not happen directly here; it opens a confirmation dialog whose confirm
        // button calls logout.
        ll_loginout_mine?.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                showLoginOutDialog()
            }
        })
        tv_cancle?.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                startActivity(Intent(context,  JSWebViewActivity::class.java).putExtra("url", "https://m.edu-site.example/cancel_account_tips.html"))
            }
        })
        ll_about_mine.setOnClickListener(this)
        //用于切换环境
        view_change_environment.setOnClickListener { SwitchEnvironmentHelper.onVersionClick(context) }
        // Replaces the plain listener set on iv_head above, which is why onClick has no case for
        // the head view. Signed-in users go to the photo picker with cropping, and everyone else
        // goes to login.
        iv_head.setOnClickListener(object : OnMultiClickListener() {
            override fun onMultiClick(v: View?) {
                if(UserUtils.isLoggedIn()){
                    TakePhoto.newInstance(context).withDefaultType(2).withCrop().start()
                }else{
                    startActivity(Intent(mContext, LoginActivity::class.java))
                }
            }
        })
    }

    override fun initViews() {
        super.initViews()
        // Reads the custom font from the app assets through the attached activity's AssetManager.
        fontFace = Typeface.createFromAsset(mContext?.assets,"fonts/medal_level.TTF")
        tvLearn.typeface = fontFace
        tvAnswer.typeface = fontFace
        tvPractice.typeface = fontFace
        // The signed-in branch shows the name and avatar last cached by userDataSucc, so stale
        // values appear until the network reload in initData replaces them. The about row is
        // visible in both branches.
        if (UserUtils.isLoggedIn()){
            ll_loginout_mine.visibility = View.VISIBLE
            tv_cancle.visibility = View.VISIBLE
            ll_teacher_mine.visibility = View.VISIBLE
            ll_about_mine.visibility = View.VISIBLE
            ImageLoader
                    .with(context)
                    .url(SpStoreUtils.getString(mContext, Constant.userHeadKey))
                    .placeHolder(R.mipmap.ic_head)
                    .error(R.mipmap.ic_head)
                    .into(iv_head)
            tv_mine_login.text = SpStoreUtils.getString(mContext, Constant.userNameKey)
            line2.visibility = View.VISIBLE
            line1.visibility = View.VISIBLE
            tv_mine_login.visibility = View.VISIBLE
            tv_name.visibility = View.GONE
        }else{
            ll_loginout_mine.visibility = View.GONE
            tv_cancle.visibility = View.GONE
            ll_teacher_mine.visibility = View.GONE
            ll_about_mine.visibility = View.VISIBLE
            line2.visibility = View.GONE
            line1.visibility = View.GONE
            tv_mine_login.visibility = View.GONE
            tv_name.visibility = View.VISIBLE
        }

        // The upload helper is built here. The stored member id is read again before each
        // upload.
        initOssUploadImgHelper()
    }

    // With show/hide navigation, onResume does not fire again, so the profile is reloaded each
    // time the tab becomes visible, and only while signed in.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            if(UserUtils.isLoggedIn()){
                mPresenter.getPersionData()
            }
        }
    }

    override fun initData() {
        if(UserUtils.isLoggedIn()){
            mPresenter?.getPersionData()
        }
    }

    // The event codes act as follows: 1000 repeats the signed-in layout of initViews and reloads
    // the profile; 1001 resets everything to the signed-out state, with counters set to "0"; 1003
    // only reveals the signed-in rows and reloads, leaving the avatar and name as they are; 1010
    // runs logout, which itself posts 1001.
    override fun onReceiveEvent(message: EventMessage<*>?) {
        super.onReceiveEvent(message)
        when(message?.code){
            1000 -> {
                ll_loginout_mine.visibility = View.VISIBLE
                tv_cancle.visibility = View.VISIBLE
                ll_teacher_mine.visibility = View.VISIBLE
                ll_about_mine.visibility = View.VISIBLE
                ImageLoader
                        .with(context)
                        .url(SpStoreUtils.getString(mContext, Constant.userHeadKey))
                        .placeHolder(R.mipmap.ic_head)
                        .error(R.mipmap.ic_head)
                        .into(iv_head)
                tv_mine_login.text = SpStoreUtils.getString(mContext, Constant.userNameKey)
                line2.visibility = View.VISIBLE
                line1.visibility = View.VISIBLE
                tv_mine_login.visibility = View.VISIBLE
                tv_name.visibility = View.GONE

                if(UserUtils.isLoggedIn()){
                    mPresenter.getPersionData()
                }
            }
            1001 -> {
                ll_loginout_mine.visibility = View.GONE
                tv_cancle.visibility = View.GONE
                ll_teacher_mine.visibility = View.GONE
                ll_about_mine.visibility = View.VISIBLE
                iv_head.setImageResource(R.mipmap.ic_head)
                // The name label is reused as the login/register prompt while signed out.
                tv_name.text = "登录/注册"
                tv_jifen.text = "0"
                tvLearn.text ="0"
                tvAnswer.text ="0"
                tvPractice.text ="0"
                line2.visibility = View.GONE
                line1.visibility = View.GONE
                tv_mine_login.visibility = View.GONE
                tv_name.visibility = View.VISIBLE
            }
            1003 -> {
                ll_loginout_mine.visibility = View.VISIBLE
                tv_cancle.visibility = View.VISIBLE
                ll_teacher_mine.visibility = View.VISIBLE
                ll_about_mine.visibility = View.VISIBLE
                if(UserUtils.isLoggedIn()){
                    mPresenter.getPersionData()
                }
            }
            1010 ->{
                logout()
            }
        }
    }

    // Both name views lead to the same place. Signed in, this opens the rename screen with the
    // currently stored name as an extra under the same key used for storage.
    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.tv_name,
            R.id.tv_mine_login  -> {
                if (UserUtils.isLoggedIn()){
                    startActivity(Intent(mContext, ModifyNameActivity::class.java).putExtra(Constant.userNameKey, SpStoreUtils.getString(context, Constant.userNameKey)))
                }else{
                    startActivity(Intent(mContext, LoginActivity::class.java))
                }
            }
            R.id.ll_jifen -> {
                //积分明细
                if (UserUtils.isLoggedIn()){
                    startActivity(Intent(activity, JSWebViewActivity::class.java).putExtra("url", "https://c.edu-site.example/integral_record.html"))
                }else{
                    startActivity(Intent(mContext, LoginActivity::class.java))
                }
            }
            // The member id is encrypted before it goes into the mall URL. If encryption throws
            // any exception, the plain id is put in the URL instead.
            R.id.ll_mall ->{
                if (UserUtils.isLoggedIn()){
                    var memberId = ""
                    try {
                        memberId = AESOperatorNative.enc(AppAppaction.memberId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        memberId = AppAppaction.memberId
                    }
                    val url = "https://c.edu-site.example/integral_mall.html?memberId=${memberId}&isSign=1"
                    startActivity(Intent(activity, JSWebViewActivity::class.java).putExtra("url", url))
                }else{
                    startActivity(Intent(mContext, LoginActivity::class.java))
                }
            }
            R.id.ll_about_mine->{
                startActivity(Intent(mContext,AboutUsActivity::class.java))
            }
            // The order of checks is: a teacher URL opens in the web view first; otherwise a
            // WeChat id opens TeacherActivity with the id and code; otherwise a toast appears. For
            // example, with an empty URL and a non-empty wechatNo, TeacherActivity is opened.
            R.id.ll_teacher_mine -> {
                //判断是否登录
                if (UserUtils.isLoggedIn()){
                    //如果已经有老师的访问url，则直接访问
                    if (!TextUtils.isEmpty(serviceTeacherUrl)){
                        startActivity(Intent(activity, JSWebViewActivity::class.java).putExtra("url", serviceTeacherUrl))
                    }else{
                        //如果已经有老师的微信号，则跳转到老师页面
                        if (!TextUtils.isEmpty(wechatNo)){
                            startActivity(Intent(mContext, TeacherActivity::class.java).putExtra("wechatNo", wechatNo).putExtra("serviceTeacherCode", serviceTeacherCode))
                        }else{
                            //显示暂无服务老师
                            showToastS("暂无服务老师")
                        }
                    }
                }else{
                    startActivity(Intent(mContext, LoginActivity::class.java))
                }
            }
        }
    }
    private var ossUploadImgHelper: OssUploadImgHelper? = null
    private var rxPermissions: RxPermissions? = null
    // Any RESULT_OK result is handed to TakePhoto.getImagePath, whatever its requestCode. Once
    // onDestroy has released and nulled the helper, the safe calls skip the upload.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val path = TakePhoto.getImagePath(requestCode, resultCode, data)
            ossUploadImgHelper?.setMemberId(SpStoreUtils.getString(context, "user_constant_member_id"))
            ossUploadImgHelper?.setUploadImgPath(path)?.runUpload()
        }
    }
    // Confirm logs out and then closes the dialog; the background view and cancel only close it.
    // dismissAllowingStateLoss lets the dismissal go through even after the fragment's state has
    // been saved.
    private fun showLoginOutDialog(){
        CommonDialog.newInstance()
                .setLayoutRes(R.layout.dialog_loginout)
                .setListener(object : ViewConvertListener {
                    override fun convert(holder: ViewHolder, fragment: BaseDialogFragment) {
                        holder.setOnClickListener2(R.id.tvSure, OnClickListener {
                            logout()
                            fragment.dismissAllowingStateLoss()
                        })
                        holder.setOnClickListener2(R.id.view, OnClickListener { fragment.dismissAllowingStateLoss() })
                        holder.setOnClickListener2(R.id.tvCancel, OnClickListener { fragment.dismissAllowingStateLoss() })
                    }
                })
                .setDismissible(true)
                .setAnimStyle(R.style.dialog_zoom)
                .setGravity(Gravity.CENTER)
                .showIn(childFragmentManager)
    }

    // Besides filling the views, this overwrites the three teacher fields and stores the nickname
    // and avatar URL, so initViews and event 1000 can show them before the next load.
    override fun userDataSucc(userBean: UserBean) {
        Glide.with(context).load(userBean.headPicUrl).asBitmap().placeholder(com.zalletra.talkpicture.R.mipmap.ic_head).error(com.zalletra.talkpicture.R.mipmap.ic_head).into(iv_head)
        tv_mine_login.text = userBean.nickName
        tv_jifen.text = userBean.points.toString()
        tvLearn.text = userBean.chapterStudyNum.toString()
        tvAnswer.text = userBean.answerNum.toString()
        tvPractice.text = userBean.recordingNum.toString()
        wechatNo = userBean.wechatNo
        serviceTeacherCode = userBean.serviceTeacherCode
        serviceTeacherUrl  = userBean.serviceTeacherUrl
        SpStoreUtils.setString(activity, Constant.userNameKey, userBean.nickName)
        SpStoreUtils.setString(activity, Constant.userHeadKey, userBean.headPicUrl)
    }

    // Called after the avatar URL has been saved on the server; reloading the profile brings the
    // new picture in through userDataSucc.
    override fun modifySucc() {
        mPresenter?.getPersionData()
    }
    // The helper is tagged with the "avatar" purpose and a member id read at build time;
    // onActivityResult refreshes that id. Only the first uploaded path is forwarded. Both failure
    // callbacks show a retry message and close the progress dialog, while progress and per-item
    // success are ignored.
    private fun initOssUploadImgHelper() {
        ossUploadImgHelper = OssUploadImgHelper.getIntent()
                .setContext(context)
                .setMemberId(SpStoreUtils.getString(context, "user_constant_member_id"))
                .setPurposeType("avatar")/* 传入上传目的 */
        ossUploadImgHelper?.
                setOssUploadListener(object : OssUploadImgHelper.OssUploadListener {
                    override fun allUploadSuccess(ossImgPathList: MutableList<String>) {
                        putImageUrlToServices(ossImgPathList[0])
                    }

                    override fun ossFailure() {
                        showMsg("上传失败，重新上传")
                        dismissProgressDialog()
                    }

                    override fun ossKeyFail() {
                        showMsg("上传失败，请检查网络，重新上传")
                        dismissProgressDialog()
                    }

                    override fun ossProgress(putObjectRequest: PutObjectRequest, currentSize: Long, totalSize: Long) {
                    }

                    override fun ossSuccess(position: Int) {
                    }
                })
    }

    // Sends an empty string as the first UserParams value and the uploaded image path as the
    // second.
    private fun putImageUrlToServices(path: String?) {
        mPresenter?.modify(UserParams("", path))
    }
    // Releasing the helper and clearing the field here keeps a late onActivityResult from
    // uploading through a released helper.
    override fun onDestroy() {
        super.onDestroy()
        ossUploadImgHelper?.run {
            release()
            ossUploadImgHelper = null
        }
    }

     // Clears the in-memory member id and session key, then rebuilds the cookie string without its
     // session entry. For example, "a=1; SessionKey=x; b=2" splits on "; " into three parts, the
     // middle one is dropped, and the result is "a=1; b=2; " with a trailing separator. An empty
     // cookie string stays empty.
     fun logout(){
        AppAppaction.memberId = ""
        AppAppaction.sessionKey = ""
        val url = AppAppaction.cookis
        var resultUrl = ""
        if (url.isNotEmpty()){
            val split = url.split("; ")
            split.forEach {
                // The check matches "SessionKey" anywhere in a part, in the value as well as the
                // name.
                if (!it.contains("SessionKey")){
                    resultUrl = "$resultUrl$it; "
                }
            }
        }
        AppAppaction.cookis = resultUrl
        //清空所有cookis等信息
        SpStoreUtils.setString(context,"Set-Cookie", AppAppaction.cookis)
        SpStoreUtils.setString(context, "user_constant_session_key","")
        SpStoreUtils.setString(context, "user_constant_member_id","")
        SpStoreUtils.setString(context, Constant.userHeadKey,"")
        SpStoreUtils.setString(context, Constant.userTokenKey,"")
        SpStoreUtils.setString(context, Constant.phoneKey,"")
        SpStoreUtils.setString(context, Constant.userNameKey,"")
        EventBusUtils.post(EventMessage<Any>(1001))
    }
}
