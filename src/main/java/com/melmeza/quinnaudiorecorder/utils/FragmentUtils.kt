/*
 * Wraps fragment transactions so each call begins, applies and commits one transaction; the lambda
 * must return the transaction it builds on.
 */
package com.melmeza.quinnaudiorecorder.utils

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction

fun addTransaction(manager: FragmentManager, func: FragmentTransaction.() -> FragmentTransaction) {
    manager.beginTransaction()
            .func()
            .commit()
}

fun removeFragment(manager: FragmentManager, fragment: Fragment) {
    manager.beginTransaction()
            .remove(fragment)
            .commit()
}
