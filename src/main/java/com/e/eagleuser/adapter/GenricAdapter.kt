/*
 * Base RecyclerView adapter over a list that can be replaced: a subclass supplies the row layout
 * id as the view type and fills each row in configure. configure gets the item, a plain ViewHolder
 * and the row's position.
 */
package com.e.eagleuser.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class GenricAdapter<T>(var items: ArrayList<T>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun update(items: ArrayList<T>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    // viewType is used as the layout resource id to inflate
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            viewType,
            parent, false
        )
    )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ViewHolder.
        configure(items[position], holder as ViewHolder, position)
    }

    abstract fun configure(item: T, holder: ViewHolder, position: Int)
}
