/*
 * Callbacks through which the nickname form reports cancel, save and input focus to its host.
 */
package com.melmeza.quinnaudiorecorder.fragments.recording

import android.widget.EditText

interface NicknameFragmentDelegate {
    fun onNicknameCancelled()
    fun onNicknameSaved(nickname: String)
    fun setNicknameTextInputFocus(input: EditText)
}
