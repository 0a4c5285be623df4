/*
 * Robolectric tests of the settings screen: About us opens and goes back to Settings, and each
 * language button restarts the app through the splash screen. The choose extension opens the
 * language popup and presses one of its buttons. It checks that the current activity is finishing
 * and returns the class of the activity started next. assertLanguage then checks that the stored
 * Language key, the JVM default locale and the app's resource configuration all agree.
 */
package com.e.eagleuser.fragments.profile

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.e.eagleuser.AppTest
import com.e.eagleuser.R
import com.e.eagleuser.activities.SplashActivity
import com.e.eagleuser.fragments.profile.settings.ContactUs
import com.e.eagleuser.otherutils.LocaleUtils
import com.e.eagleuser.otherutils.SharedHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.util.Locale

class SettingsTest : AppTest() {

    private fun FragmentActivity.tap(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Picks a language in the popup; answers the screen the app restarts with. */
    private fun FragmentActivity.choose(button: Int): String? {
        tap(R.id.rlLanguage)
        (latestDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(isFinishing)
        return nextStarted(this)?.component?.className
    }

    private fun assertLanguage(code: String) {
        assertEquals(code, SharedHelper.getKey(app, "Language"))
        assertEquals(code, Locale.getDefault().language)
        assertEquals(code, app.resources.configuration.locales[0].language)
    }

    @Test
    fun aboutUsOpensAndArabicRestartsThroughTheSplash() {
        signIn()
        val a = home().get()
        a.tap(R.id.navProfile)
        // The profile tab fills txtName from a server answer, so the settings icon is tapped only
        // after the name has arrived.
        waitUntil("the profile") { a.window.decorView.text(R.id.txtName).isNotEmpty() }
        a.tap(R.id.imgSettings)
        assertTrue(current(a) is Settings)
        a.tap(R.id.rlAboutus)
        assertTrue(current(a) is ContactUs)
        a.tap(R.id.imgBack)
        assertTrue(current(a) is Settings)

        // The positive button gives Arabic; the negative one, used in the next test, gives
        // English.
        assertEquals(SplashActivity::class.java.name, a.choose(DialogInterface.BUTTON_POSITIVE))
        assertLanguage("ar")
    }

    @Test
    fun englishReplacesArabic() {
        // Arabic is both stored and applied before the screen is shown, so English has something
        // to replace.
        SharedHelper.putKey(app, "Language", "ar")
        LocaleUtils.setLocale(app, 0)
        val a = show(Settings()).requireActivity()
        assertEquals(SplashActivity::class.java.name, a.choose(DialogInterface.BUTTON_NEGATIVE))
        assertLanguage("en")
    }
}
