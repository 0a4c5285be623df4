/*
 * Bare holder around a row view, passed to GenricAdapter.configure.
 */
package com.e.eagleuser.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
