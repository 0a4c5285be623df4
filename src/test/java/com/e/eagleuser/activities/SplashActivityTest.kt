package com.e.eagleuser.activities

import android.Manifest
import com.e.eagleuser.AppTest
import com.e.eagleuser.otherutils.SharedHelper
import com.karumi.dexter.DexterActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SplashActivityTest : AppTest() {

    private fun grant() = shadowOf(app).grantPermissions(
        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private fun launchAndWait(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: String? = null
        waitUntil("the splash to move on") { next = nextStarted(splash)?.component?.className; next != null }
        return next
    }

    @Test
    fun storesEnglishAndOpensLoginWithoutToken() {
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
    fun asksForPermissionsBeforeRouting() {
        assertEquals(DexterActivity::class.java.name, launchAndWait())
    }
}
