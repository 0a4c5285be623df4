// Stand-in for the auto image slider library (com.smarteist.autoimageslider), written for this project,
// with only the members the app calls.
package com.smarteist.autoimageslider

import android.view.View
import android.view.ViewGroup

abstract class SliderViewAdapter<VH : SliderViewAdapter.ViewHolder> {

    abstract class ViewHolder(val itemView: View)

    /** Set by the SliderView showing this adapter. */
    internal var onChanged: (() -> Unit)? = null

    abstract fun getCount(): Int

    abstract fun onCreateViewHolder(parent: ViewGroup): VH

    abstract fun onBindViewHolder(viewHolder: VH, position: Int)

    fun notifyDataSetChanged() {
        onChanged?.invoke()
    }

    internal fun createBoundView(parent: ViewGroup, position: Int): View {
        val holder = onCreateViewHolder(parent)
        onBindViewHolder(holder, position)
        return holder.itemView
    }
}
