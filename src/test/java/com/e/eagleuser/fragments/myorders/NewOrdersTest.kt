/*
 * Checks the new-orders list. placeAndOpen() signs in, places two of product 4 for a new address
 * and opens the list, returning the home activity, the single row and the order code. The tests
 * check the total, the row and the details sheet, and that the merchant call button dials the
 * phone shown. In Arabic the sheet still fills in, and with a refused token it stays blank and
 * dials nothing. Leaving early must not crash.
 */
package com.e.eagleuser.fragments.myorders

import android.app.ProgressDialog
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import com.e.eagleuser.AppTest
import com.e.eagleuser.R
import com.e.eagleuser.activities.HomeActivity
import com.e.eagleuser.otherutils.OrderDetailsBottomSheet
import com.e.eagleuser.otherutils.SharedHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class NewOrdersTest : AppTest() {

    private fun placeAndOpen(): Triple<HomeActivity, View, String> {
        val token = signIn()
        val code = call("/client/order", mapOf("product_id" to "4", "color" to "Blue", "size" to "M", "newLocation" to "1",
            "new_addr" to "Erbil, Gulan", "qty" to "2", "new_lat" to "36.2", "new_long" to "44.0"), token).getString("OrderCode")
        val (home, list) = openMyOrders(R.id.llNewOrders, R.id.recyclerNewOrders)
        return Triple(home, rowsOf(list, 1)[0], code)
    }

    private fun details(home: HomeActivity, row: View): View {
        row.findViewById<View>(R.id.btnDetails).performClick()
        shadowOf(getMainLooper()).idle()
        // last() is used because an earlier details sheet may still be in the fragment manager
        // when the helper is called twice.
        return home.supportFragmentManager.fragments.filterIsInstance<OrderDetailsBottomSheet>().last().requireView()
    }

    @Test
    fun listsTotalAndDetailsDialsMerchant() {
        val (home, row, code) = placeAndOpen()
        // The total of 50000 IQD is the price of this one order of two items.
        assertEquals("Total 50000 IQD", current(home)!!.requireView().text(R.id.textViewTotalOrders))
        assertEquals(listOf("Cotton shirt", "Order status: New", "Price: 50000 IQD"),
            listOf(R.id.textView4, R.id.textView5, R.id.textView6).map { row.text(it) })

        val sheet = details(home, row)
        waitUntil("the details") { sheet.text(R.id.textViewCode) == code }
        assertEquals(listOf("2", "Erbil, Gulan", "50000", "Style House", "07701110003"), listOf(R.id.textViewQuantity,
            R.id.textViewAddress, R.id.textViewProductPrice, R.id.textViewMerchantName, R.id.textViewMerchantPhone).map { sheet.text(it) })
        sheet.findViewById<View>(R.id.btnCallMerchant).performClick()
        val dial = nextStarted(home)!!
        // The call button opens the dialer with the merchant's number rather than placing a call.
        assertEquals(Intent.ACTION_DIAL to "tel:07701110003", dial.action to dial.dataString)
    }

    @Test
    fun detailsSheetFillsInArabicAndStaysBlankWhenRefused() {
        SharedHelper.putKey(app, "Language", "ar")
        val (home, row, code) = placeAndOpen()
        val arabic = details(home, row)
        waitUntil("the details") { arabic.text(R.id.textViewCode) == code }

        // With the token expired, the second sheet's load is refused. The wait is over once no
        // progress dialog is showing.
        SharedHelper.putKey(app, "USER_TOKEN", "expired")
        val refused = details(home, row)
        waitUntil("the refusal") { ShadowDialog.getShownDialogs().filterIsInstance<ProgressDialog>().none { it.isShowing } }
        assertEquals("", refused.text(R.id.textViewCode))
        refused.findViewById<View>(R.id.btnCallMerchant).performClick()
        // With no phone number loaded, the call button starts nothing.
        assertNull(nextStarted(home))
    }

    @Test
    fun leavingTheDetailsOrTheListBeforeTheAnswerKeepsTheApp() {
        val (home, row, _) = placeAndOpen()
        row.findViewById<View>(R.id.btnDetails).performClick()
        // The sheet is added to the fragment manager only once pending transactions run, so it can
        // be found and dismissed before its answer.
        home.supportFragmentManager.executePendingTransactions()
        home.supportFragmentManager.fragments.filterIsInstance<OrderDetailsBottomSheet>().single().dismiss()
        leaveBeforeTheAnswers(R.id.navMyOrders, R.id.llNewOrders, home = home)
    }
}
