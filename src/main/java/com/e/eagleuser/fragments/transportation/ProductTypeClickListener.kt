/*
 * Shows the order's product type names in a single-choice dialog whose confirm button hands it to
 * ProductTypeConfirmListener. Cancel and row taps have no handling of their own.
 */
package com.e.eagleuser.fragments.transportation

import android.view.View
import com.e.eagleuser.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal class ProductTypeClickListener(val order: TransportationMakeOrder) :
    View.OnClickListener {

    override fun onClick(view: View) {
        // The checked index equals the list size, one past the end, so no row starts checked.
        MaterialAlertDialogBuilder(order.requireActivity())
            .setTitle(order.getString(R.string.producttype))
            .setNegativeButton(R.string.cancel, ProductTypeCancelListener)
            .setPositiveButton(R.string.view, ProductTypeConfirmListener(this))
            .setSingleChoiceItems(
                order.arrayproductTypeNAME_EN,
                order.arrayproductTypeNAME_EN.size,
                ProductTypeChoiceListener
            )
            .show()


    }
}
