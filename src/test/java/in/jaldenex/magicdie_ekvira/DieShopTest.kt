/*
 * Robolectric tests of the die shop screen, reached through the real login flow against a shop
 * backend whose answers the assertions spell out. They cover page stepping and its bounds and
 * check that paging reuses one Volley queue. They also cover search filtering and its error
 * toasts, a reply arriving after its activity is gone, and how the add-to-cart button sends one or
 * two quantities.
 */
package `in`.jaldenex.magicdie_ekvira

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.android.volley.NetworkDispatcher
import `in`.jaldenex.magicdie_ekvira.fragment.CartFragment
import `in`.jaldenex.magicdie_ekvira.model.CartModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DieShopTest {

    @Test
    fun prevAndNextStepThroughThePages() {
        // After login the screen opens on page 1, whose image is 10 pixels wide.
        val view = dieShop(loginAs("9000000001", "ekvira1")).requireView()
        val page = view.findViewById<EditText>(R.id.etDieShopPage)
        // The stand-in draws page p 10 * p pixels wide.
        val width = { (view.findViewById<ImageView>(R.id.imgPageDetails).drawable as BitmapDrawable).bitmap.width }
        assertEquals("1" to 10, page.text.toString() to width())
        // Counts live NetworkDispatcher threads. Every new Volley queue starts its own, so an
        // unchanged count after two page loads shows that shopQueue's single queue was reused.
        val dispatchers = { Thread.getAllStackTraces().keys.count { it is NetworkDispatcher } }
        val threads = dispatchers()
        view.findViewById<View>(R.id.btnPageNext).performClick()
        // Replies arrive on their own schedule, so the test polls the page field before comparing
        // the image width.
        idleUntil { page.text.toString() == "2" }
        assertEquals("2" to 20, page.text.toString() to width())
        view.findViewById<View>(R.id.btnPagePrev).performClick()
        idleUntil { page.text.toString() == "1" }
        assertEquals(10, width())
        assertEquals("pages share one request queue", threads, dispatchers())
        // On page 1 Prev is refused with a toast, and an empty page field gets the same message.
        assertEquals("Page number less than 1", clickForToast(view.findViewById(R.id.btnPagePrev)))
        page.setText("")
        assertEquals("Page number less than 1", clickForToast(view.findViewById(R.id.btnPagePrev)))
        // 14 is the last page in these assertions, so Next from it is refused.
        page.setText("14")
        assertEquals("Page number more than 14.", clickForToast(view.findViewById(R.id.btnPageNext)))
    }

    @Test
    fun searchListsThePageDiesWithTheTickedOptions() {
        val main = loginAs("9000000001", "ekvira1")
        // Page 1 with the miller and plain boxes ticked matches only die 101; page 2 with no box
        // ticked lists 201 and 202.
        search(main, "1", R.id.millerCheckBox, R.id.plainCheckBox)
        assertEquals(listOf("101"), dieShop(main).dieDetails.map { it.dieCode })
        search(main, "2")
        assertEquals(listOf("201", "202"), dieShop(main).dieDetails.map { it.dieCode })

        // A reply that comes after the screen is rotated away is dropped.
        val shop = dieShop(main)
        // The search is still in flight when recreate destroys the activity. After 500 ms the old
        // fragment has no activity, and the test passes only if the late reply raises nothing on
        // it.
        shop.requireView().findViewById<View>(R.id.btnDieShopDieNumber).performClick()
        main.recreate()
        idleFor(500)
        assertNull(shop.activity)
    }

    @Test
    fun searchWithoutPageOrMatchShowsWhy() {
        val view = dieShop(loginAs("9000000001", "ekvira1")).requireView()
        view.findViewById<EditText>(R.id.etDieShopPage).setText("")
        val button = view.findViewById<View>(R.id.btnDieShopDieNumber)
        // Search needs a page from 1 to 14; page 3 is in range but holds no die matching the
        // search.
        assertEquals("Enter Page number valid from 1 to 14", clickForToast(button))
        view.findViewById<EditText>(R.id.etDieShopPage).setText("3")
        assertEquals("No die matches this search", clickForToast(button))
    }

    @Test
    fun addToCartSendsLeftRightOrOneQuantity() {
        val main = loginAs("9000000004", "ekvira4")
        val rows = search(main, "1", R.id.millerCheckBox)
        // Die 101 has two sides, so a blank Right blocks the request. Die 102 has one side, hides
        // the second field and is sent with Right "0".
        assertEquals("Enter the quantity", addToCart(rows[0], "2", ""))
        assertEquals("Added to Cart", addToCart(rows[0], "2", "3"))
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.editText2).visibility)
        assertEquals("Added to Cart", addToCart(rows[1], "4", ""))

        val cart = open<CartFragment>(main, R.id.menuCart).cartItems
        // The cart loads on its own schedule; the expected pairs show 102's absent side stored as
        // "0".
        idleUntil { cart.size == 2 }
        assertEquals(listOf(101 to listOf("2", "3"), 102 to listOf("4", "0")),
            cart.map { it.dieCode to listOf(it.qty1, it.qty2) })
    }
}
