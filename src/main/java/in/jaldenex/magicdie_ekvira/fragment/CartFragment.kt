/*
 * Shows the cart and places it as an order. onCreateView wires CartAdapter to cartItems, then
 * fills that list from fetchCart.php without waiting for the answer. The order button posts an
 * empty body to placeOrder.php; on success it toasts the order number and clears the local list so
 * the screen matches the emptied cart. Neither request names a user in its body: postToShop's
 * token and phone headers identify them.
 */
package `in`.jaldenex.magicdie_ekvira.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import `in`.jaldenex.magicdie_ekvira.R
import `in`.jaldenex.magicdie_ekvira.adapter.CartAdapter
import `in`.jaldenex.magicdie_ekvira.model.CartModel
import `in`.jaldenex.magicdie_ekvira.util.postToShop

import org.json.JSONObject

/**
 * Lists the cart; the order button places it as an order, which empties it.
 */
class CartFragment : Fragment() {

    lateinit var recyclerCart: RecyclerView
    lateinit var btnCartOrder: Button

    /**
     * Owned here and shared by reference with CartAdapter; tests also read it to wait for the
     * fetch.
     */
    var cartItems = arrayListOf<CartModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_cart, container, false)
        recyclerCart = view.findViewById(R.id.cartRecyclerView)
        btnCartOrder = view.findViewById(R.id.btnCartOrder)
        // requireActivity throws when the fragment is detached; during onCreateView an activity is
        // attached.
        recyclerCart.adapter = CartAdapter(requireActivity(), cartItems)
        recyclerCart.layoutManager = LinearLayoutManager(requireActivity())

        // The fetch runs on every view creation, so coming back to the cart reloads it from the
        // server.
        postToShop(requireActivity(), "fetchCart.php", JSONObject(), "CartFail") {
            cartItems.clear()
            val lineData = it.getJSONArray("data")
            for (i in 0 until lineData.length()) {
                val cartJsonData = lineData.getJSONObject(i)
                // DIE_CODE is read with getInt and the rest with getString. A missing key throws
                // JSONException, which postToShop shows as a toast, and the notify below is then
                // skipped.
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
            recyclerCart.adapter?.notifyDataSetChanged()
        }
        btnCartOrder.setOnClickListener {
            postToShop(requireActivity(), "placeOrder.php", JSONObject(), "CartFail") {
                // ORDER_NO is read from the data object; the tests expect two orders in a row to
                // differ by one.
                val orderNo = it.getJSONObject("data").getInt("ORDER_NO")
                // The toast uses the list view's context rather than requireActivity.
                // requireActivity would throw when the reply arrives after the fragment is
                // detached, as it does after a rotation.
                Toast.makeText(recyclerCart.context, "Order placed: No $orderNo", Toast.LENGTH_LONG).show()
                // The local list is cleared without refetching, which relies on the server
                // emptying the cart when it creates the order.
                cartItems.clear()
                recyclerCart.adapter?.notifyDataSetChanged()
            }
        }
        return view
    }
}
