/*
 * Chooses which weight dialog to show from the order's deliveryType. Code "2" lists the
 * international weights and is confirmed by InternationalWeightConfirmListener; code "1" lists the
 * local weights and is confirmed by LocalWeightConfirmListener. Both confirm listeners write to
 * the same localWeight field and text view. The delivery type must therefore be set first, through
 * DeliveryTypeConfirmListener.
 */
package com.e.eagleuser.fragments.transportation

import android.view.View
import android.widget.Toast
import com.e.eagleuser.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal class LocalWeightClickListener(val order: TransportationMakeOrder) : View.OnClickListener {
    override fun onClick(view: View) {
        // deliveryType is compared as a string, so only the exact texts "2" and "1" open a dialog.
        if (order.deliveryType == "2") {
            MaterialAlertDialogBuilder(order.requireActivity())
                .setTitle(R.string.weight_of_the_shipment)
                .setNegativeButton(R.string.cancel, InternationalWeightCancelListener)
                .setPositiveButton(R.string.view, InternationalWeightConfirmListener(this))
                .setSingleChoiceItems(
                    order.arrayInternationalWeightNAME_EN,
                    order.arrayInternationalWeightNAME_EN.size,
                    InternationalWeightChoiceListener
                )
                .show()
        } else if (order.deliveryType == "1") {
            // As in the other branch, the checked index is the list size, one past the last
            // weight, so the dialog opens with nothing checked.
            MaterialAlertDialogBuilder(order.requireActivity())
                .setTitle(R.string.weight_of_the_shipment)
                .setNegativeButton(R.string.cancel, LocalWeightCancelListener)
                .setPositiveButton(R.string.view, LocalWeightConfirmListener(this))
                .setSingleChoiceItems(
                    order.arraylocalWeightNAME_EN,
                    order.arraylocalWeightNAME_EN.size,
                    LocalWeightChoiceListener
                )
                .show()
        } else {
            // With no delivery type yet, or any other code, it only asks the user to choose a
            // delivery type first.
            Toast.makeText(
                order.requireActivity(),
                order.getString(R.string.plsselectdeliverytypefirst),
                Toast.LENGTH_SHORT
            ).show()
        }

    }
}
