package `in`.jaldenex.magicdie_ekvira.fragment

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley

import `in`.jaldenex.magicdie_ekvira.MainActivity
import `in`.jaldenex.magicdie_ekvira.R
import `in`.jaldenex.magicdie_ekvira.adapter.CartAdapter
import `in`.jaldenex.magicdie_ekvira.model.CartModel
import `in`.jaldenex.magicdie_ekvira.util.ConnectionManager

import org.json.JSONException
import org.json.JSONObject

/**
 * Lists the cart and places it as an order.
 */
class CartFragment : Fragment() {

    lateinit var sharedPreferences: SharedPreferences
    lateinit var recyclerCart: RecyclerView
    lateinit var btnCartOrder: Button

    var cartItems = arrayListOf<CartModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_cart, container, false)
        sharedPreferences = requireActivity().getSharedPreferences(
            getString(R.string.preference_file_name), Context.MODE_PRIVATE
        )
        recyclerCart = view.findViewById(R.id.cartRecyclerView)
        btnCartOrder = view.findViewById(R.id.btnCartOrder)
        recyclerCart.adapter = CartAdapter(requireActivity(), cartItems)
        recyclerCart.layoutManager = LinearLayoutManager(requireActivity())

        send("fetchCart.php")
        btnCartOrder.setOnClickListener {
            send("placeOrder.php")
        }
        return view
    }

    /**
     * Posts to fetchCart.php, which fills the list, or placeOrder.php, which empties it.
     */
    fun send(path: String) {
        val queue = Volley.newRequestQueue(activity as Context)
        val url = "https://shop.example/$path"

        if (ConnectionManager().checkConnectivity(requireActivity())) {
            val jsonObjectRequest =
                object : JsonObjectRequest(Request.Method.POST, url, JSONObject(),
                    Response.Listener {
                        try {
                            val totalData = it.getJSONObject("content")
                            if (totalData.getBoolean("success")) {
                                cartItems.clear()
                                if (path == "placeOrder.php") {
                                    val orderNo = totalData.getJSONObject("data").getInt("ORDER_NO")
                                    Toast.makeText(context, "Order placed: No $orderNo", Toast.LENGTH_LONG).show()
                                } else {
                                    val lineData = totalData.getJSONArray("data")
                                    for (i in 0 until lineData.length()) {
                                        val cartJsonData = lineData.getJSONObject(i)
                                        cartItems.add(
                                            CartModel(
                                                cartJsonData.getInt("DIE_CODE"),
                                                cartJsonData.getString("DIE_DETAILS"),
                                                cartJsonData.getString("QTY1"),
                                                cartJsonData.getString("QTY2"),
                                                cartJsonData.getString("MILLER_AVAIL"),
                                                cartJsonData.getString("WITH_HOLE_AVAIL"),
                                                cartJsonData.getString("PLAIN_AVAIL"),
                                                cartJsonData.getString("IMAGE")
                                            )
                                        )
                                    }
                                }
                                recyclerCart.adapter?.notifyDataSetChanged()
                            } else if (totalData.getString("errorMsg") == "TokenFail" ||
                                totalData.getString("errorMsg") == "CartFail") {
                                Toast.makeText(context, totalData.getString("errorDes"), Toast.LENGTH_LONG).show()
                            } else if (activity != null) {
                                Toast.makeText(context, "Some Volley error has occurred", Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: JSONException) {
                            if (activity != null) {
                                Toast.makeText(requireActivity(), e.toString(), Toast.LENGTH_LONG).show()
                            }
                        }
                    },
                    Response.ErrorListener {
                        if (activity != null) {
                            Toast.makeText(requireActivity(), it.toString(), Toast.LENGTH_LONG).show()
                        }
                    }) {
                    override fun getHeaders(): MutableMap<String, String> {
                        val headers = HashMap<String, String>()
                        headers["Content-type"] = "application/json"
                        headers["authorization"] = sharedPreferences.getString("token", "null").toString()
                        headers["phone"] = MainActivity.MobileNumberStatic
                        return headers
                    }
                }
            queue.add(jsonObjectRequest)
        } else {
            val dialog = AlertDialog.Builder(requireActivity())
            dialog.setTitle("Error")
            dialog.setMessage("Internet Connection is not found")
            dialog.setPositiveButton("Open Settings") { text, listener ->
                startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
                activity?.finish()
            }
            dialog.setNegativeButton("Exit") { text, listener ->
                ActivityCompat.finishAffinity(requireActivity())
            }
            dialog.create()
            dialog.show()
        }
    }
}
