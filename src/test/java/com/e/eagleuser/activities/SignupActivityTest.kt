/*
 * Robolectric tests of SignupActivity, opened through the login screen's link. A full form must
 * create an account that can log in with the given details. Each empty field or a password
 * mismatch must be flagged before any request, and an e-mail already in use must be refused with
 * the server's reason.
 */
package com.e.eagleuser.activities

import android.view.View
import android.widget.EditText
import com.e.eagleuser.AppTest
import com.e.eagleuser.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric

class SignupActivityTest : AppTest() {

    /**
     * Field order matches the values passed to signup.
     */
    private val ids = listOf(R.id.etName, R.id.etEmail, R.id.etMob, R.id.etPassword, R.id.etPasswordConfirm, R.id.etAddress)

    /** Opens sign up from the login screen's link, fills [values] in order and sends the form. */
    private fun signup(vararg values: String): SignupActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tvSignup).performClick()
        return Robolectric.buildActivity(SignupActivity::class.java, nextStarted(login)).setup().get().apply {
            // zip stops at the shorter list, so passing fewer values leaves the later fields
            // empty.
            ids.zip(values).forEach { (id, v) -> findViewById<EditText>(id).setText(v) }
            findViewById<View>(R.id.btnSignup).performClick()
        }
    }

    @Test
    fun registersShowsTheMessageAndTheAccountLogsIn() {
        // nanoTime keeps the e-mail unused, since the back end keeps accounts between tests.
        val email = "s${System.nanoTime()}@mail.example"
        val a = signup("Lina Omar", email, "0750", "pass12", "pass12", "Duhok")
        waitUntil("the message") { a.findViewById<View>(R.id.tv_msg).visibility == View.VISIBLE }
        assertEquals("Your account has been created, you can log in now", a.window.decorView.text(R.id.tv_msg))
        val token = call("/auth/client/login", mapOf("email" to email, "password" to "pass12")).getString("token")
        val p = call("/client/profile", token = token)
        // The name is stored split, "Lina Omar" as Lina and Omar.
        assertEquals(listOf("Lina", "Omar", "0750", "Duhok"), listOf("FirstName", "LastName", "Phone", "Address").map(p::getString))
    }

    @Test
    fun firstEmptyFieldOrMismatchIsFlaggedAndTakenEmailShowsTheReason() {
        val values = listOf("Lina Omar", "x@mail.example", "0750", "pass12", "pass12", "Duhok")
        // With the first i values filled, field i is the first empty one; for example i = 2 fills
        // name and e-mail, so only the mobile field must read Required.
        for (i in ids.indices) {
            val a = signup(*values.take(i).toTypedArray())
            ids.forEachIndexed { j, id -> assertEquals(if (i == j) "Required" else null, a.findViewById<EditText>(id).error?.toString()) }
        }
        val mismatch = signup("Lina Omar", "x@mail.example", "0750", "pass12", "pass21", "Duhok")
        assertEquals("Passwords do not match", mismatch.findViewById<EditText>(R.id.etPasswordConfirm).error?.toString())
        // None of the invalid forms showed a dialog, so none sent a request.
        assertNull("no request", latestDialog())

        val email = newUser().first
        val a = signup("Lina Omar", email, "0750", "pass12", "pass12", "Duhok")
        // The dialog going from shown to dismissed marks that the reply has been handled.
        waitUntil("the reply") { latestDialog()?.isShowing == false }
        assertEquals("This e-mail is already registered", a.window.decorView.text(R.id.tv_msg))
        // pass12 must not log in the existing account, which keeps its password secret1.
        assertFalse(call("/auth/client/login", mapOf("email" to email, "password" to "pass12")).getBoolean("isSuccess"))
    }
}
