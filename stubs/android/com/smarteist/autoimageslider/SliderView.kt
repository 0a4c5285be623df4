// Stand-in for the auto image slider library (com.smarteist.autoimageslider), written for this project,
// with only the members the app calls. Shows one slide of the adapter at a time; when auto cycle is
// started it moves to the next slide (wrapping around) every scrollTimeInSec seconds while attached.
package com.smarteist.autoimageslider

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType

class SliderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var adapter: SliderViewAdapter<*>? = null
    private var position = 0
    private var scrollTimeInSec = 2
    private var cycling = false
    private val ticker = Handler(Looper.getMainLooper())
    private val next = object : Runnable {
        override fun run() {
            val count = adapter?.getCount() ?: 0
            if (count > 0) {
                position = (position + 1) % count
                render()
            }
            ticker.postDelayed(this, delayMillis())
        }
    }

    fun setSliderAdapter(adapter: SliderViewAdapter<*>) {
        this.adapter?.onChanged = null
        this.adapter = adapter
        adapter.onChanged = { render() }
        position = 0
        render()
    }

    /** Slides change without animation; the value is accepted for callers. */
    fun setIndicatorAnimation(animation: IndicatorAnimationType) {}

    /** Slides change without animation; the value is accepted for callers. */
    fun setSliderTransformAnimation(animation: SliderAnimations) {}

    /** Every direction moves forward, wrapping around; the value is accepted for callers. */
    fun setAutoCycleDirection(direction: Int) {}

    fun setScrollTimeInSec(seconds: Int) {
        scrollTimeInSec = seconds
    }

    fun startAutoCycle() {
        cycling = true
        ticker.removeCallbacks(next)
        if (isAttachedToWindow) ticker.postDelayed(next, delayMillis())
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (cycling) startAutoCycle()
    }

    override fun onDetachedFromWindow() {
        ticker.removeCallbacks(next)
        super.onDetachedFromWindow()
    }

    private fun delayMillis() = scrollTimeInSec.coerceAtLeast(1) * 1000L

    private fun render() {
        removeAllViews()
        val adapter = adapter ?: return
        val count = adapter.getCount()
        if (count == 0) return
        position %= count
        addView(adapter.createBoundView(this, position))
    }
}
