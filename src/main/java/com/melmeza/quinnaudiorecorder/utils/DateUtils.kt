/*
 * Date helpers: times are taken as UTC instants and shown in the device's default time zone, and a
 * parcel stores a missing date as 0.
 */
package com.melmeza.quinnaudiorecorder.utils

import android.os.Parcel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun currentUTCDateTime(): Date {
    // A Date holds only an instant, so the UTC zone here does not change the returned value.
    val calendar = Calendar.getInstance(utcTimeZone())
    return calendar.time
}

fun recordingDateTimeFormat(locale: Locale): SimpleDateFormat {
    return SimpleDateFormat("dd MMMM 'at' HH:mm", locale).apply { timeZone = userTimeZone() }
}

fun formatRecordingDate(date: Date, locale: Locale): String {
    return recordingDateTimeFormat(locale).format(date)
}

fun formatDateForURN(date: Date, locale: Locale): String {
    // A single y prints the full year, and the other fields are two digits each with no
    // separators.
    return SimpleDateFormat("yMMddHHmmss", locale).apply { timeZone = userTimeZone() }.format(date)
}

fun utcTimeZone(): TimeZone {
    return TimeZone.getTimeZone("UTC")
}

fun userTimeZone(): TimeZone {
    val calendar = Calendar.getInstance()
    return calendar.timeZone
}

fun getOptionalDateFromParcel(parcel: Parcel): Date? {
    val parcelValueOfDate = parcel.readLong()
    // Because 0 is the sentinel, a Date at epoch millisecond 0 reads back as null.
    return if (parcelValueOfDate != NULL_DATE_PARCEL.toLong()) Date(parcelValueOfDate) else null
}

fun addToDate(date: Date, sideEffect: Calendar.() -> Unit): Date {
    val calendar = Calendar.getInstance(TimeZone.getDefault())
    calendar.time = date
    calendar.sideEffect()
    return Date(calendar.timeInMillis)
}

const val NULL_DATE_PARCEL = 0
