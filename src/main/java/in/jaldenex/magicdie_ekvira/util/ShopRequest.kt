/*
 * The one request path every screen uses. shopQueue creates a single Volley queue on the
 * application context the first time it is called and caches it in a file-level variable.
 * postToShop either queues a POST on that queue or, with no network, shows a dialog instead.
 * Replies are unwrapped from their content object and routed by success and errorMsg, and only
 * successful ones reach the caller's callback. Every request carries the saved token and the phone
 * held in MainActivity.MobileNumberStatic.
 */
package `in`.jaldenex.magicdie_ekvira.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley

import `in`.jaldenex.magicdie_ekvira.MainActivity
import `in`.jaldenex.magicdie_ekvira.R

import org.json.JSONException
import org.json.JSONObject

/**
 * Null until the first shopQueue call, then kept for the life of the process; it therefore holds
 * the application context rather than an activity.
 */
private var requestQueue: RequestQueue? = null

/** The app's one Volley request queue, so requests don't each start their own worker threads. */
fun shopQueue(context: Context): RequestQueue =
    requestQueue ?: Volley.newRequestQueue(context.applicationContext).also { requestQueue = it }

/**
 * Posts jsonRequest to the shop's path as DieShopFragment does: the connectivity check and its
 * dialog, the token and phone headers, errorDes as a toast for TokenFail and failMsg.
 * onSuccess gets the "content" object of a successful answer.
 */
fun postToShop(
    context: Context, path: String, jsonRequest: JSONObject, failMsg: String,
    onSuccess: (JSONObject) -> Unit
) {
    val queue = shopQueue(context)
    val url = "https://shop.example/$path"
    val manager = ConnectionManager()
    // Connectivity is checked when the request is built, not when the queue sends it.
    if (manager.checkConnectivity(context)) {
        val jsonObjectRequest =
            object : JsonObjectRequest(Request.Method.POST, url, jsonRequest,
                Response.Listener {
                    try {
                        val totalData = it.getJSONObject("content")
                        val errorMsg = totalData.optString("errorMsg")
                        // getBoolean throws when success is absent, so such a reply ends in the
                        // JSONException toast. An exception thrown inside onSuccess is caught here
                        // too.
                        if (totalData.getBoolean("success")) {
                            onSuccess(totalData)
                        } else if (errorMsg == "TokenFail" || errorMsg == failMsg) {
                            Toast.makeText(context, totalData.getString("errorDes"), Toast.LENGTH_LONG).show()
                        } else {
                            Toast.makeText(context, "Some Volley error has occurred", Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: JSONException) {
                        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show()
                    }
                },
                Response.ErrorListener {
                    // Volley sends network failures, timeouts and HTTP error statuses here, and
                    // the VolleyError text is toasted.
                    Toast.makeText(context, it.toString(), Toast.LENGTH_LONG).show()
                }) {
                // Volley calls getHeaders when it sends the request, so the token is read from
                // preferences at that moment, not when postToShop was called.
                override fun getHeaders(): MutableMap<String, String> {
                    val headers = HashMap<String, String>()
                    headers["Content-type"] = "application/json"
                    val token = context.getSharedPreferences(
                        context.getString(R.string.preference_file_name), Context.MODE_PRIVATE
                    ).getString("token", "null")
                    headers["authorization"] = token.toString()
                    // The phone header comes from a static field, while the token comes from the
                    // preferences file.
                    headers["phone"] = MainActivity.MobileNumberStatic
                    return headers
                }
            }
        queue.add(jsonObjectRequest)
    } else {
        // Both buttons cast context to an Activity; every caller here passes an activity or a
        // fragment's requireActivity.
        val dialog = AlertDialog.Builder(context)
        dialog.setTitle("Error")
        dialog.setMessage("Internet Connection is not found")
        // Open Settings starts the wireless settings screen and finishes the current activity;
        // Exit finishes every activity with the same task affinity.
        dialog.setPositiveButton("Open Settings") { _, _ ->
            context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
            (context as Activity).finish()
        }
        dialog.setNegativeButton("Exit") { _, _ ->
            ActivityCompat.finishAffinity(context as Activity)
        }
        dialog.create()
        dialog.show()
    }
}
