/*
 * Both touch hooks return false: gestures still reach the children, and any the view itself gets
 * go back unhandled to its parent.
 */
package com.melmeza.quinnaudiorecorder.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

/**
 * Scrolled by code only: touches are ignored.
 */
class InteractionDisabledHorizontalScrollView(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs) {

    override fun onTouchEvent(event: MotionEvent?): Boolean = false

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean = false
}
