/*
 * An OkHttp request body that streams a recording's symmetric-encrypted file. It flushes the sink
 * after each read of up to SEGMENT_SIZE bytes and passes the running byte count to onProgress.
 * Once the whole file is sent, onComplete gets the size measured when the body was built. A null
 * sink writes nothing and invokes neither callback.
 */
package com.melmeza.quinnaudiorecorder.models.recording

import com.melmeza.quinnaudiorecorder.database.Recording
import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.Okio

class RecordingRequestBody(recording: Recording, private val onProgress: (Int) -> Unit, private val onComplete: (Int) -> Unit) : RequestBody() {

    private val file: File = recording.symmetricEncryptedFile
    private val fileSizeInBytes: Int = file.length().toInt()

    override fun contentType(): MediaType? {
        return MediaType.parse("")
    }

    override fun contentLength(): Long {
        return file.length()
    }

    override fun writeTo(sink: BufferedSink?) {
        if (sink != null) {
            var uploaded = 0

            val source = Okio.source(file)
            var readCount: Long

            var shouldRead = true
            try {
                while (shouldRead) {
                    // Returns -1 at end of file, which ends the loop. For example, a 5000-byte
                    // file reports 2048, 4096 and then 5000.
                    readCount = source.read(sink.buffer(), SEGMENT_SIZE)
                    shouldRead = readCount != -1L

                    if (shouldRead) {
                        uploaded += readCount.toInt()
                        sink.flush()
                        onProgress.invoke(uploaded)
                    }
                }
            } finally {
                // Closes the file source even when a read or flush throws; onComplete then does
                // not run.
                source.close()
            }
            onComplete.invoke(fileSizeInBytes)
        }
    }

    companion object {
        private const val SEGMENT_SIZE = 2048L
    }
}
