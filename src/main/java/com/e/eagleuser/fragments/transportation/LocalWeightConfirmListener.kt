/*
 * Applies the checked row of the local weight dialog. Its name goes into the weight text field,
 * and the same-position entry of listtypeoflocalWeightVALUE goes into the order's localWeight.
 */
package com.e.eagleuser.fragments.transportation

import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.e.eagleuser.R

internal class LocalWeightConfirmListener(private val parent: LocalWeightClickListener) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        val listView = (di as AlertDialog).listView
        val checkedPos =
            listView.checkedItemPosition

        if (parent.order.arraylocalWeightNAME_EN.isNotEmpty()) {
            // Any exception, such as a position beyond either array, is caught silently and the
            // remaining steps are skipped.
            try {

                val localWeightTextView =
                    parent.order.requireView().findViewById<EditText>(R.id.textViewlocalWeight)
                localWeightTextView?.setText(parent.order.arraylocalWeightNAME_EN[checkedPos])
                parent.order.localWeight =
                    parent.order.listtypeoflocalWeightVALUE.get(checkedPos)

            } catch (e: Exception) {

            }
        }
    }
}
