/*
 * Shows a list of strings in a RecyclerView with one row per string; TextViewHolder inflates each
 * row and puts that row's string into its text view.
 */
package com.e.eagleuser.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class Adapter(private val strings: List<String>) : RecyclerView.Adapter<TextViewHolder>() {

    override fun getItemCount(): Int {
        return strings.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TextViewHolder.from(parent)

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        holder.bind(strings[position])
    }
}
