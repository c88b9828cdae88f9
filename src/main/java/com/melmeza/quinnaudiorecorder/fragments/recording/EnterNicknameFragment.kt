/*
 * Shows a nickname entry form for one recording and hands its cancel, save and focus handling to a
 * delegate supplied by the host. The host must call setDelegate before the view is created, and
 * must put the recording in the arguments.
 */
package com.melmeza.quinnaudiorecorder.fragments.recording

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import com.melmeza.quinnaudiorecorder.R
import com.melmeza.quinnaudiorecorder.database.Recording

class EnterNicknameFragment: Fragment() {

    companion object {
        const val FRAGMENT_TAG = "ENTER_NICKNAME"
    }

    private lateinit var cancelButton: Button
    private lateinit var saveButton: Button
    private lateinit var textInput: EditText
    private lateinit var delegate: NicknameFragmentDelegate
    private var recording: Recording? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Missing arguments or a missing "RECORDING" parcelable throws IllegalStateException
        // before anything is inflated.
        arguments?.getParcelable<Recording>("RECORDING")?.let { recording ->
            this.recording = recording
        } ?: throw IllegalStateException("No recording to play")

        val view = inflater.inflate(R.layout.fragment_enter_nickname, container, false)
        cancelButton = view.findViewById(R.id.resend_code)
        saveButton = view.findViewById(R.id.validate_code)
        textInput = view.findViewById(R.id.save_nickname_input)

        cancelButton.setOnClickListener {
            delegate.onNicknameCancelled()
        }
        saveButton.setOnClickListener {
            // Sends the raw text, which may be empty, with no trimming or checks.
            delegate.onNicknameSaved(textInput.text.toString())
        }
        // The delegate is lateinit, so using it here without an earlier setDelegate throws
        // UninitializedPropertyAccessException.
        delegate.setNicknameTextInputFocus(textInput)
        return view
    }

    fun setDelegate(delegate: NicknameFragmentDelegate) {
        this.delegate = delegate
    }
}
