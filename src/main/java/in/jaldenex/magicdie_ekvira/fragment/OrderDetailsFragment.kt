package `in`.jaldenex.magicdie_ekvira.fragment

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import `in`.jaldenex.magicdie_ekvira.adapter.OrderDetailsAdapter
import `in`.jaldenex.magicdie_ekvira.model.OrderHeadModel
import `in`.jaldenex.magicdie_ekvira.util.ConnectionManager

import org.json.JSONException
import org.json.JSONObject

/**
 * Lists the user's orders; each row's button opens its items.
 */
class OrderDetailsFragment : Fragment() {

    lateinit var sharedPreferences: SharedPreferences
    lateinit var recyclerOrderDetails: RecyclerView

    var orderDetails = arrayListOf<OrderHeadModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_order_details, container, false)
        sharedPreferences = requireActivity().getSharedPreferences(
            getString(R.string.preference_file_name), Context.MODE_PRIVATE
        )
        recyclerOrderDetails = view.findViewById(R.id.orderDetailsRecyclerView)
        recyclerOrderDetails.adapter = OrderDetailsAdapter(requireActivity(), orderDetails)
        recyclerOrderDetails.layoutManager = LinearLayoutManager(requireActivity())
        fetchOrderDetails()
        return view
    }

    fun fetchOrderDetails() {
        val queue = Volley.newRequestQueue(activity as Context)
        val url = "https://shop.example/fetchOrderDetails.php"

        if (ConnectionManager().checkConnectivity(requireActivity())) {
            val jsonObjectRequest =
                object : JsonObjectRequest(Request.Method.POST, url, JSONObject(),
                    Response.Listener {
                        try {
                            val totalData = it.getJSONObject("content")
                            if (totalData.getBoolean("success")) {
                                orderDetails.clear()
                                val lineData = totalData.getJSONArray("data")
                                for (i in 0 until lineData.length()) {
                                    val orderJsonData = lineData.getJSONObject(i)
                                    orderDetails.add(
                                        OrderHeadModel(
                                            orderJsonData.getInt("ORDER_NO"),
                                            orderJsonData.getString("ORDER_DT"),
                                            orderJsonData.getInt("TOT_QTY"),
                                            orderJsonData.getString("ORDER_STATUS")
                                        )
                                    )
                                }
                                recyclerOrderDetails.adapter?.notifyDataSetChanged()
                            } else if (totalData.getString("errorMsg") == "TokenFail" ||
                                totalData.getString("errorMsg") == "OrderFail") {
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
