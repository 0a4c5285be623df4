/*
 * Stores the checked pickup option in the order and shows or hides the pickup date row to match.
 * The name at the checked position goes into the pickup time field, and the same-position entry of
 * listtypeofSpcifyPickupWeightVALUE goes into SpcifyPickup. That value then sets the visibility of
 * llSpecifyPickupDate.
 */
package com.e.eagleuser.fragments.transportation

import android.content.DialogInterface
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.e.eagleuser.R

internal class SpecifyPickupConfirmListener(private val parent: SpecifyPickupClickListener) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        val listView = (di as AlertDialog).listView
        val checkedPos =
            listView.checkedItemPosition

        if (parent.order.arraySpcifyPickupWeightNAME_EN.isNotEmpty()) {
            // An exception from any step, such as an index outside either array, is swallowed and
            // the later steps are skipped.
            try {

                val pickupTimeTextView =
                    parent.order.requireView().findViewById<EditText>(R.id.textViewSpcifyPickupTime)

                pickupTimeTextView.setText(parent.order.arraySpcifyPickupWeightNAME_EN[checkedPos])
                parent.order.SpcifyPickup =
                    parent.order.listtypeofSpcifyPickupWeightVALUE.get(checkedPos)
                Log.e("SpecifyPickupConfirmListener", "onViewCreated: ${parent.order.SpcifyPickup}")

                // Only the exact string "0" hides the date row, with GONE so it leaves no gap;
                // every other value shows it, so choosing again can bring it back.
                if(parent.order.SpcifyPickup=="0"){
                    val pickupDateRow =
                        parent.order.requireView()
                            .findViewById<LinearLayout>(R.id.llSpecifyPickupDate)
                    pickupDateRow.visibility = View.GONE
                }else{
                    val pickupDateRow =
                        parent.order.requireView()
                            .findViewById<LinearLayout>(R.id.llSpecifyPickupDate)
                    pickupDateRow.visibility = View.VISIBLE
                }


            } catch (e: Exception) {

            }
        }
    }
}
