/*
 * Parcelable failure result whose hasError is always true and whose message falls back to a
 * generic text when given an empty one.
 */
package com.melmeza.quinnaudiorecorder.utils.http

import android.os.Parcel
import android.os.Parcelable

class ResponseError(message: String = "") : HttpResponseWrapper {
    private var message: String

    constructor(parcel: Parcel) : this(
        parcel.readString().toString()
    )

    /**
     * An empty string, including the constructor default, keeps the generic message.
     */
    init {
        this.message = "An unexpected error occurred"
        if (message.isNotEmpty()) this.message = message
    }

    override val responseErrorMessage: String
        get() = this.message

    override fun hasError(): Boolean = true

    /**
     * Writes only the message, which the Parcel constructor reads back in the same order; a null
     * parcel writes nothing.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(this.message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResponseError> {
        override fun createFromParcel(parcel: Parcel): ResponseError {
            return ResponseError(parcel)
        }

        override fun newArray(size: Int): Array<ResponseError?> {
            return arrayOfNulls(size)
        }
    }
}
