package `in`.jaldenex.magicdie_ekvira.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.provider.Settings
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley

import `in`.jaldenex.magicdie_ekvira.MainActivity
import `in`.jaldenex.magicdie_ekvira.R
import `in`.jaldenex.magicdie_ekvira.model.DieShopModel
import `in`.jaldenex.magicdie_ekvira.util.ConnectionManager

import java.util.ArrayList

import org.json.JSONException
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
        val n = dieShopArray[position]
        holder.txtDieShopNumbers.text = n.dieCode + " - " + n.dieDetails
        val decodedString = Base64.decode(n.img, Base64.DEFAULT)
        holder.imageView.setImageBitmap(
            BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
        )
        holder.editText1.setText("")
        holder.editText2.setText("")
        if (n.leftRightAvail == "Y") {
            holder.editText1.hint = "Left"
            holder.editText2.hint = "Right"
            holder.editText2.visibility = View.VISIBLE
        } else {
            holder.editText1.hint = "Quantity"
            holder.editText2.visibility = View.GONE
        }
        holder.btnDieShopOrder.setOnClickListener {
            // A die without sides sends "0" as its Right quantity.
            val qty1 = holder.editText1.text.toString()
            val qty2 = if (n.leftRightAvail == "Y") holder.editText2.text.toString() else "0"
            if (qty1 == "" || qty2 == "") {
                Toast.makeText(context, "Enter the quantity", Toast.LENGTH_SHORT).show()
            } else {
                addToCart(n.dieCode, qty1, qty2)
            }
        }
    }

    /**
     * Posts {"dieCode", "qty1", "qty2"} to the cart and toasts the result.
     */
    fun addToCart(dieCode: String, qty1: String, qty2: String) {
        val queue = Volley.newRequestQueue(context)
        val url = "https://shop.example/addToCart.php"

        val jsonRequest = JSONObject()
        jsonRequest.put("dieCode", dieCode)
        jsonRequest.put("qty1", qty1)
        jsonRequest.put("qty2", qty2)
        if (ConnectionManager().checkConnectivity(context)) {
            val jsonObjectRequest =
                object : JsonObjectRequest(Request.Method.POST, url, jsonRequest,
                    Response.Listener {
                        try {
                            val totalData = it.getJSONObject("content")
                            if (totalData.getBoolean("success")) {
                                Toast.makeText(context, "Added to Cart", Toast.LENGTH_SHORT).show()
                            } else if (totalData.getString("errorMsg") == "TokenFail" ||
                                totalData.getString("errorMsg") == "CartFail") {
                                Toast.makeText(context, totalData.getString("errorDes"), Toast.LENGTH_LONG).show()
                            } else {
                                Toast.makeText(context, "Some Volley error has occurred", Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: JSONException) {
                            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show()
                        }
                    },
                    Response.ErrorListener {
                        Toast.makeText(context, it.toString(), Toast.LENGTH_LONG).show()
                    }) {
                    override fun getHeaders(): MutableMap<String, String> {
                        val headers = HashMap<String, String>()
                        headers["Content-type"] = "application/json"
                        val token = context.getSharedPreferences(
                            context.getString(R.string.preference_file_name), Context.MODE_PRIVATE
                        ).getString("token", "null")
                        headers["authorization"] = token.toString()
                        headers["phone"] = MainActivity.MobileNumberStatic
                        return headers
                    }
                }
            queue.add(jsonObjectRequest)
        } else {
            val dialog = AlertDialog.Builder(context)
            dialog.setTitle("Error")
            dialog.setMessage("Internet Connection is not found")
            dialog.setPositiveButton("Open Settings") { text, listener ->
                context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
                (context as Activity).finish()
            }
            dialog.setNegativeButton("Exit") { text, listener ->
                ActivityCompat.finishAffinity(context as Activity)
            }
            dialog.create()
            dialog.show()
        }
    }
}
