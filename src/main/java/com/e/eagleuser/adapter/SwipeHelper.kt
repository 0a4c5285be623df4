package com.e.eagleuser.adapter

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
