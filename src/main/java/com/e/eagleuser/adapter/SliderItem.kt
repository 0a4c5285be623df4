package com.e.eagleuser.adapter

/**
 * One slide of the product image slider.
 */
class SliderItem {
    private var imageUrl: String? = null

    fun setImageUrl(url: String) {
        imageUrl = url
    }

    fun getImageUrl(): String? = imageUrl
}
