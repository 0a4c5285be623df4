/*
 * Applies the checked row of the international weight dialog, which LocalWeightClickListener opens
 * when deliveryType is "2". It writes to the same text field and the same localWeight field that
 * the local weight dialog uses.
 */
package com.e.eagleuser.fragments.transportation

import android.content.DialogInterface
import android.util.Log
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.e.eagleuser.R

internal class InternationalWeightConfirmListener(private val parent: LocalWeightClickListener) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        val listView = (di as AlertDialog).listView
        val checkedPos =
            listView.checkedItemPosition

        if (parent.order.arrayInternationalWeightNAME_EN.isNotEmpty()) {
            // Any exception, such as a checked position outside arrayInternationalWeightNAME_EN or
            // listtypeofInternationalWeightVALUE, is swallowed and leaves the remaining steps
            // undone.
            try {

                val localWeightTextView =
                    parent.order.requireView().findViewById<EditText>(R.id.textViewlocalWeight)
                // With no view of that id, the ?. skips setting the text, but localWeight is still
                // assigned.
                localWeightTextView?.setText(parent.order.arrayInternationalWeightNAME_EN[checkedPos])
                parent.order.localWeight =
                    parent.order.listtypeofInternationalWeightVALUE.get(checkedPos)
                Log.e("InternationalWeightConfirmListener", "onViewCreated: ${parent.order.localWeight}")

            } catch (e: Exception) {

            }
        }
    }
}
