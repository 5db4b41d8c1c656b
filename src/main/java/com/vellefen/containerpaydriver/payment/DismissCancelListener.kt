/*
 * A dialog button listener that closes the dialog by dismissing and then cancelling it, and does
 * nothing when the dialog is null.
 */
package com.vellefen.containerpaydriver.payment

import android.content.DialogInterface

object DismissCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        dialog?.cancel()
    }

}
