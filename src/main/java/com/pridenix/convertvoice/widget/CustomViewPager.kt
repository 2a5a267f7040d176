/*
 * Swiping depends on one flag: while it is false both touch hooks return false, so the pager
 * neither takes gestures from its children nor scrolls by touch. Page changes made in code are
 * unaffected.
 */
package com.pridenix.convertvoice.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** ViewPager whose swiping can be turned off; setCurrentItem still works. */
class CustomViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    private var scrollable = true

    fun setCanScroll(canScroll: Boolean) {
        scrollable = canScroll
    }

    /**
     * && short-circuits, so super never sees the event while scrolling is off.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean = scrollable && super.onTouchEvent(ev)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = scrollable && super.onInterceptTouchEvent(ev)
}
