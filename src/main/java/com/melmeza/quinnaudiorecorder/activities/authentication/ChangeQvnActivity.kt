/*
 * Screen for entering a new phone number for an existing QVN, built on BaseQvnActivity's entry
 * fragment and a navigation drawer. handleCreation reads the current QVN from the "QVN_PARCEL"
 * extra and wires the drawer and toolbar. It shows the app version and the QVN's phone number,
 * then attaches the entry fragment. Drawer items open the recording screens with the same QVN.
 * Back closes an open drawer before falling through to the base exit confirmation.
 */
package com.melmeza.quinnaudiorecorder.activities.authentication

import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.view.MenuItem
import android.widget.TextView

import com.melmeza.quinnaudiorecorder.BuildConfig
import com.melmeza.quinnaudiorecorder.R
import com.melmeza.quinnaudiorecorder.database.QVN
import com.melmeza.quinnaudiorecorder.utils.NavigableActivity
import com.melmeza.quinnaudiorecorder.utils.navigateTo

class ChangeQvnActivity : BaseQvnActivity(), NavigationView.OnNavigationItemSelectedListener {
    private lateinit var qvn: QVN

    override fun handleCreation(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_change_qvn)
        setSupportActionBar(findViewById(R.id.toolbar))
        // Creation fails with IllegalStateException without this extra, so every caller must
        // supply it. qvn is lateinit and is read later by the drawer handlers.
        this.qvn = intent.getParcelableExtra("QVN_PARCEL") ?: throw IllegalStateException("No QVN!")
        // The toggle ties the drawer to the toolbar. syncState, called after the listener is
        // added, makes the toolbar icon match the drawer's current open state.
        val toggle = ActionBarDrawerToggle(
                this,
                findViewById(R.id.drawer_layout),
                findViewById(R.id.toolbar),
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        )
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        findViewById<TextView>(R.id.version_number_text).text =
                getString(R.string.app_version, BuildConfig.VERSION_NAME)
        toggle.syncState()
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
        // The drawer_qvn_title menu item serves as a label showing the current phone number.
        findViewById<NavigationView>(R.id.nav_view)
                .menu
                .findItem(R.id.drawer_qvn_title)
                .title = qvn.phoneNumber
        // Called last, after setContentView has created the container the fragment goes into.
        attachEntryFragment()
    }

    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Other ids, such as the title item, match no branch; the drawer still closes, and
        // returning true marks the tapped item as selected.
        when (item.itemId) {
            R.id.drawer_new_recording -> {
                // The same "QVN_PARCEL" key is reused, so the target screen can read the QVN the
                // same way handleCreation does.
                navigateTo(
                        this,
                        NavigableActivity.RECORD_AUDIO_ACTIVITY,
                        mapOf("QVN_PARCEL" to qvn)
                )
            }
            R.id.drawer_view_recordings -> {
                navigateTo(
                        this,
                        NavigableActivity.COMPLETED_RECORDINGS_ACTIVITY,
                        mapOf("QVN_PARCEL" to qvn)
                )
            }
        }
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }
}
