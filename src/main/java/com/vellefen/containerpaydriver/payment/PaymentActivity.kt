/*
 * Shows a payment request passed in by intent extras and lets the driver confirm it, reject it or
 * leave. onCreate applies the day or night theme, builds a non-cancelable progress dialog and
 * wires the three buttons. onStart reads the extras, parses the breakdown JSON and builds the row
 * list handed to BreakdownAdapter. Confirm and back are handled by PaymentClickListener, which
 * reads walletBalance, totalAmount, transactionId, functions and progressDialog from this
 * activity, while reject calls a Firebase callable inline. Results of the two calls go to
 * ConfirmCallback or RejectCallback, and showErrorDialog is the shared error popup.
 */
package com.vellefen.containerpaydriver.payment

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.BreakdownAdapter
import app.callback.DismissClickListener
import app.callback.RejectCallback
import app.model.Dollars
import app.model.ItemType
import app.model.NewPaymentItem
import app.model.PaymentItem
import com.vellefen.containerpaydriver.R
import com.google.firebase.functions.FirebaseFunctions
import com.google.gson.Gson
import java.util.Collections

class PaymentActivity : AppCompatActivity() {
    /**
     * Assigned FirebaseFunctions.getInstance() just before each callable call, here or in
     * PaymentClickListener; reading it before that throws.
     */
    lateinit var functions: FirebaseFunctions
    /**
     * Cleared and then replaced by the parsed breakdown in onStart; it stays empty when the extra
     * is missing or the JSON fails to parse.
     */
    var breakdownItems: MutableList<PaymentItem> = mutableListOf()
    /**
     * The rows the adapter shows, rebuilt from breakdownItems on every onStart.
     */
    val paymentRows = mutableListOf<NewPaymentItem>()
    /**
     * Sent as the transactionId argument of both callables; it is empty when the "id" extra is
     * absent.
     */
    var transactionId = ""
    /**
     * A non-cancelable spinner shown just before each callable call.
     */
    lateinit var progressDialog: AlertDialog
    /**
     * Both are dollar strings with a one-character prefix. PaymentClickListener drops the first
     * character and parses the rest, so "$0.00" gives a zero balance that fails the confirm check.
     */
    var walletBalance = "$0.00"
    var totalAmount = "$0.00"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so that inflated views use it; an undefined night
        // mode matches neither branch and changes nothing here.
        when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> {
                setTheme(R.style.DarkTheme)
                window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar_dark)
                // Clearing the flags keeps light status-bar icons on the dark bar.
                window.decorView.systemUiVisibility = 0
            }

            Configuration.UI_MODE_NIGHT_NO -> {
                setTheme(R.style.LightTheme)

                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices keep
                // the default icon colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
                window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar_light)
            }
        }

        setContentView(R.layout.activity_payment)
        val toolbar = findViewById<Toolbar>(R.id.toolbar_payment)
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(false)

        val builder = AlertDialog.Builder(this)
        // Inflated with no parent because the AlertDialog attaches the view itself.
        val customView = layoutInflater.inflate(R.layout.dialog_progress, null)
        builder.setView(customView)
        builder.setCancelable(false)
        progressDialog = builder.create()
        // A transparent window background leaves only the custom layout visible.
        progressDialog.window?.setBackgroundDrawable (ColorDrawable (Color.TRANSPARENT))

        val btnConfirm = findViewById<Button>(R.id.btn_pay)
        // Arguments 0 and 1 select the confirm and back branches in PaymentClickListener.
        btnConfirm.setOnClickListener (PaymentClickListener (0, this))

        val btnCancel = findViewById<RelativeLayout>(R.id.rlt_payment_cancel)
        btnCancel.setOnClickListener (PaymentClickListener (1, this))

        val btnReject = findViewById<RelativeLayout>(R.id.rlt_payment_reject)
        // Reject first asks for confirmation, and only the positive button calls the server.
        btnReject.setOnClickListener {
            val dialogBuilder = AlertDialog.Builder(this@PaymentActivity)
            with(dialogBuilder) {
                setTitle("Reject Payment?")
                setMessage("You cannot undo this action. To make a payment after it has been rejected, you must ask the depot to re-issue you another payment request of the same amount.")
                setCancelable(false)
                setPositiveButton("Reject")
                { dialogInterface, _ ->
                    progressDialog.show()
                    functions = FirebaseFunctions.getInstance()
                    // The callable receives a single-entry map whose key is "transactionId".
                    val data = Collections.singletonMap("transactionId", transactionId)
                    functions
                        .getHttpsCallable("InternalApi-RejectPaymentRequest")
                        .call(data)
                        .addOnCompleteListener(RejectCallback(this@PaymentActivity))
                    // The dialog closes at once while the request continues, and its result goes
                    // to RejectCallback.
                    dialogInterface.cancel()
                }
                setNegativeButton("Cancel", DismissCancelListener)
            }
            val dialog = dialogBuilder.create()
            dialog.show()
            // The buttons exist only after show(), so their colours are applied afterwards.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(ContextCompat.getColor(this@PaymentActivity, R.color.colorBlue))
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(this@PaymentActivity, R.color.colorRed))
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, including a return from the background, so both lists are
        // cleared to avoid duplicate rows.
        breakdownItems.clear()
        paymentRows.clear()
        val recipientName = intent.getStringExtra("recipientBusinessName")
        // These locals shadow the fields of the same name; the fields are set only below.
        val totalAmount = intent.getStringExtra("totalAmount")
        val breakdown = intent.getStringExtra("breakdown")
        val transactionId = intent.getStringExtra("id")
        val totalWalletBalance = intent.getStringExtra("totalWalletBalance")

        // Both fields are updated together or not at all. If either extra is missing they keep
        // their previous values, "$0.00" on the first start.
        if (totalWalletBalance != null && totalAmount != null){
            this.walletBalance = totalWalletBalance
            this.totalAmount = totalAmount
        }
        this.transactionId = transactionId ?: ""

        // Gson needs the full generic type to build PaymentItem elements rather than generic maps.
        val listType = BreakdownListType().type
        if (breakdown != null) {
            try {
                breakdownItems = Gson().fromJson(breakdown, listType)
            }
            catch (ex : Exception) {
                ex.printStackTrace()
            }
        }

        // A placeholder amount shared by every row that carries no price.
        val blankAmount = Dollars(-1, "")

        // Each item yields an ONE_ITEM row followed by a TWO_ITEM filler. Two items give item,
        // filler, item, filler, then total and filler, six rows in all.
        for (i in breakdownItems.indices) {
            val itemRow = NewPaymentItem(breakdownItems[i].name, breakdownItems[i].description,
                breakdownItems[i].referenceId, breakdownItems[i].quantity,
                breakdownItems[i].unitAmount, breakdownItems[i].subTotal, ItemType.ONE_ITEM)
            paymentRows.add(itemRow)
            paymentRows.add(NewPaymentItem("", "", "",
                "", blankAmount, blankAmount, ItemType.TWO_ITEM))
        }

        // The total amount string goes in the second field, the one that holds the description in
        // item rows.
        val totalRow = NewPaymentItem("Total", totalAmount ?: "", "",
            "", blankAmount, blankAmount, ItemType.THREE_ITEM)
        paymentRows.add(totalRow)
        paymentRows.add(NewPaymentItem("", "", "",
            "", blankAmount, blankAmount, ItemType.TWO_ITEM))

        val payToView = findViewById<TextView>(R.id.txt_pay_to)
        payToView.text = recipientName
        val totalAmountView = findViewById<TextView>(R.id.txt_total_amount)
        totalAmountView.text = totalAmount
        val paymentListView = findViewById<RecyclerView>(R.id.recycler_payment)
        paymentListView.layoutManager = LinearLayoutManager(paymentListView.context)
        // A new adapter is created on each start over the rebuilt list.
        paymentListView.adapter = BreakdownAdapter(paymentRows, this)
    }

    companion object {
        @JvmStatic
        fun showErrorDialog(activity: PaymentActivity, message: String) {
            val dialogBuilder = AlertDialog.Builder(activity)
            dialogBuilder.setTitle ("Error")
            dialogBuilder.setMessage(message)
            dialogBuilder.setCancelable(false)
            dialogBuilder.setPositiveButton("OK", DismissClickListener(activity))
            val errorDialog = dialogBuilder.create()
            errorDialog.show()
        }
    }
}
