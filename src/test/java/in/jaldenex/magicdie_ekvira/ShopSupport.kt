package `in`.jaldenex.magicdie_ekvira

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.net.URLStreamHandler
import shopstub.ShopServer

/** Starts the stand-in shop once per JVM and points https://shop.example/ at it. */
fun startShop() {
    if (System.getProperty("shop.port") != null) return
    val port = ShopServer.start()
    URL.setURLStreamHandlerFactory { protocol ->
        if (protocol == "https") object : URLStreamHandler() {
            override fun openConnection(u: URL) = URL("http", "127.0.0.1", port, u.file).openConnection()
        } else null
    }
}

/** Runs the main looper until [done] holds or 10 s pass. */
fun idleUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Starts the launcher, which must send the user to LoginActivity. */
fun launchLogin(): LoginActivity {
    startShop()
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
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
    idleUntil { shadowOf(login).peekNextStartedActivity() != null }
    val intent: Intent = shadowOf(login).nextStartedActivity
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
}

/** The rows that a RecyclerView shows once laid out. */
fun rows(list: RecyclerView): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1000, 5000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}
