/*
 * Shows a single-choice dialog of the order fragment's delivery time names, wiring cancel to a
 * shared listener and the view button to a listener given this instance.
 */
package com.e.eagleuser.fragments.transportation

import android.content.DialogInterface
import android.view.View
import com.e.eagleuser.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class DeliveryOptionClickListener(val order: TransportationMakeOrder) : View.OnClickListener {
    override fun onClick(view: View) {

        MaterialAlertDialogBuilder(order.requireActivity())
            .setTitle(R.string.specify_delivery)
            .setNegativeButton(R.string.cancel, SpecifyDeliveryCancelListener)
            .setPositiveButton(R.string.view, SpecifyDeliveryConfirmListener(this))
            .setSingleChoiceItems(
                order.arrayhasDeliveryTimeNAME_EN,
                order.arrayhasDeliveryTimeNAME_EN.size
            ) { _: DialogInterface, _: Int ->

            }.show()
    }
}
