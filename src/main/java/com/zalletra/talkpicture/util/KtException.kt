/*
 * Turns any Throwable into a short Chinese error message. handleException tests the throwable
 * against a chain of exception types in order, and the first match wins. Each branch wraps the
 * throwable in a ResponeThrowable with a code, sets a message and returns only that message
 * string. The code comes from ERROR, or from the exception itself for a ServerException. The
 * companion's HTTP status values are compared only in the HttpException branch, and
 * ServerException carries a code and text filled in by whoever throws it.
 */
package com.zalletra.talkpicture.util

import android.net.ParseException
import com.google.gson.JsonParseException
import com.zalletra.library.network.exception.ApiException
import com.zalletra.library.utils.LogUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import kotlin.jvm.JvmStatic
import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONException
import retrofit2.HttpException

/**
 * 描述：处理异常类
 */
class KtException {

    /**
     * 错误code类
     */
    object ERROR {
        /**
         * 未知错误
         */
        const val unknownErrorCode:Int = 1000
        /**
         * 解析错误
         */
        const val parseErrorCode:Int = 1001
        /**
         * 网络错误
         */
        const val connectErrorCode:Int = 1002
        /**
         * 请求错误
         */
        const val httpErrorCode:Int = 1003
        /**
         * 证书验证错误
         */
        const val sslErrorCode:Int = 1005
        /**
         * 连接超时
         */
        const val connectTimeoutCode:Int = 1006
        /**
         * 连接超时
         */
        const val socketTimeoutCode:Int = 1006
        /**
         * 未知主机,请检查网络
         */
        const val unknownHostErrorCode:Int = 1007
    }

    /**
     * HTTP status numbers compared against HttpException.code() in handleException;
     * unknownHostCode repeats the 1007 of ERROR.unknownHostErrorCode.
     */
    companion object {
        /**
         * 401错误，没有权限
         */
        val unauthorizedCode:Int = 401

        /**
         * 没有权限
         */
        val forbiddenCode:Int = 403

        /**
         * 请求的资源不存
         */
        val notFoundCode:Int = 404

        /**
         * 请求超时
         */
        val requestTimeoutCode:Int = 408

        /**
         * 服务器开小差了
         */
        val serverErrorCode:Int = 500

        /**
         * badGateway
         */
        val badGatewayCode:Int = 502

        /**
         * 服务不可用
         */
        val serviceUnavailableCode:Int = 503

        /**
         * gatewayTimeout
         */
        val gatewayTimeoutCode:Int = 504

        /**
         * onKnownHostErrorCode
         */
        val unknownHostCode:Int = 1007


        /**
         * 异常处理方法
         * @param e
         */
        @JvmStatic
        fun handleException(e: Throwable): String {
            // Logs every throwable under the tag KtException before it is classified, so the
            // original type is recorded even though callers only get a message back.
            LogUtil.e("KtException", e.toString())
            // Assigned exactly once in whichever branch matches; every branch returns, so nothing
            // runs after the if chain.
            val ex: ResponeThrowable
            if (e is HttpException) {//HTTP错误
                // Example: a Retrofit HttpException with status 404 gets code 1003. Both the
                // listed-codes branch and the else branch set the same text, so every HTTP status
                // yields 网络错误.
                ex = com.zalletra.talkpicture.util.KtException.Companion.ResponeThrowable(e, com.zalletra.talkpicture.util.KtException.ERROR.httpErrorCode)
                when (e.code()) {
                    com.zalletra.talkpicture.util.KtException.Companion.unauthorizedCode, com.zalletra.talkpicture.util.KtException.Companion.forbiddenCode, com.zalletra.talkpicture.util.KtException.Companion.notFoundCode, com.zalletra.talkpicture.util.KtException.Companion.requestTimeoutCode, com.zalletra.talkpicture.util.KtException.Companion.gatewayTimeoutCode, com.zalletra.talkpicture.util.KtException.Companion.serverErrorCode, com.zalletra.talkpicture.util.KtException.Companion.badGatewayCode, com.zalletra.talkpicture.util.KtException.Companion.serviceUnavailableCode ,com.zalletra.talkpicture.util.KtException.Companion.unknownHostCode-> //均视为网络错误
                        ex.errorMessage = "网络错误"
                    else -> ex.errorMessage = "网络错误"
                }
                return ex.errorMessage
            } else if (e is KtException.ServerException) {    //服务器返回的错误
                // Unlike the other branches, this keeps the code and message the server exception
                // already carries instead of a fixed value from ERROR.
                ex = com.zalletra.talkpicture.util.KtException.Companion.ResponeThrowable(e, e.code)
                ex.errorMessage = e.errorMessage
                return ex.errorMessage
            } else if (e is JsonParseException
                    || e is JSONException
                    || e is ParseException) {
                // Gson, org.json and android.net parse failures all share code 1001 and one
                // message.
                ex = com.zalletra.talkpicture.util.KtException.Companion.ResponeThrowable(e, com.zalletra.talkpicture.util.KtException.ERROR.parseErrorCode)
                ex.errorMessage = "解析错误"            //均视为解析错误
                return ex.errorMessage
            } else if (e is ConnectException) {
                // A failed TCP connect; the timeout types are matched separately below.
                ex = com.zalletra.talkpicture.util.KtException.Companion.ResponeThrowable(e, com.zalletra.talkpicture.util.KtException.ERROR.connectErrorCode)
                ex.errorMessage = "连接失败"  //均视为网络错误
                return ex.errorMessage
            } else if (e is javax.net.ssl.SSLHandshakeException) {
                // A TLS handshake failure, such as a rejected certificate, gets code 1005.
                ex = com.zalletra.talkpicture.util.KtException.Companion.ResponeThrowable(e, com.zalletra.talkpicture.util.KtException.ERROR.sslErrorCode)
                ex.errorMessage = "证书验证失败"
                return ex.errorMessage
            } else if (e is ConnectTimeoutException) {
                // Apache's ConnectTimeoutException and, below, java.net's SocketTimeoutException
                // both end with code 1006 and the same text.
                ex = com.zalletra.talkpicture.util.KtException.Companion.ResponeThrowable(e, com.zalletra.talkpicture.util.KtException.ERROR.connectTimeoutCode)
                ex.errorMessage = "连接超时"
                return ex.errorMessage
            } else if (e is java.net.SocketTimeoutException) {
                ex = com.zalletra.talkpicture.util.KtException.Companion.ResponeThrowable(e, com.zalletra.talkpicture.util.KtException.ERROR.socketTimeoutCode)
                ex.errorMessage = "连接超时"
                return ex.errorMessage
            } else if (e is com.zalletra.library.network.exception.ApiException) {
                ex = com.zalletra.talkpicture.util.KtException.Companion.ResponeThrowable(e, com.zalletra.talkpicture.util.KtException.ERROR.connectTimeoutCode)
                // The returned text is the exception's own displayMessage rather than a fixed
                // string.
                ex.errorMessage = e.displayMessage
                return ex.errorMessage
            } else if (e is UnknownHostException) {
                // A failed host name lookup is reported with the generic network message under
                // code 1007.
                ex = com.zalletra.talkpicture.util.KtException.Companion.ResponeThrowable(e, com.zalletra.talkpicture.util.KtException.ERROR.unknownHostErrorCode)
                ex.errorMessage = "网络错误"
                return ex.errorMessage
            } else {
                // Any type not matched above, for example a NullPointerException, lands here with
                // code 1000 and the generic network message.
                ex = com.zalletra.talkpicture.util.KtException.Companion.ResponeThrowable(e, com.zalletra.talkpicture.util.KtException.ERROR.unknownErrorCode)
                ex.errorMessage = "网络错误"          //未知错误
                return ex.errorMessage
            }
        }
        /**
         * Pairs the cause with a numeric code. errorMessage starts empty, and each branch of
         * handleException sets it before returning it.
         */
        class ResponeThrowable(e: Throwable?,var code: Int) : Exception(e) {
            var errorMessage: String=""
        }
    }

    /**
     * An inner class, so constructing one needs a KtException instance. code and errorMessage are
     * set after construction by the thrower and read back by handleException.
     */
    inner class ServerException : RuntimeException() {
        var code: Int=0
        var errorMessage: String = ""
    }
}
