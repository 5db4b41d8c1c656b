package app.callback;

import android.content.DialogInterface;

import com.vellefen.containerpaydriver.payment.PaymentActivity;

/**
 * The error dialog's OK: closes it and the progress dialog, leaving the driver on the screen.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.getProgressDialog().dismiss();
    }

    public DismissClickListener(PaymentActivity paymentActivity) {
        this.activity = paymentActivity;
    }

    public final PaymentActivity activity;
}
