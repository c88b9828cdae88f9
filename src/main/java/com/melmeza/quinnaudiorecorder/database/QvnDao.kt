package com.melmeza.quinnaudiorecorder.database

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update
import com.melmeza.quinnaudiorecorder.utils.currentUTCDateTime
import java.util.Date

@Dao
interface QvnDao {

    /**
     * Gets a specific record from the QVN table
     * based on the primary key [id].
     */
    @Query("SELECT * FROM QVN WHERE localQvnId = :id")
    fun fromPrimaryKey(id: Long): QVN?

    /**
     * The match is exact on the stored text, so the number must be formatted the same way it was
     * saved.
     */
    @Query("SELECT * FROM QVN WHERE phoneNumber = :formattedPhoneNumber")
    fun getQvnByPhoneNumber(formattedPhoneNumber: String): QVN?

    /**
     * Gets the QVN that is marked as the active.
     *
     * There should only be one active QVN at a single point in time.
     */
    @Query("SELECT * FROM QVN WHERE isCurrentQvn = 1")
    fun getActiveQvn(): QVN?

    /**
     * Updates [QVN] recorded in the table.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateQvn(qvn: QVN): Int

    /**
     * Performs an insert of a [QVN] to the QVN table.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertQvn(qvn: QVN): Long

    /**
     * Inactivates all the QVNs except for the QVN with given [id].
     * This function is used when a new QVN is authenticated and needs to be marked active.
     * Any other QVNs previously marked as active should be marked as inactive.
     * [time] represents the current date and time.
     */
    @Query("UPDATE QVN SET " +
            "isCurrentQvn = 0, " +
            "dateTimeUpdated = :time " +
            "WHERE localQvnId != :id")
    /**
     * The row with [id] itself is left untouched, so its isCurrentQvn must be set separately, for
     * example through authenticatedQvn and updateQvn. The default [time] is evaluated on each
     * call.
     */
    fun inactivateQvnsAfterNewAuthentication(id: Int, time: Date = currentUTCDateTime())
}
