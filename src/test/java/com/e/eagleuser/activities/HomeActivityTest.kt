/*
 * Robolectric tests of HomeActivity's bottom bar. Tapping a tab must leave exactly one fragment
 * and an empty back stack. Going back after a tab switch must finish the activity, not reveal
 * screens opened before the switch. After a recreation the screen shown before it must stay.
 */
package com.e.eagleuser.activities

import android.os.Looper
import android.view.View
import com.e.eagleuser.AppTest
import com.e.eagleuser.R
import com.e.eagleuser.fragments.HomeFrag
import com.e.eagleuser.fragments.MyOrders
import com.e.eagleuser.fragments.ProfileFrag
import com.e.eagleuser.fragments.Transportation
import com.e.eagleuser.fragments.productbycat.MerchantsPerCategory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomeActivityTest : AppTest() {

    @Test
    fun bottomBarReplacesFrame1() {
        signIn()
        val a = home().get()
        assertTrue(current(a) is HomeFrag)
        listOf(R.id.navTransportation to Transportation::class.java, R.id.navMyOrders to MyOrders::class.java,
            R.id.navHome to HomeFrag::class.java, R.id.navProfile to ProfileFrag::class.java).forEach { (id, type) ->
            a.findViewById<View>(id).performClick()
            waitUntil(type.simpleName) { type.isInstance(current(a)) }
            // Only the current screen is left in the manager, because loadFragment replaces frame1
            // without adding to the back stack.
            assertEquals(listOf(current(a)), a.supportFragmentManager.fragments)
        }
        // "Sara Ali" is newUser's default name, so this shows the profile has loaded for the
        // signed-in user.
        waitUntil("the profile") { a.window.decorView.text(R.id.txtName) == "Sara Ali" }
        assertEquals(0, a.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun backAfterATabSwitchNeverShowsTwoScreens() {
        signIn()
        val a = home().get()
        // Each rows call waits for two rows and taps the first, going from a main category to its
        // subcategories and then to merchants.
        rows(a, R.id.recyclerHomeViewMainCats, 2, 0)
        rows(a, R.id.recyclerViewSubCat, 2, 0)
        rows(a, R.id.recycler_viewMerchantIndex, 2)
        assertTrue(current(a) is MerchantsPerCategory)
        // loadFragment pops the whole drill-down back stack before showing My orders.
        a.findViewById<View>(R.id.navMyOrders).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        a.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(MyOrders::class.java), a.supportFragmentManager.fragments.map { it.javaClass })
        // With nothing left on the back stack, Back finishes the activity instead of showing a
        // second screen.
        assertTrue(a.isFinishing)
    }

    @Test
    fun recreationKeepsTheShownScreen() {
        signIn()
        val controller = home()
        controller.get().findViewById<View>(R.id.navProfile).performClick()
        waitUntil("the profile") { controller.get().window.decorView.text(R.id.txtName).isNotEmpty() }
        // onCreate loads HomeFrag only when there is no saved state, so the fragment manager
        // restores ProfileFrag here.
        controller.recreate()
        assertTrue(current(controller.get()) is ProfileFrag)
        waitUntil("the profile again") { controller.get().window.decorView.text(R.id.txtName).isNotEmpty() }
    }
}
