/*
 * Opens a single-choice dialog listing the order's delivery type names. The confirm button hands
 * the dialog to DeliveryTypeConfirmListener, which reads the checked row. Cancel and row taps have
 * no handling of their own.
 */
package com.e.eagleuser.fragments.transportation

import android.view.View
import com.e.eagleuser.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal class DeliveryTypeClickListener(val order: TransportationMakeOrder) : View.OnClickListener {
    override fun onClick(view: View) {
        // The checked index is the list size, one past the last name, so no listed name starts
        // checked.
        MaterialAlertDialogBuilder(order.requireActivity())
            .setTitle(order.getString(R.string.typeofdeliverypop))
            .setNegativeButton(R.string.cancel, DeliveryTypeCancelListener)
            .setPositiveButton(order.getString(R.string.view), DeliveryTypeConfirmListener(this))
            .setSingleChoiceItems(
                order.arraydeliveryTypeNAME_EN,
                order.arraydeliveryTypeNAME_EN.size,
                DeliveryTypeChoiceListener
            )
            .show()

    }
}
