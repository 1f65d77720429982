/*
 * Hosts the logged-in shell of the app: a navigation drawer whose items swap fragments into the
 * single frame container, with the shop fragment as home. onCreate reads the login flag and user
 * fields from the private preference file and sends users without the flag to LoginActivity. It
 * then fills the drawer header and toolbar title and opens home, before wiring the drawer toggle
 * and item listener. The companion field is filled from the stored phone so it can be read through
 * the class. Back presses and the toolbar home button both lead into the drawer or back to home
 * rather than out of the activity.
 */
package `in`.jaldenex.magicdie_ekvira

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.google.android.material.navigation.NavigationView

import `in`.jaldenex.magicdie_ekvira.fragment.CartFragment
import `in`.jaldenex.magicdie_ekvira.fragment.DieShopFragment
import `in`.jaldenex.magicdie_ekvira.fragment.OrderDetailsFragment

class MainActivity : AppCompatActivity() {

    lateinit var drawerLayout: DrawerLayout
    lateinit var frameLayout: FrameLayout
    lateinit var navigationView: NavigationView
    lateinit var drawerHeader: TextView
    lateinit var sharedPreferences: SharedPreferences
    /**
     * Remembers the last drawer item checked so the listener can uncheck it when another is
     * picked; it is null until the first selection.
     */
    var previousMenuItem: MenuItem? = null
    lateinit var userName: String
    lateinit var compName: String

    companion object {
        // The phone header of every request
        var MobileNumberStatic = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        sharedPreferences =
            getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE)
        // A missing flag reads as false, so a fresh install goes to LoginActivity.
        val isLoggedIn = sharedPreferences.getBoolean("isLoggedIn", false)
        if (!isLoggedIn) {
            val intent = Intent(this@MainActivity, LoginActivity::class.java)
            startActivity(intent)
            finish()
        }
        // Templating a missing value produces the text null, so userName, compName and the phone
        // field are never Kotlin null.
        userName = "${sharedPreferences.getString("username", null)}"
        compName = "${sharedPreferences.getString("compname", null)}"
        MobileNumberStatic = "${sharedPreferences.getString("phone", null)}"

        drawerLayout = findViewById(R.id.drawerLayout)
        frameLayout = findViewById(R.id.frame)
        navigationView = findViewById(R.id.navigationView)
        // Index 0 is the first header view of the NavigationView, which holds the header TextView.
        val headerView = navigationView.getHeaderView(0)
        drawerHeader = headerView.findViewById(R.id.drawerHeader)
        drawerHeader.setText("Acme - ${userName}")
        // setUpToolbar must run after compName is read, since it builds the title from it.
        setUpToolbar()
        // openHome needs navigationView already assigned, because it marks the order item checked.
        openHome()

        val actionBarDrawerToggle =
            ActionBarDrawerToggle(this@MainActivity, drawerLayout, R.string.open_drawer,
                R.string.close_drawer
            )
        drawerLayout.addDrawerListener(actionBarDrawerToggle)
        // syncState aligns the toggle icon with the drawer's current open or closed state.
        actionBarDrawerToggle.syncState()

        // Each pick unchecks the previous item and checks the new one, so one item at a time shows
        // as selected.
        navigationView.setNavigationItemSelectedListener {
            if (previousMenuItem != null) {
                previousMenuItem?.setChecked(false)
            }
            it.isCheckable = true
            it.isChecked = true
            previousMenuItem = it
            when (it.itemId) {
                // Each fragment item replaces the frame content, pushes a named back stack entry,
                // sets the title and closes the drawer.
                R.id.menuOrder -> {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.frame, DieShopFragment())
                        .addToBackStack("Order").commit()
                    supportActionBar?.title = "Order"
                    drawerLayout.closeDrawers()
                }

                R.id.menuOrderDetails -> {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.frame, OrderDetailsFragment())
                        .addToBackStack("Order Details").commit()
                    supportActionBar?.title = "Order Details"
                    drawerLayout.closeDrawers()
                }

                R.id.menuCart -> {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.frame, CartFragment())
                        .addToBackStack("Cart").commit()
                    supportActionBar?.title = "Cart"
                    drawerLayout.closeDrawers()
                }

                R.id.menuLogout -> {
                    // Clearing the whole file removes the login flag, so the next start reads
                    // isLoggedIn as false.
                    sharedPreferences.edit().clear().apply()
                    sharedPreferences.edit().putBoolean("isLoggedIn", false)
                    val intent = Intent(this@MainActivity, LoginActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }
            // Returning true tells NavigationView to show the tapped item as selected.
            return@setNavigationItemSelectedListener true
        }
    }

    fun setUpToolbar() {
        supportActionBar?.setTitle("Acme - ${compName}")
        // This gives the toolbar a home button, which onOptionsItemSelected turns into opening the
        // drawer.
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the shop fragment as home and checks the order item, because that item opens the same
     * DieShopFragment.
     */
    fun openHome() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.frame, DieShopFragment())
            .addToBackStack("DieShop")
            .commit()
        supportActionBar?.title = "DieShop"
        navigationView.setCheckedItem(R.id.menuOrder)
    }

    /**
     * The superclass is never called, so a back press here neither pops the stack nor closes the
     * activity: from any other fragment it returns home, and from home it opens the drawer.
     */
    override fun onBackPressed() {
        val frag = supportFragmentManager.findFragmentById(R.id.frame)
        when (frag) {
            !is DieShopFragment -> openHome()
            else -> drawerLayout.openDrawer(navigationView)
        }
    }

}
