/*
 * Stores the checked delivery-time choice in the order and adjusts the form to match. The checked
 * row's name is shown in the specify-delivery field, and its value becomes hasDeliveryTime. That
 * value decides whether the llSpecifyDelivery row is shown. The DeliveryOptionClickListener parent
 * is used here only for its order.
 */
package com.e.eagleuser.fragments.transportation

import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.e.eagleuser.R

internal class SpecifyDeliveryConfirmListener(private val parent: DeliveryOptionClickListener) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        val listView = (di as AlertDialog).listView
        val checkedPos =
            listView.checkedItemPosition

        if (parent.order.arrayhasDeliveryTimeNAME_EN.isNotEmpty()) {
            // Any exception, such as a position outside the arrays or a view not found, stops the
            // remaining steps without notice.
            try {

                val specifyDeliveryTextView =
                    parent.order.requireView().findViewById<EditText>(R.id.textViewSpecifyDelivery)

                specifyDeliveryTextView.setText(parent.order.arrayhasDeliveryTimeNAME_EN[checkedPos])
                parent.order.hasDeliveryTime =
                    parent.order.listtypeofhasDeliveryTimeVALUE.get(checkedPos)
                Log.e("SpecifyDeliveryConfirmListener", "onViewCreated: ${parent.order.hasDeliveryTime}")

                // A value of "0" hides the row with GONE so it takes no space; any other value,
                // for example "1", makes it visible again, so a later choice can undo an earlier
                // hide.
                if(parent.order.hasDeliveryTime=="0"){
                    val deliveryDateRow =
                        parent.order.requireView()
                            .findViewById<LinearLayout>(R.id.llSpecifyDelivery)
                    deliveryDateRow.visibility = View.GONE
                }else{
                    val deliveryDateRow =
                        parent.order.requireView()
                            .findViewById<LinearLayout>(R.id.llSpecifyDelivery)
                    deliveryDateRow.visibility = View.VISIBLE
                }


            } catch (e: Exception) {

            }
        }
    }
}
