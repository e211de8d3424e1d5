/*
 * Builds an Intent for an Activity type and fills its extras from "key" to value pairs, choosing
 * the Bundle setter by each value's runtime type.
 */
package com.zalletra.activitymessenger

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

/**
 * 启动 Activity：extras 以 "key" to value 传入
 */
inline fun <reified T : Activity> Context.startActivity(vararg extras: Pair<String, Any?>) =
        startActivity(intentOf<T>(*extras))

/**
 * 生成指向 T 的 Intent，并放入 extras
 */
inline fun <reified T : Activity> Context.intentOf(vararg extras: Pair<String, Any?>): Intent =
        Intent(this, T::class.java).putExtras(extrasOf(*extras))

/**
 * Null becomes a null String extra. Parcelable is tested before Serializable, so a value that is
 * both is stored as Parcelable, and a value of any other type is dropped without error.
 */
fun extrasOf(vararg extras: Pair<String, Any?>): Bundle = Bundle().apply {
    for ((key, value) in extras) {
        when (value) {
            null -> putString(key, null)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Boolean -> putBoolean(key, value)
            is String -> putString(key, value)
            is Parcelable -> putParcelable(key, value)
            is Serializable -> putSerializable(key, value)
        }
    }
}
