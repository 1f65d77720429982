/*
 * Signs a user in. The button checks that both fields are filled and posts them through
 * postToShop. On a successful reply it writes the session fields to the shared preferences file,
 * then replaces itself with MainActivity. The views and the preferences are bound in onCreate, so
 * every lateinit field is set before the click listener can run.
 */
package `in`.jaldenex.magicdie_ekvira

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import `in`.jaldenex.magicdie_ekvira.util.postToShop

import org.json.JSONObject

class LoginActivity : AppCompatActivity() {

    lateinit var loginPhoneNumber: EditText
    lateinit var etPassword: EditText
    lateinit var loginButton: Button
    lateinit var sharedPreferences: SharedPreferences

    /**
     * The button posts {"phone", "password"}; on success the session is stored in the prefs and
     * MainActivity opens.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        sharedPreferences =
            getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE)
        loginPhoneNumber = findViewById(R.id.loginPhoneNumber)
        etPassword = findViewById(R.id.etPassword)
        loginButton = findViewById(R.id.loginButton)

        loginButton.setOnClickListener {
            val phone = loginPhoneNumber.text.toString()
            val password = etPassword.text.toString()
            // Only an empty string is rejected here, with a toast and no request; a field holding
            // spaces is sent as typed.
            if (phone == "" || password == "") {
                Toast.makeText(this@LoginActivity, "Enter phone number and password", Toast.LENGTH_SHORT).show()
            } else {
                val jsonRequest = JSONObject()
                jsonRequest.put("phone", phone)
                jsonRequest.put("password", password)
                // The block runs only when the reply's content has success true. A "LoginFail"
                // reply, as for a wrong password, shows the server's errorDes instead and stays on
                // this screen.
                postToShop(this@LoginActivity, "login.php", jsonRequest, "LoginFail") {
                    val lineData = it.getJSONObject("data")
                    // postToShop reads token from this same preferences file for its authorization
                    // header, so later requests depend on this write. apply updates the in-memory
                    // values at once and writes to disk afterwards.
                    sharedPreferences.edit()
                        .putBoolean("isLoggedIn", true)
                        .putString("username", lineData.getString("USERNAME"))
                        .putString("compname", lineData.getString("COMPNAME"))
                        .putString("token", lineData.getString("TOKEN"))
                        .putString("phone", phone)
                        .apply()
                    startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                    // finish removes the login screen from the back stack, so Back from
                    // MainActivity does not return here.
                    finish()
                }
            }
        }
    }
}
