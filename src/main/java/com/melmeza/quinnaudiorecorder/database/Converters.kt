/*
 * Lets Room store Date fields as epoch milliseconds and read them back, passing null through
 * unchanged.
 */
package com.melmeza.quinnaudiorecorder.database

import android.arch.persistence.room.TypeConverter
import java.util.Date

internal class Converters {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? = date?.time
}
