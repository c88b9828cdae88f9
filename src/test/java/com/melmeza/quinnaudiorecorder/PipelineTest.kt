/*
 * Runs the upload pipeline end to end against PortalStandIn, with Host running queued work and
 * scheduled jobs on demand. setUp activates and authenticates a number over JSON-RPC and stores
 * the active QVN with the returned token, so every later call is authorised. A test moves a row
 * forward by enqueuing TaskOrchestrationService work, running it until the job for the next stage
 * is scheduled, then running that job; in the first test jobs 200_000 to 500_000 take the row
 * through encryption, upload, confirmation and cleanup. Rows are changed between stages through
 * save, and stored reloads them by primary key to see what the pipeline wrote.
 */
package com.melmeza.quinnaudiorecorder

import com.melmeza.quinnaudiorecorder.database.QVN
import com.melmeza.quinnaudiorecorder.database.Recording
import com.melmeza.quinnaudiorecorder.models.recording.AudioFileWriter
import com.melmeza.quinnaudiorecorder.services.background.RescheduleJobsService
import com.melmeza.quinnaudiorecorder.services.background.TaskOrchestrationService
import com.melmeza.quinnaudiorecorder.utils.composePromises
import com.melmeza.quinnaudiorecorder.utils.http.HttpRequest
import nl.komponents.kovenant.Promise
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import portal.PortalStandIn
import java.io.IOException
import java.security.MessageDigest
import java.util.Date
import java.util.concurrent.TimeUnit

/** The upload pipeline against the portal stand-in, Robolectric running the queued work and jobs. */
@RunWith(RobolectricTestRunner::class)
class PipelineTest {
    private lateinit var qvn: QVN
    /**
     * Fetched through Host.database() on every use rather than kept.
     */
    private val dao get() = Host.database().recordingDao()

    @Before
    fun setUp() {
        Host.newProcess()
        val url = Host.startPortal()
        val number = "+16502530000"
        // Wraps a method and its params in a JSON-RPC 2.0 envelope, POSTs it to "/rpc" on the
        // portal's base URL and returns the response body as text.
        val rpc = { method: String, params: Map<String, String?> ->
            HttpRequest(JSONObject(mapOf("jsonrpc" to "2.0", "id" to "1", "method" to method, "params" to params)), "/rpc")
                .apply { setBaseUrl(url) }.post().body()!!.string()
        }
        // Activation has to come before authentication; the auth code comes from PortalStandIn for
        // this number, and the token is read from result.authToken.
        val token = Host.offMain {
            rpc("Qvn/ActivateRecorder", mapOf("qvnVirtualNumber" to number))
            val reply = rpc("Qvn/AuthenticateRecorder", mapOf("qvnVirtualNumber" to number, "authCode" to PortalStandIn.authCodeFor(number)))
            JSONObject(reply).getJSONObject("result").getString("authToken")
        }
        qvn = Host.storeActiveQvn(number, url, token)
    }

    private fun completedRecording() = Host.storeCompletedRecording(qvn)

    /**
     * The !! makes a test fail at once if the row has been deleted.
     */
    private fun stored(recording: Recording) = Host.offMain { dao.getRecordingFromPrimaryKey(recording.recordingId!!.toLong())!! }

    private fun save(recording: Recording) = Host.offMain { dao.updateRecording(recording) }

    /**
     * Starts orchestration, runs work until job 200_000 is scheduled, runs it and returns the
     * reloaded row, which by then carries the key, IV, hash and upload id.
     */
    private fun encrypt(recording: Recording): Recording {
        TaskOrchestrationService.enqueueWork(Host.app)
        Host.runWorkUntilScheduled(200_000)
        Host.runJob(200_000)
        return stored(recording)
    }

    /**
     * Lowercase hex with two digits per byte; a negative byte such as -1 is formatted as "ff", so
     * a 32-byte digest gives 64 characters.
     */
    private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    @Test
    fun aRecordingIsEncryptedUploadedConfirmedAndCleanedUp() {
        val recording = completedRecording()
        val wav = recording.plaintextFile.readBytes()

        val encrypted = encrypt(recording)
        // The hash recorded is the hash of the plaintext WAV, not of the cipher text.
        assertEquals(sha256(wav), encrypted.sha256Hash)
        assertTrue(encrypted.hasCompletedSymmetricWrite!!)
        val cipherText = encrypted.symmetricEncryptedFile.readBytes()
        // The cipher text fills whole 16-byte blocks.
        assertEquals(0, cipherText.size % 16)
        assertFalse(cipherText.contentEquals(wav))
        assertTrue(encrypted.symmetricKey!!.isNotEmpty() && encrypted.initializationVector!!.isNotEmpty())
        // The upload id set during encryption must already be known to PortalStandIn.
        val upload = PortalStandIn.uploads[encrypted.serverUploadId]!!

        Host.runWorkUntilScheduled(300_000)
        Host.runJob(300_000)
        val uploaded = stored(recording)
        assertTrue(uploaded.hasCompletedUpload && uploaded.dateTimeUploaded != null)
        assertEquals(cipherText.size, uploaded.uploadProgressInBytes)
        // What PortalStandIn holds as the upload's WAV matches the original recording byte for
        // byte.
        assertArrayEquals(wav, upload.wav)
        assertEquals(recording.urn, upload.metadata.getString("fileUrn"))

        Host.runWorkUntilScheduled(400_000)
        Host.runJob(400_000)
        assertTrue(stored(recording).hasConfirmedUpload)

        Host.runWorkUntilScheduled(500_000)
        Host.runJob(500_000)
        // The first cleanup run comes too soon after the upload, so the files stay.
        assertTrue("nothing is deleted before 30 minutes", recording.plaintextFile.exists())
        // 31 minutes pass since the upload.
        save(stored(recording).copy(dateTimeUploaded = Date(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(31))))
        // Clearing pending jobs means the next runWorkUntilScheduled waits for the job the cleanup
        // intent schedules.
        Host.scheduler.cancelAll()
        TaskOrchestrationService.enqueueWork(Host.app, TaskOrchestrationService.buildCleanupIntent(0))
        Host.runWorkUntilScheduled(500_000)
        Host.runJob(500_000)
        Host.waitFor("the recording to be marked expired") { stored(recording).isExpired }
        // Once the row is expired, both the plaintext file and the encrypted file are gone.
        assertFalse(recording.plaintextFile.exists() || recording.symmetricEncryptedFile.exists())
    }

    @Test
    fun aRefusedUploadUrlIsReplacedOnce() {
        val recording = completedRecording()
        val encrypted = encrypt(recording)
        // Replaces the last path segment with "expired", so the upload stage meets a URL the
        // storage refuses.
        val stale = encrypted.presignedUploadUrl!!.replaceAfterLast('/', "expired")
        save(encrypted.updatePresignedUrl(stale))
        Host.runWorkUntilScheduled(300_000)
        Host.runJob(300_000)
        val uploaded = stored(recording)
        assertTrue(uploaded.hasCompletedUpload)
        assertNotEquals(stale, uploaded.presignedUploadUrl)
        assertEquals(encrypted.serverUploadId, uploaded.serverUploadId)
        assertTrue(PortalStandIn.uploads[uploaded.serverUploadId]!!.complete)
    }

    @Test
    fun aHashThatDoesNotMatchIsNeverConfirmed() {
        val recording = completedRecording()
        // Sixty-four zeros is well-formed hex of the right length that cannot match the file's
        // real hash.
        save(encrypt(recording).updateSha256Hash("0".repeat(64)))
        Host.runWorkUntilScheduled(300_000)
        Host.runJob(300_000)
        val refused = stored(recording)
        assertFalse(refused.hasCompletedUpload || refused.hasConfirmedUpload)
        assertFalse(PortalStandIn.uploads[refused.serverUploadId]!!.complete)
    }

    @Test
    fun anUploadTheStorageAnswersWithAnErrorIsNotFinalized() {
        val recording = completedRecording()
        val encrypted = encrypt(recording)
        // An earlier attempt's bytes reached the storage; this attempt is answered with an error.
        Host.offMain {
            (java.net.URL(encrypted.presignedUploadUrl).openConnection() as java.net.HttpURLConnection).run {
                requestMethod = "PUT"
                doOutput = true
                outputStream.use { it.write(encrypted.symmetricEncryptedFile.readBytes()) }
                assertEquals(200, responseCode)
            }
        }
        // Keeps the base before "/upload/" and points the URL at "/rpc", so the upload's PUT gets
        // an error reply.
        save(encrypted.updatePresignedUrl(encrypted.presignedUploadUrl!!.substringBefore("/upload/") + "/rpc"))
        Host.runWorkUntilScheduled(300_000)
        Host.runJob(300_000)
        assertFalse(stored(recording).hasCompletedUpload)
        assertFalse(PortalStandIn.uploads[encrypted.serverUploadId]!!.complete)
    }

    @Test
    fun aFailedStepFailsTheStepsComposedAfterIt() {
        // Starting from 1 the first step gives 2, the second fails; the composed promise must fail
        // rather than reach the doubling step's 4.
        val steps = composePromises<Int>({ Promise.of(it + 1) }, { Promise.ofFail(IOException("No space left on device")) }, { Promise.of(it * 2) })
        val composed = steps(Promise.of(1))
        Host.waitFor("the composed steps to settle") { composed.isDone() }
        assertTrue(composed.isFailure())
    }

    @Test
    fun anUploadThePortalHasNotCompletedIsResetForReupload() {
        val recording = completedRecording()
        // Marked uploaded two days ago, though the portal never received it; its confirmation job stalled.
        save(encrypt(recording).updateUploadProgressInBytes(100).updateCompletedUpload(true)
            .copy(dateTimeUploaded = Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2))))
        TaskOrchestrationService.enqueueWork(Host.app, TaskOrchestrationService.buildUploadConfirmationIntent())
        Host.runWorkUntilScheduled(400_000)
        Host.scheduler.cancel(300_000)
        // onStartJob(null) runs the reschedule pass directly, outside the scheduler.
        Robolectric.buildService(RescheduleJobsService::class.java).create().get().onStartJob(null)
        Host.waitFor("the recording to be reset") { !stored(recording).hasCompletedUpload }
        val reset = stored(recording)
        assertFalse(reset.hasConfirmedUpload)
        assertEquals(0, reset.uploadProgressInBytes)
        Host.runWorkUntilScheduled(300_000)
    }

    @Test
    fun rescheduleRequeuesAStageWhoseJobFailedToReportCompletion() {
        val recording = completedRecording()
        save(stored(recording).copy(dateTimeEnded = Date(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(31))))
        TaskOrchestrationService.enqueueWork(Host.app)
        Host.runWorkUntilScheduled(200_000)
        val reschedule = Robolectric.buildService(RescheduleJobsService::class.java).create().get()
        reschedule.onStartJob(null)
        Host.waitFor("the encryption job to be cancelled and queued again") {
            Host.scheduler.getPendingJob(200_000) == null && Host.WorkQueue.queued.any { it.action!!.endsWith("ENCRYPT_FILE_FOR_UPLOAD_TASK") }
        }
        Host.waitFor("the reschedule job to finish") { shadowOf(reschedule).isJobFinished }
    }

    @Test
    fun eachStageQueryPicksTheRowsOfItsStage() {
        val base = completedRecording()
        val rows = Host.offMain {
            // Copies with a null id are inserted as new rows, so the database gives each its own
            // key.
            val add = { r: Recording -> dao.getRecordingFromPrimaryKey(dao.insertRecording(r.copy(recordingId = null)))!! }
            // Not completed and with no end time, as a recording cut short looks.
            val recording = add(base.updateCompletedRecording(false).copy(dateTimeEnded = null))
            val ended = add(base)
            val encrypted = add(base.updateCompletedSymmetricWrite(true))
            val uploaded = add(base.updateCompletedSymmetricWrite(true).updateCompletedUpload(true))
            // Confirmed and uploaded more than 30 minutes ago, so it is due for deletion.
            val confirmed = add(base.updateCompletedSymmetricWrite(true).updateCompletedUpload(true).updateConfirmedUpload(true)
                .copy(dateTimeUploaded = Date(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(31))))
            val expired = add(base.updateCompletedSymmetricWrite(true).updateCompletedUpload(true).updateConfirmedUpload(true).updateIsExpired(true))
            listOf(recording, ended, encrypted, uploaded, confirmed, expired)
        }
        val (recording, ended, encrypted, uploaded, confirmed) = rows
        // Keeps only ids of rows inserted here; the base row from completedRecording is also
        // stored and would otherwise show up as "ended".
        val ids = { list: List<Recording> -> list.map { it.recordingId }.filter { id -> rows.any { it.recordingId == id } }.toSet() }
        Host.offMain {
            assertEquals(setOf(ended.recordingId), ids(dao.getRecordingsThatNeedToBeEncrypted()))
            assertEquals(setOf(encrypted.recordingId), ids(dao.getRecordingsThatNeedToBeUploaded()))
            assertEquals(setOf(uploaded.recordingId), ids(dao.getRecordingsThatHaveYetToBeConfirmedAsUploaded()))
            assertEquals(setOf(confirmed.recordingId), ids(dao.getRecordingsThatRequireDeletion()))
            assertEquals(setOf(recording.recordingId), ids(dao.getRecordingsThatWereEndedAbruptly()))
        }
    }

    @Test
    fun theDeletionDelayRunsThirtyMinutesFromTheUpload() {
        val minutesAgo = { m: Long -> completedRecording().copy(dateTimeUploaded = Date(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(m))) }
        val left = minutesAgo(10).deletionDelay
        assertTrue(left in TimeUnit.MINUTES.toMillis(19)..TimeUnit.MINUTES.toMillis(20))
        assertEquals(0L, minutesAgo(45).deletionDelay)
        assertTrue(runCatching { completedRecording().deletionDelay }.exceptionOrNull() is IllegalStateException)
    }

    @Test
    fun aRecordingEndedAbruptlyIsFinalizedAtStartAndQueued() {
        val fresh = Recording.getNewRecording(qvn.localQvnId!!, Host.app.filesDir.absolutePath, "")
        // The process died while recording: PCM behind the room left for the header, nothing more.
        AudioFileWriter(fresh.plaintextFile).takeAudio(ByteArray(2 * 88200 + 10) { 7 })
        val id = Host.offMain { dao.insertRecording(fresh) }
        // Cleared so the last wait sees only work queued by onCreate.
        Host.WorkQueue.queued.clear()

        Host.app.onCreate()
        Host.waitFor("the recording to be finalized") { stored(fresh.copy(recordingId = id.toInt())).hasCompletedRecording == true }
        val done = stored(fresh.copy(recordingId = id.toInt()))
        assertEquals(2, done.durationInSeconds)
        assertEquals(done.dateTimeStarted.time + 2000, done.dateTimeEnded!!.time)
        assertTrue(done.urn!!.isNotEmpty())
        assertEquals("RIFF", String(fresh.plaintextFile.readBytes(), 0, 4))
        Host.waitFor("the pipeline to be queued") { Host.WorkQueue.queued.any { it.action == TaskOrchestrationService.ACTION_UPLOAD_FILE } }
    }
}
