/*
 * Lets the user type an auth code after an earlier number check, whose result must arrive as the
 * "qvn_response" intent extra. Submitting sends the code, phone number and environment through
 * ValidateAuthCodeTask. On success, the returned token is saved on the QVN through AppDatabase,
 * and the updated QVN is handed to RecordAudioActivity before this screen closes. Resending reruns
 * ValidateQvnTask with the same number and environment. Each request kind has a boolean flag
 * flipped by its toggle method, and clicks are ignored while the flag is set, so every request
 * must toggle once when it starts and once when it completes.
 */
package com.melmeza.quinnaudiorecorder.activities.authentication

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.melmeza.quinnaudiorecorder.R
import com.melmeza.quinnaudiorecorder.activities.recording.RecordAudioActivity
import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.database.QVN
import com.melmeza.quinnaudiorecorder.models.authentication.AuthCodeValidationResponse
import com.melmeza.quinnaudiorecorder.models.authentication.QvnValidationResponse
import com.melmeza.quinnaudiorecorder.tasks.ValidateAuthCodeTask
import com.melmeza.quinnaudiorecorder.tasks.ValidateQvnTask
import com.melmeza.quinnaudiorecorder.utils.toastLong
import com.melmeza.quinnaudiorecorder.utils.setEditTextFocus
import com.melmeza.quinnaudiorecorder.utils.http.HttpResponseHandler
import com.melmeza.quinnaudiorecorder.utils.http.HttpResponseWrapper

class EnterAuthCodeActivity : AppCompatActivity() {

    private lateinit var resendButton: Button
    private lateinit var submissionButton: Button
    private lateinit var authCodeInput: EditText
    private lateinit var qvnValidationResponse: QvnValidationResponse
    private lateinit var submissionProgressLoader: ProgressBar
    private lateinit var resendProgressLoader: ProgressBar
    private lateinit var errorText: TextView
    private lateinit var resendText: TextView

    /**
     * Both loading flags are only changed by their toggle methods or by
     * setButtonStateAsSuccessful; while one is true, clicks on its button do nothing.
     */
    private var resendLoading = false
    private var submissionLoading = false
    /**
     * Set once on success and never cleared, so the submit button stays inert for the rest of this
     * activity.
     */
    private var submissionSuccessful = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_auth_code)

        // Throws if the extra is absent, so this screen cannot be opened without a prior
        // validation result.
        qvnValidationResponse = getQvnValidationResponse()
        authCodeInput = findViewById(R.id.enter_auth_code_input)
        resendButton = findViewById(R.id.resend_code)
        submissionButton = findViewById(R.id.validate_code)
        submissionProgressLoader = findViewById(R.id.auth_code_button_loader)
        resendProgressLoader = findViewById(R.id.auth_code_resend_loader)
        errorText = findViewById(R.id.auth_code_error)
        resendText = findViewById(R.id.resend_error)

        resendButton.setOnClickListener {
            if (!resendLoading)
                resendAuthCode()
        }

        submissionButton.setOnClickListener {
            // Blocks a second submission while one is in flight or after a code has already been
            // accepted.
            if (!submissionLoading && !submissionSuccessful)
                validateAuthCode()
        }

        authCodeInput.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Any edit hides the previous error, so the message only reflects the most recent
            // attempt.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                errorText.visibility = View.INVISIBLE
            }

        })
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart rather than onCreate, so focus is requested again whenever the activity
        // becomes visible.
        setEditTextFocus(findViewById<TextInputEditText>(R.id.enter_auth_code_input), this)
    }

    private fun getQvnValidationResponse() =
        intent.getParcelableExtra<QvnValidationResponse>("qvn_response")
            ?: throw IllegalStateException("No Validation response")

    private fun toggleSubmissionLoader() {
        // Because this is a flip, calls must pair up: validateAuthCode sets true, and onError sets
        // it back to false; a success instead goes through setButtonStateAsSuccessful, which
        // forces false.
        submissionLoading = !submissionLoading
        // The forward arrow is removed while loading so the progress bar is not drawn over it.
        submissionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            if (submissionLoading) 0 else R.drawable.ic_arrow_forward_white_24dp,
            0
        )
        submissionProgressLoader.visibility =
            if (submissionLoading) View.VISIBLE else View.INVISIBLE
    }

    private fun setButtonStateAsSuccessful() {
        submissionLoading = false
        submissionSuccessful = true
        submissionProgressLoader.visibility =
            View.INVISIBLE
        submissionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            R.drawable.ic_check_white_24dp,
            0
        )
    }

    private fun toggleResendLoader() {
        resendLoading = !resendLoading
        // The label is emptied while loading so only the spinner shows on the button.
        resendButton.text = if (resendLoading) "" else getString(R.string.resend)
        resendProgressLoader.visibility = if (resendLoading) View.VISIBLE else View.INVISIBLE
    }

    private fun updateQvnWithSuccessfulValidation(authToken: String): QVN {
        val qvn = qvnValidationResponse.qvn
        // Persists the auth token onto the QVN through the database and returns the updated QVN
        // that is passed on to the recording screen.
        return qvnValidationResponse.updateQvnWithSuccessfulAuthentication(
            AppDatabase.getInstance(this),
            qvn, authToken
        )
    }

    private fun validateAuthCode() {
        toggleSubmissionLoader()

        val authCode = authCodeInput.text.toString()
        val phoneNumber = qvnValidationResponse.phoneNumber
        val environment = qvnValidationResponse.environment.toString()

        val validationTask = ValidateAuthCodeTask(
            authCode,
            phoneNumber,
            environment,
            object : HttpResponseHandler {
                override fun onSuccess(response: HttpResponseWrapper) {
                    // Assumes the task delivers an AuthCodeValidationResponse on success; any
                    // other subtype makes this cast throw ClassCastException.
                    val data = response as AuthCodeValidationResponse
                    val qvn = updateQvnWithSuccessfulValidation(data.authToken)

                    setButtonStateAsSuccessful()

                    val intent = Intent(
                        this@EnterAuthCodeActivity,
                        RecordAudioActivity::class.java
                    )
                    intent.putExtra("QVN_PARCEL", qvn)

                    startActivity(intent)
                    // Finishing removes this screen from the back stack, so pressing back from
                    // recording does not return to code entry.
                    finish()
                }

                override fun onError(response: HttpResponseWrapper) {
                    // The second toggle clears submissionLoading and restores the arrow, so the
                    // user can fix the code and submit again.
                    toggleSubmissionLoader()
                    errorText.visibility = View.VISIBLE
                }

            })

        validationTask.execute()
    }

    private fun resendAuthCode() {
        toggleResendLoader()

        val phoneNumber = qvnValidationResponse.phoneNumber
        val environment = qvnValidationResponse.environment.toString()

        val task = ValidateQvnTask(phoneNumber, environment,
            object : HttpResponseHandler {
                override fun onSuccess(response: HttpResponseWrapper) {
                    // The resend flag is cleared in both outcomes, so a failed resend can be
                    // retried.
                    toggleResendLoader()
                    toastLong(
                        this@EnterAuthCodeActivity,
                        getString(R.string.resend_complete)
                    )
                    // The resend message is shown after both success and failure.
                    resendText.visibility = View.VISIBLE
                }

                override fun onError(response: HttpResponseWrapper) {
                    toggleResendLoader()
                    toastLong(
                        this@EnterAuthCodeActivity,
                        "Failed to send code. Please ensure you're connected to the internet."
                    )
                    resendText.visibility = View.VISIBLE
                }

            })

        task.execute()
    }
}
