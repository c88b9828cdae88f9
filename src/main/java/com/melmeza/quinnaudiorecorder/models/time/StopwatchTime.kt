/*
 * Holds an elapsed time in milliseconds as whole seconds, minutes and hours, and formats it as a
 * clock string. The constructor truncates the totals, and init derives the per-field display
 * values from them. The display layout depends on the totals: seconds only under a minute, minutes
 * and seconds under an hour, and all three fields after that. The half-display methods split that
 * same string.
 */
package com.melmeza.quinnaudiorecorder.models.time

class StopwatchTime(val millisecondsElapsed: Long) {

    private val totalSeconds: Long
    private val totalMinutes: Long
    private val totalHours: Long

    private val displaySeconds: Long
    private val displayMinutes: Long
    private val displayHours: Long

    val totalTimeInSeconds: Int
        get() {
            return totalSeconds.toInt()
        }

    /**
     * totalSeconds is already truncated by integer division, so nothing more is rounded.
     */
    fun roundDownToNearestSecond(): Long {
        return totalSeconds
    }

    /**
     * Totals must be set before the get* helpers read them. For 3,725,400 ms this gives 3725 s, 62
     * min and 1 h, shown as 1 h, 2 min and 5 s.
     */
    init {
        // Integer division, so 1,999 ms gives 1 s.
        totalSeconds = millisecondsElapsed / 1000
        totalMinutes = totalSeconds / 60
        totalHours = totalMinutes / 60

        this.displaySeconds = getSeconds()
        this.displayMinutes = getMinutes()
        this.displayHours = getHours()
    }

    private fun toTwoDigits(time: Long) : String {
        return when (time.toString().length) {
            0 -> "00"
            // Pads one digit, so 7 becomes "07".
            1 -> "0${time.toString().substring(0, 1)}"
            2 -> time.toString().substring(0, 2)
            else -> {
                time.toString().substring(0, 2) // keeps only the first two digits
            }
        }
    }

    private fun getSeconds() : Long {
        return if (this.totalSeconds >= 60) {
            this.totalSeconds % 60
        } else {
            this.totalSeconds
        }
    }

    private fun getMinutes() : Long {
        return if (this.totalMinutes >= 60) {
            this.totalMinutes % 60
        } else {
            this.totalMinutes
        }
    }

    private fun getHours() : Long {
        return this.totalHours
    }

    fun getStopwatchTimeDisplay() : String {
        // 45 s gives "00:45", 125 s gives "02:05", and 3,725 s gives "01:02:05".
        return when {
            this.totalMinutes < 1 -> {
                "00:${toTwoDigits(displaySeconds)}"
            }
            this.totalHours < 1 -> {
                "${toTwoDigits(displayMinutes)}:${toTwoDigits(displaySeconds)}"
            }
            else -> {
                "${toTwoDigits(displayHours)}:${toTwoDigits(displayMinutes)}:${toTwoDigits(displaySeconds)}"
            }
        }
    }

    fun getLeftHalfOfTimeDisplay() : String {
        val timeDisplay = getStopwatchTimeDisplay()
        val leftStart = 0
        // Both halves split at the same index. For example, "01:05" gives "01" and ":05".
        val rightStart = timeDisplay.length / 2
        return timeDisplay.substring(leftStart, rightStart)
    }

    fun getRightHalfOfTimeDisplay() : String {
        val timeDisplay = getStopwatchTimeDisplay()
        val leftEnd = timeDisplay.length / 2
        val rightEnd = timeDisplay.length
        return timeDisplay.substring(leftEnd, rightEnd)
    }
}
