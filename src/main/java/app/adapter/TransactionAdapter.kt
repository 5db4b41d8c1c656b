/*
 * Lists transactions in a RecyclerView. ONE_ITEM entries become full transaction rows, and
 * TWO_ITEM entries become empty rows inflated from row_layout_view. Binding a full row writes the
 * recipient, a status coloured by its exact text, the id, the creation time as local date text and
 * the total amount.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.model.ItemType
import app.model.Transaction
import app.util.Strings
import com.vellefen.containerpaydriver.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TransactionAdapter(private val transactions: MutableList<Transaction>, private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (holder.itemViewType) {
            1 -> {
                holder as TransactionAdapter.TransactionViewHolder
                holder.titleView.text = "Paid To ${transactions[position].recipientBusinessName}"

                // Status text must match exactly, case included. "TimeOut" shares red with
                // "Rejected", and any other value, such as "pending", falls back to the same
                // yellow as "Pending".
                val color = when (transactions[position].status){
                    "Pending" -> R.color.colorYellow
                    "Confirmed" -> R.color.colorGreen
                    "Rejected" -> R.color.colorRed
                    "Cancelled" -> R.color.colorOrange
                    "TimeOut" -> R.color.colorRed
                    else -> R.color.colorYellow
                }

                holder.statusView.setTextColor(ContextCompat.getColor(context,color))
                holder.statusView.text = transactions[position].status

                holder.userIdView.text = transactions[position].id

                val time = transactions[position].created
                // Converts the created time to epoch milliseconds. For example, seconds=2 and
                // nanoseconds=500000000 give 2000 + 500 = 2500. Integer division drops the
                // sub-millisecond part, so nanoseconds=1999999 adds only 1.
                val timestamp:Long = ((time.seconds*1000)+(time.nanoseconds/1000000))
                // Formats in the device's default time zone with a 12-hour clock and US AM/PM
                // markers, so 14:05 shows as 02:05 PM.
                val dateFormat = SimpleDateFormat("dd/MM/yy, hh:mm a", Locale.US)
                val date = Date(timestamp)
                holder.dateView.text = dateFormat.format(date)

                val value = transactions[position].paymentDetails.totalAmount.amount.toString()
                val decimals = transactions[position].paymentDetails.totalAmount.currency != ""
                // The price is shown only for an Int amount other than -99999999. Otherwise
                // priceView is blanked, so a recycled row shows no other transaction's price.
                if (value.toIntOrNull() != -99999999 && value.toIntOrNull() != null) holder.priceView.text = Strings.formatAmount(value, decimals)
                else holder.priceView.text = ""

            }
            2 -> {
                holder as TransactionAdapter.EmptyViewHolder
            }
        }

    }

    override fun getItemViewType(position: Int): Int {
        // Only ONE_ITEM and TWO_ITEM are accepted; any other type maps to -1 and makes
        // onCreateViewHolder throw.
        return when (transactions[position].type) {
            ItemType.ONE_ITEM -> 1
            ItemType.TWO_ITEM -> 2
            else -> -1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {

        return when (type) {
            1 -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.row_layout_transaction1, parent, false)
                TransactionViewHolder(v)
            }
            2 -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.row_layout_view, parent, false)
                EmptyViewHolder(v)
            }
            else -> {
                throw RuntimeException("The type has to be ONE or TWO");
            }
        }

    }

    override fun getItemCount(): Int {
        return transactions.size
    }

    /**
     * Looks up the five text views once per inflated row, so onBindViewHolder only sets their
     * contents.
     */
    class TransactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val titleView = itemView.findViewById<TextView>(R.id.txt_transaction_item_title)
        val statusView = itemView.findViewById<TextView>(R.id.txt_transaction_item_status)
        val userIdView = itemView.findViewById<TextView>(R.id.txt_transaction_item_userId)
        val dateView = itemView.findViewById<TextView>(R.id.txt_transaction_item_date)
        val priceView = itemView.findViewById<TextView>(R.id.txt_transaction_item_price)
    }

    /**
     * Holds no views, because type-2 rows are never filled in onBindViewHolder.
     */
    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
