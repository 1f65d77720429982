package `in`.jaldenex.magicdie_ekvira

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley

import `in`.jaldenex.magicdie_ekvira.util.ConnectionManager

import org.json.JSONException
import org.json.JSONObject

class LoginActivity : AppCompatActivity() {

    lateinit var loginPhoneNumber: EditText
    lateinit var etPassword: EditText
    lateinit var loginButton: Button
    lateinit var sharedPreferences: SharedPreferences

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
            if (phone == "" || password == "") {
                Toast.makeText(this@LoginActivity, "Enter phone number and password", Toast.LENGTH_SHORT).show()
            } else {
                login(phone, password)
            }
        }
    }

    /**
     * Posts {"phone", "password"}; on success stores the session in the prefs and opens
     * MainActivity.
     */
    fun login(phone: String, password: String) {
        val queue = Volley.newRequestQueue(this@LoginActivity)
        val url = "https://shop.example/login.php"

        val jsonRequest = JSONObject()
        jsonRequest.put("phone", phone)
        jsonRequest.put("password", password)
        if (ConnectionManager().checkConnectivity(this@LoginActivity)) {
            val jsonObjectRequest =
                object : JsonObjectRequest(Request.Method.POST, url, jsonRequest,
                    Response.Listener {
                        try {
                            val totalData = it.getJSONObject("content")
                            if (totalData.getBoolean("success")) {
                                val lineData = totalData.getJSONObject("data")
                                sharedPreferences.edit()
                                    .putBoolean("isLoggedIn", true)
                                    .putString("username", lineData.getString("USERNAME"))
                                    .putString("compname", lineData.getString("COMPNAME"))
                                    .putString("token", lineData.getString("TOKEN"))
                                    .putString("phone", phone)
                                    .apply()
                                startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                                finish()
                            } else if (totalData.getString("errorMsg") == "LoginFail") {
                                Toast.makeText(this@LoginActivity, totalData.getString("errorDes"), Toast.LENGTH_LONG).show()
                            } else {
                                Toast.makeText(this@LoginActivity, "Some Volley error has occurred", Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: JSONException) {
                            Toast.makeText(this@LoginActivity, e.toString(), Toast.LENGTH_LONG).show()
                        }
                    },
                    Response.ErrorListener {
                        Toast.makeText(this@LoginActivity, it.toString(), Toast.LENGTH_LONG).show()
                    }) {
                    override fun getHeaders(): MutableMap<String, String> {
                        val headers = HashMap<String, String>()
                        headers["Content-type"] = "application/json"
                        return headers
                    }
                }
            queue.add(jsonObjectRequest)
        } else {
            val dialog = AlertDialog.Builder(this@LoginActivity)
            dialog.setTitle("Error")
            dialog.setMessage("Internet Connection is not found")
            dialog.setPositiveButton("Open Settings") { text, listener ->
                startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
                finish()
            }
            dialog.setNegativeButton("Exit") { text, listener ->
                ActivityCompat.finishAffinity(this@LoginActivity)
            }
            dialog.create()
            dialog.show()
        }
    }
}
