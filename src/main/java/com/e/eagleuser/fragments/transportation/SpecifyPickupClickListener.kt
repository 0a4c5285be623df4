/*
 * Opens a single-choice dialog of the order's pickup options, whose confirm button is handled by
 * SpecifyPickupConfirmListener. Cancel and row taps do nothing themselves.
 */
package com.e.eagleuser.fragments.transportation

import android.view.View
import com.e.eagleuser.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal class SpecifyPickupClickListener(val order: TransportationMakeOrder) :
    View.OnClickListener {

    override fun onClick(view: View) {
        // Giving the list size as the checked index, one past the last option, leaves nothing
        // checked when the dialog opens.
        MaterialAlertDialogBuilder(order.requireActivity())
            .setTitle(R.string.specify_pickup)
            .setNegativeButton(R.string.cancel, SpecifyPickupCancelListener)
            .setPositiveButton(R.string.view, SpecifyPickupConfirmListener(this))
            .setSingleChoiceItems(
                order.arraySpcifyPickupWeightNAME_EN,
                order.arraySpcifyPickupWeightNAME_EN.size,
                SpecifyPickupChoiceListener
            )
            .show()


    }
}
