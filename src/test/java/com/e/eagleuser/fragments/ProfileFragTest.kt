/*
 * Checks the profile tab. profile() opens the tab, waits until the name is filled in and taps
 * logout, which leaves the confirm dialog open for the caller to answer. Confirming clears the
 * token, finishes the activity and leads through the splash screen to login. Cancelling keeps the
 * session, and leaving before the server answers must not crash.
 */
package com.e.eagleuser.fragments

import android.Manifest
import android.os.Looper.getMainLooper
import android.view.View
import com.e.eagleuser.AppTest
import com.e.eagleuser.R
import com.e.eagleuser.activities.HomeActivity
import com.e.eagleuser.activities.LoginActivity
import com.e.eagleuser.activities.SplashActivity
import com.e.eagleuser.otherutils.SharedHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class ProfileFragTest : AppTest() {

    /**
     * Callers must answer the logout dialog through latestDialog, because this helper returns with
     * the dialog still showing.
     */
    private fun profile(): HomeActivity = home().get().apply {
        findViewById<View>(R.id.navProfile).performClick()
        waitUntil("the profile") { window.decorView.text(R.id.txtName).isNotEmpty() }
        findViewById<View>(R.id.btnLogout).performClick()
    }

    @Test
    fun showsTheAccountAndLogsOutToLogin() {
        val token = signIn()
        val a = profile()
        val v = a.window.decorView
        // The account number shown is compared with the id the server reports for the same token.
        assertEquals(listOf("Sara Ali", "0770", "Erbil", call("/client/profile", token = token).getInt("id").toString()),
            listOf(R.id.txtName, R.id.edtPhone, R.id.edtAddress, R.id.textViewAccountNO).map { v.text(it) })

        latestDialog().findViewById<View>(R.id.btn_ok).performClick()
        // Logout writes an empty string over the token instead of leaving the old value.
        assertEquals("", SharedHelper.getKey(app, "USER_TOKEN"))
        assertTrue(a.isFinishing)
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The splash screen is built from the intent that the finishing activity started, with the
        // permissions above already granted.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, nextStarted(a)).setup().get()
        // Moves the main looper clock two seconds ahead so that delayed splash work runs. The next
        // activity is then polled for, since its start may still come later.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))
        var next: String? = null
        // The lambda stores the class name in next, so the assertion after the wait can read it.
        waitUntil("the login screen") { next = nextStarted(splash)?.component?.className; next != null }
        assertEquals(LoginActivity::class.java.name, next)
    }

    @Test
    fun cancelledLogoutKeepsTheSession() {
        val token = signIn()
        val a = profile()
        val popup = latestDialog()
        popup.findViewById<View>(R.id.btn_cancel).performClick()
        assertFalse(popup.isShowing)
        assertEquals(token, SharedHelper.getKey(app, "USER_TOKEN"))
        assertNull(nextStarted(a))
        assertFalse(a.isFinishing)
    }

    @Test
    fun leavingBeforeTheAnswerKeepsTheApp() {
        signIn()
        leaveBeforeTheAnswers(R.id.navProfile)
    }
}
