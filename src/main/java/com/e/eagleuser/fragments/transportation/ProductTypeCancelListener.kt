/*
 * Does nothing on the product type dialog's cancel button, so the dialog just closes.
 */
package com.e.eagleuser.fragments.transportation

import android.content.DialogInterface

internal object ProductTypeCancelListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {

    }

}
