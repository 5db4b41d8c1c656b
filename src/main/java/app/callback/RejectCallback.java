package app.callback;

import com.vellefen.containerpaydriver.payment.PaymentActivity;

/**
 * Completion listener of the reject callable; it ends the same way as a confirmation.
 */
public final class RejectCallback extends ConfirmCallback {
    public RejectCallback(PaymentActivity paymentActivity) {
        super(paymentActivity);
    }
}
