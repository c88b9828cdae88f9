@file:JvmName("UploadFilesTaskKt")

package com.melmeza.quinnaudiorecorder.services.tasks

/**
 * Log tag kept within Android's 23-character tag limit.
 */
private const val TAG = "BACKGRND_UPLOAD_TASK"
