package app.callback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.HttpsCallableResult;
import com.vellefen.containerpaydriver.payment.PaymentActivity;

/**
 * Completion listener of the payment callable: closes the progress dialog, then leaves the screen
 * on success or shows the error's message.
 */
public class ConfirmCallback implements OnCompleteListener<HttpsCallableResult> {
    @Override
    public final void onComplete(Task<HttpsCallableResult> task) {
        this.activity.getProgressDialog().dismiss();
        if (task.isSuccessful()) {
            this.activity.finish();
        } else {
            PaymentActivity.showErrorDialog(this.activity, String.valueOf(task.getException().getMessage()));
        }
    }

    public ConfirmCallback(PaymentActivity paymentActivity) {
        this.activity = paymentActivity;
    }

    public final PaymentActivity activity;
}
