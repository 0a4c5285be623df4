/*
 * Checks the purchases list for an account that already has orders. Each row must match
 * /client/myOrders, and the rate button must show exactly for ratable orders. Rating one order
 * makes it unratable and adds a review, and sending again is refused with HTTP 409. Another row's
 * details sheet must show that order's code and reference number.
 */
package com.e.eagleuser.fragments.myorders

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.EditText
import com.e.eagleuser.AppTest
import com.e.eagleuser.R
import com.e.eagleuser.activities.HomeActivity
import com.e.eagleuser.otherutils.OrderDetailsBottomSheet
import com.e.eagleuser.otherutils.RateProductBottomSheet
import com.e.eagleuser.otherutils.SharedHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MyPurchasesTest : AppTest() {

    private fun open(rows: Int): Pair<HomeActivity, List<View>> {
        val (home, list) = openMyOrders(R.id.rlMyPurchases, R.id.myPurchasesrecycler)
        return home to rowsOf(list, rows)
    }

    /**
     * Reads the orders straight from the server, in the order the server returns them.
     */
    private fun orders(token: String) = call("/client/myOrders", token = token).getJSONArray("orders")
        .let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    @Test
    fun listsRatesOneOrderAndShowsAnothersDetails() {
        // The demo account's order history needs at least one ratable order, since indexOfFirst
        // below gives -1 otherwise.
        val token = call("/auth/client/login", mapOf("email" to "demo@shop.example", "password" to "demo1234")).getString("token")
        SharedHelper.putKey(app, "USER_TOKEN", token)
        val orders = orders(token)
        val (home, rows) = open(orders.size)
        val o = orders[0]
        // The first order is expected with status Delivered, and its fields are matched against
        // the server's values.
        assertEquals(listOf(o.getString("BasketShortTitle_en"), o.getString("BasketHashCode"), "Order status: Delivered",
            "Price: ${o.getInt("BasketPrice")} IQD", "Requested date: ${o.getString("RequestDateTime")}"),
            listOf(R.id.textView4, R.id.textView56, R.id.textView5, R.id.textView6, R.id.textView58).map { rows[0].text(it) })
        orders.indices.forEach {
            assertEquals(orders[it].getBoolean("isRatable"), rows[it].findViewById<View>(R.id.btnRate).visibility == View.VISIBLE)
        }

        val r = orders.indexOfFirst { it.getBoolean("isRatable") }
        rows[r].findViewById<View>(R.id.btnRate).performClick()
        shadowOf(getMainLooper()).idle()
        // The rating sheet is found by the tag "ModalBottomSheet".
        val rate = (home.supportFragmentManager.findFragmentByTag("ModalBottomSheet") as RateProductBottomSheet).requireView()
        rate.findViewById<EditText>(R.id.etComment).setText("Fits well & fast")
        rate.findViewById<View>(R.id.btnSend).performClick()
        val no = orders[r].getInt("BasketNo")
        // Polls the server until the rated order, found by BasketNo, is no longer ratable.
        waitUntil("the rating") { !orders(token).first { it.getInt("BasketNo") == no }.getBoolean("isRatable") }
        val reviews = call("/client/Product/${orders[r].getInt("BasketProductNo")}").getJSONArray("Reviews")
        val review = (0 until reviews.length()).map { reviews.getJSONObject(it) }.single { it.getString("Comments") == "Fits well & fast" }
        // No rating was changed before sending, so 100 is the value the sheet sends as it stands.
        assertEquals(100, review.getInt("Rate"))
        rate.findViewById<View>(R.id.btnSend).performClick() // once more: this order is rated already
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() != null }
        // The toast shows the failed call's exception text, including the 409 status.
        assertEquals("HTTP Exception 409 Conflict", ShadowToast.getTextOfLatestToast())

        // Picks the row after the rated one and wraps around, so with 3 orders and r = 2, d is 0.
        val d = (r + 1) % orders.size
        rows[d].findViewById<View>(R.id.btnDetails).performClick()
        shadowOf(getMainLooper()).idle()
        val details = home.supportFragmentManager.fragments.filterIsInstance<OrderDetailsBottomSheet>().single().requireView()
        waitUntil("the details") { details.text(R.id.textViewCode) == orders[d].getString("OrderCode") }
        assertEquals("${orders[d].getInt("BasketNo")}", details.text(R.id.textViewReferenceNo))
    }

    @Test
    fun justPlacedOrderIsNotRatable() {
        val token = signIn()
        call("/client/order", mapOf("product_id" to "2", "color" to "White", "size" to "", "newLocation" to "0",
            "new_addr" to "", "qty" to "1", "new_lat" to "0", "new_long" to "0"), token)
        // A just-placed order has status New and no rate button.
        val row = open(1).second[0]
        assertEquals("Order status: New", row.text(R.id.textView5))
        assertEquals(View.GONE, row.findViewById<View>(R.id.btnRate).visibility)
    }

    @Test
    fun leavingBeforeTheListArrivesKeepsTheApp() {
        signIn()
        leaveBeforeTheAnswers(R.id.navMyOrders, R.id.rlMyPurchases)
    }
}
