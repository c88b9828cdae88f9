/*
 * Shows the QVN entry layout, then calls the inherited attachEntryFragment when the activity is
 * created.
 */
package com.melmeza.quinnaudiorecorder.activities.authentication

import android.os.Bundle
import com.melmeza.quinnaudiorecorder.R

class EnterQvnActivity : BaseQvnActivity() {

    override fun handleCreation(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_enter_qvn)
        attachEntryFragment()
    }
}
