/*
 * Row holder for a single string, built on view binding. from inflates the row layout under the
 * given parent without attaching it, and bind writes the string into the row's text view.
 */
package com.e.eagleuser.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.e.eagleuser.databinding.TextViewHolderBinding

class TextViewHolder(private val binding: TextViewHolderBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(text: String) {
        binding.textView.text = text
    }

    companion object {
        fun from(parent: ViewGroup): TextViewHolder {
            val binding =
                TextViewHolderBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            return TextViewHolder(binding)
        }
    }
}
