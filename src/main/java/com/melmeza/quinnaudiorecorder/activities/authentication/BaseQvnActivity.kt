/*
 * Shared base for screens where the user enters a phone number. Subclasses build their layout in
 * handleCreation, which onCreate calls, and then call attachEntryFragment. The fragment reports
 * back through QvnSubmissionHandler: onFragmentInitialized focuses its input, and
 * handlePhoneNumberSubmission validates the number with ValidateQvnTask and stores it through
 * addQvnIfUsingNewNumber. On success it opens EnterAuthCodeActivity for a result.
 */
package com.melmeza.quinnaudiorecorder.activities.authentication

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.ContextThemeWrapper

import com.melmeza.quinnaudiorecorder.R
import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.fragments.authentication.EnterQvnFragment
import com.melmeza.quinnaudiorecorder.models.authentication.QvnSubmissionHandler
import com.melmeza.quinnaudiorecorder.models.authentication.QvnValidationResponse
import com.melmeza.quinnaudiorecorder.tasks.ValidateQvnTask
import com.melmeza.quinnaudiorecorder.utils.setEditTextFocus
import com.melmeza.quinnaudiorecorder.utils.http.HttpResponseHandler
import com.melmeza.quinnaudiorecorder.utils.http.HttpResponseWrapper
import com.melmeza.quinnaudiorecorder.utils.http.ResponseError

import nl.komponents.kovenant.then

abstract class BaseQvnActivity : AppCompatActivity(), QvnSubmissionHandler {
    abstract fun handleCreation(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleCreation(savedInstanceState)
    }

    override fun onBackPressed() {
        // When this activity is not the root of its task, the press is ignored, because super is
        // never called. At the root, Yes calls finish() and No only closes the dialog;
        // setCancelable(false) keeps back presses and outside taps from dismissing it.
        if (isTaskRoot) {
            AlertDialog.Builder(
                    ContextThemeWrapper(
                            this@BaseQvnActivity,
                            R.style.QuinnAlertDialog
                    )
            )
                    .setMessage("Are you sure you want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes") { _, _ -> finish() }
                    .setNegativeButton("No", null)
                    .show()
        }
    }

    /**
     * commit() is asynchronous, so the returned fragment may not have its views yet; input focus
     * is set later, in onFragmentInitialized. Replacing drops the fragment the fragment manager
     * restored after a configuration change.
     */
    protected fun attachEntryFragment(): EnterQvnFragment {
        val fragment = EnterQvnFragment.withSubmissionHandler(this)
        supportFragmentManager.beginTransaction().replace(
                R.id.enter_qvn_content_container,
                fragment,
                ENTER_QVN_FRAGMENT
        ).commit()
        return fragment
    }

    override fun onFragmentInitialized(fragment: EnterQvnFragment) {
        setEditTextFocus(fragment.phoneNumberInput, this)
    }

    override fun handlePhoneNumberSubmission(
            phoneNumber: String,
            url: String,
            onComplete: (HttpResponseWrapper) -> Unit
    ) {
        // Taken before the task runs, so the success callback can write a new QVN through it.
        val database = AppDatabase.getInstance(this)
        ValidateQvnTask(phoneNumber, url, object : HttpResponseHandler {
            override fun onSuccess(response: HttpResponseWrapper) {
                // A response of any other type reaching onSuccess throws ClassCastException here.
                response as QvnValidationResponse
                // addQvnIfUsingNewNumber returns a promise. Its resolved qvn replaces the
                // response's qvn, so the auth-code screen receives the stored record.
                response
                        .addQvnIfUsingNewNumber(database)
                        .then { qvn ->
                            response.qvn = qvn
                            // The then and fail callbacks may run off the main thread, so the UI
                            // work is posted back. onComplete runs before the next activity is
                            // started.
                            runOnUiThread {
                                onComplete(response)
                                startAuthCodeActivity(response)
                            }
                        }
                        .fail { runOnUiThread { onComplete(ResponseError()) } }
            }

            // The error response is passed on unchanged and without runOnUiThread, so it runs on
            // whatever thread the task calls back on.
            override fun onError(response: HttpResponseWrapper) {
                onComplete(response)
            }
        }).execute()
    }

    /**
     * The response travels as the "qvn_response" extra. The result comes back under request code
     * AUTH_CODE_ACTIVITY.
     */
    internal fun startAuthCodeActivity(response: HttpResponseWrapper) {
        val intent = Intent(this, EnterAuthCodeActivity::class.java)
        intent.putExtra("qvn_response", response)
        startActivityForResult(intent, AUTH_CODE_ACTIVITY)
    }

    companion object {
        /**
         * Tag under which the entry fragment is added, so findFragmentByTag can look it up.
         */
        const val ENTER_QVN_FRAGMENT = "ENTER_QVN_FRAGMENT"
        const val AUTH_CODE_ACTIVITY = 1
    }
}
