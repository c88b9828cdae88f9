/*
 * Bundles a recording, its QVN and a public key string into one value.
 */
package com.melmeza.quinnaudiorecorder.services.tasks

import com.melmeza.quinnaudiorecorder.database.QVN
import com.melmeza.quinnaudiorecorder.database.Recording

data class RecordingEncryptionParams(
        val recording: Recording,
        val qvn: QVN,
        val publicKey: String)
