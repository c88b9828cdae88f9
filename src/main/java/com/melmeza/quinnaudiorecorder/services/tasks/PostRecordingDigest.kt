/*
 * Hashes a recording's plaintext file with SHA-256, encrypts that file into the recording's
 * encrypted file, and then saves the hash, the wrapped key, the IV and the file sizes to the
 * database. Each stream is opened when the object is built and closed by the task that reads it,
 * so one instance serves a single processRecording call. The three stages pass one Recording
 * along, and each stage returns an updated copy.
 */
package com.melmeza.quinnaudiorecorder.services.tasks

import android.util.Base64
import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.database.Recording
import com.melmeza.quinnaudiorecorder.models.crypto.AsymmetricEncryption
import com.melmeza.quinnaudiorecorder.models.crypto.SymmetricEncryption
import com.melmeza.quinnaudiorecorder.utils.binaryToHex
import com.melmeza.quinnaudiorecorder.utils.composePromise
import com.melmeza.quinnaudiorecorder.utils.getSha256Digest
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.DigestInputStream
import java.security.PublicKey
import javax.crypto.CipherInputStream
import javax.crypto.SecretKey
import nl.komponents.kovenant.Promise
import nl.komponents.kovenant.task
import nl.komponents.kovenant.then

class PostRecordingDigest(
        private val database: AppDatabase,
        @Volatile private var recording: Recording,
        externalPublicKey: String) {

    private val symmetricEncryption = SymmetricEncryption()
    private val asymmetricEncryption = AsymmetricEncryption()
    private val symmetricKey: SecretKey = symmetricEncryption.symmetricKey
    private val publicKey: PublicKey = asymmetricEncryption.getExternalPublicKey(externalPublicKey)

    /**
     * Opening the output stream creates or truncates the encrypted file at construction, before
     * any task runs.
     */
    private val encryptedFileOutputStream = FileOutputStream(recording.symmetricEncryptedFile)
    /**
     * Two separate streams over the same plaintext file let hashing and encryption each read the
     * whole file from its start.
     */
    private val hashingInputStream = FileInputStream(recording.plaintextFileLocation)
    private val cryptoInputStream = FileInputStream(recording.plaintextFileLocation)

    private val sha256Digest = getSha256Digest()
    private val hashingBufferedInputStream = BufferedInputStream(hashingInputStream)
    private val hashingDigestStream = DigestInputStream(hashingBufferedInputStream, sha256Digest)

    /**
     * Bytes read from this stream have already passed through the symmetric cipher with
     * symmetricKey.
     */
    private val cipherInputStream: CipherInputStream = symmetricEncryption.inputStream(cryptoInputStream, symmetricKey)

    private val hashPlainText = { recording: Recording ->
        task {
            val buf = ByteArray(8192)

            // Reading through the digest stream feeds every byte into the hash
            while (hashingDigestStream.read(buf, 0, buf.size) > 0) { }
            hashingInputStream.close()
            hashingBufferedInputStream.close()
            hashingDigestStream.close()

            // digest() finishes the hash over every byte read, and the result is stored as a hex
            // string.
            binaryToHex(sha256Digest.digest())
        } then {
            recording.updateSha256Hash(it)
        }
    }

    private val encryptAudio = { unencryptedRecording: Recording ->
        task {
            val buf = ByteArray(8192)
            // read returns -1 at end of stream, which ends the loop.
            var bytesReadCount = cipherInputStream.read(buf)

            while (bytesReadCount > 0) {
                encryptedFileOutputStream.write(buf, 0, bytesReadCount)
                bytesReadCount = cipherInputStream.read(buf)
            }

            // Closing here flushes the encrypted file, so its length is final when
            // persistEncryptionDetails measures it.
            encryptedFileOutputStream.close()
            cryptoInputStream.close()
            cipherInputStream.close()

            unencryptedRecording
        }
    }

    /**
     * The updated recording is built before the task starts, so the key wrapping and the file-size
     * reads happen outside it.
     */
    private val persistEncryptionDetails = { it: Recording ->
        val updatedRecording = updateRecordingWithCompletedSymmetricWrite(it)

        task {
            // The record is saved only when the hash, key and IV are all non-empty; otherwise the
            // promise fails with this exception.
            if (encryptionAndHashingWasSuccessful(updatedRecording)) {
                database.recordingDao().updateRecording(updatedRecording)
                updatedRecording
            } else
                throw Exception("Encryption unsuccessful")
        }
    }

    // Runs hashPlainText first, then encryptAudio, then persistEncryptionDetails
    private val hashThenEncrypt = persistEncryptionDetails composePromise encryptAudio composePromise hashPlainText

    /**
     * The promise resolves to the saved recording or fails with the first stage's exception.
     */
    fun processRecording(): Promise<Recording, Exception> = hashThenEncrypt(recording)

    private fun encryptionAndHashingWasSuccessful(recording: Recording) =
            !recording.sha256Hash.isNullOrEmpty() &&
            !recording.symmetricKey.isNullOrEmpty() &&
            !recording.initializationVector.isNullOrEmpty()

    /**
     * Marks the symmetric write done, adds the wrapped IV, the public key and the wrapped key, and
     * records both file lengths as Int.
     */
    private fun updateRecordingWithCompletedSymmetricWrite(encryptedRecording: Recording) =
            encryptedRecording.updateCompletedSymmetricWrite(true).updateEncryptionInformation(
                        wrapInitializationVector(),
                        getStringPublicKey(),
                        wrapSymmetricKey()).updateFileSizes(
                        File(encryptedRecording.plaintextFileLocation).length().toInt(),
                        File(encryptedRecording.symmetricEncryptedFileLocation).length().toInt())

    private fun wrapSymmetricKey() = asymmetricEncryption.wrapKey(symmetricKey, publicKey)

    /**
     * The cipher's IV is encrypted with the external public key and then Base64-encoded.
     */
    private fun wrapInitializationVector(): String = Base64.encodeToString(
            asymmetricEncryption.encrypt(symmetricEncryption.cipher.iv, publicKey), Base64.DEFAULT)

    /**
     * The public key's encoded bytes are Base64-encoded for storage.
     */
    private fun getStringPublicKey(): String = Base64.encodeToString(publicKey.encoded, Base64.DEFAULT)
}
