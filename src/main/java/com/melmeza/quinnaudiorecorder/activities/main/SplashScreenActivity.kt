/*
 * Routes app launch to the right first screen. A duplicate launcher start on top of an existing
 * task is closed at once. Otherwise FetchActiveQvnTask reads the active QVN from AppDatabase, and
 * its callback opens RecordAudioActivity with that QVN, or EnterQvnActivity when there is none,
 * then finishes the splash. A version helper compares BuildConfig's version code with one kept in
 * this activity's private preferences.
 */
package com.melmeza.quinnaudiorecorder.activities.main

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.melmeza.quinnaudiorecorder.BuildConfig
import com.melmeza.quinnaudiorecorder.R
import com.melmeza.quinnaudiorecorder.activities.authentication.EnterQvnActivity
import com.melmeza.quinnaudiorecorder.activities.recording.RecordAudioActivity
import com.melmeza.quinnaudiorecorder.database.AppDatabase
import com.melmeza.quinnaudiorecorder.database.tasks.FetchActiveQvnTask

class SplashScreenActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // When the launcher relaunches an app whose task already exists, this splash would land on top
    // of it; finishing returns the user to the screen already open.
    if (!isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intent.action == Intent.ACTION_MAIN) {
      finish()
      return
    }

    val database = AppDatabase.getInstance(this)
    val fetchTask = FetchActiveQvnTask(database) { qvn ->
      if (qvn != null) {
        val intent = Intent(this, RecordAudioActivity::class.java)
        intent.putExtra("QVN_PARCEL", qvn)
        startActivity(intent)
        overridePendingTransition(R.anim.enter_right, R.anim.exit_left)
      }
      else {
        val intent = Intent(this, EnterQvnActivity::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.enter_right, R.anim.exit_left)
      }

      // Finishing after either branch keeps the splash out of the back stack.
      finish()
    }
    fetchTask.execute()

  }

  ///////////////////////////////////////////////////////////////////////////
  // Version Tracking
  ///////////////////////////////////////////////////////////////////////////

  private fun isSameVersion(): Boolean {
    // Returns true only when the stored and current codes match; on a mismatch it writes the
    // current code first, so the next call returns true.
    val storedVersionCode = getStoredVersionCode()
    val currentVersionCode = BuildConfig.VERSION_CODE

    if (storedVersionCode != currentVersionCode) {
      persistVersionCode(currentVersionCode)
    }

    return storedVersionCode == currentVersionCode
  }

  private fun getStoredVersionCode(): Int {
    val preferences = getPreferences(Context.MODE_PRIVATE)
    // Yields 0 when nothing has been stored yet.
    return preferences.getInt(CURRENT_VERSION, 0)
  }

  private fun persistVersionCode(code: Int) {
    val preferences = getPreferences(Context.MODE_PRIVATE)
    val editor: SharedPreferences.Editor = preferences.edit()
    editor.putInt(CURRENT_VERSION, code)
    editor.apply()
  }

  //region Constants
  companion object {

    const val CURRENT_VERSION = "CURRENT_VERSION"

  }
  //endregion

}
