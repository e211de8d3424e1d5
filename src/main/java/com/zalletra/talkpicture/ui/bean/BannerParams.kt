/*
 * Holds request parameters: a version, plus an app type that falls back to a fixed default string.
 */
package com.zalletra.talkpicture.ui.bean

class BannerParams(val version: String, val appType: String = "ptalking_android")
