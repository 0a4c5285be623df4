/*
 * Robolectric tests of SplashActivity's routing. Each test launches the splash, lets its delay
 * pass, then reads which activity it started. With the permissions granted it opens Login without
 * a token and Home with one. Without them it first opens Dexter's request screen and still goes on
 * when all are denied. If it is destroyed before the delay, nothing opens.
 */
package com.e.eagleuser.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper.getMainLooper
import com.e.eagleuser.AppTest
import com.e.eagleuser.otherutils.SharedHelper
import com.karumi.dexter.DexterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class SplashActivityTest : AppTest() {

    private val permissions = arrayOf(
        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * With all three granted, Dexter has nothing to ask, so the splash goes straight to routing.
     */
    private fun grant() = shadowOf(app).grantPermissions(*permissions)

    private fun launchAndWait(splash: SplashActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()): String? {
        // Advances the looper clock two seconds so the splash's delayed step can run, then polls
        // in real time for what it started.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))
        var next: String? = null
        waitUntil("the splash to move on") { next = nextStarted(splash)?.component?.className; next != null }
        return next
    }

    @Test
    fun storesEnglishAndOpensLoginWithoutToken() {
        // Clears the "en" the base class writes before each test, so the assertion below shows the
        // splash stores it itself.
        SharedHelper.putKey(app, "Language", "")
        grant()
        assertEquals(LoginActivity::class.java.name, launchAndWait())
        assertEquals("en", SharedHelper.getKey(app, "Language"))
    }

    @Test
    fun opensHomeWithToken() {
        signIn()
        grant()
        assertEquals(HomeActivity::class.java.name, launchAndWait())
    }

    @Test
    fun asksForPermissionsBeforeRoutingAndGoesOnWhenDenied() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Without the permissions, the first thing started is Dexter's request activity.
        assertEquals(DexterActivity::class.java.name, launchAndWait(splash))
        val ask = Intent(app, DexterActivity::class.java)
        Robolectric.buildActivity(DexterActivity::class.java, ask).setup().get()
            .onRequestPermissionsResult(42, permissions, IntArray(permissions.size) { PackageManager.PERMISSION_DENIED })
        // After the denial the splash still routes on, to Login here because no token was stored.
        assertEquals(LoginActivity::class.java.name, launchAndWait(splash))
        assertEquals("You Denied The Permission Profile Picture Will Not Be Upload Now", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun leavingBeforeTheDelayOpensNothing() {
        grant()
        // The splash is destroyed before its delay ends, then the clock and real time are run past
        // it; nothing may be started.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().pause().stop().destroy().get()
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3))
        settle(2500)
        assertNull(nextStarted(splash))
    }
}
