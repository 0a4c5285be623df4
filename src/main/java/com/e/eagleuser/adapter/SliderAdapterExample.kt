/*
 * Feeds an auto image slider: renewItems installs a list and notifies the slider, getCount reports
 * its size, and each page's holder wraps one ImageView built in code that Glide fills on bind.
 */
package com.e.eagleuser.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.smarteist.autoimageslider.SliderViewAdapter

/**
 * Each slide is a full-size ImageView loaded with Glide from its item's url.
 */
class SliderAdapterExample(private val context: Context) :
    SliderViewAdapter<SliderAdapterExample.SliderAdapterVH>() {

    /**
     * Starts empty, so the slider shows no pages until renewItems is called.
     */
    private var sliderItems: MutableList<SliderItem> = ArrayList()

    // Replaces the whole list, so the slider shows only the new items.
    fun renewItems(list: MutableList<SliderItem>) {
        // The caller's list is kept by reference, not copied, so later changes to it show only
        // after another notifyDataSetChanged.
        sliderItems = list
        notifyDataSetChanged()
    }

    override fun getCount(): Int = sliderItems.size

    override fun onCreateViewHolder(parent: ViewGroup): SliderAdapterVH {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return SliderAdapterVH(imageView)
    }

    override fun onBindViewHolder(viewHolder: SliderAdapterVH, position: Int) {
        // position indexes sliderItems, so it must stay below getCount.
        Glide.with(context).load(sliderItems[position].getImageUrl()).into(viewHolder.imageView)
    }

    /**
     * Keeps the view typed as ImageView, so binding needs no cast.
     */
    class SliderAdapterVH(val imageView: ImageView) : SliderViewAdapter.ViewHolder(imageView)
}
