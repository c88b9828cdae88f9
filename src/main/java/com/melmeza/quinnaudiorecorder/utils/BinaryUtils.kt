/*
 * Byte helpers for PCM packing, hex encoding, a loudness level and SHA-256 hashing.
 */
package com.melmeza.quinnaudiorecorder.utils

import java.math.BigInteger
import java.nio.ByteBuffer
import java.nio.ByteOrder

import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

fun shortArrayToByteArray(shorts: ShortArray): ByteArray {
    // Little-endian: 0x0102 is written as 0x02, 0x01.
    val buffer = ByteBuffer.allocate(shorts.size * 2).order(ByteOrder.LITTLE_ENDIAN)
    for (s in shorts) buffer.putShort(s)
    return buffer.array()
}

fun binaryToHex(bytes: ByteArray): String {
    return String.format("%0" + bytes.size * 2 + "x", BigInteger(1, bytes))
}

fun calculateDecibelLevel(buffer: ByteArray): Int {
    var rms = 0.0
    buffer.forEach {
        rms += it.toDouble().pow(2.0)
    }
    // Root mean square of the signed byte values: {3, -4} gives sqrt(12.5), which rounds to 4. An
    // empty buffer yields NaN, which roundToInt rejects.
    return sqrt(rms / buffer.size).roundToInt()
}

fun getSha256Digest(): java.security.MessageDigest = java.security.MessageDigest.getInstance("SHA-256")
