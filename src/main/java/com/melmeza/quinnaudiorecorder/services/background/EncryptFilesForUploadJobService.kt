/*
 * Runs as an Android job that gets each recording still needing encryption ready for upload. For
 * each one it asks the recording's QVN server over JSON-RPC to prepare an upload and saves the
 * returned upload id and presigned URL. It then passes the recording and the decoded public key to
 * PostRecordingDigest. getEncryptionParams builds the parameter list, encryptRecordings turns it
 * into digest promises, and performEncryption chains the two. onStartJob runs that chain, then
 * calls jobFinished with a reschedule flag from shouldQueueJob and calls performScheduling.
 */
package com.melmeza.quinnaudiorecorder.services.background

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.content.Intent
import android.util.Base64
import com.melmeza.quinnaudiorecorder.config.ONE_MINUTE_IN_MILLIS
import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.database.QVN
import com.melmeza.quinnaudiorecorder.database.Recording
import com.melmeza.quinnaudiorecorder.services.tasks.PostRecordingDigest
import com.melmeza.quinnaudiorecorder.services.tasks.RecordingEncryptionParams
import com.melmeza.quinnaudiorecorder.utils.composePromise
import com.melmeza.quinnaudiorecorder.utils.http.HttpRequest
import com.melmeza.quinnaudiorecorder.utils.logD
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.all
import nl.komponents.kovenant.task
import org.json.JSONObject

private val TAG: String = "BACKGRND_ENCRYPT_FILES"

class EncryptFilesForUploadJobService : JobService(), BackgroundServiceContract {

    /**
     * Collect the information required to perform the encrypted upload.
     */
    private val getEncryptionParams: (AppDatabase) -> Promise<List<RecordingEncryptionParams>, Exception> =
        {
            appDatabase: AppDatabase -> task {
                val recordingsThatNeedToBeEncrypted: List<Recording> = appDatabase.recordingDao().getRecordingsThatNeedToBeEncrypted()
                recordingsThatNeedToBeEncrypted.mapNotNull { recordingThatNeedsToBeUploaded: Recording ->
                    val updated: Recording =
                        recordingThatNeedsToBeUploaded.updateLastEncryptionAttempt()
                    // The attempt time is saved before the QVN lookup and the request, so a
                    // recording that is later skipped or fails still records this attempt.
                    appDatabase.recordingDao().updateRecording(updated)
                    val associatedQvn: QVN =
                        appDatabase.qvnDao().fromPrimaryKey(recordingThatNeedsToBeUploaded.qvnId.toLong())
                            ?: return@mapNotNull null
                    try {
                        val response = HttpRequest(
                            JSONObject(
                                mapOf(
                                    "jsonrpc" to "2.0",
                                    "id" to "1",
                                    "method" to "Qvn/PrepareAudioRecorderUpload",
                                    "params" to mapOf(
                                        "token" to associatedQvn.authToken,
                                        "associatedQvn" to updated.sourceQvn
                                    )
                                )
                            ),
                            "/rpc"
                        ).apply {
                            // The base URL comes from the recording's own QVN, so recordings in
                            // one run may go to different servers.
                            setBaseUrl("${associatedQvn.environment}")
                        }.post().body()

                        // A response with an "error" key gives null and the recording is skipped.
                        // Without it, "result" must be present, or getJSONObject throws and the
                        // catch below handles it.
                        val result = JSONObject(response?.string()).run {
                            if (!has("error")) getJSONObject("result")
                            else null
                        }

                        if (result != null) {
                            val updatedWithId = updated.updateServerUploadId(
                                result.getInt("uploadId")
                            )

                            val updatedWithPresignedUrl = updatedWithId.updatePresignedUrl(
                                result.getString("presignedUrl")
                            )

                            // The decoded bytes are kept as UTF-8 text rather than raw bytes.
                            val decodedKey = Base64.decode(result.getString("uploadPublicKey"), Base64.DEFAULT).toString(Charsets.UTF_8)
                            // The upload id and presigned URL are saved before the digest step
                            // runs, so they stay stored even if that step fails.
                            appDatabase.recordingDao().updateRecording(updatedWithPresignedUrl)
                            return@mapNotNull RecordingEncryptionParams(
                                updatedWithPresignedUrl,
                                associatedQvn,
                                decodedKey)
                        } else null
                    } catch (ex: Exception) {
                        // The exception is only logged. Control falls through to the null below,
                        // so the recording is dropped from this run but stays pending for a later
                        // one.
                        logError(ex)
                    }

                    null
                }
            }
        }


    /**
     * The composed function is called with the same database that encryptRecordings captured, so
     * both stages share one instance.
     */
    private val performEncryption: (AppDatabase) -> Promise<List<Recording>, Exception> = {
        (encryptRecordings(it) composePromise getEncryptionParams)(it)
    }

    private fun encryptRecordings(appDatabase: AppDatabase): (List<RecordingEncryptionParams>) -> Promise<List<Recording>, Exception> {
        return {
            val digestTasks: List<PostRecordingDigest> =
                it.map { p ->
                    PostRecordingDigest(
                        appDatabase,
                        p.recording,
                        p.publicKey
                    )
                }
            // Kovenant's all resolves with every digest result and fails if any digest fails. An
            // empty parameter list skips it and resolves at once with an empty list.
            if (digestTasks.isNotEmpty()) all(
                digestTasks.map { d -> d.processRecording() }
            )
            else Promise.of(listOf())
        }
    }


    override fun onStartJob(params: JobParameters?): Boolean {
        logD(TAG, "onStartCalled")
        val appDatabase: AppDatabase = AppDatabase.getInstance(applicationContext)

        //perform the task
        val perform: Promise<List<Recording>, Exception> = performEncryption(appDatabase)
        // Both fail handlers run when the chain fails: this one logs only the message, and the
        // next logs the full error.
        perform.fail {
            logD("xxx job failed", it.message)
        }

        perform.fail {
            logError(it)
        }


        // This runs after success or failure. shouldQueueJob queries the database again, so a
        // reschedule is requested whenever any recording is still pending, such as ones skipped
        // above.
        perform.always {
            logD("xxx encryption", if (perform.isSuccess()) "succeeded" else "failed")
            jobFinished(params, shouldQueueJob(appDatabase))

            performScheduling(applicationContext)
        }

        // Returning true tells the system the work goes on asynchronously until jobFinished is
        // called.
        return true
    }


    override fun onStopJob(params: JobParameters?): Boolean {
        // Returning true asks the system to reschedule the job if it is stopped before finishing.
        return true
    }

    override fun shouldQueueJob(database: AppDatabase): Boolean = database.recordingDao()
        .getRecordingsThatNeedToBeEncrypted().isNotEmpty()

    override val nextJob: BackgroundServiceContract get() = UploadFilesJobService()

    override val jobIntent: Intent get() = TaskOrchestrationService.buildEncryptionIntent()

    /**
     * Resolves true when nothing is pending, or when the newest pending recording ended more than
     * thirty times ONE_MINUTE_IN_MILLIS ago.
     */
    override fun jobFailedToReportCompletion(
        context: Context,
        appDatabase: AppDatabase
    ): Promise<Boolean, Exception> {
        return task {
            val listOfRecordingsToBeEncrypted = appDatabase
                .recordingDao()
                .getRecordingsThatNeedToBeEncrypted()
                .sortedWith(Recording.dateTimeEndedDescendingComparator)

            // The list is sorted newest first, so this checks the most recent pending recording.
            listOfRecordingsToBeEncrypted.isEmpty() ||
                listOfRecordingsToBeEncrypted.first().timeSinceCompletionInMillis() > 30 * ONE_MINUTE_IN_MILLIS
        }
    }


    override val jobId: Int get() = JOB_ID

    companion object {

        /**
         * A fixed id lets the scheduler tell this job apart from the other background jobs.
         */
        const val JOB_ID = 200_000
    }
}
