/*
 * Runs the forgotten-password screen, where the user enters a phone number, an SMS code and a new
 * password twice. The listeners set up in initListeners drive the form: every edit recomputes
 * whether submit is enabled and which clear icons show, and a well-formed phone number is sent to
 * the presenter for an availability check. getPhoneCode and submitNewPassword validate the input,
 * sign their parameters with MD5Util.signMd5FinalBody and call the presenter. The presenter
 * answers through the ForgetPasswordView callbacks at the end of the class, which re-enable
 * buttons, start the code countdown or close the screen.
 */
package com.zalletra.talkpicture.ui.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zalletra.library.utils.FormatCheckUtils
import com.zalletra.library.utils.LogUtil
import com.zalletra.talkpicture.R
import com.zalletra.talkpicture.base.BaseActivity
import com.zalletra.talkpicture.base.BaseDialogFragment
import com.zalletra.talkpicture.constant.Constant
import com.zalletra.talkpicture.ui.dialog.SingleDialogFragment
import com.zalletra.talkpicture.ui.presenter.ForgetpasswordPresenter
import com.zalletra.talkpicture.ui.view.ForgetPasswordView
import com.zalletra.talkpicture.util.AsteriskPasswordTransformationMethod
import com.zalletra.talkpicture.util.Base64
import com.zalletra.talkpicture.util.MD5Util
import com.zalletra.talkpicture.util.OTPCountDown
import com.zalletra.talkpicture.util.UserUtils
import com.zalletra.widgt.NoMenuEditText
import kotlinx.android.synthetic.main.activity_forget_password.*

import java.net.URLEncoder

/**
 *

 *忘记密码
 */

class ForgetPasswordActivity : BaseActivity<ForgetpasswordPresenter>(),ForgetPasswordView {

    /**
     * Supplies the presenter object that every mPresenter call in this screen goes to.
     */
    override fun createPresenter(): ForgetpasswordPresenter {
        return ForgetpasswordPresenter()
    }


    override fun getContentViewResId(): Int {
        return R.layout.activity_forget_password
    }

    /**
     * The get-code button starts disabled and is enabled again only by returnMsg, once the
     * presenter answers. pwHideSwitchCount starts at 1, which is odd, so both password fields
     * begin masked.
     */
    override fun bindViews() {
        tv_get_code.setEnabled(false);
        switchPwDisplay();
    }

    override fun initListeners() {
        super.initListeners()
        iv_back.setOnClickListener { finish() }

        tv_submit_pw.setOnClickListener { submitNewPassword() }
        tv_get_code.setOnClickListener { getPhoneCode() }
        // Each tap increments the counter, so its parity flips between masked and plain display.
        iv_pw_hide.setOnClickListener(View.OnClickListener { pwHideSwitchCount++; switchPwDisplay() })
        edt_login_num.setOnFocusChangeListener { v, hasFocus -> UserUtils.toggleHintAndClear(edt_login_num,iv_num_del,hasFocus) }
        edt_login_num.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                checkOkBtnEnabled()
                checkIsShowDelBtn(edt_login_num,iv_num_del)
                // This runs on every edit. Any text that forms a valid number sends a new
                // availability request, signed over the phone value alone. Any other text disables
                // get-code.
                if(FormatCheckUtils.isMobileNum(edt_login_num.getText().toString())){
                    try {
                        val params = mutableMapOf<String, Any?>()
                        params["phone"]= edt_login_num.getText().toString()
                        val signMD5Str = MD5Util.signMd5FinalBody(params)
                        mPresenter.getPhoneCanUse(context, edt_login_num.getText().toString(), signMD5Str)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }else{
                    tv_get_code.setEnabled(false);
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        edt_login_code.setOnFocusChangeListener { v, hasFocus -> UserUtils.toggleHintAndClear(edt_login_code,iv_code_del,hasFocus) }
        edt_login_code.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                checkOkBtnEnabled()
                checkIsShowDelBtn(edt_login_code,iv_code_del)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        edt_login_pw.setOnFocusChangeListener { v, hasFocus -> UserUtils.toggleHintAndClear(edt_login_pw,iv_pw_del,hasFocus) }
        edt_login_pw.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                checkOkBtnEnabled()
                checkIsShowDelBtn(edt_login_pw,iv_pw_del)
                // The show/hide eye icon follows only the first password field, by the same
                // blank-or-not rule as its clear icon.
                checkIsShowDelBtn(edt_login_pw,iv_pw_hide)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        edt_login_pw_again.setOnFocusChangeListener { v, hasFocus -> UserUtils.toggleHintAndClear(edt_login_pw_again,iv_pw_del_again,hasFocus) }
        edt_login_pw_again.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                checkOkBtnEnabled()
                checkIsShowDelBtn(edt_login_pw_again,iv_pw_del_again)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Clearing text fires the TextWatchers above, so the submit state and the icons update
        // too.
        iv_num_del.setOnClickListener { edt_login_num.setText("") }
        iv_code_del.setOnClickListener { edt_login_code.setText("") }
        iv_pw_del.setOnClickListener { edt_login_pw.setText("") }
        iv_pw_del_again.setOnClickListener { edt_login_pw_again.setText("") }
    }

    /**
     * An odd value means masked and an even value means shown. For example, 1 becomes 2 after one
     * tap, which shows the text, and 3 after a second tap, which masks it again.
     */
    internal var pwHideSwitchCount: Int = 1

    /***
     * switch password is show up or hide
     */
    fun switchPwDisplay() {
        if (pwHideSwitchCount % 2 == 0) {
            edt_login_pw!!.transformationMethod = HideReturnsTransformationMethod.getInstance()
            edt_login_pw_again!!.transformationMethod = HideReturnsTransformationMethod.getInstance()
            iv_pw_hide!!.isSelected = true
        } else {
            edt_login_pw!!.transformationMethod = AsteriskPasswordTransformationMethod()
            edt_login_pw_again!!.transformationMethod = AsteriskPasswordTransformationMethod()
            iv_pw_hide!!.isSelected = false
        }
        // Puts the cursor after the last character of each field after the display mode changes.
        edt_login_pw!!.setSelection(edt_login_pw.text.toString().length)
        edt_login_pw_again!!.setSelection(edt_login_pw_again.text.toString().length)
    }

    /***
     * get phone code
     */
    fun getPhoneCode() {
        val mobileNumber = edt_login_num!!.text.toString().trim()
        if (TextUtils.isEmpty(mobileNumber)) {
            showToast("手机号不能为空")
            edt_login_code.requestFocus()
            return
        }
        // The button is disabled before the request goes out, so repeated taps send no second
        // request until the presenter reports back.
        if (FormatCheckUtils.isMobileNum(mobileNumber)) {
            tv_get_code.setEnabled(false);

            val map = mutableMapOf<String, Any?>()
            map["phone"] = mobileNumber
            // The same phone and "4" values are then passed to getPhoneCode, so the signature
            // matches what is sent.
            map["verType"] = "4"
            var signMD5Str = ""
            try {
                signMD5Str = MD5Util.signMd5FinalBody(map)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mPresenter.getPhoneCode(mobileNumber,"4",signMD5Str)
        } else {
            showToast(resources.getString(R.string.format_error_number))
            edt_login_num!!.requestFocus()
        }
    }

    /***
     * submit new password data
     */
    fun submitNewPassword() {
        // Checks run in this order: phone, code, password format, then match. The first failure
        // shows a toast, focuses its field and returns, so at most one error shows per tap.
        val mobil = edt_login_num!!.text.toString().trim()
        val otp = edt_login_code!!.text.toString().trim()
        if (!FormatCheckUtils.isMobileNum(mobil)) {
            showToast(resources.getString(R.string.format_error_number))
            edt_login_num!!.requestFocus()
            return
        }
        if (!FormatCheckUtils.isStuNumber(otp)) {
            showToast(resources.getString(R.string.format_error_otp))
            edt_login_code!!.requestFocus()
            return
        }
        val pwd1 = edt_login_pw!!.text.toString()
        val newPwdAgain = edt_login_pw_again!!.text.toString()
        if (!FormatCheckUtils.isPassword(pwd1)) {
            showToast(resources.getString(R.string.format_error_password))
            edt_login_pw!!.requestFocus()
            return
        }
        // The passwords are compared untrimmed, so a trailing space makes them differ.
        if (!(newPwdAgain == pwd1)) {
            showToast(resources.getString(R.string.format_error_equalpwd))
            edt_login_pw_again!!.requestFocus()
            return
        }
        // Disabled to block duplicate submits. returnMsg re-enables it for any code except
        // "201001", "201002" and "-1".
        tv_submit_pw.setEnabled(false);

        val params = mutableMapOf<String, Any?>()
        params["phone"] = mobil
        params["verificationCode"] = otp
        // The password is Base64-encoded, then URL-encoded. resetPwd is given the same encoding,
        // so the signed value matches the sent one. "version" is included in the signature only.
        params["newPwd"] = URLEncoder.encode(Base64.encode(pwd1.toByteArray()))
        params["version"] = "1.1"
        var signMD5Str = ""
        try {
            signMD5Str = MD5Util.signMd5FinalBody(params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        LogUtil.e("forgetPw", "mobile = " + mobil + "  / otp = " + otp)
        mPresenter.resetPwd(mobil,otp,URLEncoder.encode(Base64.encode(pwd1.toByteArray())),signMD5Str)

    }

    /***
     * control ok button is enable or not
     */
    private fun checkOkBtnEnabled() {
        // This checks only that all four fields are non-blank after trimming. Format and match
        // checks happen in submitNewPassword.
        tv_submit_pw.setEnabled(!TextUtils.isEmpty(edt_login_num.text.toString().trim())
                && !TextUtils.isEmpty(edt_login_code.text
                .toString().trim()) && !TextUtils.isEmpty(edt_login_pw.text.toString()
                .trim()) && !TextUtils.isEmpty(edt_login_pw_again!!
                .text.toString().trim()));
    }

    /***
     * control box close icon is show or hide
     *
     * @param tv         check box
     * @param iv_pw_show box close icon
     */
    private fun checkIsShowDelBtn(tv: TextView, iv_pw_show: ImageView) {
        // Whitespace-only text counts as empty and hides the icon.
        if (TextUtils.isEmpty(tv.text.trim())) {
            iv_pw_show.visibility = View.GONE
        } else {
            iv_pw_show.visibility = View.VISIBLE
        }
    }

    /**
     * Tapping the dialog's single button finishes the activity and returns to the previous screen.
     */
    override fun modifySuccess() {
        SingleDialogFragment.newInstance("设置成功", "确定", "温馨提示", BaseDialogFragment.OnSingleDialogClickListener {
            finish()
        }).show(this, "ForgetPasswordActivity")
    }

    override fun returnMsg(code: String?, msg: String?) {
        // Get-code is enabled first for every code. "201001" leaves it enabled with no dialog.
        // "201002" disables it again and shows msg. Any other code shows msg, and re-enables
        // submit unless it is "-1".
        tv_get_code.setEnabled(true);
        when(code){
            "201001"->{
                tv_get_code.setEnabled(true);
            }
            "201002"->{
                tv_get_code.setEnabled(false);
                SingleDialogFragment.newInstance(msg, "确定", "温馨提示", null).show(this,"ForgetPasswordActivity")
            }
            else->{
                if (code != "-1") {
                    tv_submit_pw.setEnabled(true);
                }
                SingleDialogFragment.newInstance(msg, "确定", "温馨提示", null).show(this, "ForgetPasswordActivity")
            }
        }
    }

    override fun getCodeSuccess() {
        showToast("验证码已发送")
        dismissProgressDialog()
        // Makes the code field focusable and moves focus there so the user can type the received
        // code.
        edt_login_code.setFocusable(true);
        edt_login_code.setFocusableInTouchMode(true);
        edt_login_code.requestFocus();

        // Starts a countdown on the get-code button, built from the one-minute and one-second
        // constants.
        OTPCountDown(tv_get_code,context, Constant.oneMinuteMillis, Constant.oneSecondMillis).start()
    }
}
