package com.e.eagleuser.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

fun List<SwipeHelper.UnderlayButton>.intrinsicWidth(): Float {
    // reduce throws on an empty list, so an empty list reports zero width.
    if (isEmpty()) {
        return 0.0f
    }
    return map { it.intrinsicWidth }
        .reduce { acc, fl ->
            acc + fl
        }
}

/**
 * Swiping a row left uncovers its underlay buttons, and the row stays open at their total width.
 * While a row is open, a tap on one of its buttons clicks it, and a tap anywhere closes the row;
 * swiping another row also closes it.
 */
abstract class SwipeHelper(private val recyclerView: RecyclerView) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    private var swipedPosition = RecyclerView.NO_POSITION
    private val buttonsBuffer = mutableMapOf<Int, List<UnderlayButton>>()

    init {
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                if (swipedPosition == RecyclerView.NO_POSITION || e.actionMasked != MotionEvent.ACTION_DOWN) {
                    return false
                }
                val itemView = rv.findViewHolderForAdapterPosition(swipedPosition)?.itemView
                // A tap on the open row is taken here; a tap elsewhere closes the row and goes on.
                val onOpenRow = itemView != null && e.y >= itemView.top && e.y <= itemView.bottom
                if (itemView != null && onOpenRow) {
                    val buttons = buttonsAt(swipedPosition)
                    layout(itemView, buttons, -buttons.intrinsicWidth())
                        .firstOrNull { (_, rect) -> rect.contains(e.x, e.y) }
                        ?.first?.clickListener?.onClick()
                }
                recoverSwipedItem()
                return onOpenRow
            }
        })
    }

    abstract fun instantiateUnderlayButton(position: Int): List<UnderlayButton>

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        if (swipedPosition != position) recoverSwipedItem()
        swipedPosition = position
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        var translationX = dX
        val position = viewHolder.adapterPosition
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0 && position != RecyclerView.NO_POSITION) {
            val buttons = buttonsAt(position)
            // The row never moves further than its buttons are wide.
            translationX = max(dX, -buttons.intrinsicWidth())
            layout(viewHolder.itemView, buttons, translationX).forEach { (button, rect) -> button.draw(c, rect) }
        }
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive)
    }

    private fun buttonsAt(position: Int) = buttonsBuffer.getOrPut(position) { instantiateUnderlayButton(position) }

    // Rebinding the open row puts it back in place.
    private fun recoverSwipedItem() {
        val position = swipedPosition
        swipedPosition = RecyclerView.NO_POSITION
        buttonsBuffer.clear()
        if (position != RecyclerView.NO_POSITION) recyclerView.adapter?.notifyItemChanged(position)
    }

    // Lays the buttons out right to left in the strip uncovered by a row moved by dX; each takes
    // its share of that strip.
    private fun layout(itemView: View, buttons: List<UnderlayButton>, dX: Float): List<Pair<UnderlayButton, RectF>> {
        val total = buttons.intrinsicWidth()
        var right = itemView.right.toFloat()
        return buttons.map { button ->
            val width = -dX * button.intrinsicWidth / total
            val rect = RectF(right - width, itemView.top.toFloat(), right, itemView.bottom.toFloat())
            right -= width
            button to rect
        }
    }

    /**
     * textSize is in sp; the button is as wide as its title plus padding on both sides.
     */
    class UnderlayButton(
        context: Context,
        private val title: String,
        textSize: Float,
        @ColorRes colorRes: Int,
        internal val clickListener: UnderlayButtonClickListener
    ) {
        private val background = Paint().apply { color = ContextCompat.getColor(context, colorRes) }
        private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.resources.displayMetrics)
            textAlign = Paint.Align.CENTER
        }
        val intrinsicWidth: Float =
            textPaint.measureText(title) + 2 * 16 * context.resources.displayMetrics.density

        internal fun draw(canvas: Canvas, rect: RectF) {
            canvas.drawRect(rect, background)
            canvas.drawText(title, rect.centerX(), rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
        }
    }

    interface UnderlayButtonClickListener {
        fun onClick()
    }
}
