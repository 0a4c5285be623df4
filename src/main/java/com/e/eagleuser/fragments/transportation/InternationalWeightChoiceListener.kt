/*
 * Ignores row taps in the international weight dialog; confirming reads the checked row instead.
 */
package com.e.eagleuser.fragments.transportation

import android.content.DialogInterface

internal object InternationalWeightChoiceListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {

    }

}
