/*
 * Holds two integer constants, 0 and 1, on an annotation's companion object.
 */
package com.zalletra.talkpicture.constant

@Retention(AnnotationRetention.SOURCE)
annotation class JsWebType {
    companion object {
        val TYPE_DEFAULT = 0

        val TYPE_ALTERNATE = 1
    }
}
