/*
 * Checks where the splash sends the user, each test starting after Host.newProcess. With no stored
 * QVN it must open EnterQvnActivity; after Host.storeActiveQvn it must open RecordAudioActivity.
 */
package com.melmeza.quinnaudiorecorder

import android.support.design.widget.NavigationView
import com.melmeza.quinnaudiorecorder.activities.authentication.EnterQvnActivity
import com.melmeza.quinnaudiorecorder.activities.main.SplashScreenActivity
import com.melmeza.quinnaudiorecorder.activities.recording.RecordAudioActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun newProcess() = Host.newProcess()

    @Test
    fun splashOpensEnterQvnWithoutStoredQvn() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        Host.follow(splash, EnterQvnActivity::class.java)
    }

    @Test
    fun splashOpensRecordForTheActiveQvn() {
        Host.storeActiveQvn()
        Host.provideRecordingService()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val record = Host.follow(splash, RecordAudioActivity::class.java)
        val title = record.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.drawer_qvn_title).title
        // The title is read from the built Record screen's drawer, so this checks that the screen
        // shows the active QVN's number, not only that it opened.
        assertEquals("+16502530000", title)
    }
}
