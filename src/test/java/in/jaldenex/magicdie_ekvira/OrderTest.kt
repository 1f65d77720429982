/*
 * Robolectric tests of the order flow, from the cart to the lines of an order. They check a cart
 * row's text, that placing an order empties the cart, and that orders are numbered consecutively
 * even when the answer lands after a rotation. They also check the order list and item screen
 * quantities and options, that a recycled row is rebound cleanly, and that an account with no
 * orders sees the server's message. Each test signs in with its own account, so carts and orders
 * do not mix.
 */
package `in`.jaldenex.magicdie_ekvira

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import `in`.jaldenex.magicdie_ekvira.fragment.CartFragment
import `in`.jaldenex.magicdie_ekvira.fragment.DieShopFragment
import `in`.jaldenex.magicdie_ekvira.fragment.OrderDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OrderTest {

    /**
     * Reads the text of the TextView with the given id inside row.
     */
    fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun cartListsTheDiesAndPlacingTheOrderEmptiesIt() {
        val main = loginAs("9000000002", "ekvira2")
        // Page 2's first die is added with Left 1 and Right 2, which the cart row shows as two
        // fields.
        assertEquals("Added to Cart", addToCart(search(main, "2")[0], "1", "2"))
        val cart = open<CartFragment>(main, R.id.menuCart)
        idleUntil { cart.cartItems.isNotEmpty() }
        val row = rows(cart.recyclerCart).single()
        assertEquals(listOf("Heart 35 mm", "Left: 1", "Right: 2"),
            listOf(R.id.editText1, R.id.editText2, R.id.editText3).map { text(row, it) })

        val placed = clickForToast(cart.btnCartOrder)
        // The message must carry the order number as decimal digits; its value is kept to predict
        // the next order.
        assertTrue(placed, placed!!.matches(Regex("Order placed: No \\d+")))
        assertTrue(cart.cartItems.isEmpty())
        // The second click, on a now empty cart, is refused with the server's errorDes.
        assertEquals("Your cart is empty", clickForToast(cart.btnCartOrder))

        // An order answered after a rotation is still confirmed.
        open<DieShopFragment>(main, R.id.menuOrder)
        addToCart(search(main, "2")[0], "1", "2")
        val again = open<CartFragment>(main, R.id.menuCart)
        idleUntil { again.cartItems.isNotEmpty() }
        again.btnCartOrder.performClick()
        // The activity is recreated while placeOrder is in flight. Example: if the first order was
        // No 41, the late toast must read "Order placed: No 42".
        main.recreate()
        val next = "Order placed: No " + (placed.substringAfter("No ").toInt() + 1)
        idleUntil { ShadowToast.showedToast(next) }
        assertTrue(ShadowToast.showedToast(next))
    }

    @Test
    fun ordersListTheirItems() {
        val main = loginAs("9000000003", "ekvira3")
        // With the miller box ticked, page 1 gives die 101 (two sides) and die 102 (one side).
        val dies = search(main, "1", R.id.millerCheckBox)
        addToCart(dies[0], "2", "3")
        addToCart(dies[1], "4", "")
        val orderNo = clickForToast(open<CartFragment>(main, R.id.menuCart).btnCartOrder)!!
            .substringAfter("No ")

        val orders = open<OrderDetailsFragment>(main, R.id.menuOrderDetails)
        idleUntil { orders.orderDetails.isNotEmpty() }
        val head = rows(orders.recyclerOrderDetails).single()
        // Total Qty 9 is 2 + 3 from die 101 plus 4 from die 102; the one-sided die's "0" for Right
        // adds nothing.
        assertEquals(listOf("Order No: $orderNo", "Processing", "Total Qty: 9"),
            listOf(R.id.textView1, R.id.textView3, R.id.textView4).map { text(head, it) })

        // The row button starts OrderItemActivity, and the captured intent with its order-no and
        // tot-qty extras is used to build that activity.
        head.findViewById<View>(R.id.button1).performClick()
        val intent = shadowOf(main).nextStartedActivity
        val items = Robolectric.buildActivity(OrderItemActivity::class.java, intent).setup().get()
        assertEquals("Order No: $orderNo", text(items.window.decorView, R.id.txtOrderNumber))
        assertEquals("Total Qty: 9", text(items.window.decorView, R.id.txtNoOfItems))
        idleUntil { items.orderItems.size == 2 }
        val lines = rows(items.findViewById(R.id.orderItemRecyclerView))
        assertEquals(listOf("Left: 2", "Right: 3"), listOf(R.id.editText2, R.id.editText3).map { text(lines[0], it) })
        // Die 101: miller and plain, no hole.
        assertEquals(listOf(false, true, true),
            listOf(R.id.checkBox1, R.id.checkBox2, R.id.checkBox3).map { lines[0].findViewById<CheckBox>(it).isChecked })
        // Die 102 was sent with Right "0", so its row shows a single total.
        assertEquals("Total: 4", text(lines[1], R.id.editText2))
        // A row reused from die 101 (no hole) for die 102 (hole) loses the red mark.
        val list = items.findViewById<RecyclerView>(R.id.orderItemRecyclerView)
        // Binding one holder to row 0 and then row 1 imitates recycling; the check fails if a bind
        // turns a box red and the next bind leaves it red.
        val holder = list.adapter!!.createViewHolder(list, 0)
        list.adapter!!.bindViewHolder(holder, 0)
        list.adapter!!.bindViewHolder(holder, 1)
        assertNotEquals(Color.RED, (holder.itemView.findViewById<CheckBox>(R.id.checkBox1).background as? ColorDrawable)?.color)
    }

    @Test
    fun noOrdersShowsTheServerText() {
        val main = loginAs("9000000004", "ekvira4")
        open<OrderDetailsFragment>(main, R.id.menuOrderDetails)
        // With no orders the server refuses the fetch, and its errorDes is the toast.
        idleUntil { ShadowToast.getTextOfLatestToast() == "No orders yet" }
        assertEquals("No orders yet", ShadowToast.getTextOfLatestToast())
    }
}
