/*
 * Click handler for one row of a TransactionDetailAdapter that opens PaymentActivity. The row's
 * recipient business name and id are read from the adapter's transactions list at click time,
 * using the stored position. The total amount and breakdown strings are fixed when the listener is
 * built. The adapter's totalWalletBalance is also passed, and the adapter's context starts the
 * activity.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.vellefen.containerpaydriver.payment.PaymentActivity;

public final class PaymentClickListener implements View.OnClickListener {


    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.adapter.context, PaymentActivity.class);
        intent.putExtra("recipientBusinessName", this.adapter.transactions.get(this.position).recipientBusinessName);
        intent.putExtra("totalAmount", this.totalAmount);
        intent.putExtra("breakdown", this.breakdown);
        intent.putExtra("id", this.adapter.transactions.get(this.position).id);
        intent.putExtra("totalWalletBalance", this.adapter.totalWalletBalance);
        this.adapter.context.startActivity(intent);
    }

    public PaymentClickListener(TransactionDetailAdapter transactionDetailAdapter, int position, String totalAmount, String breakdown) {
        this.adapter = transactionDetailAdapter;
        this.position = position;
        this.totalAmount = totalAmount;
        this.breakdown = breakdown;
    }

    public final TransactionDetailAdapter adapter;
    public final int position;
    public final String totalAmount;
    public final String breakdown;
}
