/*
 * Binds the die catalogue into rows and turns each row's button into an add-to-cart request. A
 * bind resets the quantity fields and uses leftRightAvail to show one or two inputs. The click
 * listener reads those fields at click time, checks them and hands the die code and both
 * quantities to addToCart, which posts through postToShop. Rows are recycled, so every bind must
 * set the text, hints, visibility and listener again.
 */
package `in`.jaldenex.magicdie_ekvira.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import `in`.jaldenex.magicdie_ekvira.R
import `in`.jaldenex.magicdie_ekvira.model.DieShopModel
import `in`.jaldenex.magicdie_ekvira.util.postToShop

import java.util.ArrayList

import org.json.JSONObject

/**
 * Each row shows a die with its quantity fields (Left and Right when leftRightAvail is "Y") and
 * a button that adds it to the cart.
 */
class DieShopAdapter(
    val context: Context,
    val dieShopArray: ArrayList<DieShopModel>
) :
    RecyclerView.Adapter<DieShopAdapter.DieShopViewHolder>() {

    class DieShopViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        val imageView: ImageView = view.findViewById(R.id.imageView)
        val txtDieShopNumbers: TextView = view.findViewById(R.id.txtDieShopNumbers)
        val editText1: EditText = view.findViewById(R.id.editText1)
        val editText2: EditText = view.findViewById(R.id.editText2)
        val btnDieShopOrder: Button = view.findViewById(R.id.btnDieShopOrder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DieShopViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.dieshop_recyclerview_single, parent, false)
        return DieShopViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dieShopArray.size
    }

    override fun onBindViewHolder(holder: DieShopViewHolder, position: Int) {
        val item = dieShopArray[position]
        holder.txtDieShopNumbers.text = item.dieCode + " - " + item.dieDetails
        val decodedBytes = Base64.decode(item.img, Base64.DEFAULT)
        holder.imageView.setImageBitmap(
            BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
        )
        // Clearing the inputs stops a recycled row from carrying quantities typed for another die.
        holder.editText1.setText("")
        holder.editText2.setText("")
        // Only the exact string "Y" gives two sides; any other value, lowercase "y" included,
        // gives a single Quantity field.
        if (item.leftRightAvail == "Y") {
            holder.editText1.hint = "Left"
            holder.editText2.hint = "Right"
            holder.editText2.visibility = View.VISIBLE
        } else {
            holder.editText1.hint = "Quantity"
            holder.editText2.visibility = View.GONE
        }
        // The listener captures this bind's item, so a click always orders the die the row
        // currently shows.
        holder.btnDieShopOrder.setOnClickListener {
            // A die without sides sends "0" as its Right quantity.
            val qty1 = holder.editText1.text.toString()
            val qty2 = if (item.leftRightAvail == "Y") holder.editText2.text.toString() else "0"
            // For a one-sided die qty2 is already "0", so only qty1 can be empty. Example: a
            // two-sided die with Left "2" and Right blank gets a toast instead of a request.
            if (qty1 == "" || qty2 == "") {
                Toast.makeText(context, "Enter the quantity", Toast.LENGTH_SHORT).show()
            } else {
                addToCart(item.dieCode, qty1, qty2)
            }
        }
    }

    /**
     * Posts {"dieCode", "qty1", "qty2"} to the cart and toasts the result.
     */
    fun addToCart(dieCode: String, qty1: String, qty2: String) {
        // The quantities go out as strings, exactly as typed. The success toast appears only for a
        // successful reply; a "CartFail" reply shows the server's errorDes instead.
        val jsonRequest = JSONObject()
        jsonRequest.put("dieCode", dieCode)
        jsonRequest.put("qty1", qty1)
        jsonRequest.put("qty2", qty2)
        postToShop(context, "addToCart.php", jsonRequest, "CartFail") {
            Toast.makeText(context, "Added to Cart", Toast.LENGTH_SHORT).show()
        }
    }
}
