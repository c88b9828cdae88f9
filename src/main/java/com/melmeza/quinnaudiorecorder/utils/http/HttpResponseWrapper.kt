/*
 * Parcelable result of an HTTP call, carrying an error flag and message.
 */
package com.melmeza.quinnaudiorecorder.utils.http

import android.os.Parcelable

interface HttpResponseWrapper : Parcelable {
    fun hasError(): Boolean
    val responseErrorMessage: String
}
