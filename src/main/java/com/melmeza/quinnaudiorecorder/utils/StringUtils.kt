package com.melmeza.quinnaudiorecorder.utils

import android.telephony.PhoneNumberUtils
import java.util.UUID

fun removePhoneNumberFormatting(phoneNumber: String): String {
    // Keeps only digits and '+', e.g. "(555) 123-4567" becomes "5551234567".
    return phoneNumber.filter { char -> char.isDigit() or (char == '+') }
}

fun validGlobalNumber(string: String): Boolean {
    // Empty input is rejected before formatting is stripped.
    return string.isNotEmpty() && PhoneNumberUtils.isGlobalPhoneNumber(removePhoneNumberFormatting(string))
}

fun uuid(): String = UUID.randomUUID().toString()

const val HOUR_IN_SECONDS = 3600
const val MINUTE_IN_SECONDS = 60
/**
 * Formats the given duration in [seconds] in a human readable string of
 * hours, minutes, and seconds
 */
fun formatRecordingDuration(seconds: Int): String {
    var built = ""
    if(seconds >= HOUR_IN_SECONDS) {
        val quotient = seconds / HOUR_IN_SECONDS
        built += "$quotient ${withPlurality(quotient, "hour", "hours")}, "
    }

    if(seconds >= MINUTE_IN_SECONDS) {
        // The modulo keeps minutes at 59 or below, e.g. 3725 gives "1 hour, 2 minutes and 5
        // seconds".
        val quotient = (seconds % HOUR_IN_SECONDS) / MINUTE_IN_SECONDS
        built += "$quotient ${withPlurality(quotient, "minute", "minutes")} and "
    }

    val remainder = seconds % MINUTE_IN_SECONDS
    return built + "$remainder ${withPlurality(remainder, "second", "seconds")}"
}

/**
 * Only exactly 1 is singular, so 0 gives "0 seconds".
 */
fun withPlurality(unit: Int, singular: String, plural: String) = if(unit == 1) singular else plural

/**
 * The region used to put numbers in E.164 form, from the default locale, e.g. "US".
 */
fun getIso(): String = java.util.Locale.getDefault().country
