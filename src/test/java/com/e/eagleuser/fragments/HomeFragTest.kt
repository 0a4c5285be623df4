/*
 * Drives the home screen against the test server. The test waits for the category and
 * latest-product feeds, then checks titles, price and the struck-through old price. Tapping a
 * product or a category must store its id in SharedHelper and open ProductDetails or
 * SubCatOfProducts. A second test sets the language to Arabic and checks the localized names and
 * the mirrored back arrow. signIn, home, waitUntil, current and rows come from AppTest.
 */
package com.e.eagleuser.fragments

import android.os.Looper
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.e.eagleuser.AppTest
import com.e.eagleuser.R
import com.e.eagleuser.fragments.productbycat.ProductDetails
import com.e.eagleuser.fragments.productbycat.SubCatOfProducts
import com.e.eagleuser.otherutils.SharedHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomeFragTest : AppTest() {

    /**
     * findViewHolderForAdapterPosition answers null for a row that is not bound. Scrolling to the
     * row and idling the main looper lets the list bind it, so the non-null assertion holds for
     * off-screen rows too.
     */
    private fun row(list: RecyclerView, i: Int): View {
        list.scrollToPosition(i)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    @Test
    fun fillsCategoriesAndLatestAndOpensThem() {
        signIn()
        val activity = home().get()
        val cats = activity.findViewById<RecyclerView>(R.id.recyclerHomeViewMainCats)
        val latest = activity.findViewById<RecyclerView>(R.id.recyclerHomeLatestProduct)
        // The feeds arrive asynchronously, so the test polls until both adapters hold the counts
        // of the test data: 2 categories and 4 products.
        waitUntil("the feed") { cats.adapter!!.itemCount == 2 && latest.adapter!!.itemCount == 4 }
        assertEquals("Fashion", row(cats, 1).text(R.id.txtTitle))
        val product = row(latest, 3)
        assertEquals("Smartphone A1", product.text(R.id.txtProductName))
        assertEquals("350000 IQD", product.text(R.id.txtPrice))
        // The old price is read as Spanned because the strike-through is set as a span on the
        // text, not as plain text.
        val old = product.findViewById<TextView>(R.id.txtOldPrice).text as Spanned
        assertEquals("400000 IQD", old.toString())
        assertTrue(old.getSpans(0, old.length, StrikethroughSpan::class.java).isNotEmpty())

        product.findViewById<View>(R.id.cardviewlatestproduct).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(current(activity) is ProductDetails)
        assertEquals("1", SharedHelper.getKey(app, "ProductID"))
        waitUntil("the details") { activity.findViewById<TextView>(R.id.Tv_Title)?.text?.isNotEmpty() == true }
        // Back plus idling pops ProductDetails, so the earlier category list is on screen again
        // for the next tap.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        row(cats, 1).findViewById<View>(R.id.cardview).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(current(activity) is SubCatOfProducts)
        assertEquals("2", SharedHelper.getKey(app, "SUBCATIDOFMAIN"))
        // Waits until the sub-category list shows its two rows.
        rows(activity, R.id.recyclerViewSubCat, 2)
    }

    @Test
    fun namesAndBackArrowFollowTheLanguage() {
        signIn()
        SharedHelper.putKey(app, "Language", "ar")
        val activity = home().get()
        val cats = activity.findViewById<RecyclerView>(R.id.recyclerHomeViewMainCats)
        val latest = activity.findViewById<RecyclerView>(R.id.recyclerHomeLatestProduct)
        waitUntil("the feed") { cats.adapter!!.itemCount == 2 && latest.adapter!!.itemCount == 4 }
        assertEquals("الإلكترونيات", row(cats, 0).text(R.id.txtTitle))
        row(latest, 0).apply { assertEquals("فستان صيفي", text(R.id.txtProductName)) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Under "ar" the back arrow is turned 180 degrees, so it points the way right-to-left text
        // reads.
        assertEquals(180f, activity.findViewById<View>(R.id.ic_back).rotation)
        waitUntil("the details") { activity.findViewById<TextView>(R.id.Tv_Title)?.text?.isNotEmpty() == true }
    }
}
