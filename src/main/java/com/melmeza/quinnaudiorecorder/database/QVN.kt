/*
 * Room entity and Parcelable for a QVN record with its auth token, flags and timestamps. The
 * parcel constructor reads fields in the same order that writeToParcel writes them, so the two
 * must change together. authenticatedQvn returns a copy marked as successful and current, with
 * fresh timestamps. It keeps localQvnId, so saving the copy with an update replaces the same row.
 */
package com.melmeza.quinnaudiorecorder.database

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.os.Parcel
import android.os.Parcelable
import com.melmeza.quinnaudiorecorder.utils.currentUTCDateTime
import com.melmeza.quinnaudiorecorder.utils.getOptionalDateFromParcel
import java.util.Date

/**
 * With autoGenerate and a nullable id, inserting a QVN whose localQvnId is null lets SQLite assign
 * the key.
 */
@Entity
data class QVN(

    @PrimaryKey(autoGenerate = true)
    val localQvnId: Int?,

    val phoneNumber: String?,

    val uuid: String?,

    val environment: String?,

    val authToken: String? = "",

    val authenticationSuccessful: Boolean = false,

    val isCurrentQvn: Boolean = false,

    val dateTimeAuthenticated: Date? = null,

    val dateTimeUpdated: Date? = null

) : Parcelable {

    /**
     * The id is read with readValue so that a null id survives the round trip, and each boolean
     * travels as one byte where any nonzero value means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        getOptionalDateFromParcel(parcel),
        getOptionalDateFromParcel(parcel)
    ) {
    }

    /**
     * Used when a QVN is newly authenticated. Authentication token is updated
     * along with the [authenticationSuccessful] and [isCurrentQvn] flags. The [dateTimeAuthenticated]
     * and [dateTimeUpdated] are set to the current UTC date and time.
     */
    fun authenticatedQvn(authToken: String) = QVN(
        localQvnId,
        phoneNumber,
        uuid,
        environment,
        authToken,
        true,
        true,
        currentUTCDateTime(),
        currentUTCDateTime()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(localQvnId)
        parcel.writeString(phoneNumber)
        parcel.writeString(uuid)
        parcel.writeString(environment)
        parcel.writeString(authToken)
        parcel.writeByte(if (authenticationSuccessful) 1 else 0)
        parcel.writeByte(if (isCurrentQvn) 1 else 0)
        // Dates are written as epoch millis with 0 in place of null, so a parcel holds the same
        // value for a missing date and for one at exactly the epoch.
        parcel.writeLong(dateTimeAuthenticated?.time ?: 0)
        parcel.writeLong(dateTimeUpdated?.time ?: 0)
    }

    override fun describeContents(): Int = 0

    /**
     * Android looks up a Parcelable's creator through a static field named CREATOR, and naming the
     * companion CREATOR supplies that field.
     */
    companion object CREATOR : Parcelable.Creator<QVN> {

        internal const val PARCEL_NAME = "QVN_PARCEL"

        override fun createFromParcel(parcel: Parcel): QVN {
            return QVN(parcel)
        }

        override fun newArray(size: Int): Array<QVN?> {
            return arrayOfNulls(size)
        }
    }
}
