package `in`.jaldenex.magicdie_ekvira

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.provider.Settings
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley

import `in`.jaldenex.magicdie_ekvira.adapter.OrderItemAdapter
import `in`.jaldenex.magicdie_ekvira.model.OrderItemModel
import `in`.jaldenex.magicdie_ekvira.util.ConnectionManager

import org.json.JSONException
import org.json.JSONObject

/**
 * Shows the order number and total quantity passed as "order-no" and "tot-qty", and the order's
 * items.
 */
class OrderItemActivity : AppCompatActivity() {

    lateinit var txtOrderNumber: TextView
    lateinit var txtNoOfItems: TextView
    lateinit var recyclerOrderItem: RecyclerView
    lateinit var sharedPreferences: SharedPreferences

    var orderItems = arrayListOf<OrderItemModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)
        sharedPreferences =
            getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE)
        txtOrderNumber = findViewById(R.id.txtOrderNumber)
        txtNoOfItems = findViewById(R.id.txtNoOfItems)
        recyclerOrderItem = findViewById(R.id.orderItemRecyclerView)
        recyclerOrderItem.adapter = OrderItemAdapter(this@OrderItemActivity, orderItems)
        recyclerOrderItem.layoutManager = LinearLayoutManager(this@OrderItemActivity)

        val orderNo = intent.getIntExtra("order-no", 0)
        txtOrderNumber.text = "Order No: $orderNo"
        txtNoOfItems.text = "Total Qty: " + intent.getIntExtra("tot-qty", 0)
        fetchOrderItems(orderNo)
    }

    fun fetchOrderItems(orderNo: Int) {
        val queue = Volley.newRequestQueue(this@OrderItemActivity)
        val url = "https://shop.example/fetchOrderItems.php"

        val jsonRequest = JSONObject()
        jsonRequest.put("orderNo", orderNo)
        if (ConnectionManager().checkConnectivity(this@OrderItemActivity)) {
            val jsonObjectRequest =
                object : JsonObjectRequest(Request.Method.POST, url, jsonRequest,
                    Response.Listener {
                        try {
                            val totalData = it.getJSONObject("content")
                            if (totalData.getBoolean("success")) {
                                orderItems.clear()
                                val lineData = totalData.getJSONArray("data")
                                for (i in 0 until lineData.length()) {
                                    val itemJsonData = lineData.getJSONObject(i)
                                    orderItems.add(
                                        OrderItemModel(
                                            itemJsonData.getString("DIE_DETAILS"),
                                            itemJsonData.getString("QTY1"),
                                            itemJsonData.getString("QTY2"),
                                            itemJsonData.getString("MILLER_AVAIL"),
                                            itemJsonData.getString("WITH_HOLE_AVAIL"),
                                            itemJsonData.getString("PLAIN_AVAIL")
                                        )
                                    )
                                }
                                recyclerOrderItem.adapter?.notifyDataSetChanged()
                            } else if (totalData.getString("errorMsg") == "TokenFail" ||
                                totalData.getString("errorMsg") == "OrderFail") {
                                Toast.makeText(this@OrderItemActivity, totalData.getString("errorDes"), Toast.LENGTH_LONG).show()
                            } else {
                                Toast.makeText(this@OrderItemActivity, "Some Volley error has occurred", Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: JSONException) {
                            Toast.makeText(this@OrderItemActivity, e.toString(), Toast.LENGTH_LONG).show()
                        }
                    },
                    Response.ErrorListener {
                        Toast.makeText(this@OrderItemActivity, it.toString(), Toast.LENGTH_LONG).show()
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
            val dialog = AlertDialog.Builder(this@OrderItemActivity)
            dialog.setTitle("Error")
            dialog.setMessage("Internet Connection is not found")
            dialog.setPositiveButton("Open Settings") { text, listener ->
                startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
                finish()
            }
            dialog.setNegativeButton("Exit") { text, listener ->
                ActivityCompat.finishAffinity(this@OrderItemActivity)
            }
            dialog.create()
            dialog.show()
        }
    }
}
