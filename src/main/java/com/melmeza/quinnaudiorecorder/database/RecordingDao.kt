/*
 * Room queries over the Recording table, built from column-name constants in Recording so that
 * renaming a column updates every query at once. The selects follow a recording's lifecycle by
 * which timestamps are set: ended, then encrypted, then uploaded, then upload confirmed. A
 * same-day auto-delete time is checked against the current time. Two queries return LiveData,
 * which Room re-emits when the table changes. The rest run synchronously and, as the builder does
 * not allow main-thread queries, must be called off the main thread.
 */
package com.melmeza.quinnaudiorecorder.database

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update
import com.melmeza.quinnaudiorecorder.utils.currentUTCDateTime

@Dao
interface RecordingDao {

    @Query("SELECT * FROM ${Recording.TABLE_NAME} WHERE ${Recording.TABLE_COLUMN_ID} = :id")
    fun getRecordingFromPrimaryKey(id: Long): Recording?

    @Query("SELECT * FROM ${Recording.TABLE_NAME} WHERE ${Recording.TABLE_COLUMN_IS_DELETED} = 0")
    fun getRecordingsThatHaveNotBeenDeleted(): List<Recording>

    @Query("SELECT * FROM ${Recording.TABLE_NAME} WHERE ${Recording.TABLE_COLUMN_IS_DELETED} = 1")
    fun getRecordingsThatHaveBeenDeleted(): List<Recording>

    /**
     * A row that is not deleted and has no end time means recording stopped without its end being
     * stored.
     */
    @Query("SELECT * FROM ${Recording.TABLE_NAME} WHERE ${Recording.TABLE_COLUMN_IS_DELETED} = 0 AND " +
            "${Recording.TABLE_COLUMN_DATE_TIME_ENDED} IS NULL")
    fun getRecordingsThatWereEndedAbruptly(): List<Recording>

    @Query("SELECT * FROM ${Recording.TABLE_NAME} WHERE ${Recording.TABLE_COLUMN_UPLOADED_BY_QVN_ID} = :qvnId AND " +
            "${Recording.TABLE_COLUMN_IS_UPLOAD_VERIFIED} = 0")
    fun getRecordingsThatHaveNotVerifiedUpload(qvnId: Int) : LiveData<List<Recording>>

    @Query("SELECT * FROM ${Recording.TABLE_NAME} WHERE ${Recording.TABLE_COLUMN_UPLOADED_BY_QVN_ID} = :qvnId AND " +
            "${Recording.TABLE_COLUMN_IS_UPLOAD_VERIFIED} = 1")
    fun getRecordingsThatHaveBeenUploadedAndVerified(qvnId: Int) : LiveData<List<Recording>>

    /**
     * Each stage query requires the previous stage's timestamp to be set and its own to be null,
     * so a row moves from one list to the next as each timestamp is written.
     */
    @Query("SELECT * FROM ${Recording.TABLE_NAME} WHERE ${Recording.TABLE_COLUMN_DATE_TIME_ENDED} IS NOT NULL AND " +
            "${Recording.TABLE_COLUMN_DATE_TIME_AUDIO_ENCRYPTED} IS NULL")
    fun getRecordingsThatNeedToBeEncrypted(): List<Recording>

    @Query("SELECT * FROM ${Recording.TABLE_NAME} WHERE ${Recording.TABLE_COLUMN_DATE_TIME_AUDIO_ENCRYPTED} IS NOT NULL AND " +
            "${Recording.TABLE_COLUMN_DATE_TIME_AUDIO_UPLOADED} IS NULL")
    fun getRecordingsThatNeedToBeUploaded(): List<Recording>

    @Query("SELECT * FROM ${Recording.TABLE_NAME} WHERE ${Recording.TABLE_COLUMN_DATE_TIME_AUDIO_UPLOADED} IS NOT NULL AND " +
            "${Recording.TABLE_COLUMN_IS_AUDIO_UPLOAD_CONFIRMED} = 0")
    fun getRecordingsThatHaveYetToBeConfirmedAsUploaded(): List<Recording>

    @Query("SELECT * FROM ${Recording.TABLE_NAME} WHERE " +
            "${Recording.TABLE_COLUMN_DATE_TIME_SAME_DAY_AUTO_DELETE} IS NOT NULL AND " +
            "${Recording.TABLE_COLUMN_DATE_TIME_SAME_DAY_AUTO_DELETE} <= :time")
    /**
     * The time parameter defaults to the current UTC time in epoch millis, and rows whose delete
     * time is equal to it or earlier are returned; a row due at 1000 is included when time is
     * 1000.
     */
    fun getRecordingsThatRequireDeletion(time: Long = currentUTCDateTime().time): List<Recording>

    @Query("SELECT * FROM ${Recording.TABLE_NAME} WHERE " +
            "${Recording.TABLE_COLUMN_DATE_TIME_SAME_DAY_AUTO_DELETE} IS NOT NULL")
    fun getRecordingsThatEventuallyRequireDeletion(): List<Recording>

    @Query("SELECT * FROM ${Recording.TABLE_NAME} WHERE " +
            "${Recording.TABLE_COLUMN_DATE_TIME_ENDED} IS NOT NULL AND " +
            "${Recording.TABLE_COLUMN_DATE_TIME_SAME_DAY_AUTO_DELETE} IS NULL")
    /**
     * Here "incomplete" means the recording has ended but has no auto-delete time assigned yet.
     */
    fun getIncompleteRecordings(): List<Recording>

    @Query("SELECT * FROM ${Recording.TABLE_NAME} WHERE ${Recording.TABLE_COLUMN_UPLOADED_BY_QVN_ID} = :qvnId")
    fun getRecordings(qvnId: Int): List<Recording>

    /**
     * Room matches the row by primary key, and a recording not yet in the table is left unchanged.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateRecording(recording: Recording): Unit

    /**
     * REPLACE removes any row with the same primary key before inserting, and the returned Long is
     * the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRecording(recording: Recording): Long

    @Delete
    fun deleteRecording(recording: Recording)
}
