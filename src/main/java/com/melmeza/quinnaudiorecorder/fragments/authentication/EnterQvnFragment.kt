/*
 * Collects a phone number and an environment choice, checks that the number converts to a valid
 * E.164 number, and passes both to a QvnSubmissionHandler. The handler is set by the factory or,
 * when the system recreates the fragment, taken from the host activity in onAttach. Since
 * onCreateView calls handler.onFragmentInitialized, the handler must be set before the view is
 * built. A valid submit turns loading on, and the handler's callback turns it off again and shows
 * or hides the error text based on the response.
 */
package com.melmeza.quinnaudiorecorder.fragments.authentication

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.telephony.PhoneNumberFormattingTextWatcher
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import com.melmeza.quinnaudiorecorder.R
import com.melmeza.quinnaudiorecorder.models.authentication.QvnSubmissionHandler
import com.melmeza.quinnaudiorecorder.utils.getIso
import com.melmeza.quinnaudiorecorder.utils.http.HttpResponseWrapper
import com.melmeza.quinnaudiorecorder.utils.validGlobalNumber

class EnterQvnFragment : Fragment() {
    lateinit var phoneNumberInput: EditText
    private lateinit var urlInput: EditText
    private lateinit var environment: Spinner


    private lateinit var loader: ProgressBar
    private lateinit var errorText: TextView
    private lateinit var submissionButton: Button
    private lateinit var handler: QvnSubmissionHandler
    /**
     * Flipped by each setButtonLoading call, so those calls must come in pairs; a tap while this
     * is true starts no new submission.
     */
    private var loading = false

    companion object{
        /**
         * onCreateView reads handler; an instance the system recreates without this factory takes
         * its host activity as handler in onAttach.
         */
        fun withSubmissionHandler(handler: QvnSubmissionHandler): EnterQvnFragment {
            return EnterQvnFragment().setSubmissionHandler(handler)
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The isInitialized check keeps a handler already given by the factory; otherwise the cast
        // throws if the context does not implement QvnSubmissionHandler.
        if (!::handler.isInitialized) handler = context as QvnSubmissionHandler
    }

    private fun setSubmissionHandler(handler: QvnSubmissionHandler): EnterQvnFragment {
        this.handler = handler
        return this
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_enter_qvn, container, false)

        phoneNumberInput = view.findViewById(R.id.enter_qvn_input)
        urlInput = view.findViewById(R.id.enter_url_input)
        environment = view.findViewById(R.id.environmentSpinner)
        // The labels come from environments_display, while the tap handler reads environments_url
        // by the same index, so the two arrays must stay in the same order and length.
        environment.adapter =
            ArrayAdapter.createFromResource(activity!!.applicationContext, R.array.environments_display,R.layout.spinner_item)
                .apply{
                    setDropDownViewResource(R.layout.spinner_item)
                }
        submissionButton = view.findViewById(R.id.enter_qvn_button)
        errorText = view.findViewById(R.id.enter_qvn_error)
        loader = view.findViewById(R.id.edit_qvn_button_loader)

        // The formatter inserts separators as the user types, and the second watcher hides any
        // shown error on every change, including the formatter's own edits.
        phoneNumberInput.addTextChangedListener(PhoneNumberFormattingTextWatcher())
        phoneNumberInput.addTextChangedListener(onTextChanged())
        submissionButton.setOnClickListener(handleButtonTap())

        handler.onFragmentInitialized(this)

        return view
    }

    // Toggles the loading state, swapping the button's arrow icon for the progress indicator
    internal fun setButtonLoading() {
        loading = !loading

        submissionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            0,
            if (loading) 0 else R.drawable.ic_arrow_forward_white_24dp,
            0
        )

        loader.visibility = if (loading) View.VISIBLE else View.INVISIBLE
    }

    /**
     * With no response, or a response without an error, this returns the format explanation; only
     * a response with an error yields the request-error message.
     */
    internal fun getErrorText(response: HttpResponseWrapper? = null): String {
        return if (response != null && response.hasError())
            getString(R.string.qvn_format_request_error)
        else
            getString(R.string.qvn_format_explanation)
    }


    private fun handleButtonTap(): (View) -> Unit {
        return {
            // Formats against the region from getIso and gives null when the text cannot be
            // converted, which sends the tap to the else branch.
            val qvnNumber = PhoneNumberUtils.formatNumberToE164(phoneNumberInput.text.toString(), getIso())
            val environmentId = environment.selectedItemId
            // For an ArrayAdapter an item's id equals its position, so this picks the URL at the
            // same index as the selected label.
            val environmentUrl = resources.getStringArray(R.array.environments_url)[environmentId.toInt()]
            println(environmentUrl)
            // A tap while loading also lands in the else branch and shows the format explanation.
            if (qvnNumber != null && validGlobalNumber(qvnNumber) && environmentUrl!=null && !loading) {
                setButtonLoading()
                // The callback's setButtonLoading undoes the one above, then the error is shown
                // only when the response reports an error.
                handler.handlePhoneNumberSubmission(qvnNumber,environmentUrl){
                    setButtonLoading()
                    errorText.text = getErrorText(it)
                    errorText.visibility = if (it.hasError()) View.VISIBLE else View.INVISIBLE
                }
            } else {
                errorText.text = getErrorText()
                errorText.visibility = View.VISIBLE
            }
        }
    }

    private fun onTextChanged(): TextWatcher {
        return object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            /**
             * Only this callback does work; the other two watcher methods are left empty.
             */
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                errorText.visibility = View.INVISIBLE
            }
        }
    }
}
