/*
 * Drives EnterQvnActivity and then EnterAuthCodeActivity under Robolectric against the HTTP server
 * in PortalStandIn. It checks both what the screens show (error texts, loader visibility, toasts,
 * the next started activity) and what the qvns table holds. Each test begins with Host.newProcess
 * and Host.startPortal, and the @After calls Host.startPortal again, so a test that ends with
 * PortalStandIn stopped is followed by another start call. Auth codes are read back with
 * PortalStandIn.authCodeFor, which returns the code the server last generated for a number, so a
 * test can type what a user would read from the SMS. Database reads go through Host.offMain.
 */
package com.melmeza.quinnaudiorecorder

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.melmeza.quinnaudiorecorder.activities.authentication.EnterAuthCodeActivity
import com.melmeza.quinnaudiorecorder.activities.authentication.EnterQvnActivity
import com.melmeza.quinnaudiorecorder.activities.recording.RecordAudioActivity
import com.melmeza.quinnaudiorecorder.database.QVN
import com.melmeza.quinnaudiorecorder.fragments.authentication.EnterQvnFragment
import com.melmeza.quinnaudiorecorder.models.authentication.QvnValidationResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import portal.PortalStandIn

/** Registering a QVN and authenticating it (with resend) through the app's screens and the portal stand-in. */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {
    /**
     * The stored form of the number that the tests type as "(650) 253-0000". Rows are looked up by
     * this form, so each test that types the formatted number expects the app to store it as
     * +16502530000.
     */
    private val number = "+16502530000"

    @Before
    fun setUp() {
        Host.newProcess()
        Host.startPortal()
    }

    @After
    fun portalBackUp() {
        Host.startPortal()
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so its
     * views can be found and clicked at once.
     */
    private fun enterQvn(): Activity = Robolectric.buildActivity(EnterQvnActivity::class.java).setup().get()

    private fun submit(screen: Activity, typed: String) {
        screen.findViewById<EditText>(R.id.enter_qvn_input).setText(typed)
        screen.findViewById<View>(R.id.enter_qvn_button).performClick()
    }

    /**
     * getQvnByPhoneNumber gives at most one row, so the list holds zero or one QVN; callers use
     * single() to demand exactly one.
     */
    private fun storedQvns(): List<QVN> = Host.offMain {
        listOfNotNull(Host.database().qvnDao().getQvnByPhoneNumber(number))
    }

    private fun <T : View> Activity.view(id: Int): T = findViewById(id)

    @Test
    fun registeringAndAuthenticatingOpensRecordForTheActiveQvn() {
        val enter = enterQvn()
        submit(enter, "(650) 253-0000")
        // The loader shows right after the click, before any reply is handled, which shows that a
        // request was started.
        assertEquals(View.VISIBLE, enter.view<View>(R.id.edit_qvn_button_loader).visibility)
        val auth = Host.follow(enter, EnterAuthCodeActivity::class.java)
        // The row saved for the number must be the same QVN that the enter screen passed to the
        // auth screen in the qvn_response extra.
        val stored = storedQvns().single()
        assertEquals(stored, auth.intent.getParcelableExtra<QvnValidationResponse>("qvn_response")!!.qvn)

        val code = PortalStandIn.authCodeFor(number)
        // Types a code that surely differs from the real one: if the portal's code is 000000 it
        // types 111111, otherwise 000000, so a real code of 483920 gives 000000.
        auth.view<EditText>(R.id.enter_auth_code_input).setText(if (code == "000000") "111111" else "000000")
        auth.view<View>(R.id.validate_code).performClick()
        Host.waitFor("the wrong code error") { auth.view<View>(R.id.auth_code_error).visibility == View.VISIBLE }

        auth.view<View>(R.id.resend_code).performClick()
        Host.waitFor("the resend message") { auth.view<View>(R.id.resend_error).visibility == View.VISIBLE }
        assertEquals(auth.getString(R.string.resend_complete), ShadowToast.getTextOfLatestToast())
        // Resend must have led the portal to store a new code for the number;
        // Qvn/AuthenticateRecorder compares only against the last stored code, so from here only
        // freshCode is accepted.
        val freshCode = PortalStandIn.authCodeFor(number)
        assertNotEquals(code, freshCode)

        auth.view<EditText>(R.id.enter_auth_code_input).setText(freshCode)
        auth.view<View>(R.id.validate_code).performClick()
        // Peeking leaves the intent in place, so the check on the next line can still take it with
        // nextStartedActivity.
        Host.waitFor("Record to open") { shadowOf(auth).peekNextStartedActivity() != null }
        assertEquals(RecordAudioActivity::class.java.name, shadowOf(auth).nextStartedActivity.component!!.className)
        // Saving the authenticated row may finish after Record has opened, so this waits instead
        // of asserting at once.
        Host.waitFor("the QVN to be saved as authenticated") { storedQvns().single().authenticationSuccessful }
        val active = Host.offMain { Host.database().qvnDao().getActiveQvn() }!!
        assertEquals(number, active.phoneNumber)
        // The active QVN must be flagged as current and carry a non-empty auth token.
        assertTrue(active.isCurrentQvn && !active.authToken.isNullOrEmpty())
    }

    @Test
    fun aBadNumberIsExplainedAndNotSent() {
        val enter = enterQvn()
        // Two digits are rejected on the screen itself: the explanation is shown and the loader
        // never appears.
        submit(enter, "12")
        assertEquals(enter.getString(R.string.qvn_format_explanation), enter.view<TextView>(R.id.enter_qvn_error).text)
        assertEquals(View.INVISIBLE, enter.view<View>(R.id.edit_qvn_button_loader).visibility)
        // The sleep and idle give any background request time to finish and start an activity;
        // none may have started.
        Thread.sleep(200)
        Host.idle()
        assertNull(shadowOf(enter).nextStartedActivity)

        // The same screen then accepts a valid number, so the rejection left the form usable.
        submit(enter, "(650) 253-0000")
        Host.follow(enter, EnterAuthCodeActivity::class.java)
    }

    @Test
    fun anUnreachablePortalShowsTheRequestErrorAndTheScreenStaysUsable() {
        // The portal is stopped before the screen opens, so the request cannot connect.
        PortalStandIn.stop()
        val enter = enterQvn()
        submit(enter, "(650) 253-0000")
        // A second tap while the first request is still out leaves the loader alone.
        submit(enter, "(650) 253-0000")
        Host.waitFor("the request error") {
            enter.view<TextView>(R.id.enter_qvn_error).text == enter.getString(R.string.qvn_format_request_error)
        }
        // After the failure the loader is hidden again.
        assertEquals(View.INVISIBLE, enter.view<View>(R.id.edit_qvn_button_loader).visibility)

        // Once the portal is back, resubmitting from the same screen reaches the auth screen.
        Host.startPortal()
        submit(enter, "(650) 253-0000")
        Host.follow(enter, EnterAuthCodeActivity::class.java)
    }

    @Test
    fun theScreenSurvivesAConfigurationChangeWithOneEntryForm() {
        // recreate() destroys and rebuilds the activity as on rotation. The fragment manager must
        // then hold exactly one EnterQvnFragment, not a restored one plus a newly added one.
        val enter = Robolectric.buildActivity(EnterQvnActivity::class.java).setup().recreate().get()
        assertEquals(1, enter.supportFragmentManager.fragments.filterIsInstance<EnterQvnFragment>().size)
        submit(enter, "(650) 253-0000")
        Host.follow(enter, EnterAuthCodeActivity::class.java)
    }

    @Test
    fun aStoredNumberIsReused() {
        // A row for the number exists before the screen opens; the id that insertQvn returns is
        // compared with localQvnId below.
        val id = Host.offMain { Host.database().qvnDao().insertQvn(QVN(null, number, "u-1", "http://localhost:8089")) }
        val enter = enterQvn()
        submit(enter, "(650) 253-0000")
        val auth = Host.follow(enter, EnterAuthCodeActivity::class.java)
        // The auth screen gets the stored row's id, and the table still has one row, so the submit
        // reused that row instead of inserting a second.
        assertEquals(id.toInt(), auth.intent.getParcelableExtra<QvnValidationResponse>("qvn_response")!!.qvn!!.localQvnId)
        val count = Host.offMain { Host.database().query("SELECT COUNT(*) FROM qvns", null).use { it.moveToFirst(); it.getInt(0) } }
        assertEquals(1, count)
    }
}
