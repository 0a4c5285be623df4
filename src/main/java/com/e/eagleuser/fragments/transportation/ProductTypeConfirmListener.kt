/*
 * Copies the checked product type into the order. The name at the checked position is shown in the
 * product type field, and the value at that position in listtypeofproductTypeVALUE becomes
 * productType.
 */
package com.e.eagleuser.fragments.transportation

import android.content.DialogInterface
import android.util.Log
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.e.eagleuser.R

internal class ProductTypeConfirmListener(private val parent: ProductTypeClickListener) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        val listView = (di as AlertDialog).listView
        val checkedPos =
            listView.checkedItemPosition

        if (parent.order.arrayproductTypeNAME_EN.isNotEmpty()) {
            // Names and values are read by the same position, so both must keep the same order;
            // any exception from either lookup is swallowed and leaves later steps undone.
            try {

                val productTypeTextView =
                    parent.order.requireView().findViewById<EditText>(R.id.textViewproductType)

                productTypeTextView.setText(parent.order.arrayproductTypeNAME_EN[checkedPos])
                parent.order.productType =
                    parent.order.listtypeofproductTypeVALUE.get(checkedPos)
                Log.e("ProductTypeConfirmListener", "onViewCreated: ${parent.order.productType}")


            } catch (e: Exception) {

            }
        }
    }
}
