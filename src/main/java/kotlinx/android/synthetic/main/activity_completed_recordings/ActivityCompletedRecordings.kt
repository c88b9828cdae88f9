package kotlinx.android.synthetic.main.activity_completed_recordings

import android.app.Activity
import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.Toolbar
import com.melmeza.quinnaudiorecorder.R

// The views of activity_completed_recordings that its activity reads by id name.

val Activity.toolbar: Toolbar
    get() = findViewById(R.id.toolbar)

val Activity.drawer_layout: DrawerLayout
    get() = findViewById(R.id.drawer_layout)

val Activity.nav_view: NavigationView
    get() = findViewById(R.id.nav_view)
