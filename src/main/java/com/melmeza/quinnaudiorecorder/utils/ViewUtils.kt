/*
 * Gathers helpers for activities and contexts: keyboard focus and hiding, toasts, starting
 * services across API levels, pixel and dp conversion, and the current locale. Each helper is
 * independent and reads only the state of the context passed in or Android's system resources.
 */
package com.melmeza.quinnaudiorecorder.utils

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

fun setEditTextFocus(text: EditText, context: AppCompatActivity) {
    if(text.requestFocus()) {
        // The keyboard is shown only if the view actually took focus.
        context.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }
}

fun forceEditTextFocus(text: EditText, context: AppCompatActivity) {
    if (text.requestFocus()) {
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The forced toggle shows the keyboard even when the window wouldn't show it on its own;
        // showSoftInput then binds it to this field.
        manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        manager.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT)
    }
}

fun hideKeyboard(context: AppCompatActivity) {
    // With no focused view there is no window token, so nothing is hidden.
    context.currentFocus?.let {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
    }
}

fun Context.toast(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun toastLong(context: Context, message: CharSequence) {
    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
}

fun Context.startForegroundServiceCompat(intent: Intent) {
    // From Android O, a service started from the background must use startForegroundService and
    // then call startForeground itself.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        startForegroundService(intent)
    else
        startService(intent)
}

/**
 * Converts the given [pixel] value into a density independent [Int]
 */
fun toDp(pixel: Int): Int {
    // Uses the device's display density and truncates; at density 2.0, 101 px gives 50 dp.
    return (pixel / Resources.getSystem().displayMetrics.density).toInt()
}

/**
 * Converts the given density independent [dp] value into a pixel [Int]
 */
fun toPx(dp: Int): Int {
    // At density 1.5, 10 dp gives 15 px; fractions are truncated.
    return (dp * Resources.getSystem().displayMetrics.density).toInt()
}

/**
 * Returns the first locale in the configuration's preference list; Configuration.getLocales needs
 * API 24.
 */
fun Context.getLocale(): java.util.Locale = resources.configuration.locales[0]
