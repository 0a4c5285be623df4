/*
 * Checks the screen shown after an order is placed. The order code stored under "OrderCode" must
 * appear in the note, and the copy button must put it on the clipboard and confirm it in a toast.
 * Each of the two home buttons must start HomeActivity and finish the screen.
 */
package com.e.eagleuser.activities

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.e.eagleuser.AppTest
import com.e.eagleuser.R
import com.e.eagleuser.otherutils.SharedHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class SuccessMakeOrderTest : AppTest() {

    @Test
    fun showsAndCopiesTheCodeAndBothButtonsGoHome() {
        SharedHelper.putKey(app, "OrderCode", "D000042")
        // A fresh screen is built for each button, because the click under test finishes the one
        // it is on.
        for (id in listOf(R.id.btnBackHome, R.id.icBack)) {
            val screen = Robolectric.buildActivity(SuccessMakeOrder::class.java).setup().get()
            assertTrue(screen.window.decorView.text(R.id.textViewNote).contains("for this order D000042,"))
            screen.findViewById<View>(R.id.btnCopyCode).performClick()
            // The non-null assertion fails the test early if the copy button set no clip at all.
            val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
            assertEquals("D000042", clip.getItemAt(0).text)
            assertEquals("Copied - D000042", ShadowToast.getTextOfLatestToast())
            screen.findViewById<View>(id).performClick()
            // nextStarted reads the intent the screen handed to the system, so no HomeActivity is
            // actually built here.
            assertEquals(HomeActivity::class.java.name, nextStarted(screen)!!.component!!.className)
            assertTrue(screen.isFinishing)
        }
    }
}
