/*
 * Robolectric tests of EditProfileActivity against the back end set up by AppTest. Each test opens
 * the form through the profile screen's edit icon, waits until it has loaded into five fields,
 * then sends it and reads the toast after the reload. One test checks that a picked map place and
 * edited fields reach the server. The other checks that a taken e-mail and an unknown token are
 * refused with a message.
 */
package com.e.eagleuser.activities

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.e.eagleuser.AppTest
import com.e.eagleuser.R
import com.e.eagleuser.fragments.ProfileFrag
import com.e.eagleuser.otherutils.SharedHelper
import com.smartlib.addresspicker.AddressPickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class EditProfileActivityTest : AppTest() {

    /**
     * Same order as the lists compared against form(): first name, last name, e-mail, phone,
     * address.
     */
    private val ids = listOf(R.id.textViewFirstName, R.id.textViewLastName, R.id.textViewEmail, R.id.textViewPhone, R.id.textViewAddress)

    /** Opens the form from the profile's edit icon as [token]'s user. */
    private fun edit(token: String): EditProfileActivity {
        SharedHelper.putKey(app, "USER_TOKEN", token)
        val profile = show(ProfileFrag())
        profile.requireView().findViewById<View>(R.id.imgedit).performClick()
        // Built from the intent the profile screen started, so the form gets the same extras the
        // app passes.
        val a = Robolectric.buildActivity(EditProfileActivity::class.java, nextStarted(profile.requireActivity())).setup().get()
        // img_loading turning GONE marks that the profile has been loaded into the form.
        waitUntil("the form") { a.findViewById<View>(R.id.img_loading).visibility == View.GONE }
        return a
    }

    private fun EditProfileActivity.form() = ids.map { findViewById<EditText>(it).text.toString() }

    /** Sends the form; answers the toast once the form is shown again. */
    private fun EditProfileActivity.update(): String {
        findViewById<View>(R.id.btnUpdate).performClick()
        // Right after the tap the form is hidden while the update runs.
        assertEquals(View.GONE, findViewById<View>(R.id.scrollable).visibility)
        // Waits for both the toast and the end of loading, because the toast can come before the
        // reloaded profile is shown.
        waitUntil("the reload") { ShadowToast.getTextOfLatestToast() != null && findViewById<View>(R.id.img_loading).visibility == View.GONE }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun fillsKeepsThePickedPlaceAndUpdates() {
        // newUser registers "Sara Ali", which the form shows split as Sara and Ali.
        val (email, token) = newUser()
        val a = edit(token)
        assertEquals(listOf("Sara", "Ali", email, "0770", "Erbil"), a.form())

        a.findViewById<View>(R.id.picklocation).performClick()
        val pick = shadowOf(a).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(AddressPickerActivity::class.java, pick.intent).setup().get()
        // The picker's content holds one row of buttons; tap finds a button in it by its label.
        val row = picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        fun tap(label: String) = (0 until row.childCount).map(row::getChildAt).first { (it as? Button)?.text?.toString() == label }.performClick()
        tap("Home"); tap("Select")
        // Hands the picker's result back to the form as the answer to its startActivityForResult.
        shadowOf(a).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        a.findViewById<EditText>(R.id.textViewFirstName).setText("Noor")
        a.findViewById<EditText>(R.id.textViewPhone).setText("0771")
        assertEquals("Your profile has been updated", a.update())
        // Address stays Erbil: picking a place changes only the coordinates checked below.
        assertEquals(listOf("Noor", "Ali", email, "0771", "Erbil"), a.form())
        val p = call("/client/profile", token = token)
        assertEquals(listOf("Noor", "0771"), listOf(p.getString("FirstName"), p.getString("Phone")))
        // These are the coordinates the picker returns for its Home entry, compared within 1e-9.
        assertEquals(42.023123, p.getDouble("Latitude"), 1e-9)
        assertEquals(-122.23414, p.getDouble("Longitude"), 1e-9)
    }

    @Test
    fun refusedUpdatesShowTheReason() {
        val (email, token) = newUser()
        val a = edit(token)
        // The e-mail of a second registered user, so the server must refuse it as taken.
        a.findViewById<EditText>(R.id.textViewEmail).setText(newUser().first)
        assertEquals("This e-mail is used by another account", a.update())
        // After the refusal the reload shows the account's own e-mail again.
        assertEquals(email, a.form()[2])

        // A token the server never issued: the form loads empty and the update fails with status
        // 401 in its toast.
        val out = edit("expired")
        assertEquals(listOf("", "", "", "", ""), out.form())
        assertTrue(out.update().contains("401"))
    }
}
