package com.melmeza.quinnaudiorecorder.fragments.visualization

import android.arch.lifecycle.ViewModelProviders
import android.graphics.Point
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.melmeza.quinnaudiorecorder.R
import com.melmeza.quinnaudiorecorder.config.ONE_SECOND_IN_MILLIS
import com.melmeza.quinnaudiorecorder.models.recording.AudioConsumer
import com.melmeza.quinnaudiorecorder.models.recording.AudioRecorderDelegate
import com.melmeza.quinnaudiorecorder.models.time.Stopwatch
import com.melmeza.quinnaudiorecorder.models.time.StopwatchTime
import com.melmeza.quinnaudiorecorder.models.visualization.DecibelCalculator
import com.melmeza.quinnaudiorecorder.views.InteractionDisabledHorizontalScrollView
import com.melmeza.quinnaudiorecorder.views.WaveTimeSecond
import com.melmeza.quinnaudiorecorder.views.WaveTimeSecond.Companion.CONTAINER_WIDTH
import com.melmeza.quinnaudiorecorder.views.WaveTimeSecond.Companion.POLLING_INTERVAL
import com.melmeza.quinnaudiorecorder.views.WaveTimeSecond.Companion.WAVE_WIDTH_PLUS_MARGIN

/**
 * Shows recorded time as a row of six-second sections, each holding six one-second waves, and
 * scrolls the row so the newest wave stays centred on screen.
 */
class AudioVisualizationFragment : Fragment(), AudioConsumer {

    /**
     * Order matters: position i here is wave i of a section, so indexes 0 to 5 must match
     * MAX_SECOND_BLOCK_INDEX below.
     */
    private val timeBlockIds = arrayListOf(
        R.id.first,
        R.id.second,
        R.id.third,
        R.id.fourth,
        R.id.fifth,
        R.id.sixth
    )

    private lateinit var rootView: View
    private lateinit var layoutContainer: LinearLayout
    private lateinit var stopwatch: Stopwatch
    private lateinit var delegate: AudioRecorderDelegate

    internal val decibelCalculator = DecibelCalculator()
    internal lateinit var scrollView: InteractionDisabledHorizontalScrollView

    private var currentTimeBlockIndex: Int = 0
    private var currentSecondBlock: Int = 0
    private var screenWidth: Int = 0
    private var timeSections: List<LinearLayout> = emptyList()

    companion object {
        const val FRAGMENT_TAG = "VisualizeAudioFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Read before createInitialLayout, which sizes the blank block from this width.
        screenWidth = getScreenDimensions().x

        // Scoped to the activity, so every fragment in it shares one stopwatch.
        stopwatch = ViewModelProviders.of(activity!!).get(Stopwatch::class.java)
        rootView = inflater.inflate(R.layout.fragment_audio_visualization, container, false)

        scrollView = rootView.findViewById(R.id.audio_visualizer_scrollview)
        layoutContainer = rootView.findViewById(R.id.visualizer_layout_manager)

        // Sections must exist before observeTime, because each tick indexes timeSections.
        createInitialLayout()

        observeTime()

        return rootView
    }

    override fun takeAudio(bytes: ByteArray) {
        try {
            // If add throws, the sample is cleared and the same bytes are added once more; a
            // second failure is not caught.
            decibelCalculator.add(bytes)
        } catch (e: Exception) {
            decibelCalculator.reset()
            decibelCalculator.add(bytes)
        }
    }

    override fun onComplete(exception: Exception?) {
        if (exception == null) {
            // lateinit: setDelegate must run before completion, or this throws. Exactly one of the
            // two callbacks runs.
            delegate.onRecordingFinished()
        }

        exception?.let {
            delegate.onRecordingError(exception)
        }
    }

    fun setDelegate(delegate: AudioRecorderDelegate) {
        this.delegate = delegate
    }

    private fun observeTime() {
        // Built once so its second counter carries over from tick to tick.
        val activeWaveTimeSecond = getActiveWaveTimeSecond()

        stopwatch.subscribe(FRAGMENT_TAG) { time ->
            activity?.runOnUiThread {

                val activeWave = activeWaveTimeSecond(time.roundDownToNearestSecond().toInt())

                // The wave must be picked first, since the offset is measured from its start.
                val offset = getPixelOffsetFromBeginningOfWave(activeWave, time.millisecondsElapsed)

                val scrollPosition = getScrollPosition(offset)

                drawWave(activeWave)

                scrollView.scrollTo(scrollPosition, 0)

                decibelCalculator.reset()
            }
        }
    }

    private fun getActiveWaveTimeSecond(): (timeInSeconds: Int) -> WaveTimeSecond {
        var currentTimeInSeconds = 0

        // Moves on by one wave each time the whole second changes, even if it jumped by more than
        // one.
        return { seconds ->
            if (currentTimeInSeconds != seconds) {
                currentTimeInSeconds = seconds
                nextWaveTimeSecond()
            } else {
                getCurrentWaveTimeSecond()
            }
        }
    }

    internal fun drawWave(wave: WaveTimeSecond) {
        val decibelLevel = decibelCalculator.getDecibelSample()

        decibelCalculator.reset()

        wave.addDecibelLevel(decibelLevel)
    }

    /**
     * The scroll view should be positioned such that the most recent waves are in the middle of the
     * screen. Since the ScrollView can only be scrolled to a set x value, calculate what x value
     * the scroll view should be scrolled to so that waves appear in the center of the screen
     */
    internal fun getScrollPosition(pixelOffsetWithinWave: Int): Int {
        val TIME_SECTION_BLANK_SECONDS_OFFSET = 1 // The initial blank block is the first child
        // Child 0 is the blank block, which timeSections does not hold, so section i is child i +
        // 1.
        val child = layoutContainer.getChildAt(currentTimeBlockIndex + TIME_SECTION_BLANK_SECONDS_OFFSET)
        val centeringOffset = screenWidth / 2
        // The blank block is screenWidth/2 wide, so section 0 starts at x = screenWidth/2 and the
        // first scroll position is 0.
        return child.x.toInt() - centeringOffset + (currentSecondBlock * CONTAINER_WIDTH) + pixelOffsetWithinWave
    }

    /**
     * Get the pixel value where a wave should be in the currently visible section of the
     * ScrollView, given the time in milliseconds
     *
     * Take the time and check how many 50 millisecond steps it is off the start of the wave
     *
     * Then multiply that number of steps by the number of pixels a single wave takes up
     * in the waveform view
     */
    internal fun getPixelOffsetFromBeginningOfWave(wave: WaveTimeSecond, milliseconds: Long): Int {
        // Integer division drops any partial step: a wave starting at 3000 with 3420 elapsed gives
        // 8 steps, so 8 * WAVE_WIDTH_PLUS_MARGIN.
        return ((milliseconds - wave.startingMilliseconds) / POLLING_INTERVAL).toInt() * WAVE_WIDTH_PLUS_MARGIN
    }

    /**
     * When more TimeSegments are needed - a TimeSegment represents 6 seconds -
     * "Do the math" that is make sure that views are added or removed
     * appropriately
     */
    private fun nextTimeSection(): LinearLayout {
        currentTimeBlockIndex++

        // Keep 2 TimeSegments "buffered"
        if (timeSections.count() - currentTimeBlockIndex < 2) {
            createTimeBlocks(3)
            // Sections are created before any are removed, so the index stays in range. Removal
            // also moves the index back.
            removeTimeBlocks(10)
        }

        // Read after the index is updated, so it points at the right section.
        return timeSections[currentTimeBlockIndex]
    }

    /**
     * Advances to the next individual Wave that displays on the screen
     */
    private fun nextWaveTimeSecond(): WaveTimeSecond {
        val MIN_SECOND_BLOCK_INDEX = 0
        val MAX_SECOND_BLOCK_INDEX = 5

        // Going from block 5 back to 0 moves on to the next section.
        currentSecondBlock = if (currentSecondBlock == MAX_SECOND_BLOCK_INDEX) {
            MIN_SECOND_BLOCK_INDEX
        } else {
            currentSecondBlock + 1
        }

        val timeSection = when (currentSecondBlock == MIN_SECOND_BLOCK_INDEX) {
            true -> nextTimeSection()
            else -> timeSections[currentTimeBlockIndex]
        }

        return getWaveTimeSecond(timeSection, currentSecondBlock)
    }

    private fun getWaveTimeSecond(timeBlock: LinearLayout, index: Int): WaveTimeSecond {
        // index must be 0 to 5.
        val blockId = timeBlockIds[index]
        return timeBlock
            .findViewById<ConstraintLayout>(blockId)
            .findViewById(R.id.waveTimeSecond)
    }

    /**
     * For scrolling needs and maintaining 2 time blocks ahead, this is convenience so that
     * a new representation of the currently used time section doesn't have to be kept, and so
     * the index is always up to date
     */
    private fun getCurrentWaveTimeSecond(): WaveTimeSecond {
        return getWaveTimeSecond(getCurrentTimeSection(), currentSecondBlock)
    }

    private fun getCurrentTimeSection() = timeSections[currentTimeBlockIndex]

    /**
     * When the recorder is first started, blank seconds are inserted before the first time blocks
     */
    private fun createInitialLayout() {
        val timeSegment = inflateInitialTimeBlock()

        layoutContainer.addView(timeSegment)

        createTimeBlocks(2)
    }

    private fun createTimeBlocks(numberOfBlocks: Int) {
        val startingMilliseconds = getStartingMillisecondValueForNextSection()

        // The range is inclusive, so numberOfBlocks + 1 sections are added; createTimeBlocks(2)
        // adds three.
        for (timeSegmentIndex in 0..numberOfBlocks) {
            val MILLISECONDS_IN_TIME_SEGMENT: Long = 6000
            val timeSegmentStartingMilliseconds = startingMilliseconds + (timeSegmentIndex * MILLISECONDS_IN_TIME_SEGMENT)

            val timeSegment = inflateTimeBlock(timeSegmentStartingMilliseconds)

            timeSections += timeSegment

            layoutContainer.addView(timeSegment)
        }
    }

    private fun removeTimeBlocks(numberOfBlocks: Int) {
        val ALLOWED_TIME_BLOCK_SIZE = 30

        // Nothing is removed until more than 30 sections exist.
        if (timeSections.count() > ALLOWED_TIME_BLOCK_SIZE) {
            if (numberOfBlocks > timeSections.count()) throw IllegalStateException("Can't remove more blocks than the fragment has created")

            val blocksToRemove = timeSections.slice(0 until numberOfBlocks)
            timeSections = timeSections.slice(numberOfBlocks until timeSections.count())
            // The oldest sections leave both the list and the layout, so child indexes stay at
            // section index + 1.
            blocksToRemove.forEach { block -> layoutContainer.removeView(block) }

            // Keeps the index on the same section after the list shrinks.
            currentTimeBlockIndex -= numberOfBlocks
        }
    }

    /**
     * When adding new TimeSegments need to know what the first time should be (time in milliseconds)
     * of the segment is so that it is in sequence with the rest of the previous waveforms
     */
    private fun getStartingMillisecondValueForNextSection(): Long {
        if (timeSections.isEmpty()) return 0

        val previousTimeSection = timeSections[timeSections.count() - 1]
        // Wave 5 is the last wave, so this is one second after the previous section ends: if its
        // last wave starts at 17000, the next section starts at 18000.
        val waveTimeSecond = getWaveTimeSecond(previousTimeSection, 5)

        return waveTimeSecond.startingMilliseconds + ONE_SECOND_IN_MILLIS
    }

    // TODO remove this and change structure - why are there 2 xml objects that serve almost the same function
    private fun inflateInitialTimeBlock(): LinearLayout {
        val timeSegment = activity!!.layoutInflater.inflate(R.layout.view_holder_three_blank_seconds, layoutContainer, false) as LinearLayout
        // Half a screen wide, so time 0 can sit in the middle of the screen.
        timeSegment.layoutParams = LinearLayout.LayoutParams((screenWidth / 2), timeSegment.layoutParams.height)

        timeSegment
            .findViewById<ConstraintLayout>(R.id.third)
            .findViewById<TextView>(R.id.blank_second_text)
            .text = getString(R.string.blank_second_display_text)

        return timeSegment
    }

    /**
     * Inflate a segment of time that represents waveform views.
     *
     * Populate and attach the necessary metadata to each WaveTimeSecond and its sibling TextViews.
     */
    private fun inflateTimeBlock(startingMilliseconds: Long): LinearLayout {
        val timeSegment = activity!!.layoutInflater.inflate(R.layout.view_holder_six_seconds, layoutContainer, false) as LinearLayout

        setTimeSegmentWidth(timeSegment)

        for ((index, id) in timeBlockIds.withIndex()) {
            val wave = timeSegment.findViewById<ConstraintLayout>(id)
            val waveTimeSecond = wave.findViewById<WaveTimeSecond>(R.id.waveTimeSecond)
            val markerText = wave.findViewById<TextView>(R.id.second_marker)
            val markerTextRight = wave.findViewById<TextView>(R.id.second_marker_right)

            // Wave i starts i seconds into the section: a section starting at 6000 has waves at
            // 6000 to 11000. Each wave's right marker shows the start of the next second.
            val millisecondIndex: Long = startingMilliseconds + (index * ONE_SECOND_IN_MILLIS)
            val milliseconds = StopwatchTime(millisecondIndex)
            val nextSecond = StopwatchTime(millisecondIndex + ONE_SECOND_IN_MILLIS)

            waveTimeSecond.startingMilliseconds = millisecondIndex
            waveTimeSecond.index = index
            markerText.text = milliseconds.getRightHalfOfTimeDisplay()
            markerTextRight.text = nextSecond.getLeftHalfOfTimeDisplay()
        }

        return timeSegment
    }

    private fun setTimeSegmentWidth(view: LinearLayout) {
        val WAVES_PER_TIME_SEGMENT = 6

        // Six CONTAINER_WIDTH columns, matching currentSecondBlock * CONTAINER_WIDTH in
        // getScrollPosition.
        view.layoutParams = LinearLayout.LayoutParams(
            CONTAINER_WIDTH * WAVES_PER_TIME_SEGMENT, view.layoutParams.height)
    }

    @Suppress("DEPRECATION")
    private fun getScreenDimensions(): Point {
        val size = Point()
        // Requires an attached activity; otherwise the !! throws.
        val deviceWindow = activity!!.windowManager
        deviceWindow.defaultDisplay.getSize(size)
        return size
    }
}
