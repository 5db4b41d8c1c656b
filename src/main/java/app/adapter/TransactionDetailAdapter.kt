package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.ItemType
import app.model.Transaction
import app.util.Strings
import com.google.gson.Gson
import com.vellefen.containerpaydriver.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * totalWalletBalance is passed unchanged to every payment screen opened from this list.
 */
class TransactionDetailAdapter(@JvmField val transactions: MutableList<Transaction>, @JvmField val context: Context, @JvmField val totalWalletBalance: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (holder.itemViewType) {
            1 -> {
                holder as TransactionDetailAdapter.DetailViewHolder
                holder.titleView.text = "Pay To ${transactions[position].recipientBusinessName}"
                // Uses the same row ids as the transaction list, but the status is hidden here.
                holder.statusView.visibility = View.GONE

                holder.userIdView.text = transactions[position].id

                val time = transactions[position].created
                val timestamp:Long = ((time.seconds*1000)+(time.nanoseconds/1000000))
                val dateFormat = SimpleDateFormat("dd/MM/yy, hh:mm a", Locale.US)
                val date = Date(timestamp)
                holder.dateView.text = dateFormat.format(date)

                val value = transactions[position].paymentDetails.totalAmount.amount.toString()
                val decimals = transactions[position].paymentDetails.totalAmount.currency != ""
                // The click listener is attached only when the amount is valid; a row bound to any
                // other amount shows no price and opens nothing, even when it is recycled.
                if (value.toIntOrNull() != -99999999 && value.toIntOrNull() != null) {
                    val formattedAmount:String =  Strings.formatAmount(value, decimals)
                    holder.priceView.text =  formattedAmount

                    val items = transactions[position].paymentDetails.breakdown
                    // The items are serialised once per bind and passed to the payment screen as a
                    // JSON string.
                    val json = Gson().toJson(items)

                    // The listener reads the list at the position captured when the row was
                    // bound, and hands PaymentActivity the already formatted total.
                    holder.detailLayout.setOnClickListener(PaymentClickListener(this, position, formattedAmount, json))
                } else {
                    holder.priceView.text = ""
                    holder.detailLayout.setOnClickListener(null)
                }


            }
            2 -> {
                holder as TransactionDetailAdapter.SpacerViewHolder
            }
        }


    }

    override fun getItemViewType(position: Int): Int {
        return when (transactions[position].type) {
            ItemType.ONE_ITEM -> 1
            ItemType.TWO_ITEM -> 2
            else -> -1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {

        return when (type) {
            1 -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.row_layout_transaction, parent, false)
                DetailViewHolder(v)
            }
            2 -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.row_layout_view, parent, false)
                SpacerViewHolder(v)
            }
            else -> {
                throw RuntimeException("The type has to be ONE or TWO");
            }
        }

    }

    override fun getItemCount(): Int {
        // Rows come in request/spacer pairs: one fewer than the list size leaves out the trailing
        // spacer, and an empty list has no rows.
        return maxOf(transactions.size - 1, 0)
    }

    class DetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val titleView = itemView.findViewById<TextView>(R.id.txt_transaction_item_title)
        val statusView = itemView.findViewById<TextView>(R.id.txt_transaction_item_status)
        val userIdView = itemView.findViewById<TextView>(R.id.txt_transaction_item_userId)
        val dateView = itemView.findViewById<TextView>(R.id.txt_transaction_item_date)
        val priceView = itemView.findViewById<TextView>(R.id.txt_transaction_item_price)
        val detailLayout = itemView.findViewById<RelativeLayout>(R.id.rlt_transaction_detail)
    }

    class SpacerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
