/*
 * Binds a list of order headers into RecyclerView rows, one row per OrderHeadModel, showing the
 * order number, date, status text and total quantity. Each row's button starts OrderItemActivity
 * with that order's number and quantity as extras. The adapter's context is used to start that
 * activity.
 */
package `in`.jaldenex.magicdie_ekvira.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import `in`.jaldenex.magicdie_ekvira.OrderItemActivity
import `in`.jaldenex.magicdie_ekvira.R
import `in`.jaldenex.magicdie_ekvira.model.OrderHeadModel

import java.util.ArrayList

class OrderDetailsAdapter(
    val context: Context,
    val orderDetailsArray: ArrayList<OrderHeadModel>
) :
    RecyclerView.Adapter<OrderDetailsAdapter.OrderDetailsViewHolder>() {

    /**
     * Looks up the row's views once when the holder is created, so binding does no lookups.
     */
    class OrderDetailsViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        val textView1: TextView = view.findViewById(R.id.textView1)
        val textView2: TextView = view.findViewById(R.id.textView2)
        val textView3: TextView = view.findViewById(R.id.textView3)
        val textView4: TextView = view.findViewById(R.id.textView4)
        val button1: Button = view.findViewById(R.id.button1)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderDetailsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.order_detail_recyclerview_single, parent, false)
        return OrderDetailsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return orderDetailsArray.size
    }

    override fun onBindViewHolder(holder: OrderDetailsViewHolder, position: Int) {
        val item = orderDetailsArray[position]

        holder.textView1.text = "Order No: " + item.orderNo
        holder.textView2.text = item.orderDt
        // Status codes map U to Processing, D to Deleted and P to Processed; any other code
        // assigns nothing to textView3.
        when (item.orderStatus) {
            "U" -> holder.textView3.text = "Processing"
            "D" -> holder.textView3.text = "Deleted"
            "P" -> holder.textView3.text = "Processed"
        }
        holder.textView4.text = "Total Qty: " + item.totQty
        // item is captured at bind time, so a tap opens OrderItemActivity for this row's own order
        // number and total quantity.
        holder.button1.setOnClickListener() {
            val intent = Intent(context, OrderItemActivity::class.java)
            // The receiving screen has to read these exact keys, order-no and tot-qty.
            intent.putExtra("order-no", item.orderNo)
            intent.putExtra("tot-qty", item.totQty)
            context.startActivity(intent)
        }
    }
}
