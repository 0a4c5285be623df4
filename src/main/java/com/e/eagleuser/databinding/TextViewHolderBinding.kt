/*
 * inflate builds the view from text_view_holder and passes it to bind, which finds the required
 * textView child and wraps both for the caller.
 */
package com.e.eagleuser.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.e.eagleuser.R

/**
 * Binding for layout text_view_holder, shaped like the one view binding generates.
 */
class TextViewHolderBinding private constructor(val root: View, val textView: TextView) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TextViewHolderBinding {
            // Inflating with attach false still lets a non-null parent supply the layout params;
            // attaching is then done by hand.
            val root = inflater.inflate(R.layout.text_view_holder, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(view: View): TextViewHolderBinding {
            // A layout without this id fails at once with the id named, rather than later at first
            // use.
            val textView = view.findViewById<TextView>(R.id.textView)
                ?: throw NullPointerException("Missing required view with ID: textView")
            return TextViewHolderBinding(view, textView)
        }
    }
}
