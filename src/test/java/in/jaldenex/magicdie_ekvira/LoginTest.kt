/*
 * Robolectric tests of signing in and the session it creates. They check that login fills the
 * drawer header, the title, the preferences and MobileNumberStatic, and that empty or wrong
 * credentials keep the user on the login screen. They also check drawer navigation, Back and
 * logout, that no network brings up postToShop's dialog, and that a rejected token is reported
 * with the server's text.
 */
package `in`.jaldenex.magicdie_ekvira

import android.content.Context
import android.net.ConnectivityManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import `in`.jaldenex.magicdie_ekvira.fragment.CartFragment
import `in`.jaldenex.magicdie_ekvira.fragment.DieShopFragment
import `in`.jaldenex.magicdie_ekvira.fragment.OrderDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Test
    fun loginFromTheLauncherOpensTheMainScreen() {
        val main = loginAs("9000000001", "ekvira1")
        val header = main.navigationView.getHeaderView(0).findViewById<TextView>(R.id.drawerHeader)
        assertEquals("Acme - Ravi", header.text.toString())
        assertEquals("DieShop", main.supportActionBar?.title)
        // The saved compname differs from the header text, so each is checked on its own.
        val prefs = main.getSharedPreferences(main.getString(R.string.preference_file_name), Context.MODE_PRIVATE)
        assertEquals("Ravi Traders", prefs.getString("compname", null))
        assertEquals("9000000001", MainActivity.MobileNumberStatic)
    }

    @Test
    fun emptyFieldOrWrongPasswordKeepsTheUserOut() {
        val login = launchLogin()
        typeAndClick(login, "9000000001", "")
        // The empty password is caught before any request, so the toast is there at once.
        assertEquals("Enter phone number and password", ShadowToast.getTextOfLatestToast())
        typeAndClick(login, "9000000001", "wrong")
        // A wrong password is answered with the server's text as a toast, and no activity is
        // started.
        idleUntil { ShadowToast.getTextOfLatestToast() == "Wrong phone number or password" }
        assertEquals("Wrong phone number or password", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun drawerSwitchesScreensBackReturnsHomeAndLogoutClearsTheSession() {
        val main = loginAs("9000000001", "ekvira1")
        open<CartFragment>(main, R.id.menuCart)
        assertEquals("Cart", main.supportActionBar?.title)
        // Back from another screen returns to the die shop instead of leaving, and the title
        // follows.
        main.onBackPressed()
        idleUntil { main.supportFragmentManager.findFragmentById(R.id.frame) is DieShopFragment }
        assertEquals("DieShop", main.supportActionBar?.title)
        open<OrderDetailsFragment>(main, R.id.menuOrderDetails)
        // menuOrder opens DieShopFragment yet titles the screen Order, so the title follows the
        // menu item, not the fragment class.
        open<DieShopFragment>(main, R.id.menuOrder)
        assertEquals("Order", main.supportActionBar?.title)

        // Logout starts LoginActivity, finishes the main screen and empties the whole preferences
        // file, token included.
        main.navigationView.menu.performIdentifierAction(R.id.menuLogout, 0)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        assertTrue(main.isFinishing)
        val prefs = main.getSharedPreferences(main.getString(R.string.preference_file_name), Context.MODE_PRIVATE)
        assertTrue(prefs.all.isEmpty())
    }

    @Test
    fun noNetworkShowsTheDialog() {
        val login = launchLogin()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network checkConnectivity is false, so the click shows the dialog and
        // sends nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        typeAndClick(login, "9000000001", "ekvira1")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Internet Connection is not found", dialog.findViewById<TextView>(android.R.id.message)?.text.toString())
    }

    @Test
    fun staleTokenGetsTokenFail() {
        val main = loginAs("9000000001", "ekvira1")
        // commit writes at once, so the stale token is in place before the cart's getHeaders reads
        // it.
        main.getSharedPreferences(main.getString(R.string.preference_file_name), Context.MODE_PRIVATE)
            .edit().putString("token", "stale").commit()
        open<CartFragment>(main, R.id.menuCart)
        // postToShop shows TokenFail's errorDes whatever failMsg the cart passed.
        idleUntil { ShadowToast.getTextOfLatestToast() == "Session expired, please login again" }
        assertEquals("Session expired, please login again", ShadowToast.getTextOfLatestToast())
        // The die shop's TokenFail reply that comes after a rotation is dropped.
        main.navigationView.menu.performIdentifierAction(R.id.menuOrder, 0)
        // The test passes only if idling through the die shop's late reply raises nothing.
        main.recreate()
        idleFor(500)
    }
}
