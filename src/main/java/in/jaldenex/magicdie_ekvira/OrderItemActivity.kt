/*
 * Shows one order's lines. The header text comes straight from the launching intent, and the items
 * are fetched by order number. The adapter is built around orderItems before the request is sent,
 * so the reply only has to refill that same list and notify. Giving orderItems a new list object
 * would leave the adapter showing the old one.
 */
package `in`.jaldenex.magicdie_ekvira

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import `in`.jaldenex.magicdie_ekvira.adapter.OrderItemAdapter
import `in`.jaldenex.magicdie_ekvira.model.OrderItemModel
import `in`.jaldenex.magicdie_ekvira.util.postToShop

import org.json.JSONObject

/**
 * Shows the order number and total quantity passed as "order-no" and "tot-qty", and the order's
 * items.
 */
class OrderItemActivity : AppCompatActivity() {

    lateinit var txtOrderNumber: TextView
    lateinit var txtNoOfItems: TextView
    lateinit var recyclerOrderItem: RecyclerView

    /**
     * Shared by reference with OrderItemAdapter, so it is changed in place and never reassigned.
     */
    var orderItems = arrayListOf<OrderItemModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_details)
        txtOrderNumber = findViewById(R.id.txtOrderNumber)
        txtNoOfItems = findViewById(R.id.txtNoOfItems)
        recyclerOrderItem = findViewById(R.id.orderItemRecyclerView)
        recyclerOrderItem.adapter = OrderItemAdapter(this@OrderItemActivity, orderItems)
        recyclerOrderItem.layoutManager = LinearLayoutManager(this@OrderItemActivity)

        // A missing extra gives 0, which is then both shown and sent as orderNo.
        val orderNo = intent.getIntExtra("order-no", 0)
        txtOrderNumber.text = "Order No: $orderNo"
        txtNoOfItems.text = "Total Qty: " + intent.getIntExtra("tot-qty", 0)

        val jsonRequest = JSONObject()
        jsonRequest.put("orderNo", orderNo)
        postToShop(this@OrderItemActivity, "fetchOrderItems.php", jsonRequest, "OrderFail") {
            // Clearing first keeps a repeated reply from doubling the rows.
            orderItems.clear()
            val lineData = it.getJSONArray("data")
            for (i in 0 until lineData.length()) {
                // Every field is read with getString. A missing key throws JSONException inside
                // postToShop's try, which shows the exception as a toast and skips the notify
                // below.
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
            // The whole list was replaced, so every row is redrawn.
            recyclerOrderItem.adapter?.notifyDataSetChanged()
        }
    }
}
