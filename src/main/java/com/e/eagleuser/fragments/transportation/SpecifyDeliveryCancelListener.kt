/*
 * Does nothing on the specify-delivery dialog's cancel button, so the dialog just closes.
 */
package com.e.eagleuser.fragments.transportation

import android.content.DialogInterface

internal object SpecifyDeliveryCancelListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {

    }

}
