/*
 * Binds the line items of one order into RecyclerView rows, showing die details, quantities and
 * three read-only availability checkboxes. Quantities arrive as strings: when one side is "0" the
 * row shows a single total and hides the third text, otherwise it shows left and right separately.
 * Each availability flag equal to "N" gives an unchecked box on a red background. Any other value,
 * including null, gives a checked box on a transparent background.
 */
package `in`.jaldenex.magicdie_ekvira.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import `in`.jaldenex.magicdie_ekvira.R
import `in`.jaldenex.magicdie_ekvira.model.OrderItemModel

import java.util.ArrayList

class OrderItemAdapter(
    val context: Context,
    val orderItemArray: ArrayList<OrderItemModel>
) :
    RecyclerView.Adapter<OrderItemAdapter.OrderItemViewHolder>() {

    /**
     * Holds the row's three texts and three checkboxes, looked up once per created view.
     */
    class OrderItemViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        val editText1: TextView = view.findViewById(R.id.editText1)
        val editText2: TextView = view.findViewById(R.id.editText2)
        val editText3: TextView = view.findViewById(R.id.editText3)
        val checkBox1: CheckBox = view.findViewById(R.id.checkBox1)
        val checkBox2: CheckBox = view.findViewById(R.id.checkBox2)
        val checkBox3: CheckBox = view.findViewById(R.id.checkBox3)


    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.order_item_recyclerview_single, parent, false)
        return OrderItemViewHolder(view)
    }
    override fun getItemCount(): Int {
        return orderItemArray.size
    }

    override fun onBindViewHolder(holder: OrderItemViewHolder, position: Int) {
        val item = orderItemArray[position]
        holder.editText1.text = item.dieDetails
        // For example, qty1 "4" with qty2 "0" shows Total: 4, and qty1 "0" with qty2 "6" shows
        // Total: 6. Both "0" take this first branch and show Total: 0, while "4" and "6" show
        // Left: 4 and Right: 6. The match is on exact text, so "00" counts as non-zero.
        if (item.qty2 == "0") {
            holder.editText3.visibility = View.GONE
            holder.editText2.text = "Total: " + item.qty1
        } else if (item.qty1 == "0") {
            holder.editText3.visibility = View.GONE
            holder.editText2.text = "Total: " + item.qty2
        } else {
            // A recycled holder may have hidden this view for a single-sided item
            holder.editText3.visibility = View.VISIBLE
            holder.editText3.text = "Right: " + item.qty2
            holder.editText2.text = "Left: " + item.qty1
        }
        // Every branch sets the checked state, background and clickability, so a recycled holder
        // keeps nothing from the row it showed before; clickable is false in both branches, so the
        // boxes are display-only.
        if (item.millerAvail == "N") {
            holder.checkBox2.isChecked = false
            holder.checkBox2.isClickable = false
            holder.checkBox2.setBackgroundColor(Color.RED)
        } else {
            holder.checkBox2.isChecked = true
            holder.checkBox2.setBackgroundColor(Color.TRANSPARENT)
            holder.checkBox2.isClickable = false
        }
        // checkBox1 shows the hole flag and checkBox3 below shows the plain flag; only the exact
        // text N counts as unavailable.
        if (item.withHoleAvail == "N") {
            holder.checkBox1.isChecked = false
            holder.checkBox1.setBackgroundColor(Color.RED)
            holder.checkBox1.isClickable = false
        } else {
            holder.checkBox1.isChecked = true
            holder.checkBox1.setBackgroundColor(Color.TRANSPARENT)
            holder.checkBox1.isClickable = false
        }
        if (item.plainAvail == "N") {
            holder.checkBox3.isChecked = false
            holder.checkBox3.isClickable = false
            holder.checkBox3.setBackgroundColor(Color.RED)
        } else {
            holder.checkBox3.isChecked = true
            holder.checkBox3.setBackgroundColor(Color.TRANSPARENT)
            holder.checkBox3.isClickable = false
        }
    }

}
