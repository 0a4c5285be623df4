/*
 * Robolectric tests of LoginActivity. A good login must store a token the server accepts and open
 * HomeActivity while finishing the form. Empty fields must be flagged one at a time with no
 * request sent. A wrong password must show the server's message and store nothing.
 */
package com.e.eagleuser.activities

import android.view.View
import android.widget.EditText
import com.e.eagleuser.AppTest
import com.e.eagleuser.R
import com.e.eagleuser.otherutils.SharedHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class LoginActivityTest : AppTest() {

    /**
     * Each call builds a new login screen, fills both fields and taps the button.
     */
    private fun login(email: String, password: String) = Robolectric.buildActivity(LoginActivity::class.java).setup().get().apply {
        findViewById<EditText>(R.id.etEmail).setText(email)
        findViewById<EditText>(R.id.etPassword).setText(password)
        findViewById<View>(R.id.btnLogin).performClick()
    }

    @Test
    fun logsInToHomeAndLinksToSignup() {
        val a = login(newUser().first, "secret1")
        var next: String? = null
        // The reply comes asynchronously, so the test polls until an activity has been started.
        waitUntil("home") { next = nextStarted(a)?.component?.className; next != null }
        assertEquals(HomeActivity::class.java.name, next)
        assertTrue(a.isFinishing)
        // The stored token must be one the profile endpoint accepts.
        assertTrue(call("/client/profile", token = SharedHelper.getKey(app, "USER_TOKEN")).getBoolean("isSuccess"))

        val form = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        form.findViewById<View>(R.id.tvSignup).performClick()
        assertEquals(SignupActivity::class.java.name, nextStarted(form)?.component?.className)
    }

    @Test
    fun emptyFieldOrWrongPasswordKeepsTheForm() {
        val email = newUser().first
        val noEmail = login("", "secret1")
        val noPassword = login(email, "")
        assertEquals("Required", noEmail.findViewById<EditText>(R.id.etEmail).error?.toString())
        // Email is filled here, so only the password is flagged.
        assertNull(noPassword.findViewById<EditText>(R.id.etEmail).error)
        assertEquals("Required", noPassword.findViewById<EditText>(R.id.etPassword).error?.toString())
        // getLogin shows a dialog before posting, so no dialog at all means no request was sent.
        assertNull("no request", latestDialog())

        val wrong = login(email, "secret2")
        waitUntil("the error") { wrong.findViewById<View>(R.id.tv_msg).visibility == View.VISIBLE }
        // This text comes from the server's errors.message in its reply.
        assertEquals("Wrong e-mail or password", wrong.window.decorView.text(R.id.tv_msg))
        listOf(noEmail, noPassword, wrong).forEach { assertNull(nextStarted(it)); assertFalse(it.isFinishing) }
        // A failed login writes nothing, so the key reads back empty as SharedHelper gives for
        // unset keys.
        assertEquals("", SharedHelper.getKey(app, "USER_TOKEN"))
    }
}
