/*
 * Checks the mailbox list of notifications. Placing a shop order and a delivery order creates
 * notifications, which must be listed newest first with a date-time subtitle. Arabic is shown when
 * that language is set. An expired token must leave four My Orders lists empty with the loader
 * hidden, and leaving early must not crash.
 */
package com.e.eagleuser.fragments.myorders

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.e.eagleuser.AppTest
import com.e.eagleuser.R
import com.e.eagleuser.otherutils.SharedHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MyNotificationTest : AppTest() {

    /**
     * rowsOf waits until n rows are shown before their titles are read.
     */
    private fun titles(list: RecyclerView, n: Int) = rowsOf(list, n).map { it.text(R.id.textViewTitle) }

    /**
     * Places a delivery order with fixed details. The response's OrderCode and Price appear in the
     * notification text checked below.
     */
    private fun delivery(token: String): JSONObject = call("/client/delivery/order", mapOf("productName" to "Books",
        "otherDetails" to "Fragile", "receiverName" to "Omar", "receiverAddress" to "Karrada", "receiverPhone" to "0780",
        "hasPickupTime" to "0", "hasDeliveryTime" to "0", "productType" to "1", "senderLat" to "33.3", "senderLong" to "44.4",
        "receiverLat" to "33.35", "receiverLong" to "44.42", "weight" to "1", "deliveryType" to "1"), token)

    @Test
    fun listsPlacedOrdersNewestFirst() {
        val token = signIn()
        val shop = call("/client/order", mapOf("product_id" to "2", "color" to "White", "size" to "", "newLocation" to "0",
            "new_addr" to "", "qty" to "1", "new_lat" to "0", "new_long" to "0"), token).getString("OrderCode")
        val trip = delivery(token)
        val list = openMyOrders(R.id.llMailbox, R.id.recyclerMailboxAndNotifications).second
        // The delivery order was placed second, so its notification must come first.
        assertEquals(listOf("Your delivery order ${trip.getString("OrderCode")} to Omar has been received, price ${trip.getInt("Price")} IQD",
            "Your order $shop for 1 x Wireless earbuds has been received"), titles(list, 2))
        // The subtitle must look like a date and time: it starts with a four-digit year beginning
        // with 20 and ends in two digits after a colon.
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView.text(R.id.textViewSubTitle).matches(Regex("20\\d\\d-.+:\\d\\d")))
    }

    @Test
    fun showsArabicTextInArabic() {
        SharedHelper.putKey(app, "Language", "ar")
        val token = signIn()
        delivery(token)
        val list = openMyOrders(R.id.llMailbox, R.id.recyclerMailboxAndNotifications).second
        // The server's Details for the first notification is the text expected in the row, and it
        // must begin with the Arabic prefix checked below.
        val details = call("/client/notification", token = token).getJSONArray("notifications").getJSONObject(0).getString("Details")
        assertEquals(listOf(details), titles(list, 1))
        assertTrue(details.startsWith("تم"))
    }

    @Test
    fun refusedLoadsHideTheLoaderAndListNothing() {
        // The server refuses the token "expired", so every list load below fails.
        SharedHelper.putKey(app, "USER_TOKEN", "expired")
        listOf(R.id.rl_my_fav to R.id.myprodrecycler, R.id.rlMyPurchases to R.id.myPurchasesrecycler,
            R.id.llNewOrders to R.id.recyclerNewOrders, R.id.llMailbox to R.id.recyclerMailboxAndNotifications).forEach { (item, id) ->
            val (home, list) = openMyOrders(item, id)
            val screen = current(home)!!.requireView()
            waitUntil("the refusal") { screen.findViewById<ImageView>(R.id.img_loading).visibility == View.GONE }
            assertEquals(0, list.adapter!!.itemCount)
            // Only the new-orders screen has a total, and after a refusal it must stay blank.
            if (item == R.id.llNewOrders) assertEquals("", screen.text(R.id.textViewTotalOrders))
        }
    }

    @Test
    fun leavingBeforeTheListArrivesKeepsTheApp() {
        signIn()
        leaveBeforeTheAnswers(R.id.navMyOrders, R.id.llMailbox)
    }
}
