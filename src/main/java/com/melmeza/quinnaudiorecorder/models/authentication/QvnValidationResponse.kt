package com.melmeza.quinnaudiorecorder.models.authentication

import android.os.Parcel
import android.os.Parcelable
import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.database.QVN
import com.melmeza.quinnaudiorecorder.database.tasks.AuthenticateQvnTask
import com.melmeza.quinnaudiorecorder.utils.http.HttpResponseWrapper
import com.melmeza.quinnaudiorecorder.utils.uuid
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.task

/**
 * A number the portal accepted, with the environment it was sent to and, once stored, its QVN.
 */
class QvnValidationResponse(val phoneNumber: String, var qvn: QVN?, val environment: String) : HttpResponseWrapper {

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readParcelable(QVN::class.java.classLoader),
        parcel.readString()!!
    )

    override val responseErrorMessage: String
        get() = ""

    override fun hasError(): Boolean = false

    /**
     * Reuses the QVN stored for this number, or stores a new one; the database is used off the
     * main thread.
     */
    fun addQvnIfUsingNewNumber(database: AppDatabase): Promise<QVN, Exception> = task {
        val dao = database.qvnDao()
        dao.getQvnByPhoneNumber(phoneNumber) ?: QVN(null, phoneNumber, uuid(), environment).let {
            it.copy(localQvnId = dao.insertQvn(it).toInt())
        }
    }

    /**
     * Saves the QVN as authenticated with [token] and the only active one, and returns it.
     */
    fun updateQvnWithSuccessfulAuthentication(database: AppDatabase, qvn: QVN?, token: String): QVN {
        val authenticated = (qvn ?: throw IllegalStateException("No QVN")).authenticatedQvn(token)
        AuthenticateQvnTask(database, authenticated).execute()
        return authenticated
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phoneNumber)
        parcel.writeParcelable(qvn, flags)
        parcel.writeString(environment)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<QvnValidationResponse> {
        override fun createFromParcel(parcel: Parcel) = QvnValidationResponse(parcel)

        override fun newArray(size: Int): Array<QvnValidationResponse?> = arrayOfNulls(size)
    }
}
