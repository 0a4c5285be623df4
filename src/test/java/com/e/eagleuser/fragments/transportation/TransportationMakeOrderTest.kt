/*
 * Robolectric tests of the transportation order form, a fragment opened from the home screen's
 * Transportation tab and moved through in steps by one button. Step one takes delivery type,
 * product type, name, weight and pickup place, and step two takes the recipient and delivery
 * place. Step three takes details, pickup time and delivery timing. Views are read through v,
 * which looks up the current fragment on every use, and the main looper is idled after each tap.
 * The open helper signs in and waits for the form's options; pick, place and date then play the
 * user's part in the list, location and date-then-time pickers.
 */
package com.e.eagleuser.fragments.transportation

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.e.eagleuser.AppTest
import com.e.eagleuser.R
import com.e.eagleuser.activities.HomeActivity
import com.e.eagleuser.activities.SuccessMakeOrder
import com.e.eagleuser.otherutils.SharedHelper
import com.schibstedspain.leku.LocationPickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class TransportationMakeOrderTest : AppTest() {

    private lateinit var activity: HomeActivity
    private lateinit var token: String
    /**
     * A getter, not a stored value, so after a step or a back press the views come from the
     * fragment showing now; !! throws if none is showing.
     */
    private val v get() = current(activity)!!.requireView()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun field(id: Int) = v.findViewById<EditText>(id)
    private fun click(id: Int) = v.findViewById<View>(id).performClick().also { idle() }
    private fun edit(id: Int, s: String) = field(id).setText(s)
    private fun shown(id: Int) = v.findViewById<View>(id).visibility == View.VISIBLE

    /** Opens the form from the Transportation tab, with [stored] as the app's token if given, and waits for its options. */
    private fun open(stored: String? = null) {
        token = signIn()
        // Overwriting the stored token after sign-in makes the app send it; one test passes
        // "expired" so the options request is refused.
        stored?.let { SharedHelper.putKey(app, "USER_TOKEN", it) }
        activity = home().get()
        activity.findViewById<View>(R.id.navTransportation).performClick()
        idle()
        click(R.id.textViewClose)
        click(R.id.btnSubmit)
        // A dialog shows while the options load; the wait ends when it closes, whether the options
        // arrived or failed.
        waitUntil("the options") { !latestDialog().isShowing }
    }

    /**
     * If the click opened nothing, latestDialog is still the last dialog opened before it, which
     * two tests check with assertSame.
     */
    private fun picker(id: Int): AlertDialog = click(id).let { latestDialog() as AlertDialog }

    private fun pick(id: Int, i: Int?) = picker(id).run {
        if (i != null) listView.setItemChecked(i, true)
        getButton(BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun place(id: Int, lat: Double, lng: Double, address: String, result: Int = RESULT_OK) {
        click(id)
        // Robolectric finds the request by comparing this intent with the ones started, so it
        // matches an intent naming only LocationPickerActivity; the click just before makes that
        // field's request the one answered.
        shadowOf(activity).receiveResult(Intent(activity, LocationPickerActivity::class.java), result,
            Intent().putExtra("latitude", lat).putExtra("longitude", lng).putExtra("location_address", address))
        idle()
    }

    /**
     * m is zero-based as in DatePicker, so 2 gives March and 11 gives December in the field text;
     * confirming the date brings up the time dialog, which is set and confirmed in turn.
     */
    private fun date(id: Int, y: Int, m: Int, d: Int, h: Int, min: Int) {
        click(id)
        (latestDialog() as DatePickerDialog).run { updateDate(y, m, d); getButton(BUTTON_POSITIVE).performClick() }
        idle()
        (latestDialog() as TimePickerDialog).run { updateTime(h, min); getButton(BUTTON_POSITIVE).performClick() }
        idle()
    }

    /**
     * Fills step one and step two with valid values, ending each with the step button, and leaves
     * the form on step three.
     */
    private fun steps12() {
        pick(R.id.textViewdeliverytype, 0)
        pick(R.id.textViewproductType, 1)
        edit(R.id.etRequestName, "Books")
        pick(R.id.textViewlocalWeight, 1)
        place(R.id.textViewYourLocation, 33.3, 44.4, "Karrada")
        click(R.id.button)
        edit(R.id.etNameOfReciepent, "Omar")
        edit(R.id.etContactOfReciepent, "0750")
        place(R.id.textViewKnowPlaces, 36.2, 44.0, "Erbil")
        click(R.id.button)
    }

    @Test
    fun ordersADeliveryAtTheQuotedPrice() {
        open()
        steps12()
        waitUntil("the price") { v.findViewById<android.widget.TextView>(R.id.textViewPriceIQD).text.isNotEmpty() }
        assertEquals("53250", v.text(R.id.textViewPriceIQD))
        edit(R.id.etDetails, "Fragile")
        // Pickup time row 1 needs a date, set next; delivery row 0 hides the delivery date row.
        pick(R.id.textViewSpcifyPickupTime, 1)
        date(R.id.textViewSpcifydate, 2030, 2, 7, 9, 5)
        assertEquals("2030-03-07 09:05", field(R.id.textViewSpcifydate).text.toString())
        pick(R.id.textViewSpecifyDelivery, 0)
        assertEquals(false, shown(R.id.llSpecifyDelivery))
        click(R.id.button)
        val confirm = latestDialog()
        assertEquals("Total cost of the service: 53250 Are you sure you want to order?",
            confirm.findViewById<android.widget.TextView>(R.id.editTextTextEmailAddress2).text.toString())
        confirm.findViewById<View>(R.id.ok).performClick()
        waitUntil("the success screen") { nextStarted(activity)?.component?.className == SuccessMakeOrder::class.java.name }
        // The app stores the new order code, and the server's notification must name it along with
        // the recipient and the price.
        val code = SharedHelper.getKey(app, "OrderCode")
        val note = call("/client/notification", token = token).getJSONArray("notifications").getJSONObject(0)
        assertEquals("Your delivery order $code to Omar has been received, price 53250 IQD", note.getString("Details_en"))
    }

    @Test
    fun eachStepFlagsItsFirstEmptyFieldAndBackStepsBack() {
        open()
        pick(R.id.textViewdeliverytype, null) // confirmed without a choice
        click(R.id.button)
        // Only the first empty field of a step is flagged; product type, also empty, has no error
        // yet.
        assertEquals("Required", field(R.id.textViewdeliverytype).error)
        assertNull(field(R.id.textViewproductType).error)
        pick(R.id.textViewdeliverytype, 0)
        pick(R.id.textViewproductType, 0)
        click(R.id.button)
        assertEquals("Required", field(R.id.etRequestName).error)
        assertNull(field(R.id.textViewlocalWeight).error)
        edit(R.id.etRequestName, "Keys")
        pick(R.id.textViewlocalWeight, 0)
        place(R.id.textViewYourLocation, 33.3, 44.4, "Karrada")
        // The first click moves to step two, and the second flags its empty recipient name while
        // step two stays shown.
        click(R.id.button)
        click(R.id.button)
        assertEquals("Required", field(R.id.etNameOfReciepent).error)
        assertEquals(true, shown(R.id.ll2))
        edit(R.id.etNameOfReciepent, "Omar")
        click(R.id.button)
        assertEquals("Required", field(R.id.etContactOfReciepent).error)
        edit(R.id.etContactOfReciepent, "0750")
        place(R.id.textViewKnowPlaces, 33.4, 44.4, "Mansour")
        click(R.id.button)
        click(R.id.button)
        assertEquals("Required", field(R.id.etDetails).error)
        edit(R.id.etDetails, "Small")
        pick(R.id.textViewSpcifyPickupTime, 0)
        assertEquals(false, shown(R.id.llSpecifyPickupDate))
        // With the delivery choice empty, the button opens no confirm dialog, so the latest dialog
        // is unchanged.
        val before = latestDialog()
        click(R.id.button)
        assertEquals("Required", field(R.id.textViewSpecifyDelivery).error)
        assertSame(before, latestDialog())
        // The back image goes back one step per tap: from three to two, then from two to one.
        click(R.id.imageView)
        assertEquals(true, shown(R.id.ll2))
        click(R.id.imageView)
        assertEquals(true, shown(R.id.ll1))
    }

    @Test
    fun optionsFollowTheLanguageAndWeightsTheDeliveryType() {
        SharedHelper.putKey(app, "Language", "ar")
        open()
        // Before a delivery type is chosen, the weight field opens no dialog.
        val before = latestDialog()
        click(R.id.textViewlocalWeight)
        assertSame(before, latestDialog())
        assertEquals("توصيل محلي", picker(R.id.textViewdeliverytype).listView.adapter.getItem(0))
        // The weights follow the delivery type: row 1 gives three, labelled in the stored
        // language.
        pick(R.id.textViewdeliverytype, 1)
        val weights = picker(R.id.textViewlocalWeight).listView.adapter
        assertEquals(3, weights.count)
        assertEquals("حتى 1 كغ", weights.getItem(0))
    }

    @Test
    fun failedOptionsAreShownAndThePickersOpenEmpty() {
        open("expired")
        // The options request fails with the expired token, its error is shown as a toast, and the
        // pickers then hold no rows.
        assertEquals("HTTP Exception 401 Unauthorized", ShadowToast.getTextOfLatestToast())
        assertEquals(0, picker(R.id.textViewdeliverytype).listView.adapter.count)
        assertEquals(0, picker(R.id.textViewSpcifyPickupTime).listView.adapter.count)
    }

    @Test
    fun pickersFillTheirOwnFields() {
        open()
        place(R.id.textViewYourLocation, 1.0, 2.0, "Nowhere", RESULT_CANCELED)
        assertEquals("", field(R.id.textViewYourLocation).text.toString())
        place(R.id.textViewYourLocation, 33.3, 44.4, "Karrada")
        // A second pick replaces the first, and each place also fills its own summary view on the
        // form.
        place(R.id.textViewYourLocation, 33.31, 44.41, "Jadriya")
        assertEquals("Jadriya", field(R.id.textViewYourLocation).text.toString())
        assertEquals("", field(R.id.textViewKnowPlaces).text.toString())
        place(R.id.textViewKnowPlaces, 36.2, 44.0, "Erbil")
        assertEquals("Erbil", field(R.id.textViewKnowPlaces).text.toString())
        assertEquals("Jadriya", v.text(R.id.textViewRecevingAdd))
        assertEquals("Erbil", v.text(R.id.textViewDeliveryPoint))
        date(R.id.textViewSpecifyDeliveryDate, 2030, 11, 25, 14, 30)
        assertEquals("2030-12-25 14:30", field(R.id.textViewSpecifyDeliveryDate).text.toString())
        assertEquals("", field(R.id.textViewSpcifydate).text.toString())
    }

    @Test
    fun refusedOrderShowsTheServersMessageAndStays() {
        open()
        // Clearing the order code lets the end of the test show that neither the refused nor the
        // failed order stored a new one.
        SharedHelper.putKey(app, "OrderCode", "")
        steps12()
        edit(R.id.etDetails, "Fragile")
        pick(R.id.textViewSpcifyPickupTime, 1) // a time is asked for but never picked
        pick(R.id.textViewSpecifyDelivery, 0)
        click(R.id.button)
        latestDialog().findViewById<View>(R.id.btn_cancel).performClick()
        assertEquals(false, latestDialog().isShowing)
        click(R.id.button)
        latestDialog().findViewById<View>(R.id.ok).performClick()
        // The server refuses the order and names the missing field, which the toast shows.
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "Missing field(s): pickupTime" }
        date(R.id.textViewSpcifydate, 2030, 2, 7, 9, 5)
        goOffline()
        click(R.id.button)
        latestDialog().findViewById<View>(R.id.ok).performClick()
        waitUntil("the failure") { ShadowToast.getTextOfLatestToast() == "No network" }
        assertEquals("", SharedHelper.getKey(app, "OrderCode"))
        // generateSequence drains every started activity until nextStarted gives null, and none of
        // them may be the success screen.
        assertEquals(null, generateSequence { nextStarted(activity) }.find { it.component?.className == SuccessMakeOrder::class.java.name })
    }
}
