/*
 * Holds the token from a passed auth-code check as a response whose hasError is always false and
 * whose message is empty, and writes only that one string to a Parcel.
 */
package com.melmeza.quinnaudiorecorder.models.authentication

import android.os.Parcel
import android.os.Parcelable
import com.melmeza.quinnaudiorecorder.utils.http.HttpResponseWrapper

/**
 * The portal's answer to a right auth code: the token later requests carry.
 */
class AuthCodeValidationResponse(val authToken: String) : HttpResponseWrapper {

    override val responseErrorMessage: String
        get() = ""

    override fun hasError(): Boolean = false

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(authToken)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AuthCodeValidationResponse> {
        /**
         * Rebuilds the object from the one string that writeToParcel wrote; a null string there
         * throws.
         */
        override fun createFromParcel(parcel: Parcel) = AuthCodeValidationResponse(parcel.readString()!!)

        override fun newArray(size: Int): Array<AuthCodeValidationResponse?> = arrayOfNulls(size)
    }
}
