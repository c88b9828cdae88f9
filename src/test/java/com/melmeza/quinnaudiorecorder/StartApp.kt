/*
 * Runs the app's start path once: the test waits for the splash to start an activity, then builds
 * that activity from the very intent the splash sent. It makes the activity visible, lists its
 * texts through Host.visibleTexts and draws its decor view into a PNG.
 */
package com.melmeza.quinnaudiorecorder

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.melmeza.quinnaudiorecorder.activities.authentication.EnterQvnActivity
import com.melmeza.quinnaudiorecorder.activities.main.SplashScreenActivity
import com.melmeza.quinnaudiorecorder.activities.recording.RecordAudioActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: Robolectric plays Android, launching the app from its launcher activity with the
 * Application from the manifest. Prints what the screen the splash opens shows and saves it as
 * target/start-screen.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        Host.startPortal()
        Host.provideRecordingService()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        var next: android.content.Intent? = null
        // nextStartedActivity takes the intent out of the shadow, so it is kept in next for
        // building the screen below.
        Host.waitFor("the splash to open a screen") { next = shadowOf(splash).nextStartedActivity; next != null }
        // Any class other than RecordAudioActivity is built as EnterQvnActivity.
        val type = if (next!!.component!!.className == RecordAudioActivity::class.java.name) RecordAudioActivity::class.java
            else EnterQvnActivity::class.java
        // visible() attaches the window, so the decor view is laid out and has the width and
        // height the bitmap takes.
        val screen = Robolectric.buildActivity(type, next).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root: View = screen.window.decorView
        println("Screen: ${type.simpleName}")
        Host.visibleTexts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/start-screen.png")
        // PNG is lossless, so the quality of 100 is ignored; the file path is relative to the
        // working directory.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${png.absolutePath}")
    }
}
