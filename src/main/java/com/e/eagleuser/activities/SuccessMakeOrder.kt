/*
 * Confirmation screen shown after an order: it reads the code saved under "OrderCode", shows it in
 * the note text, and lets the user copy it. Both back controls open HomeActivity and call
 * finishAffinity, which clears this task so Back does not return here.
 */
package com.e.eagleuser.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.e.eagleuser.R
import com.e.eagleuser.otherutils.SharedHelper
import kotlinx.android.synthetic.main.activity_success_make_order.*

class SuccessMakeOrder : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_success_make_order)

        val orderCode = SharedHelper.getKey(applicationContext,"OrderCode")
        textViewNote?.text = "Your order has been completed successfully , the code reference number for this order $orderCode" +
                             ",Through the application code,you can inquire about the status of your order and the date of your receipt."

        icBack?.setOnClickListener {
            startActivity(Intent(this,HomeActivity::class.java))
            finishAffinity()
        }

        btnBackHome?.setOnClickListener {
            startActivity(Intent(this,HomeActivity::class.java))
            finishAffinity()
        }
        btnCopyCode?.setOnClickListener{
            // The as? cast gives null when the service is not a ClipboardManager. In that case no
            // clip is set, but the toast below still shows the code.
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            clipboard?.setPrimaryClip(ClipData.newPlainText("OrderCode", orderCode))
            Toast.makeText(this,"Copied - $orderCode",Toast.LENGTH_SHORT).show()
        }
    }
}
