/*
 * Wraps a response in a generic envelope with a code, a message and a typed payload.
 */
package com.zalletra.talkpicture.ui.bean

import com.google.gson.annotations.SerializedName

data class CommonData<T>(val code: String, @SerializedName("message") val msg: String, var data: T) {

    /**
     * Counts as success only when code equals the string "0"; any other value counts as failure,
     * including an empty one.
     */
    val isSuccess: Boolean
        get() = code == "0"

    override fun toString(): String {
        return "CommonData{" +
                "code=" + code +
                ", msg='" + msg + '\''.toString() +
                ", data=" + data +
                '}'.toString()
    }
}
