/*
 * Shows a payment breakdown in a RecyclerView, one row per NewPaymentItem. getItemViewType maps
 * each item's ItemType to 1, 2 or 3, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it. Type 1 shows the name and formatted subtotal, type 3 shows the name
 * and description in a second layout, and type 2 is an empty spacer row that needs no binding.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.ItemType
import app.model.NewPaymentItem
import app.util.Strings
import com.vellefen.containerpaydriver.R

class BreakdownAdapter(private val breakdown: MutableList<NewPaymentItem>, context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (holder.itemViewType) {
            1 -> {
                holder as BreakdownAdapter.BreakdownViewHolder
                holder.titleView.text = breakdown[position].name

                val value = breakdown[position].subTotal.amount.toString()
                val decimals = breakdown[position].subTotal.currency != ""
                // The price is set only when the amount text parses as an Int other than
                // -99999999. For example, "1500" is passed to Strings.formatAmount, with decimals
                // true when the currency is non-empty. Text such as "12.5", or a number beyond Int
                // range, parses to null, and priceView is not written.
                if (value.toIntOrNull() != -99999999 && value.toIntOrNull() != null) holder.priceView.text = Strings.formatAmount(value, decimals)
            }
            2 -> {
                holder as BreakdownAdapter.SpacerViewHolder
            }
            3 -> {
                holder as BreakdownAdapter.BreakdownViewHolder
                holder.titleView.text = breakdown[position].name

                // Type 3 rows put the item's description text in the price view instead of an
                // amount.
                holder.priceView.text = breakdown[position].description
            }
        }
    }

    override fun getItemViewType(position: Int): Int {

        // Any ItemType other than these three maps to -1, which onCreateViewHolder rejects with a
        // RuntimeException.
        return when (breakdown[position].type) {
            ItemType.ONE_ITEM -> 1
            ItemType.TWO_ITEM -> 2
            ItemType.THREE_ITEM -> 3
            else -> -1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {

        return when (type) {
            1 -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.row_layout_payment_breakdown, parent, false)
                BreakdownViewHolder(v)
            }
            2 -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.row_layout_view, parent, false)
                SpacerViewHolder(v)
            }
            3 -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.row_layout_payment_breakdown1, parent, false)
                BreakdownViewHolder(v)
            }
            else -> {
                throw RuntimeException("The type has to be ONE or TWO or THREE");
            }
        }
    }

    override fun getItemCount(): Int {
        return breakdown.size
    }

    class BreakdownViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<TextView>(R.id.txt_payment_breakdown_title)
        val priceView = itemView.findViewById<TextView>(R.id.txt_payment_breakdown_price)
    }

    class SpacerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
