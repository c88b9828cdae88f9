/*
 * Draws a row of vertical bars, one per recorded decibel level, each centred on the view's
 * horizontal midline. addDecibelLevel stores a level and adds its bar, placed by its 1-based
 * position. onSizeChanged recomputes the height scale and centre and rebuilds every bar from the
 * stored levels, and onDraw only paints the cached bars. Bars added before the first size change
 * are built with a zero scale and centre, so they stay flat until onSizeChanged rebuilds them.
 */
package com.melmeza.quinnaudiorecorder.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.melmeza.quinnaudiorecorder.R
import com.melmeza.quinnaudiorecorder.config.MAX_DECIBEL_LEVEL
import com.melmeza.quinnaudiorecorder.utils.toPx
import kotlin.math.max

class WaveTimeSecond(context: Context,
                     attrs: AttributeSet?)
    : View(context, attrs) {

    /**
     * Only positive values are kept, so assigning zero or a negative number leaves the previous
     * value.
     */
    var startingMilliseconds: Long = 0
        set(value) {
            if (value > 0) field = value
        }

    /**
     * Assignments outside 0..5 are ignored and the previous value stays.
     */
    var index: Int = 0
        set(value) {
            if (value in 0..5) field = value
        }

    /**
     * Levels are kept in the order they arrive so that the bars can be rebuilt whenever the height
     * changes.
     */
    private var decibelLevels = intArrayOf()
    
    private val wavePaint = getWavePaint()
    private var waveWidth: Int = 0
    private var waveVerticalScalar: Double = 0.0
    private var verticalCenter: Int = 0
    /**
     * Entry i is the bar for decibelLevels[i].
     */
    private var decibelRectangles: List<Rect> = listOf()
    
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        
        // Nothing is painted until the view has a positive measured size.
        if (measuredHeight <= 0 || measuredWidth <= 0) return
        
        for (rectangle in decibelRectangles) {
            canvas?.drawRect(rectangle, wavePaint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Integer truncation puts the centre on the upper half, so h = 151 gives 75.
        verticalCenter = (h / 2.0f).toInt()
        waveWidth = getWaveWidth()
        // The scalar is h / MAX_DECIBEL_LEVEL, so a level of 75 spans the full height. For example,
        // h = 150 gives 2.0 px per level, and level 10 draws a bar 20 px tall.
        waveVerticalScalar = h / MAX_DECIBEL_LEVEL.toDouble()

        // Rectangles depend on the view height, so they are rebuilt from the stored levels. Levels
        // below MIN_WAVE_HEIGHT_IN_DP are raised to it, and level i takes index i + 1 as it did
        // when it was added.
        decibelRectangles = decibelLevels
                .mapIndexed { index, value ->
                    getWaveRect(index = index + 1, decibelLevel = max(MIN_WAVE_HEIGHT_IN_DP, value))
                }
        
        invalidate()
        requestLayout()
    }
    
    fun addDecibelLevel(decibelLevel: Int) {
        // After this append, the list size is the new level's 1-based position. Only the bar is
        // raised to the minimum; the stored level stays raw.
        decibelLevels += decibelLevel
        decibelRectangles += getWaveRect(index = decibelLevels.size, decibelLevel = max(MIN_WAVE_HEIGHT_IN_DP, decibelLevel))
        invalidate()
        requestLayout()
    }
    
    private fun getWaveRect(index: Int, decibelLevel: Int): Rect {
        // With a scalar of 2.0, level 10 gives a 20 px bar from centre - 10 to centre + 10. Odd
        // heights lose 1 px because each half is divided as an integer.
        return (decibelLevel * waveVerticalScalar)
                .toInt()
                .let { waveHeight ->
                    val waveLeft = getHorizontalWaveOffset(index)
                    val waveRight = waveLeft + waveWidth
                    val waveTop = getWaveTop(waveHeight)
                    val waveBottom = getWaveBottom(waveHeight)
                    return@let Rect(waveLeft,
                            waveTop,
                            waveRight,
                            waveBottom)
                }
    }
    
    private fun getWavePaint(): Paint {
        return Paint()
                .apply {
                    color = ContextCompat.getColor(context, R.color.md_grey_600)
                    style = Paint.Style.FILL_AND_STROKE
                    isAntiAlias = true
                }
    }
    
    private fun getWaveTop(waveHeight: Int): Int = verticalCenter - (waveHeight / 2)
    
    private fun getWaveBottom(waveHeight: Int): Int = verticalCenter + (waveHeight / 2)
    
    /**
     * If the bar is 4 px wide with a 2 px margin, index 1 starts at 2 and index 2 starts at 8.
     */
    private fun getHorizontalWaveOffset(index: Int): Int =
            index * WAVE_WIDTH_PLUS_MARGIN - WAVE_WIDTH
    
    private fun getWaveWidth(): Int = WAVE_WIDTH
    
    companion object {
        const val POLLING_INTERVAL = 50
        private const val MIN_WAVE_HEIGHT_IN_DP = 5
        private const val TOTAL_WAVES_ALLOWED = 20
        val MARGIN_BETWEEN_WAVES_IN_DP = toPx(1)
        val WAVE_WIDTH = toPx(2)
        /**
         * This equals the right edge of the 20th bar, which is 20 × (width + margin).
         */
        val CONTAINER_WIDTH = (TOTAL_WAVES_ALLOWED * MARGIN_BETWEEN_WAVES_IN_DP) + (TOTAL_WAVES_ALLOWED * WAVE_WIDTH)
        val WAVE_WIDTH_PLUS_MARGIN = WAVE_WIDTH + MARGIN_BETWEEN_WAVES_IN_DP
    }
}
