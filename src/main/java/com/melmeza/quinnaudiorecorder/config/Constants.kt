/*
 * Shared time spans in milliseconds, each built from the one before it, plus limits for decibel
 * level and gain.
 */
package com.melmeza.quinnaudiorecorder.config

internal const val ONE_SECOND_IN_MILLIS: Long = 1_000

internal const val ONE_MINUTE_IN_MILLIS: Long = 60 * ONE_SECOND_IN_MILLIS

internal const val ONE_HOUR_IN_MILLIS: Long = 60 * ONE_MINUTE_IN_MILLIS

internal const val ONE_DAY_IN_MILLIS: Long = 24 * ONE_HOUR_IN_MILLIS

internal const val MAX_DECIBEL_LEVEL = 75

internal const val MAX_GAIN = 7f
