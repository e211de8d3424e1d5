// Stands in for kotlinx.android.synthetic.main.activity_forget_password (Kotlin Android Extensions): the views of layout activity_forget_password
package kotlinx.android.synthetic.main.activity_forget_password

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.zalletra.talkpicture.R
import com.zalletra.widgt.NoMenuEditText

/**
 * Each read repeats findViewById and throws on a missing id; the plugin caches views and returns
 * them unchecked.
 */
val Activity.edt_login_num get() = findViewById<NoMenuEditText>(R.id.edt_login_num)!!
val Activity.edt_login_code get() = findViewById<NoMenuEditText>(R.id.edt_login_code)!!
val Activity.edt_login_pw get() = findViewById<NoMenuEditText>(R.id.edt_login_pw)!!
val Activity.edt_login_pw_again get() = findViewById<NoMenuEditText>(R.id.edt_login_pw_again)!!
val Activity.iv_back get() = findViewById<ImageView>(R.id.iv_back)!!
val Activity.iv_num_del get() = findViewById<ImageView>(R.id.iv_num_del)!!
val Activity.iv_code_del get() = findViewById<ImageView>(R.id.iv_code_del)!!
val Activity.iv_pw_del get() = findViewById<ImageView>(R.id.iv_pw_del)!!
val Activity.iv_pw_del_again get() = findViewById<ImageView>(R.id.iv_pw_del_again)!!
val Activity.iv_pw_hide get() = findViewById<ImageView>(R.id.iv_pw_hide)!!
val Activity.tv_get_code get() = findViewById<TextView>(R.id.tv_get_code)!!
val Activity.tv_submit_pw get() = findViewById<TextView>(R.id.tv_submit_pw)!!
