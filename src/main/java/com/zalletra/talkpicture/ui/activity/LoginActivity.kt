/*
 * Runs a login screen with two modes, password and SMS code, which share one input field and are
 * toggled through isPwLoginMode and switchLoginMode. Text watchers cap input lengths and enable
 * the login button. Each login or code request puts its fields into a LinkedHashMap, signs them
 * with MD5Util.signMd5FinalBody and passes the same values to LoginPresenter. The presenter
 * answers through the LoginView callbacks, each of which dismisses the progress dialog. A
 * successful login stores the session in AppAppaction and SpStoreUtils, posts an event, sets
 * RESULT_OK and finishes.
 */
package com.zalletra.talkpicture.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton

import com.zalletra.activitymessenger.startActivity
import com.zalletra.debugtools.switchEnvironment.utils.SwitchEnvironmentHelper
import com.zalletra.library.base.AppManager
import com.zalletra.library.modle.EventMessage
import com.zalletra.library.utils.DeviceUtils
import com.zalletra.library.utils.EventBusUtils
import com.zalletra.library.utils.FormatCheckUtils
import com.zalletra.library.utils.LogUtil
import com.zalletra.library.utils.NetUtils
import com.zalletra.library.utils.SpStoreUtils
import com.zalletra.talkpicture.AppAppaction
import com.zalletra.talkpicture.R
import com.zalletra.talkpicture.base.BaseActivity
import com.zalletra.talkpicture.constant.Constant
import com.zalletra.talkpicture.ui.bean.LoginBean
import com.zalletra.talkpicture.ui.dialog.SingleDialogFragment
import com.zalletra.talkpicture.ui.presenter.LoginPresenter
import com.zalletra.talkpicture.ui.view.LoginView
import com.zalletra.talkpicture.util.AsteriskPasswordTransformationMethod
import com.zalletra.talkpicture.util.Base64
import com.zalletra.talkpicture.util.MD5Util
import com.zalletra.talkpicture.util.OTPCountDown
import com.zalletra.talkpicture.util.TIMUtils
import com.zalletra.talkpicture.util.UserUtils
import com.zalletra.widgt.NoMenuEditText

import java.net.URLEncoder
import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity<LoginPresenter>(), View.OnClickListener, LoginView {

    override fun getContentViewResId(): Int = R.layout.activity_login

    // Read from the "singleDevice" intent extra; when true, getIntentDate clears other activities
    // from the AppManager stack.
    private var singleDevice=false
    override fun bindViews() {
        // isPwLoginMode is initialised to true, so unless it was changed earlier the first layout
        // applied here is password mode.
        switchLoginMode()
    }

    override fun getIntentDate() {
        super.getIntentDate()
        try {
            // A failure while reading the extra is only printed, and singleDevice then keeps its
            // false default.
            singleDevice = intent.getBooleanExtra("singleDevice", false)
            if(singleDevice){
                getActivityTaskList()
            }
        }catch (e : Exception){
            e.printStackTrace()
        }

    }
    override fun initViews() {
        super.initViews()
        // After a 500 ms delay the keyboard is opened for the number field; the task runs on the
        // Timer's own thread, not the UI thread.
        Timer().schedule(object : TimerTask(){
            override fun run() {

               val m = edt_login_num.context
                   .getSystemService(Context.INPUT_METHOD_SERVICE)
                   as InputMethodManager

               m.showSoftInput(edt_login_num,0)
            }

        },500)
        // loginSuccess writes Constant.phoneKey, so the number used in the last successful login
        // is filled in again here.
        val sp_name = SpStoreUtils.getString(context, Constant.phoneKey)
        if (sp_name != null) {
            edt_login_num!!.setText(sp_name)
        }
    }

    // Shared by both text watchers: beforeTextChanged stores the text, and afterTextChanged
    // compares its length with that field's limit.
    private var temp: CharSequence = ""
    override fun initListeners() {
        super.initListeners()
        tv_get_code.setOnClickListener(this)
        tv_login.setOnClickListener(this)
        tv1.setOnClickListener(this)
        tv2.setOnClickListener(this)
        tv3.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        tv_forget_password.setOnClickListener(this)
        tv_code_login.setOnClickListener(this)
        tv_password_login.setOnClickListener(this)
        iv_pw_hide.setOnClickListener(this)
        iv_num_del.setOnClickListener(this)
        iv_pw_del.setOnClickListener(this)

        edt_login_num.setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                UserUtils.toggleHintAndClear(edt_login_num, iv_num_del, hasFocus)
            }
        })
        edt_login_num.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // The selection is read before any trimming, so the character just typed before
                // the cursor can be removed. For example, with the cursor at 12, delete(11, 12)
                // drops the 12th digit.
                val mPosition = edt_login_num!!.selectionStart
                val mPosition2 = edt_login_num!!.selectionEnd
                if (TextUtils.isEmpty(edt_login_num.text)) {
                    iv_num_del.visibility = View.GONE
                } else {
                    iv_num_del.visibility = View.VISIBLE
                }
                // Phone numbers are limited to 11 digits; drop the last typed character
                if (temp!!.length > 11) {
                    if (mPosition > 0) {
                        s.delete(mPosition - 1, mPosition2)
                    }
                    // Setting the text again fires this watcher once more; setSelection then puts
                    // the cursor at the end of the shortened text.
                    edt_login_num!!.setText(s)
                    edt_login_num!!.setSelection(s.length)
                }
            }

            override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
                // Any edit to the number clears the code or password. That also runs the code
                // watcher, which disables the login button because the field is now empty.
                edt_login_code.setText("")
                temp = arg0

            }

            override fun onTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {}
        })

        edt_login_code.setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                UserUtils.toggleHintAndClear(edt_login_code, iv_pw_del, hasFocus)
            }
        })
        edt_login_code.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                val mPosition = edt_login_code.selectionStart
                val mPosition2 = edt_login_code.selectionEnd
                // Passwords may be up to 12 characters and SMS codes up to 6; the same trim as for
                // the number enforces the limit.
                val maxLength = if (isPwLoginMode) 12 else 6
                if (TextUtils.isEmpty(edt_login_code.text)) {
                    iv_pw_del.visibility = View.GONE
                    // The show/hide password icon is used only in password mode; in code mode
                    // switchLoginMode keeps it hidden.
                    if (isPwLoginMode) {
                        iv_pw_hide.visibility = View.GONE
                    }
                } else {
                    iv_pw_del.visibility = View.VISIBLE
                    if (isPwLoginMode) {
                        iv_pw_hide.visibility = View.VISIBLE
                    }
                }
                if (temp!!.length > maxLength) {
                    if (mPosition > 0) {
                        s.delete(mPosition - 1, mPosition2)
                    }
                    edt_login_code.setText(s)
                    edt_login_code.setSelection(s.length)
                }
                val password = edt_login_code.text.toString().trim()
                val num = edt_login_num.text.toString().trim()
                // The button is recomputed only from this watcher. For example, a 6-digit code
                // with a number filled in enables it, but a 5-character input does not.
                tv_login.isEnabled = (!TextUtils.isEmpty(num) && !TextUtils.isEmpty(password)
                        && password.length >= 6)
            }

            override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
                temp = arg0
            }

            override fun onTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
            }
        })

        // Only the background image changes here; loginCodeMode and loginPwMode read isChecked and
        // refuse to log in when it is false.
        chbAgree.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if(isChecked){
                    chbAgree.setBackgroundResource(R.mipmap.icon_agreement_select)
                }else{
                    chbAgree.setBackgroundResource(R.mipmap.icon_agreement_nomal)
                }

            }
        })
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter()
    }

    // Focus moves to the code field and OTPCountDown starts on tv_get_code, timed by
    // Constant.oneMinuteMillis with ticks of Constant.oneSecondMillis.
    override fun getCodeSuccess() {
        edt_login_code!!.isFocusable = true
        edt_login_code!!.isFocusableInTouchMode = true
        edt_login_code!!.requestFocus()
        dismissProgressDialog()
        val otpCountDown = OTPCountDown(tv_get_code, context, Constant.oneMinuteMillis, Constant.oneSecondMillis)
        otpCountDown.start()
    }

    // Called by the presenter after a successful login; the session values go both to memory and
    // to SpStoreUtils.
    override fun loginSuccess(loginBean: LoginBean) {
        dismissProgressDialog()
        showToastS("登录成功")
        // memberId is turned into a string before it is stored, both here and in SpStoreUtils.
        AppAppaction.memberId = loginBean.memberId.toString()+""
        AppAppaction.sessionKey = loginBean.sessionkey

        TIMUtils.registerXgPushWithAlias()
        SpStoreUtils.setString(context, "user_constant_member_id", loginBean.memberId.toString()+"")
        SpStoreUtils.setString(context, "user_constant_session_key", loginBean.sessionkey)
        SpStoreUtils.setString(context, Constant.userNameKey, loginBean.nickName)
        // The phone stored here is the value that initViews reads back to fill in the number field
        // next time.
        SpStoreUtils.setString(context, Constant.phoneKey, loginBean.phone)

        SpStoreUtils.setString(context, Constant.userHeadKey, loginBean.headPicBig)
        SpStoreUtils.setString(context, Constant.userTokenKey, loginBean.token)

        // Code 1000 carries the whole LoginBean to any EventBus subscriber listening for this
        // message.
        val event = EventMessage<LoginBean>(1000, loginBean)
        EventBusUtils.post(event)
        SwitchEnvironmentHelper.saveSystemData("user_memberid_debugtool","当前登录账户 memberId : "+loginBean.memberId)

        // A caller that started this screen for a result gets RESULT_OK, and the screen closes.
        setResult(Activity.RESULT_OK)
        finish()
    }

    // The login button is enabled again and the server's message is shown in a single-button
    // dialog.
    override fun loginReturnMsg(returnMsg: String) {
        tv_login.isEnabled = true
        dismissProgressDialog()
        SingleDialogFragment.newInstance(returnMsg, "确定", "温馨提示", null)
                .show(this, "LoginActivity")
    }

    // Both failure callbacks first run the base handling, then close the progress dialog that
    // smsLogin opened.
    override fun showFail(msg: String?) {
        super.showFail(msg)
        dismissProgressDialog()
    }

    override fun showMsg(msg: String?) {
        super.showMsg(msg)
        dismissProgressDialog()
    }


    // The dispatch uses the clicked view's id; a null view gives a null id, which matches no
    // branch.
    override fun onClick(v: View?) {
        val i = v?.id
        if (i == R.id.tv_get_code) {
            getCode()
        } else if (i == R.id.iv_back) {
            finish()
        } else if (i == R.id.tv_code_login) {
            // The mode changes only if it differs from the current one, so tapping the active tab
            // does not clear the input.
            if (isPwLoginMode) {
                isPwLoginMode = false
                switchLoginMode()
            }
        } else if (i == R.id.tv_password_login) {
            if (!isPwLoginMode) {
                isPwLoginMode = true
                switchLoginMode()
            }
        } else if (i == R.id.tv_login) {
            // Which validation runs depends on the current mode.
            if (isPwLoginMode) {
                loginPwMode()
            } else {
                loginCodeMode()
            }
        } else if (i == R.id.tv1) {//用户协议
            // Each agreement link opens GgxProtoActivity with a type string and a bundled asset
            // page URL.
            val intent = Intent(context, GgxProtoActivity::class.java)
            intent.putExtra("type", "1")
            intent.putExtra("url", "file:///android_asset/protocol.html")
            startActivity(intent)
        } else if (i == R.id.tv2) {//隐私协议
            val intente = Intent(context, GgxProtoActivity::class.java)
            intente.putExtra("type", "0")
            intente.putExtra("url", "file:///android_asset/privacy_protocol.html")
            startActivity(intente)
        } else if (i == R.id.tv3) {
            val intent1 = Intent(context, GgxProtoActivity::class.java)
            intent1.putExtra("type", "3")
            intent1.putExtra("url", "file:///android_asset/child_protocol.html")
            startActivity(intent1)
        } else if (i == R.id.tv_forget_password) {
            // In code mode this view shows a notice text instead, so clicks on it do nothing.
            if (isPwLoginMode) {
                startActivity<ForgetPasswordActivity>()
            }

        } else if (i == R.id.iv_pw_hide) {
            // The parity of the counter decides in switchPwDisplay whether the password is masked.
            pwHideSwitchCount++
            switchPwDisplay()
        } else if (i == R.id.iv_num_del) {
            edt_login_num.setText("")
        } else if (i == R.id.iv_pw_del) {
            edt_login_code.setText("")
        }
    }

    private var isPwLoginMode = true
    // Starts odd, which means masked. The first tap makes it 2 and shows plain text, and a second
    // tap makes it 3 and masks it again.
    private var pwHideSwitchCount = 1
    // In code mode the field always shows plain text. The counter is not reset when the mode
    // changes, so on returning to password mode the last masked or shown choice comes back.
    private fun switchPwDisplay() {
        if (isPwLoginMode) {
            if (pwHideSwitchCount % 2 == 0) {
                edt_login_code!!.transformationMethod = HideReturnsTransformationMethod.getInstance()
                iv_pw_hide.isSelected = true
            } else {
                edt_login_code!!.transformationMethod = AsteriskPasswordTransformationMethod()
                iv_pw_hide.isSelected = false
            }
            // After the transformation method is swapped, the cursor is put back at the end of the
            // text.
            val length = edt_login_code.text?.length
            if (length != null) {
                edt_login_code!!.setSelection(length)
            }
        } else {
            edt_login_code!!.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }
    }

    // The checks run in this order: number format, code format via FormatCheckUtils.isPassword,
    // agreement box, then network. The first one that fails shows a toast and stops.
    private fun loginCodeMode() {
        val password = edt_login_code.text.toString()
        val num = edt_login_num.text.toString()
        if (!FormatCheckUtils.isMobileNum(num)) {
            showToastS(resources.getString(R.string.format_error_number))
            return
        }
        if (!FormatCheckUtils.isPassword(password)) {
            showToastS(resources.getString(R.string.format_error_otp_code))
            return
        }
        val isChecked = chbAgree!!.isChecked
        if (!isChecked) {
            hideSoftInput()
            showToast(resources.getString(R.string.format_error_agree_protocol))
            return

        }
        // A state of -1 from NetUtils.getNetWorkState is treated as no network.
        val network = -1 != NetUtils.getNetWorkState(this)
        if (network) {
            smsLogin(num, password)
        } else {
            showToastS("网络不可用")
        }
    }

    // In this mode only the password format and the agreement box are checked before the request
    // is built; the number is only trimmed.
    private fun loginPwMode() {
        val num = edt_login_num.text.toString().trim()
        var password = edt_login_code.text.toString().trim()
        if (!FormatCheckUtils.isPassword(password)) {
            showToast(resources.getString(R.string.format_error_password))
            edt_login_code!!.requestFocus()
            return
        }
        val isChecked = chbAgree!!.isChecked
        if (!isChecked) {
            hideSoftInput()
            showToast(resources.getString(R.string.format_error_agree_protocol))
            return
        }


        val deviceId = DeviceUtils.getUniqueId(AppAppaction.getInstance())
        // A LinkedHashMap keeps entries in the order they are put. The same values are then passed
        // one by one to loginPw in that same order, followed by the signature.
        val map = LinkedHashMap<String, String>()
        val userName = num
        map["userName"] = userName
        // The password is Base64-encoded and then URL-encoded, for example "abc" becomes "YWJj".
        // That encoded form is what gets signed and sent.
        val passwordEncode = URLEncoder.encode(Base64.encode(password.toByteArray()))
        map["pwd"] = passwordEncode

        val version = "1.1"
        map["version"] = version

        val type = "1"
        map["type"] = type

        val deviceId1 = deviceId
        map["deviceId"] = deviceId1

        val covered = AppAppaction.statusFlag
        map["covered"] = covered

        val channel = "102"
        map["channel"] = channel

        // If signing throws, the exception is printed and the request still goes out with sign at
        // its initial value.
        var sign = ""
        try {
            sign = MD5Util.signMd5FinalBody(map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mPresenter.loginPw(userName, passwordEncode, version, type, deviceId1, covered, channel, sign)
    }

    // Unlike password login, this request uses type "6", sends the code without encoding, has no
    // version field and shows a progress dialog first.
    private fun smsLogin(num: String, password: String) {
        val deviceId = DeviceUtils.getUniqueId(AppAppaction.getInstance())
        val map = LinkedHashMap<String, String>()
        val userName = num
        map["userName"] = userName
        val passwordEncode = password
        map["smsCode"] = passwordEncode
        val type = "6"
        map["type"] = type
        val channel = "102"
        map["channel"] = channel
        val deviceId1 = deviceId
        map["deviceId"] = deviceId1
        val covered = AppAppaction.statusFlag
        map["covered"] = covered
        var sign = ""
        try {
            sign = MD5Util.signMd5FinalBody(map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        showProgressDialog()
        mPresenter.login(userName, passwordEncode, type, channel, deviceId1, covered, sign)
    }

    private fun getCode() {
        // The network is checked before the number; number validation happens in getPhoneCode.
        val flag = -1 != NetUtils.getNetWorkState(this)
        if (flag) {
            val number = edt_login_num.text.toString()
            // Characters up to and including the space (whitespace and control characters) are
            // trimmed from both ends before validation.
            getPhoneCode(number.trim { it <= ' ' })
        } else {
            showToastS("网络不可用")
        }
    }

    // Only the phone number and verType "2" are signed. The presenter receives the same two values
    // plus the signature.
    private fun getPhoneCode(num: String) {
        if (!FormatCheckUtils.isMobileNum(num)) {
            showToastS(resources.getString(R.string.format_error_number))
            return
        }
        val map = LinkedHashMap<String, String>()
        map["phone"] = num
        map["verType"] = "2"
        var sign = ""
        try {
            sign = MD5Util.signMd5FinalBody(map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mPresenter!!.getPhoneCode(num, "2", sign)
    }

    // Each mode change resets the screen. The login button is disabled, the shared field is
    // cleared, masking is reapplied, and then labels, hints, icons and tab styles are set for the
    // new mode.
    private fun switchLoginMode() {
        tv_login.isEnabled = false
        edt_login_code!!.setText("")
        switchPwDisplay()
        if (!isPwLoginMode) {
            // In code mode both field icons are hidden, because the code watcher shows iv_pw_hide
            // only in password mode.
            iv_pw_del.visibility = View.GONE
            iv_pw_hide.visibility = View.GONE
        }
        tv_get_code.visibility = if (!isPwLoginMode) View.VISIBLE else View.GONE
        tv_code_login.isSelected = !isPwLoginMode
        tv_password_login.isSelected = isPwLoginMode
        tv_forget_password.isSelected = isPwLoginMode
        // The same view serves as the forgot-password link in password mode and as an
        // auto-registration notice in code mode.
        tv_forget_password.text = if (isPwLoginMode) "忘记密码" else "使用未注册手机号登录时将自动注册"
        edt_login_code.hint = if (isPwLoginMode) "请输入密码" else "请输入验证码"
        if (TextUtils.isEmpty(edt_login_num.text)) {
            edt_login_num.hint = "请输入手机号"
        }
        // The active tab is drawn at 20 sp in bold and the inactive one at 18 sp in normal weight.
        val passwordModeTextSize = (if (isPwLoginMode) 20 else 18).toFloat()
        val codeModeTextSize = (if (!isPwLoginMode) 20 else 18).toFloat()
        val passwordModeTypeface = if (isPwLoginMode) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(Typeface.NORMAL)
        val codeModeTypeface = if (!isPwLoginMode) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(Typeface.NORMAL)
        tv_password_login.setTextSize(TypedValue.COMPLEX_UNIT_SP, passwordModeTextSize)
        tv_code_login.setTextSize(TypedValue.COMPLEX_UNIT_SP, codeModeTextSize)
        tv_password_login.typeface = passwordModeTypeface
        tv_code_login.typeface = codeModeTypeface
    }

    // Finishes the activities on the stack other than LoginActivity, stopping at MainActivity
    private fun getActivityTaskList(){
        val manager = AppManager.getAppManager()
        val activityStack = manager.stack
        if (activityStack != null && activityStack.size > 0) {
            // Activities are visited in the stack's iteration order and matched by simple class
            // name. Those met before the first MainActivity are finished, and any later ones are
            // left alone.
            for (activity in activityStack) {
                LogUtil.e("xxxxxxxxx",activity.javaClass.simpleName+"///")
                if ("MainActivity" == activity.javaClass.simpleName) {
                    break
                }
                if (!("LoginActivity" == activity.javaClass.simpleName)) {
                    activity.finish()
                }
            }

        }
    }


}
