/*
 * Binds Adapter to a RecyclerView inside a bare Activity, with no app setup, and checks that it
 * lays out one row per given string, in list order.
 */
package com.e.eagleuser.adapter

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdapterTest {

    @Test
    fun showsOneRowPerString() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = Adapter(listOf("Shoes", "Bags", "Hats"))
        }
        activity.setContentView(list)
        // A RecyclerView creates its child rows only during a layout pass. The 800-pixel height
        // must hold all three rows, since childCount counts only laid-out children.
        list.measure(0, 0)
        list.layout(0, 0, 480, 800)
        assertEquals(listOf("Shoes", "Bags", "Hats"),
            (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(com.e.eagleuser.R.id.textView).text.toString() })
    }
}
