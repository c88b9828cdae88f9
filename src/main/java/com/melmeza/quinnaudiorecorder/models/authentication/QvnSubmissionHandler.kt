package com.melmeza.quinnaudiorecorder.models.authentication

import com.melmeza.quinnaudiorecorder.fragments.authentication.EnterQvnFragment
import com.melmeza.quinnaudiorecorder.utils.http.HttpResponseWrapper

/**
 * Receives what the entry fragment collects: its views once bound, then each submitted number.
 */
interface QvnSubmissionHandler {
    fun onFragmentInitialized(fragment: EnterQvnFragment)

    fun handlePhoneNumberSubmission(phoneNumber: String, url: String, onComplete: (HttpResponseWrapper) -> Unit)
}
