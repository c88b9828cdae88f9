/*
 * Holds one audio recording's metadata as an immutable record and tracks its progress through
 * recording, encryption, upload, confirmation and deletion from the phone. Every update method
 * returns a changed copy, so callers must persist the returned value (for example through the
 * recording DAO) for a change to stick. The derived properties (status, deletionDelay,
 * nicknameDisplay) read the progress flags and timestamps those updates set. The companion object
 * creates new recordings, repairs recordings whose capture stopped without finishing, and supplies
 * sort orders. The Parcelable code writes and reads every field in one fixed order.
 */
package com.melmeza.quinnaudiorecorder.database

import android.content.Context
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.melmeza.quinnaudiorecorder.models.recording.AudioProducer
import com.melmeza.quinnaudiorecorder.models.recording.WavFileWriter
import com.melmeza.quinnaudiorecorder.services.background.TaskOrchestrationService
import com.melmeza.quinnaudiorecorder.utils.addToDate
import com.melmeza.quinnaudiorecorder.utils.currentUTCDateTime
import com.melmeza.quinnaudiorecorder.utils.formatDateForURN
import com.melmeza.quinnaudiorecorder.utils.formatRecordingDate
import com.melmeza.quinnaudiorecorder.utils.formatRecordingDuration
import com.melmeza.quinnaudiorecorder.utils.getLocale
import com.melmeza.quinnaudiorecorder.utils.getOptionalDateFromParcel
import com.melmeza.quinnaudiorecorder.utils.logD
import com.melmeza.quinnaudiorecorder.utils.uuid
import com.crashlytics.android.answers.CustomEvent
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.task
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Some flags are nullable Booleans and others are not; code reading the nullable ones compares
 * with == true, so a null flag counts as false.
 */
data class Recording (
        val recordingId: Int?,
        val qvnId: Int,
        val sourceQvn: String? = "",
        val serverUploadId: Int?,
        val uuid: String?,
        val urn: String? = "",
        val nickname: String? = "",
        val sha256Hash: String? = "",
        val plaintextFileLocation: String?,
        val symmetricEncryptedFileLocation: String?,
        val initializationVector: String? = "",
        val symmetricKey: String? = "",
        val publicKey: String? = "",
        val presignedUploadUrl: String? = "",
        val audioSampleRate: Int,
        val audioEncoding: String,
        val audioChannelMask: String? = "CHANNEL_IN_MONO",
        val dateTimeStarted: Date,
        val dateTimeEnded: Date?,
        val dateTimeUploaded: Date?,
        val durationInSeconds: Int,
        val plainTextFileSize: Int?,
        val symmetricEncryptedFileSize: Int?,
        val uploadProgressInBytes: Int = 0,
        val hasCompletedRecording: Boolean? = false,
        val hasCompletedSymmetricWrite: Boolean? = false,
        val dateTimeEncryptionLastAttempted: Date? = null,
        val hasCompletedUpload: Boolean = false,
        val dateTimeUploadLastAttempted: Date? = null,
        val hasConfirmedUpload: Boolean = false,
        val dateTimeUploadConfirmationLastAttempted: Date? = null,
        val isExpired: Boolean = false // Once deleted from phone
): Parcelable {

    /**
     * Looks up the owning qvn row by qvnId; the !! throws a NullPointerException when no row has
     * that key.
     */
    fun getQvn(database: AppDatabase) = database.qvnDao().fromPrimaryKey(qvnId.toLong())!!

    /**
     * A new File is built on each access; a null location makes the File constructor throw.
     */
    val plaintextFile: File get() = File(plaintextFileLocation)

    val symmetricEncryptedFile: File get() = File(symmetricEncryptedFileLocation)

    //region update: methods for updating recording fields

    fun updateServerUploadId(id: Int) = copy(serverUploadId = id)

    /**
     * A blank or whitespace-only nickname is replaced by a date-based default; any other nickname
     * is stored exactly as given, untrimmed.
     */
    fun updateNickname(nickname: String, locale: Locale): Recording {
        val finalizedNickname =
                if (nickname.trim().isEmpty())
                    "Recording from ${formatRecordingDate(dateTimeStarted, locale)}"
                else
                    nickname

        return copy(nickname = finalizedNickname)
    }

    /**
     * Throws IllegalStateException through createUrn when dateTimeEnded is still null, so set the
     * end time first.
     */
    fun updateUrn(context: Context): Recording =
            copy(urn = createUrn(context))

    fun updateCompletedRecording(hasCompleted: Boolean): Recording =
            copy(hasCompletedRecording = hasCompleted)

    fun updateSha256Hash(hash: String) = copy(sha256Hash = hash)

    /**
     * Stamps the end time with the current moment rather than deriving it from the start time and
     * duration.
     */
    fun updateDateTimeEnded(duration: Int): Recording =
            copy(dateTimeEnded = currentUTCDateTime(), durationInSeconds = duration)

    // Derives the end time from the start time and duration when none is set.
    fun updateDateTimeEndedIfNull(): Recording =
            copy(dateTimeEnded = dateTimeEnded ?:
            addToDate(dateTimeStarted) {
                // For example, a start of 10:00:00 with durationInSeconds 90 gives an end of
                // 10:01:30; an existing end time is kept unchanged.
                add(Calendar.SECOND, durationInSeconds)
            })

    /**
     * Leaves dateTimeEnded untouched; updateDateTimeEndedIfNull uses this value only if it runs
     * afterwards.
     */
    fun updateRecordingDuration(duration: Int) =
            copy(durationInSeconds = duration)

    fun updateCompletedSymmetricWrite(hasCompleted: Boolean): Recording =
            copy(hasCompletedSymmetricWrite = hasCompleted)

    fun updatePresignedUrl(url: String): Recording =
            copy(presignedUploadUrl = url)

    fun updateEncryptionInformation(initializationVector: String,
                                    publicKey: String,
                                    symmetricKey: String) =
            copy(initializationVector = initializationVector,
                    symmetricKey = symmetricKey,
                    publicKey = publicKey)

    fun updateFileSizes(plaintextFileSize: Int, encryptedFileSize: Int) =
            copy(plainTextFileSize = plaintextFileSize,
                    symmetricEncryptedFileSize = encryptedFileSize)

    fun updateUploadProgressInBytes(bytes: Int): Recording =
            copy(uploadProgressInBytes = bytes)

    /**
     * Clearing the flag also clears dateTimeUploaded, which makes deletionDelay throw and
     * timeSinceUploadInMillis return about 0.
     */
    fun updateCompletedUpload(hasCompleted: Boolean): Recording =
            copy(hasCompletedUpload = hasCompleted,
                    dateTimeUploaded = if (hasCompleted) currentUTCDateTime() else null)

    fun updateConfirmedUpload(hasConfirmed: Boolean): Recording =
            copy(hasConfirmedUpload = hasConfirmed)

    fun updateIsExpired(isExpired: Boolean): Recording =
            copy(isExpired = isExpired)

    fun deletePlaintextFileLocation(): Recording =
        copy(plaintextFileLocation = "")

    fun deleteEncryptedFileLocation(): Recording =
            copy(symmetricEncryptedFileLocation = "")

    // Update the timestamp for the last encryption attempt.
    fun updateLastEncryptionAttempt() = copy(
            dateTimeEncryptionLastAttempted = currentUTCDateTime()
    )

    // Update the timestamp for the last upload attempt.
    fun updateLastUploadAttempt() = copy(
            dateTimeUploadLastAttempted = currentUTCDateTime()
    )

    // Update the timestamp for the last upload confirmation attempt.
    fun updateLastUploadConfirmationAttempt() = copy(
            dateTimeUploadConfirmationLastAttempted = currentUTCDateTime()
    )

    //endregion

    /**
     * Uses the recording's nickname if available or a description based on duration otherwise.
     */
    val nicknameDisplay: String get() {
        // Both null and empty nicknames fall through to the duration-based label.
        return if (nickname.isNullOrEmpty()) {
            val durationString = formatRecordingDuration(durationInSeconds)
            "Untitled recording: $durationString"

        } else {
            nickname
        }
    }

    /**
     * @return The time elapsed in milliseconds, since the completion of recording the file.
     */
    fun timeSinceCompletionInMillis(): Long =
            (dateTimeEnded?.time ?: System.currentTimeMillis())
                .let { timeRecorded -> System.currentTimeMillis() - timeRecorded }

    /**
     * @return The time elapsed in milliseconds, since the upload was completed.
     */
    fun timeSinceUploadInMillis(): Long =
            (dateTimeUploaded?.time ?: System.currentTimeMillis())
                .let { timeUploaded -> System.currentTimeMillis() - timeUploaded }

    /**
     * This method should not be called until the recording upload has been completed.
     *
     * @return The delay (in millis) until 30 minutes have passed since the upload, or 0 once they have
     */
    val deletionDelay: Long get() =
            dateTimeUploaded?.let { uploadMoment ->
                val availabilityWindow = TimeUnit.MINUTES.toMillis(30)
                // For example, an upload at time T read at T plus 10 minutes gives a delay of 20
                // minutes (1,200,000 ms); at T plus 45 minutes the delay is clamped to 0.
                val expiryTime = uploadMoment.time + availabilityWindow
                val currentTime = System.currentTimeMillis()
                val deletionDelay = expiryTime - currentTime
                if (deletionDelay <= 0) 0L else deletionDelay

            } ?: throw IllegalStateException("Cannot retrieve deletion delay until this recording has been uploaded")

    /**
     * The checks follow pipeline order and the first unfinished step wins, so a recording whose
     * encryption flag is null or false reads "Finalising encryption" whatever its upload flags
     * say.
     */
    val status: String get() {
        return when {
            hasCompletedSymmetricWrite != true ->
                "Finalising encryption"

            !hasCompletedUpload ->
                "Uploading file"

            !hasConfirmedUpload ->
                "Waiting to verify upload"

            // Reached only when upload is confirmed; "scheduled" holds until the isExpired flag is
            // set.
            !isExpired ->
                "Scheduled for deletion from phone"

            else ->
                "Deleted from phone. Available on portal"
        }
    }

    /**
     * Appends the first four characters of uuid (indices 0 to 3), upper-cased, to the formatted
     * end date; a uuid shorter than four characters makes substring throw.
     */
    private fun createUrn(context: Context) =
            (dateTimeEnded?.let { date ->
                 formatDateForURN(date, context.getLocale()) + uuid?.substring(0..3)?.toUpperCase()
             }) ?: throw IllegalStateException("Cannot generate URNs without an end date")

    // Creates the URN when the stored one is empty; returns "" if that fails.
    fun getUrn(context: Context): String = try {
        // A non-empty stored URN is returned as is; any exception from createUrn, such as a
        // missing end date, is swallowed and yields "".
        if (urn?.isEmpty() == true)
            createUrn(context)
        else
            "$urn"
    }
    catch (e: Exception) { "" }

    /**
     * Nullable flags are reported as "false" when null, and a null recordingId becomes the text
     * "null" through toString.
     */
    fun serializeForLog(): CustomEvent =
        CustomEvent("RECORDING_STATE")
                .putCustomAttribute("recordingId", recordingId.toString())
                .putCustomAttribute("fileSize", plainTextFileSize?.toString())
                .putCustomAttribute("completedRecording", if (hasCompletedRecording == true) "true" else "false")
                .putCustomAttribute("completedEncryption", if (hasCompletedSymmetricWrite == true) "true" else "false")
                .putCustomAttribute("completedUpload", if (hasCompletedUpload) "true" else "false")
                .putCustomAttribute("completedConfirmUpload", if (hasConfirmedUpload) "true" else "false")
                .putCustomAttribute("completedDeletion", if (isExpired) "true" else "false")
                .putCustomAttribute("OS_VERSION", Build.VERSION.BASE_OS)
                .putCustomAttribute("SDK_INT", Build.VERSION.SDK_INT.toString())
                .putCustomAttribute("PHONE_MODEL", Build.MODEL)

    //region Parcelable

    constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readInt(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString(),
            Date(parcel.readLong()),
            getOptionalDateFromParcel(parcel),
            getOptionalDateFromParcel(parcel),
            parcel.readInt(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readInt(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            getOptionalDateFromParcel(parcel),
            parcel.readByte() != 0.toByte(),
            getOptionalDateFromParcel(parcel),
            parcel.readByte() != 0.toByte(),
            getOptionalDateFromParcel(parcel),
            parcel.readByte() != 0.toByte()) {
    }

    /**
     * The write order here must match the argument order of the Parcel constructor exactly, since
     * the fields are read back by position with no keys.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) =
            with(parcel) {
                // writeValue keeps a null Int distinguishable, matching the readValue cast in the
                // constructor.
                writeValue(recordingId)
                writeInt(qvnId)
                writeString(sourceQvn)
                writeValue(serverUploadId)
                writeString(uuid)
                writeString(urn)
                writeString(nickname)
                writeString(sha256Hash)
                writeString(plaintextFileLocation)
                writeString(symmetricEncryptedFileLocation)
                writeString(initializationVector)
                writeString(symmetricKey)
                writeString(publicKey)
                writeString(presignedUploadUrl)
                writeInt(audioSampleRate)
                writeString(audioEncoding)
                writeString(audioChannelMask)
                writeLong(dateTimeStarted.time)
                // A null date is written as 0 and decoded on read by getOptionalDateFromParcel.
                writeLong(dateTimeEnded?.time ?: 0)
                writeLong(dateTimeUploaded?.time ?: 0)
                writeInt(durationInSeconds)
                writeValue(plainTextFileSize)
                writeValue(symmetricEncryptedFileSize)
                writeInt(uploadProgressInBytes)
                // Null and false are both written as 0, so a null flag comes back as false after a
                // round trip.
                writeByte(if (hasCompletedRecording == true) 1 else 0)
                writeByte(if (hasCompletedSymmetricWrite == true) 1 else 0)
                writeLong(dateTimeEncryptionLastAttempted?.time ?: 0)
                writeByte(if (hasCompletedUpload) 1 else 0)
                writeLong(dateTimeUploadLastAttempted?.time ?: 0)
                writeByte(if (hasConfirmedUpload) 1 else 0)
                writeLong(dateTimeUploadConfirmationLastAttempted?.time ?: 0)
                writeByte(if (isExpired) 1 else 0)
            }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Android looks up a Parcelable's creator through a static field named CREATOR, which is why
     * this companion carries that name.
     */
    companion object CREATOR : Parcelable.Creator<Recording> {

        override fun createFromParcel(parcel: Parcel) = Recording(parcel)

        override fun newArray(size: Int): Array<Recording?> = arrayOfNulls(size)

        const val PARCEL_NAME = "RECORDING"

        // The table and column names that RecordingDao_Impl reads and writes.
        const val TABLE_NAME = "recordings"
        /**
         * Several constants below share one column name: the two upload-confirmation constants
         * both name has_confirmed_upload, and both upload-date constants name date_time_uploaded,
         * which is also the time deletionDelay counts from.
         */
        const val TABLE_COLUMN_ID = "recording_id"
        const val TABLE_COLUMN_UPLOADED_BY_QVN_ID = "local_qvn_id"
        const val TABLE_COLUMN_IS_DELETED = "is_expired"
        const val TABLE_COLUMN_IS_UPLOAD_VERIFIED = "has_confirmed_upload"
        const val TABLE_COLUMN_DATE_TIME_ENDED = "date_time_ended"
        const val TABLE_COLUMN_DATE_TIME_AUDIO_ENCRYPTED = "date_time_encryption_last_attempted"
        const val TABLE_COLUMN_DATE_TIME_AUDIO_UPLOADED = "date_time_uploaded"
        const val TABLE_COLUMN_IS_AUDIO_UPLOAD_CONFIRMED = "has_confirmed_upload"
        const val TABLE_COLUMN_DATE_TIME_SAME_DAY_AUTO_DELETE = "date_time_uploaded"

        /**
         * Both file paths come from one fresh uuid: with absoluteFilePath "/data/rec" and uuid u
         * they are "/data/rec/u.wav" and "/data/rec/u_symmetric.wav".
         */
        fun getNewRecording(qvnId: Int, absoluteFilePath: String, sourceQvn: String?): Recording {
            val uuid = uuid()
            val baseFileName = "$absoluteFilePath/$uuid"
            val fileLocation = "$baseFileName.wav"
            val symmetricEncryptedFileLocation = "${baseFileName}_symmetric.wav"

            // dateTimeEnded starts null, so no URN can be created until the recording is ended.
            return Recording(
                    recordingId = null,
                    qvnId = qvnId,
                    sourceQvn = sourceQvn,
                    serverUploadId = null,
                    uuid = uuid,
                    urn = "",
                    nickname = "",
                    sha256Hash = "",
                    plaintextFileLocation = fileLocation,
                    symmetricEncryptedFileLocation = symmetricEncryptedFileLocation,
                    initializationVector = "",
                    symmetricKey = "",
                    publicKey = "",
                    presignedUploadUrl = "",
                    audioSampleRate = AudioProducer.SAMPLE_RATE,
                    audioEncoding = "ENCODING_PCM_16BIT",
                    audioChannelMask = "CHANNEL_IN_MONO",
                    dateTimeStarted = currentUTCDateTime(),
                    dateTimeEnded = null,
                    dateTimeUploaded = null,
                    durationInSeconds = 0,
                    plainTextFileSize = null,
                    symmetricEncryptedFileSize = 0,
                    hasCompletedRecording = false,
                    hasCompletedSymmetricWrite = false,
                    hasCompletedUpload = false,
                    hasConfirmedUpload = false)
        }

        /**
         * Runs on a background Kovenant task, and failures are logged rather than rethrown, though
         * the returned promise still carries them.
         */
        fun finalizeRecordingsThatWereEndedAbruptly(context: Context): Promise<Unit, Exception> =
            task {
                // Every repaired recording is written back through the same database instance.
                val database = AppDatabase.getInstance(context)
                val recordings =
                        database.recordingDao().getRecordingsThatWereEndedAbruptly()

                recordings.forEach { recording ->
                    val inputFile = recording.plaintextFile
                    // The writer rebuilds the plaintext file and then reports the duration that
                    // goes into the record.
                    val outputWavFileWriter = WavFileWriter(inputFile)
                    outputWavFileWriter.convertFile()

                    // The order matters: the new duration must be set before
                    // updateDateTimeEndedIfNull derives the end time from it, and that end time
                    // must exist before updateUrn, which throws without one.
                    val updatedRecording = recording.updateCompletedSymmetricWrite(false)
                            .updateCompletedUpload(false)
                            .updateConfirmedUpload(false)
                            .updateCompletedRecording(true)
                            .updateRecordingDuration(outputWavFileWriter.getRecordingDurationInSeconds())
                            .updateDateTimeEndedIfNull()
                            .updateUrn(context)

                    // Each recording is saved as soon as it is repaired; an exception part-way
                    // through leaves earlier recordings saved, skips the rest, and skips the
                    // enqueue below.
                    database.recordingDao().updateRecording(updatedRecording)
                }

                // Only call this when recordings were updated.
                if (recordings.isNotEmpty()) {
                    // Queues background work so the repaired recordings continue through the later
                    // pipeline steps.
                    TaskOrchestrationService.enqueueWork(context)
                }

            } fail {
                // Only the message is logged, so the failing recording is not identified.
                logD("APPLICATION", "Failed to update some recordings ${it.message}")
            }

        /**
         * Newest end time first; compareValues ranks null below any value, and the swapped
         * arguments put recordings with no end time last.
         */
        val dateTimeEndedDescendingComparator: Comparator<Recording> =
                Comparator<Recording> { recording1, recording2 ->
                    compareValues(recording2.dateTimeEnded?.time, recording1.dateTimeEnded?.time)
                }

        /**
         * Same ordering by upload time, so recordings not yet uploaded sort after all uploaded
         * ones.
         */
        val uploadDateDescendingComparator: Comparator<Recording> =
                Comparator<Recording> { recording1, recording2 ->
                    compareValues(recording2.dateTimeUploaded?.time, recording1.dateTimeUploaded?.time)
                }
    }

    //endregion
}
