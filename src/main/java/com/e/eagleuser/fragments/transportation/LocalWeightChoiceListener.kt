/*
 * Ignores row taps in the local weight dialog; confirming reads the checked row instead.
 */
package com.e.eagleuser.fragments.transportation

import android.content.DialogInterface

internal object LocalWeightChoiceListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {

    }

}
