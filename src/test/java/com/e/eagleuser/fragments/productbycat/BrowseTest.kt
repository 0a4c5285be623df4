/*
 * Walks the category flow: main category, then sub-category, merchant and product, and back again.
 * Each list must keep its rows after each step back, even when a reload fails. The tests also
 * check the message for a sub-category with no merchants, and that merchant info dials the
 * merchant. rows, show, settle and leaveBeforeTheAnswers come from AppTest; a fourth argument to
 * rows picks the row that is then tapped.
 */
package com.e.eagleuser.fragments.productbycat

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.e.eagleuser.AppTest
import com.e.eagleuser.R
import com.e.eagleuser.activities.HomeActivity
import com.e.eagleuser.otherutils.SharedHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class BrowseTest : AppTest() {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Counts only laid-out children, so every row checked must be on screen.
     */
    private fun names(list: RecyclerView, id: Int) = (0 until list.childCount).map { list.getChildAt(it).text(id) }

    @Test
    fun browsesToAProductAndBackWithEachRowOnce() {
        signIn()
        val a = home().get()
        rows(a, R.id.recyclerHomeViewMainCats, 2, 0)
        assertEquals(listOf("Phones", "Computers"), names(rows(a, R.id.recyclerViewSubCat, 2, 0), R.id.txtOther))
        assertEquals(listOf("Tech Corner", "Phone Plaza"), names(rows(a, R.id.recycler_viewMerchantIndex, 2, 0), R.id.tv_company_name))
        val products = rows(a, R.id.recycler_AllProducts, 2)
        assertEquals(listOf("هاتف ذكي A1", "سماعات لاسلكية"), names(products, R.id.tvProductNAme))
        a.findViewById<View>(R.id.imgMerchntinfo).performClick()
        val info = latestDialog()
        assertEquals("Tech Corner", info.findViewById<TextView>(R.id.tvCompname).text.toString())
        assertEquals("Baghdad, Karrada", info.findViewById<TextView>(R.id.tvAddress).text.toString())
        info.findViewById<View>(R.id.cancelBtn).performClick()
        assertFalse(info.isShowing)

        rows(a, R.id.recycler_AllProducts, 2, 1)
        // Tapping the second product must open its details and store product id 2.
        assertTrue(current(a) is ProductDetails)
        assertEquals("2", SharedHelper.getKey(app, "ProductID"))
        waitUntil("the details") { a.findViewById<TextView>(R.id.Tv_Title)?.text?.isNotEmpty() == true }
        a.findViewById<View>(R.id.ic_back).performClick(); idle()
        assertTrue(current(a) is MerchantProducts)
        // the re-created view's info button is set up by the reload's answer
        waitUntil("the reload") { a.findViewById<View>(R.id.imgMerchntinfo).hasOnClickListeners() }
        // After going back, the reloaded product list must hold its two rows once, not twice.
        assertEquals(2, a.findViewById<RecyclerView>(R.id.recycler_AllProducts).adapter!!.itemCount)
        a.findViewById<View>(R.id.ic_back).performClick(); idle()
        rows(a, R.id.recycler_viewMerchantIndex, 2)
        SharedHelper.putKey(app, "USER_TOKEN", "expired") // the reload of the sub categories fails
        a.findViewById<View>(R.id.ic_back).performClick(); settle()
        // The failed reload must leave the two sub-categories shown before, neither emptied nor
        // doubled.
        assertEquals(listOf("Phones", "Computers"), names(rows(a, R.id.recyclerViewSubCat, 2), R.id.txtOther))
    }

    @Test
    fun showsTheMessageForASubCategoryWithoutMerchants() {
        signIn()
        // Sub-category 1's second row is one with no merchants.
        SharedHelper.putKey(app, "SUBCATIDOFMAIN", "1")
        val a = show(SubCatOfProducts()).requireActivity()
        rows(a, R.id.recyclerViewSubCat, 2, 1)
        waitUntil("the message") { ShadowToast.getTextOfLatestToast() != null }
        val message = a.findViewById<TextView>(R.id.TV_not_found)
        assertEquals("No merchant found in this category", ShadowToast.getTextOfLatestToast())
        // The not-found label shows the same text as the toast.
        assertEquals(ShadowToast.getTextOfLatestToast(), message.text.toString())
        assertEquals(View.VISIBLE, message.visibility)
        assertEquals(0, a.findViewById<RecyclerView>(R.id.recycler_viewMerchantIndex).adapter!!.itemCount)
    }

    @Test
    fun merchantInfoDialsTheMerchantAndLeavingBeforeTheAnswerKeepsTheApp() {
        signIn()
        SharedHelper.putKey(app, "MerchantID", "3")
        val a = show(MerchantProducts()).requireActivity()
        rows(a, R.id.recycler_AllProducts, 1)
        a.findViewById<View>(R.id.imgMerchntinfo).performClick()
        latestDialog().findViewById<View>(R.id.btnCall).performClick()
        val call = nextStarted(a)!!
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:07701110003", call.dataString)
        // A new MerchantProducts replaces the current one, so its load is still pending when the
        // helper leaves the screen.
        a.supportFragmentManager.beginTransaction().replace(R.id.frame1, MerchantProducts()).addToBackStack(null).commit()
        leaveBeforeTheAnswers(home = a as HomeActivity)
    }
}
