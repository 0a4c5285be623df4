/*
 * Robolectric tests of the product details screen, reached by tapping a row in the home screen's
 * latest products. The checks rest on the server's answers. The open helper navigates there and
 * waits for the title, and pick works one of the list pickers and returns its field's text. The
 * pickPlace helper answers the location picker's launch, and confirm taps a button and then its
 * dialog's confirm, then waits for a toast. Clicks post their work to the main looper, so nearly
 * every tap is followed by idle before anything is read. Every test signs in first, and the token
 * signIn returns lets a test ask the server directly what an action stored.
 */
package com.e.eagleuser.fragments.productbycat

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.e.eagleuser.AppTest
import com.e.eagleuser.R
import com.e.eagleuser.activities.HomeActivity
import com.e.eagleuser.otherutils.SharedHelper
import com.schibstedspain.leku.LocationPickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ProductDetailsTest : AppTest() {

    /**
     * Runs the tasks queued on the main looper up to now, so posted click handlers and network
     * callbacks finish before the next read; tasks delayed into the future stay queued.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the latest product at [i] from the home screen (5, 4, 2, 1 by number) and waits for its details. */
    private fun open(i: Int): HomeActivity {
        val a = home().get()
        val latest = a.findViewById<RecyclerView>(R.id.recyclerHomeLatestProduct)
        // The list is filled from a server answer, so no row exists until all four latest products
        // have arrived.
        waitUntil("the latest products") { latest.adapter!!.itemCount == 4 }
        // Scrolling first lays out row i; findViewHolderForAdapterPosition gives null for a row
        // that is not laid out, and the !! would then throw.
        latest.scrollToPosition(i); idle()
        latest.findViewHolderForAdapterPosition(i)!!.itemView.performClick(); idle()
        // The safe calls cover the time before the details fragment is in place, when Tv_Title is
        // not found; a non-empty title marks the details answer as arrived.
        waitUntil("the details") { a.findViewById<TextView>(R.id.Tv_Title)?.text?.isNotEmpty() == true }
        return a
    }

    /** Taps the picker [id], checks row [i] (none when negative) and confirms; answers the field's text. */
    private fun pick(a: Activity, id: Int, i: Int): String {
        a.findViewById<View>(id).performClick(); idle()
        val d = latestDialog() as androidx.appcompat.app.AlertDialog
        // Checking a row does not fire its click listener, so the choice is read when the positive
        // button is pressed; with nothing checked, the last test expects the field to stay empty.
        if (i >= 0) d.listView.setItemChecked(i, true)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        return a.window.decorView.text(id)
    }

    private fun pickPlace(a: Activity, result: Int = Activity.RESULT_OK) {
        a.findViewById<View>(R.id.et_location).performClick()
        val picker = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(LocationPickerActivity::class.java.name, picker.component!!.className)
        // receiveResult hands the result to the activity as if the picker had finished; the extras
        // are sent even with RESULT_CANCELED, so the last test shows that a cancel is not read as
        // a place.
        shadowOf(a).receiveResult(picker, result, Intent().putExtra("latitude", 36.19)
            .putExtra("longitude", 44.01).putExtra("location_address", "Erbil, 60m Street"))
        idle()
    }

    /** Taps [button] and the confirm button of the dialog it opens; waits for the toast. */
    private fun confirm(a: Activity, button: Int): AlertDialog {
        // Clearing the toast makes the wait below end only on a toast from this tap; without it,
        // the second confirm in addsToFavouritesOnce would return at once on the earlier toast.
        ShadowToast.reset()
        a.findViewById<View>(button).performClick(); idle()
        val d = latestDialog() as AlertDialog
        d.findViewById<View>(R.id.btn_confirm).performClick()
        waitUntil("the answer") { ShadowToast.getTextOfLatestToast() != null }
        return d
    }

    @Test
    fun fillsTheDetailsAndPickersAndStartsCallAndShare() {
        signIn()
        val a = open(3)
        val v = a.window.decorView
        assertEquals("Smartphone A1", v.text(R.id.Tv_Title))
        assertEquals("6.5 inch screen", v.text(R.id.Tv_details))
        assertEquals("350000", v.text(R.id.Tv_new_price))
        // The old price carries the currency and a strikethrough span, while the new price is the
        // bare number.
        val old = v.findViewById<TextView>(R.id.Tv_old_price).text as Spanned
        assertEquals("400000 IQD", old.toString())
        assertTrue(old.getSpans(0, old.length, StrikethroughSpan::class.java).isNotEmpty())
        assertEquals(4.0f, v.findViewById<RatingBar>(R.id.ratingbar).rating)
        assertEquals(2, (current(a) as ProductDetails).adapter!!.getCount())
        val reviews = v.findViewById<RecyclerView>(R.id.recyclerProduct)
        assertEquals("Great phone, fast delivery", reviews.getChildAt(0).text(R.id.review))

        // Quantity rows count from one: row 1 shows 2, and row 9 below shows 10.
        assertEquals("2", pick(a, R.id.et_qty, 1))
        assertEquals("10", pick(a, R.id.et_qty, 9)) // all the stock can be ordered
        assertEquals("White", pick(a, R.id.et_color, 1))
        assertEquals("128GB", pick(a, R.id.et_size, 1))

        v.findViewById<View>(R.id.btn_call).performClick()
        assertEquals(Intent.ACTION_DIAL, nextStarted(a)!!.action)
        v.findViewById<View>(R.id.ic_email).performClick()
        val chooser = nextStarted(a)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("Smartphone A1", send.getStringExtra(Intent.EXTRA_SUBJECT))

        pickPlace(a)
        assertEquals("Erbil, 60m Street", v.text(R.id.et_location))
    }

    @Test
    fun addsToFavouritesOnce() {
        val token = signIn()
        val a = open(2)
        confirm(a, R.id.ic_heart)
        assertEquals("Product has been added in your favorite list", ShadowToast.getTextOfLatestToast())
        // The server lists favourites under the key orders, and there is exactly one after the
        // first confirm.
        val favs = call("/client/favProds", token = token).getJSONArray("orders")
        assertEquals(1, favs.length())
        assertEquals("Wireless earbuds", favs.getJSONObject(0).getString("BasketShortTitle_en"))
        confirm(a, R.id.ic_heart)
        assertEquals("Already in your favorite list", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun ordersWithTheChosenOptions() {
        val token = signIn()
        val a = open(1)
        pick(a, R.id.et_qty, 1)
        pick(a, R.id.et_color, 0)
        pick(a, R.id.et_size, 1)
        pickPlace(a)
        val d = confirm(a, R.id.btn_buy)
        assertEquals("Product price: 25000 IQD", d.findViewById<TextView>(R.id.Tv_price).text.toString())
        assertFalse(d.isShowing)
        // The test takes the first row of the user's orders as the one just placed; its code must
        // appear in the toast, and its BasketNo opens the full order.
        val row = call("/client/myOrders", token = token).getJSONArray("orders").getJSONObject(0)
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Your order ${row.getString("OrderCode")} has been placed"))
        val order = call("/client/order/${row.getInt("BasketNo")}", token = token).getJSONObject("order")
        // Quantity 2 (row 1), colour Blue (row 0) and size L (row 1) are joined with the title
        // into one details string.
        assertEquals("2 x Cotton shirt Blue L", order.getString("OrderDetails"))
        assertEquals("Erbil, 60m Street", order.getString("NewAddress"))
        assertEquals("36.19", order.getString("NewLatitude"))
    }

    @Test
    fun showsTheReasonForARefusedOrFailedOrder() {
        signIn()
        val a = open(1)
        // A quantity is chosen but no colour, so the first buy is refused with the colour choices
        // named.
        pick(a, R.id.et_qty, 0)
        confirm(a, R.id.btn_buy)
        assertEquals("Choose a colour: Blue, White", ShadowToast.getTextOfLatestToast())
        goOffline()
        confirm(a, R.id.btn_buy)
        assertEquals("No network", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pickersBeforeTheAnswerOpenEmptyAndLeavingBeforeItKeepsTheApp() {
        signIn()
        SharedHelper.putKey(app, "ProductID", "1")
        val a = home().get()
        a.supportFragmentManager.beginTransaction().replace(R.id.frame1, ProductDetails()).addToBackStack(null).commit()
        a.supportFragmentManager.executePendingTransactions()
        // No idle runs after the commit, so the details answer has not been delivered and each
        // picker opens with no rows.
        for (id in listOf(R.id.et_qty, R.id.et_color, R.id.et_size)) {
            a.findViewById<View>(id).performClick()
            assertEquals(0, (latestDialog() as androidx.appcompat.app.AlertDialog).listView.adapter.count)
        }
        leaveBeforeTheAnswers(home = a)
    }

    @Test
    fun leavesFieldsEmptyWithoutAChoiceOrRating() {
        signIn()
        val a = open(0)
        assertEquals(0f, a.findViewById<RatingBar>(R.id.ratingbar).rating)
        for (id in listOf(R.id.et_qty, R.id.et_color, R.id.et_size)) assertEquals("", pick(a, id, -1))
        pickPlace(a, Activity.RESULT_CANCELED)
        assertEquals("", a.window.decorView.text(R.id.et_location))
    }
}
