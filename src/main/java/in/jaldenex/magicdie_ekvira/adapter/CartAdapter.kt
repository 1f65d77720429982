/*
 * Binds the cart list into rows. Each row decodes the item's Base64 image into a bitmap and shows
 * the die details with either one total or separate left and right quantities. The adapter holds
 * the fragment's own list, so the fragment's changes appear once it calls notifyDataSetChanged.
 */
package `in`.jaldenex.magicdie_ekvira.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import `in`.jaldenex.magicdie_ekvira.R
import `in`.jaldenex.magicdie_ekvira.model.CartModel

import java.util.ArrayList

/**
 * Each row shows a die in the cart: its image, details and quantities.
 */
class CartAdapter(
    val context: Context,
    val cartArray: ArrayList<CartModel>
) :
    RecyclerView.Adapter<CartAdapter.CartViewHolder>() {

    class CartViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        val imageView: ImageView = view.findViewById(R.id.imageView)
        val editText1: TextView = view.findViewById(R.id.editText1)
        val editText2: TextView = view.findViewById(R.id.editText2)
        val editText3: TextView = view.findViewById(R.id.editText3)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.cart_recyclerview_single, parent, false)
        return CartViewHolder(view)
    }

    override fun getItemCount(): Int {
        return cartArray.size
    }

    override fun onBindViewHolder(holder: CartViewHolder, position: Int) {
        val item = cartArray[position]
        // The image is decoded again on every bind. If the bytes are not an image, decodeByteArray
        // returns null and the view is left empty.
        val decodedBytes = Base64.decode(item.img, Base64.DEFAULT)
        holder.imageView.setImageBitmap(
            BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
        )
        holder.editText1.text = item.dieDetails
        // As in OrderItemAdapter: one side "0" shows a single total.
        if (item.qty2 == "0") {
            holder.editText3.visibility = View.GONE
            holder.editText2.text = "Total: " + item.qty1
        } else if (item.qty1 == "0") {
            holder.editText3.visibility = View.GONE
            holder.editText2.text = "Total: " + item.qty2
        } else {
            // Visibility is set in every branch because a recycled holder keeps whatever a
            // previous bind left.
            holder.editText3.visibility = View.VISIBLE
            holder.editText3.text = "Right: " + item.qty2
            holder.editText2.text = "Left: " + item.qty1
        }
    }
}
