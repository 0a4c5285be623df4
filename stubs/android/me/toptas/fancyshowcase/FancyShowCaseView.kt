// Stand-in for the FancyShowCaseView library (me.toptas.fancyshowcase), written for this project, with
// only the members the app calls. show() lays a dark overlay with a white title next to the focused
// view over the activity's content; a tap on the overlay removes it.
package me.toptas.fancyshowcase

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

class FancyShowCaseView private constructor(
    private val activity: Activity,
    private val focus: View?,
    private val title: String?
) : FrameLayout(activity) {

    class Builder(private val activity: Activity) {
        private var focus: View? = null
        private var title: String? = null

        fun focusOn(view: View) = apply { focus = view }

        fun title(text: String) = apply { title = text }

        fun build() = FancyShowCaseView(activity, focus, title)
    }

    fun show() {
        if (parent != null) return
        val root = activity.findViewById<ViewGroup>(android.R.id.content) ?: activity.window.decorView as ViewGroup
        setBackgroundColor(Color.argb(0xCC, 0, 0, 0))
        isClickable = true
        setOnClickListener { (parent as? ViewGroup)?.removeView(this) }

        val label = TextView(activity).apply {
            text = title
            setTextColor(Color.WHITE)
            textSize = 20f
            gravity = Gravity.CENTER
            setPadding(32, 16, 32, 16)
        }
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val focus = focus
        if (focus == null) {
            params.gravity = Gravity.CENTER
        } else {
            // Place the title below the focused view when it sits in the upper half, else above it.
            val rootXY = IntArray(2).also { root.getLocationInWindow(it) }
            val focusXY = IntArray(2).also { focus.getLocationInWindow(it) }
            val top = focusXY[1] - rootXY[1]
            if (top + focus.height / 2 < root.height / 2) {
                params.gravity = Gravity.TOP
                params.topMargin = (top + focus.height).coerceAtLeast(0)
            } else {
                params.gravity = Gravity.BOTTOM
                params.bottomMargin = (root.height - top).coerceAtLeast(0)
            }
        }
        addView(label, params)
        root.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
