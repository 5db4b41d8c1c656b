/*
 * Handles the payment screen's confirm and back buttons, reading the current amounts and
 * transaction id from the PaymentActivity it was given. Confirm parses both dollar strings and
 * calls the ConfirmPaymentRequest callable only when the balance is positive and covers the total.
 * Otherwise it shows the shared error dialog.
 */
package com.vellefen.containerpaydriver.payment

import android.view.View
import app.callback.ConfirmCallback
import com.google.firebase.functions.FirebaseFunctions
import java.util.Collections

/**
 * which picks the action: 0 confirms and 1 goes back.
 */
class PaymentClickListener(private val which: Int, private val context : PaymentActivity) : View.OnClickListener  {

    override fun onClick(v: View?) {
        when (which) {
            0 -> {
                // Drops the leading currency sign, so "$12.50" becomes "12.50" and parses to 12.5.
                val balanceText = context.walletBalance.substring(1)
                val balance = balanceText.toDoubleOrNull()

                val totalAmountText = context.totalAmount.substring(1)
                val totalAmount = totalAmountText.toDoubleOrNull()

                // A string that does not parse, such as "1,200.00" with its comma, gets the same
                // insufficient-balance message.
                if (balance != null && totalAmount != null) {
                    // The balance must cover the total: a balance of 50.00 pays a total of 50.00.
                    if (balance > 0 && totalAmount <= balance){
                        context.progressDialog.show()
                        context.functions = FirebaseFunctions.getInstance()
                        val data = Collections.singletonMap("transactionId", context.transactionId)
                        context.functions
                            .getHttpsCallable("InternalApi-ConfirmPaymentRequest")
                            .call(data)
                            .addOnCompleteListener(ConfirmCallback(context))
                    }
                    else {
                        PaymentActivity.showErrorDialog(context,
                            "Unable to confirm payment as your wallet has insufficient balance")
                    }
                }
                else {
                    PaymentActivity.showErrorDialog(context,
                        "Unable to confirm payment as your wallet has insufficient balance")
                }
            }
            // Back leaves the screen without any server call.
            1 -> {
                context.onBackPressed()
            }
        }
    }
}
