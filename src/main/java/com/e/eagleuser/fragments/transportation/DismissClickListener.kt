/*
 * Dismisses the dialog passed in at construction whenever the attached view is clicked.
 */
package com.e.eagleuser.fragments.transportation

import android.app.Dialog
import android.view.View

class DismissClickListener( private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
