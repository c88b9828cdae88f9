package com.melmeza.quinnaudiorecorder.utils

import android.util.Log

// Debug, info and verbose messages are not logged
fun logD(tag: String, message: String?) {
}

/**
 * Only errors and warnings reach Log. A null message is logged as an empty string.
 */
fun logE(tag: String, message: String?) {
    Log.e(tag, message ?: "")
}

fun logI(tag: String, message: String?) {
}

fun logV(tag: String, message: String?) {
}

fun logW(tag: String, message: String?) {
    Log.w(tag, message ?: "")
}
