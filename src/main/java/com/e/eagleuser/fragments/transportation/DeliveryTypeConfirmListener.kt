/*
 * Copies the checked delivery type from the dialog into the order. Its name goes into the
 * delivery-type text field, and the matching entry of listtypeofdeliveryserviceVALUE goes into
 * deliveryType, which LocalWeightClickListener later tests.
 */
package com.e.eagleuser.fragments.transportation

import android.content.DialogInterface
import android.util.Log
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.e.eagleuser.R

internal class DeliveryTypeConfirmListener(private val parent: DeliveryTypeClickListener) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        val listView = (di as AlertDialog).listView
        val checkedPos =
            listView.checkedItemPosition

        // The position indexes both the name array and the value list, so the two must line up;
        // for example, checked row 1 shows name 1 and stores value 1.
        if (parent.order.arraydeliveryTypeNAME_EN.isNotEmpty()) {
            // Any exception, such as a position outside either array, ends the update silently; a
            // name already shown stays even if the value lookup then fails.
            try {
                val deliveryTypeTextView =
                    parent.order.requireView().findViewById<EditText>(R.id.textViewdeliverytype)
                deliveryTypeTextView.setText(parent.order.arraydeliveryTypeNAME_EN[checkedPos])
                parent.order.deliveryType =
                    parent.order.listtypeofdeliveryserviceVALUE.get(checkedPos)
                Log.e("DeliveryTypeConfirmListener", "onViewCreated: ${parent.order.deliveryType}")
            } catch (e: Exception) {

            }
        }
    }

}
