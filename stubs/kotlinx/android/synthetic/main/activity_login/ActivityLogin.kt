// Stands in for kotlinx.android.synthetic.main.activity_login (Kotlin Android Extensions): the views of layout activity_login
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.zalletra.talkpicture.R
import com.zalletra.widgt.NoMenuEditText

/**
 * Every read looks the view up again and throws if absent, where the plugin caches each view and
 * returns it unchecked.
 */
val Activity.edt_login_num get() = findViewById<NoMenuEditText>(R.id.edt_login_num)!!
val Activity.edt_login_code get() = findViewById<NoMenuEditText>(R.id.edt_login_code)!!
val Activity.iv_back get() = findViewById<ImageView>(R.id.iv_back)!!
val Activity.iv_num_del get() = findViewById<ImageView>(R.id.iv_num_del)!!
val Activity.iv_pw_del get() = findViewById<ImageView>(R.id.iv_pw_del)!!
val Activity.iv_pw_hide get() = findViewById<ImageView>(R.id.iv_pw_hide)!!
val Activity.tv_get_code get() = findViewById<TextView>(R.id.tv_get_code)!!
val Activity.tv_login get() = findViewById<TextView>(R.id.tv_login)!!
val Activity.tv_code_login get() = findViewById<TextView>(R.id.tv_code_login)!!
val Activity.tv_password_login get() = findViewById<TextView>(R.id.tv_password_login)!!
val Activity.tv_forget_password get() = findViewById<TextView>(R.id.tv_forget_password)!!
val Activity.tv1 get() = findViewById<TextView>(R.id.tv1)!!
val Activity.tv2 get() = findViewById<TextView>(R.id.tv2)!!
val Activity.tv3 get() = findViewById<TextView>(R.id.tv3)!!
val Activity.chbAgree get() = findViewById<CheckBox>(R.id.chbAgree)!!
