/*
 * Helpers for Robolectric tests that drive the app's login and die-shop screens against a local
 * HTTP server. startShop must run first: it starts the server and sends every https URL in the JVM
 * to the loopback port, so the app's network calls reach it. The screen helpers build activities
 * with Robolectric, then call idleUntil to run the main looper while replies arrive, polling until
 * a view change shows that the reply has landed. loginAs chains launchLogin and typeAndClick, and
 * open, dieShop, search and addToCart work on the MainActivity that it returns.
 */
package `in`.jaldenex.magicdie_ekvira

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.net.URLStreamHandler
import `in`.jaldenex.magicdie_ekvira.fragment.DieShopFragment
import shopstub.ShopServer

/** Starts the stand-in shop once per JVM and points https://shop.example/ at it. */
fun startShop() {
    // ShopServer.start sets shop.port once its server runs, so a set property means the factory is
    // already installed; URL.setURLStreamHandlerFactory may be called only once per JVM and throws
    // on a second call.
    if (System.getProperty("shop.port") != null) return
    val port = ShopServer.start()
    URL.setURLStreamHandlerFactory { protocol ->
        if (protocol == "https") object : URLStreamHandler() {
            // Only u.file (path and query) is kept, so any https host maps to the loopback server
            // over plain http; other protocols get null and keep their default handlers.
            override fun openConnection(u: URL) = URL("http", "127.0.0.1", port, u.file).openConnection()
        } else null
    }
}

/** Runs the main looper until [done] holds or 10 s pass. */
fun idleUntil(done: () -> Boolean) {
    // On timeout it returns without failing, so the caller's next cast, assertion or null check
    // reports the failure.
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) {
        // idle runs the tasks posted to the main thread, such as callbacks from network threads,
        // and the sleep gives those threads time to post.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Runs the main looper for [ms] milliseconds. */
fun idleFor(ms: Long) {
    val end = System.currentTimeMillis() + ms
    // Because idleUntil gives up after 10 s, a larger ms still returns after about 10 s.
    idleUntil { System.currentTimeMillis() > end }
}

/** Starts the launcher, which must send the user to LoginActivity. */
fun launchLogin(): LoginActivity {
    startShop()
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // nextStartedActivity takes the intent off the shadow's queue, and that same intent then
    // starts LoginActivity, so any extras reach it.
    val intent = shadowOf(main).nextStartedActivity
    assertEquals(LoginActivity::class.java.name, intent.component?.className)
    return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
}

fun typeAndClick(login: LoginActivity, phone: String, password: String) {
    login.findViewById<EditText>(R.id.loginPhoneNumber).setText(phone)
    login.findViewById<EditText>(R.id.etPassword).setText(password)
    login.findViewById<View>(R.id.loginButton).performClick()
}

/** Logs in from the launcher and opens the MainActivity that the login starts. */
fun loginAs(phone: String, password: String): MainActivity {
    val login = launchLogin()
    typeAndClick(login, phone, password)
    // Peeking leaves the intent queued for the nextStartedActivity call below; login waits on a
    // server reply, hence the polling.
    idleUntil { shadowOf(login).peekNextStartedActivity() != null }
    val intent: Intent = shadowOf(login).nextStartedActivity
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
}

/** Taps a drawer item and returns the fragment it puts in the frame. */
inline fun <reified T : Fragment> open(main: MainActivity, item: Int): T {
    // The fragment transaction commits on a later looper pass, and reified T lets the wait check
    // the frame's fragment type at runtime.
    main.navigationView.menu.performIdentifierAction(item, 0)
    idleUntil { main.supportFragmentManager.findFragmentById(R.id.frame) is T }
    return main.supportFragmentManager.findFragmentById(R.id.frame) as T
}

/** The rows that a RecyclerView shows once laid out. */
fun rows(list: RecyclerView): List<View> {
    // RecyclerView adds rows only during layout, so one is forced on an exact 1000 x 5000 box;
    // only rows that fit in 5000 px become children and are returned.
    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1000, 5000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** Clicks [button] and returns the text of the next toast. */
fun clickForToast(button: View): String? {
    // Counting first keeps an earlier toast with the same text from passing as the new one; if
    // none appears in 10 s, the older latest text or null comes back.
    val shown = ShadowToast.shownToastCount()
    button.performClick()
    idleUntil { ShadowToast.shownToastCount() > shown }
    return ShadowToast.getTextOfLatestToast()
}

/** The die shop on the main screen, once its first page is shown. */
fun dieShop(main: MainActivity): DieShopFragment {
    val shop = main.supportFragmentManager.findFragmentById(R.id.frame) as DieShopFragment
    // A drawable on the page image marks the first page reply as shown.
    idleUntil { shop.requireView().findViewById<ImageView>(R.id.imgPageDetails).drawable != null }
    return shop
}

/** Searches a page with the given check boxes ticked and returns the rows it lists. */
fun search(main: MainActivity, page: String, vararg checkBoxes: Int): List<View> {
    val shop = dieShop(main)
    val view = shop.requireView()
    // Sets all three boxes, ticking exactly those passed, so ticks left by an earlier search are
    // cleared.
    for (box in listOf(R.id.millerCheckBox, R.id.plainCheckBox, R.id.holeCheckBox)) {
        view.findViewById<CheckBox>(box).isChecked = box in checkBoxes
    }
    // A new adapter marks the search as done; a reply that keeps the old adapter waits out the 10
    // s and returns the old rows.
    val before = shop.recyclerDieShop.adapter
    view.findViewById<EditText>(R.id.etDieShopPage).setText(page)
    view.findViewById<View>(R.id.btnDieShopDieNumber).performClick()
    idleUntil { shop.recyclerDieShop.adapter != before }
    return rows(view.findViewById(R.id.DieShopRecyclerView))
}

/** Types the quantities into a die row and presses its button. */
fun addToCart(row: View, qty1: String, qty2: String): String? {
    row.findViewById<EditText>(R.id.editText1).setText(qty1)
    row.findViewById<EditText>(R.id.editText2).setText(qty2)
    return clickForToast(row.findViewById(R.id.btnDieShopOrder))
}
