/*
 * Login screen: the button checks the two fields and, only if both are filled, posts them as form
 * parameters. A successful reply stores the token under USER_TOKEN and opens HomeActivity as the
 * only screen; any other reply keeps the form and shows a message. The sign-up link opens
 * SignupActivity on top of this screen.
 */
package com.e.eagleuser.activities

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.e.eagleuser.R
import com.e.eagleuser.otherutils.SharedHelper
import com.github.kittinunf.fuel.Fuel
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // validationCheck runs first, so an empty field never reaches getLogin and no progress
        // dialog or request is made.
        btnLogin?.setOnClickListener {
            if (validationCheck())
                getLogin()
        }

        tvSignup?.setOnClickListener {
            startActivity(Intent(this, SignupActivity::class.java))
        }
    }

    // Flags only the first empty field: email, then password.
    fun validationCheck(): Boolean {

        if (etEmail.text.isNullOrEmpty()) {
            etEmail.error = "Required"
        } else if (etPassword.text.isNullOrEmpty()) {
            etPassword.error = "Required"
        } else {
            return true
        }

        return false
    }

    // On success the token is stored and HomeActivity replaces the task; otherwise the form stays
    // with the error shown in tv_msg.
    fun getLogin() {

        val list = listOf("email" to etEmail?.text.toString(), "password" to etPassword?.text.toString())

        val progress = ProgressDialog(this)
        progress.setTitle("Loading")
        progress.setMessage("Please wait")
        progress.show()

        // When backend.url is set, EagleApp's Fuel interceptor rewrites this host to that base and
        // keeps /auth/client/login.
        Fuel.post("https://api.shop-backend.example/auth/client/login", list)
            .responseObject(DataLogin.Deserialize()) { _, _, result ->
                val (data, error) = result
                // The dialog is dismissed before branching, so it closes on success and on failure
                // alike.
                progress.dismiss()

                if (data?.isSuccess == true) {
                    SharedHelper.putKey(this, "USER_TOKEN", data.token)
                    startActivity(Intent(this, HomeActivity::class.java))
                    // finishAffinity closes this screen and any below it in the task, so Back from
                    // Home does not return to the login form.
                    finishAffinity()
                } else {
                    tv_msg?.visibility = View.VISIBLE
                    // The server's errors.message is preferred; Fuel's own error text is used only
                    // when the reply gave none, such as a failed connection.
                    tv_msg?.text = data?.errors?.message?.toString() ?: error?.message
                }
            }
    }
}
