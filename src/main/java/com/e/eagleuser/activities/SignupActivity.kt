/*
 * Collects the registration form, checks it field by field, and posts it with Fuel as form
 * parameters to a registration endpoint. The Signup button runs validationCheck first and calls
 * getSignup only when it returns true. getSignup shows a progress dialog and sends the fields. Its
 * callback closes the dialog and puts either the server's English message or the error text in
 * tv_msg. DataSignup models the JSON reply, and its nested Des turns the response body into one
 * with Gson. Back finishes this screen; Login opens LoginActivity on top of it without finishing
 * it.
 */
package com.e.eagleuser.activities

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.e.eagleuser.R
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_signup.*

class SignupActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)

        imgBack?.setOnClickListener {
            finish()
        }

        btnSignup?.setOnClickListener {
            if (validationCheck())
                getSignup()
        }

        btnLogin?.setOnClickListener{
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }


    // Flags only the first empty field, checked in order: name, email, mobile, password,
    // confirmation, address, or a confirmation that differs from the password. Returns true only
    // when all six are non-empty and the two passwords match.
    fun validationCheck():Boolean{

        if (etName.text.isNullOrEmpty()){
            etName.error = "Required"
        }
        else if (etEmail.text.isNullOrEmpty()){
            etEmail.error = "Required"
        }
        else if (etMob.text.isNullOrEmpty()){
            etMob.error = "Required"
        }
        else if (etPassword.text.isNullOrEmpty()){
            etPassword.error = "Required"
        }
        else if (etPasswordConfirm.text.isNullOrEmpty()){
            etPasswordConfirm.error = "Required"
        }
        else if (etPasswordConfirm.text.toString() != etPassword.text.toString()){
            etPasswordConfirm.error = "Passwords do not match"
        }
        else if (etAddress.text.isNullOrEmpty()){
            etAddress.error = "Required"
        }else{
            return true
        }

        return false
    }

    fun getSignup(){

        // coordinates are sent as fixed values
        val list = listOf("name" to etName?.text.toString(), "email" to etEmail?.text.toString(),
            "phone" to etMob?.text.toString(), "password" to etPassword?.text.toString(),
        "address" to etAddress?.text.toString(),"lat" to "44", "long" to "55")

        val progress = ProgressDialog(this)
        progress.setTitle("Loading")
        progress.setMessage("Please wait")
        progress.show()

        // responseObject feeds the body to Des, and the callback's result destructures into data
        // on success or error on failure, with one of the two null.
        Fuel.post("https://api.shop-backend.example/auth/client/register?", list)
            .responseObject(DataSignup.Des()) { _, _, result ->
                val (data, error) = result
                Log.e("SignupActivity", "getSignup: $data")
                Log.e("SignupActivity", "getSignup: $error")
                // The dialog is dismissed before either branch runs, so it closes on success and
                // on failure alike.
                progress.dismiss()

                // The server's message shows whether the account was created or refused. A network
                // or parse error leaves data null, and the error's own message shows instead.
                if (data != null){
                    tv_msg?.visibility = View.VISIBLE
                    tv_msg?.text = data.Message_en
                }else{

                    tv_msg?.visibility = View.VISIBLE
                    tv_msg?.text = error?.message
                }

            }

    }

    // Property names must match the reply's JSON keys, because Gson maps fields by name and no
    // annotations rename them here.
    data class DataSignup(
        val Message: String,
        val Message_en: String,
        val errors: Errors,
        val isSuccess: Boolean
    ){
        /**
         * message is typed Any, so Gson fills it with whatever JSON shape arrives, such as a
         * string, a map or a list.
         */
        data class Errors(
            val errorno: Int,
            val message: Any
        )
        class Des : ResponseDeserializable<DataSignup> {
            override fun deserialize(content: String): DataSignup {
                // A new Gson is built for each response; it builds DataSignup from its fields, not
                // through the constructor.
                return Gson().fromJson(content, DataSignup::class.java)
            }

        }
    }
}
