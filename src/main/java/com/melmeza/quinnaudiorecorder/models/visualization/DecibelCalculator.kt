/*
 * Sums squared byte values over any number of add calls and turns their root mean square into an
 * integer level, until reset clears both totals.
 */
package com.melmeza.quinnaudiorecorder.models.visualization

import kotlin.math.pow
import kotlin.math.roundToInt

class DecibelCalculator {
    private var squaredDoubles = 0.0
    private var bytesRead = 0

    fun add(byteArray: ByteArray) {
        this.squaredDoubles += byteArray
            .sumByDouble { it.toDouble().pow(2.0) }
        this.bytesRead += byteArray.size
    }

    fun getDecibelSample() : Int {
        val db: Int

        if (squaredDoubles > 0 && bytesRead > 0 ) {
            // Integer math: an RMS of 50 gives (200 − 150) / 2 = 25, while a rounded RMS of 37 or
            // less gives a negative result.
            db = (Math.sqrt(squaredDoubles / bytesRead).roundToInt() * 4 - 150) / 2
        } else {
            db = 0
        }

        return db
    }

    fun reset() {
        squaredDoubles = 0.0
        bytesRead = 0
    }
}
