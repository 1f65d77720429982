/*
 * Lists the signed-in user's orders. The view is built with OrderDetailsAdapter over orderDetails,
 * then fetchOrderDetails.php is posted with an empty body and its data array replaces the list's
 * contents. As in CartFragment, the user is identified only by postToShop's headers. A reply with
 * success false shows the server's errorDes for "OrderFail", which is how an account with no
 * orders is told so.
 */
package `in`.jaldenex.magicdie_ekvira.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import `in`.jaldenex.magicdie_ekvira.R
import `in`.jaldenex.magicdie_ekvira.adapter.OrderDetailsAdapter
import `in`.jaldenex.magicdie_ekvira.model.OrderHeadModel
import `in`.jaldenex.magicdie_ekvira.util.postToShop

import org.json.JSONObject

/**
 * Lists the user's orders; each row's button opens its items.
 */
class OrderDetailsFragment : Fragment() {

    lateinit var recyclerOrderDetails: RecyclerView

    /**
     * Shared by reference with the adapter and refilled in place.
     */
    var orderDetails = arrayListOf<OrderHeadModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_order_details, container, false)
        recyclerOrderDetails = view.findViewById(R.id.orderDetailsRecyclerView)
        recyclerOrderDetails.adapter = OrderDetailsAdapter(requireActivity(), orderDetails)
        recyclerOrderDetails.layoutManager = LinearLayoutManager(requireActivity())

        postToShop(requireActivity(), "fetchOrderDetails.php", JSONObject(), "OrderFail") {
            orderDetails.clear()
            val lineData = it.getJSONArray("data")
            for (i in 0 until lineData.length()) {
                val orderJsonData = lineData.getJSONObject(i)
                // getInt accepts a JSON number or a numeric string for ORDER_NO and TOT_QTY;
                // anything else throws, and the exception text is toasted.
                orderDetails.add(
                    OrderHeadModel(
                        orderJsonData.getInt("ORDER_NO"),
                        orderJsonData.getString("ORDER_DT"),
                        orderJsonData.getInt("TOT_QTY"),
                        orderJsonData.getString("ORDER_STATUS")
                    )
                )
            }
            // Runs only after every row has been parsed.
            recyclerOrderDetails.adapter?.notifyDataSetChanged()
        }
        return view
    }
}
