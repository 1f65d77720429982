/*
 * Shows a die catalogue screen that pages through page images sent by the server and, on request,
 * lists dies filtered by three yes/no options. onCreateView binds the views, loads page 1, and
 * wires Prev and Next to fetchDiePage and the search button to fetchDieDetails. Both fetch methods
 * check connectivity, post a JSON body with token and phone headers, and on reply update shared
 * state: dieDetails, the page text field and whether the paging buttons are clickable. The page
 * field is both the user's input and the record of the current page, because fetchDiePage
 * overwrites it with the page the server returns. A page reply shows the image and empties the
 * list; a die reply hides the image and fills the list.
 */
package `in`.jaldenex.magicdie_ekvira.fragment

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.Settings
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.ortiz.touchview.TouchImageView

import `in`.jaldenex.magicdie_ekvira.R
import `in`.jaldenex.magicdie_ekvira.MainActivity
import `in`.jaldenex.magicdie_ekvira.adapter.DieShopAdapter
import `in`.jaldenex.magicdie_ekvira.model.DieShopModel
import `in`.jaldenex.magicdie_ekvira.util.ConnectionManager
import `in`.jaldenex.magicdie_ekvira.util.shopQueue

import java.io.ByteArrayInputStream

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DieShopFragment : Fragment() {

    lateinit var sharedPreferences: SharedPreferences
    lateinit var recyclerDieShop: RecyclerView
    lateinit var layoutManager: RecyclerView.LayoutManager
    lateinit var recyclerAdapter: DieShopAdapter
    lateinit var millerCheckBox: CheckBox
    lateinit var plainCheckBox: CheckBox
    lateinit var btnDieShopDieNumber: Button
    lateinit var holeCheckBox: CheckBox
    lateinit var btnPagePrev: Button
    lateinit var btnPageNext: Button
    private lateinit var imgPageDetails: TouchImageView
    lateinit var rlDieShopPageButtons: RelativeLayout
    lateinit var etDieShopPage: EditText
    /**
     * Set only by the search button, from the page field, and then passed to fetchDieDetails. Text
     * that is not a number gives 0.
     */
    var page: Int = 0
    /**
     * miller, plain and hole each hold "Y" or "N". They start as "N" in onCreateView and are
     * re-read from the checkboxes on each search click.
     */
    lateinit var miller: String
    lateinit var plain: String
    lateinit var hole: String


    /**
     * Rows for the recycler. Every successful page reply clears this list, and so does every die
     * reply. Only fetchDieDetails adds rows, and it builds each new adapter on this same list.
     */
    var dieDetails =
        arrayListOf<DieShopModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_dieshop, container, false)
        // The "token" sent by both getHeaders overrides is read from this preferences file.
        sharedPreferences = requireActivity().getSharedPreferences(
            getString(R.string.preference_file_name), Context.MODE_PRIVATE
        )
        recyclerDieShop = view.findViewById(R.id.DieShopRecyclerView)
        // The layout manager is created once here, but it is attached to the recycler only when
        // the first die list arrives in fetchDieDetails.
        layoutManager = LinearLayoutManager(requireActivity())
        millerCheckBox = view.findViewById(R.id.millerCheckBox)
        plainCheckBox = view.findViewById(R.id.plainCheckBox)
        holeCheckBox = view.findViewById(R.id.holeCheckBox)
        btnDieShopDieNumber = view.findViewById(R.id.btnDieShopDieNumber)
        btnPagePrev = view.findViewById(R.id.btnPagePrev)
        btnPageNext = view.findViewById(R.id.btnPageNext)
        imgPageDetails = view.findViewById(R.id.imgPageDetails)
        rlDieShopPageButtons= view.findViewById(R.id.rlDieShopPageButtons)
        etDieShopPage = view.findViewById(R.id.etDieShopPage)
        // These are lateinit, so they need a value before any use. The search button replaces them
        // with the checkbox states.
        miller = "N"
        plain = "N"
        hole = "N"

        // The field is set to 1 before the first fetch. The reply then rewrites it with the PAGE
        // value the server returns.
        etDieShopPage.setText("1")
        fetchDiePage(1)

        // Pages run from 1 to 14
        btnPagePrev.isClickable = false
        btnPagePrev.setOnClickListener {
            // The text field is the only record of the current page; an empty or non-numeric
            // value counts as 0.
            var pageNumber: Int = etDieShopPage.text.toString().toIntOrNull() ?: 0
            if (pageNumber >= 2) {
                // The pre-decrement means pageNumber now holds the requested page, and the check
                // below uses it. For example, with 2 in the field, page 1 is fetched and Prev is
                // made unclickable.
                fetchDiePage(--pageNumber)
            } else {
                Toast.makeText(context, "Page number less than 1", Toast.LENGTH_SHORT).show()
            }
            // This runs whether or not a fetch was made. For example, with 1 in the field no fetch
            // happens, the toast shows, pageNumber stays 1 and Prev is made unclickable.
            if (pageNumber == 1) {
                btnPagePrev.isClickable = false
            } else {
                btnPagePrev.isClickable = true
            }
        }
        // Next mirrors Prev. With 13 in the field it fetches 14 and makes Next unclickable. With
        // 14 it only shows the toast. An empty field counts as 0, so Next fetches page 1.
        btnPageNext.setOnClickListener {
            var pageNumber: Int = etDieShopPage.text.toString().toIntOrNull() ?: 0
            if (pageNumber < 14) {
                fetchDiePage(++pageNumber)
            } else {
                Toast.makeText(context, "Page number more than 14.", Toast.LENGTH_SHORT)
                    .show()
            }
            // These states hold only until the reply arrives, because fetchDiePage sets both
            // buttons again from the server's PAGE.
            if (pageNumber == 14) {
                btnPageNext.isClickable = false
            } else {
                btnPageNext.isClickable = true
            }
        }
        // Starts a die search that uses the three checkboxes and the page number in the field.
        btnDieShopDieNumber.setOnClickListener {
            etDieShopPage.clearFocus()
            Log.d("D", "Button Pressed")
            miller = if (millerCheckBox.isChecked) {
                "Y"
            } else {
                "N"
            }
            plain = if (plainCheckBox.isChecked) {
                "Y"
            } else {
                "N"
            }
            hole = if (holeCheckBox.isChecked) {
                "Y"
            } else {
                "N"
            }
            // Only empty text is rejected here. Text that is not a number becomes page 0 and is
            // still sent.
            if(etDieShopPage.text.toString()!= "")
            {
                page= etDieShopPage.text.toString().toIntOrNull() ?: 0
                fetchDieDetails(miller, plain, hole, page)
                // The keyboard is closed with the window token of the fragment's root view, and
                // only after fetchDieDetails has been called.
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
            else
            {
                Toast.makeText(requireActivity(), "Enter Page number valid from 1 to 14", Toast.LENGTH_SHORT).show()
            }

        }

        return view
    }

    /**
     * Posts the page number to the page endpoint. On success it clears the die list, takes the
     * page number from the reply, decodes the base64 IMAGE into a bitmap and shows it. Failures
     * are reported by toast. When checkConnectivity is false, a dialog replaces the request.
     */
    fun fetchDiePage(page: Int) {

        // All requests share the app's one Volley request queue.
        val queue = shopQueue(requireActivity())
        val url = "https://shop.example/fetchPageDetails.php"

        val jsonRequest = JSONObject()
        // The body is a single field, for example {"page":3}.
        jsonRequest.put("page", page)
        val manager = ConnectionManager()
        // With no connection nothing is sent. The dialog offers Settings, which also finishes the
        // activity, or Exit, which uses finishAffinity to finish this activity and the ones below
        // it in its task with the same affinity.
        if (manager.checkConnectivity(requireActivity())) {

            val jsonObjectRequest =
                object : JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    jsonRequest,
                    Response.Listener {
                        // A reply that arrives after the fragment is detached is dropped.
                        if (activity == null) return@Listener
                        try {
                            val totalData = it.getJSONObject("content")
                            val success = totalData.getBoolean("success")
                            if (success) {
                                // Clearing here means a page reply leaves no die rows from an
                                // earlier search on screen.
                                dieDetails.clear()
                                recyclerDieShop.adapter?.notifyDataSetChanged()

                                    val lineData = totalData.getJSONObject("data")

                                    // The button states and the field follow the server's PAGE,
                                    // not the number requested. A reply with PAGE 3 makes both
                                    // buttons clickable and puts 3 in the field.
                                    val p = lineData.getInt("PAGE")
                                    if (p == 1) {
                                        btnPagePrev.isClickable = false
                                    } else {
                                        btnPagePrev.isClickable = true
                                    }
                                    if (p == 14) {
                                        btnPageNext.isClickable = false
                                    } else {
                                        btnPageNext.isClickable = true
                                    }
                                etDieShopPage.setText(p.toString())
                                    val img = lineData.getString("IMAGE")
                                    // IMAGE is base64 text. BitmapFactory.decodeStream returns
                                    // null for bytes it cannot decode, and a null bitmap leaves
                                    // the view without an image.
                                    val decodedBytes = Base64.decode(img, Base64.DEFAULT)
                                    val imageStream =
                                        ByteArrayInputStream(decodedBytes)
                                // CENTER_INSIDE scales the bitmap down to fit without changing its
                                // aspect ratio, and adjustViewBounds lets the view's bounds follow
                                // the bitmap.
                                imgPageDetails.scaleType = ImageView.ScaleType.CENTER_INSIDE

                                imgPageDetails.adjustViewBounds = true
                                    imgPageDetails.setImageBitmap(
                                        BitmapFactory.decodeStream(
                                            imageStream
                                        )
                                    )
                                // The image is made visible again here because fetchDieDetails
                                // hides it when it shows a die list.
                                imgPageDetails.visibility = View.VISIBLE
                            } else {
                                // The failure branch reads errorMsg. Both TokenFail and PageFail
                                // show the server's errorDes, and any other value shows a generic
                                // message. A missing errorMsg or errorDes key throws the
                                // JSONException handled below.
                                if (totalData.getString("errorMsg") == "TokenFail") {
                                    Toast.makeText(
                                        context,
                                        totalData.getString("errorDes"),
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else if (totalData.getString("errorMsg") == "PageFail") {
                                    Toast.makeText(
                                        context,
                                        totalData.getString("errorDes"),
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else {
                                    if (activity != null) {
                                        Toast.makeText(
                                            context,
                                            "Some Volley error has occurred",
                                            Toast.LENGTH_SHORT
                                        )
                                            .show()
                                    }
                                }
                            }
                        } catch (e: JSONException) {
                            // Any parse failure ends up here, including a missing content,
                            // success, data, PAGE or IMAGE key. Fields already set before the
                            // failing key keep their new values.
                            e.printStackTrace()
                            if (activity != null) {
                                Toast.makeText(requireActivity(), e.toString(), Toast.LENGTH_LONG)
                                    .show()
                                Log.d("error", e.toString())
                            }
                        }
                    },
                    Response.ErrorListener {
                        // Volley calls this for network and HTTP failures. The error's text is
                        // shown and logged only while the fragment is attached.
                        if (activity != null) {
                            Toast.makeText(requireActivity(), it.toString(), Toast.LENGTH_LONG)
                                .show()
                            Log.d("error", it.toString())
                        }
                    }) {
                    // Every page request carries these headers. If no token is stored, the literal
                    // text "null" is sent as authorization.
                    override fun getHeaders(): MutableMap<String, String> {
                        val headers = HashMap<String, String>()
                        headers["Content-type"] = "application/json"
                        val token =
                            sharedPreferences.getString("token", "null")
                        headers["authorization"] = token.toString()
                        // The phone header comes from a static field on MainActivity, not from
                        // this fragment.
                        headers["phone"] = MainActivity.MobileNumberStatic
                        return headers
                    }
                }

            // Volley delivers replies on the main thread by default, which is why both listeners
            // can change views directly.
            queue.add(jsonObjectRequest)
        } else {
            val dialog = AlertDialog.Builder(requireActivity())
            dialog.setTitle("Error")
            dialog.setMessage("Internet Connection is not found")
            dialog.setPositiveButton("Open Settings") { _, _ ->
                val settingIntent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
                startActivity(settingIntent)
                activity?.finish()
            }
            dialog.setNegativeButton("Exit") { _, _ ->
                ActivityCompat.finishAffinity(requireActivity())
            }
            dialog.create()
            dialog.show()
        }
    }

    /**
     * Posts the three filter flags and the page to the die endpoint. Every reply clears the list
     * first. On success it hides the page image, builds one DieShopModel per array entry and
     * attaches a new adapter. Failures are reported the same way as in fetchDiePage.
     */
    fun fetchDieDetails(miller: String, plain: String, hole: String, page: Int) {

        val queue = shopQueue(requireActivity())
        val url = "https://shop.example/fetchDieDetails.php"

        val jsonRequest = JSONObject()
        // For example, only Miller checked on page 2 sends
        // {"miller":"Y","plain":"N","hole":"N","page":2}.
        jsonRequest.put("miller", miller)
        jsonRequest.put("plain", plain)
        jsonRequest.put("hole", hole)
        jsonRequest.put("page", page)
        val manager = ConnectionManager()
        if (manager.checkConnectivity(requireActivity())) {

            val jsonObjectRequest =
                object : JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    jsonRequest,
                    Response.Listener { it ->
                        if (activity == null) return@Listener
                        // The list is cleared before parsing, so a failure reply or a parse error
                        // still leaves no rows on screen.
                        dieDetails.clear()
                        recyclerDieShop.adapter?.notifyDataSetChanged()
                        try {
                            Log.d("Success", "Data get")
                            val totalData = it.getJSONObject("content")
                            val success = totalData.getBoolean("success")
                            if (success) {
                                imgPageDetails.visibility = View.GONE
                                val lineData = totalData.getJSONArray("data")
                                val length = lineData.length()
                                // Each entry needs all seven keys. If entry 2 lacks IMAGE, entries
                                // 0 and 1 stay in dieDetails, the loop stops at the JSONException,
                                // and the lines that set a new adapter never run.
                                for (i in 0 until length) {
                                    val dieJsonData = lineData.getJSONObject(i)
                                    val dieCode = dieJsonData.getString("DIE_CODE")
                                    val dieInfo = dieJsonData.getString("DIE_DETAILS")
                                    val leftRightAvail = dieJsonData.getString("LEFT_RIGHT_AVAIL")
                                    val millerOption = dieJsonData.getString("MILLER_OPTION")
                                    val withHoleOption = dieJsonData.getString("WITH_HOLE_OPTION")
                                    val plainAvail = dieJsonData.getString("PLAIN_AVAIL")
                                    val image = dieJsonData.getString("IMAGE")

                                    // The arguments follow DieShopModel's constructor order, with
                                    // the hole option before plain availability. This is not the
                                    // order the flags take in the request body.
                                    val dieObject = DieShopModel(
                                        dieCode, dieInfo, leftRightAvail, millerOption,
                                        withHoleOption, plainAvail, image
                                    )
                                    dieDetails.add(dieObject)

                                }
                                // A fresh adapter is built on each successful reply, and the
                                // layout manager from onCreateView is attached at the same time.
                                recyclerAdapter =
                                    DieShopAdapter(requireActivity(), dieDetails)
                                recyclerDieShop.adapter = recyclerAdapter
                                recyclerDieShop.layoutManager = layoutManager

                            } else {
                                // This follows the same error handling as fetchDiePage, except
                                // that the server's die-specific code is DieFail.
                                if (totalData.getString("errorMsg") == "TokenFail") {
                                    Toast.makeText(
                                        context,
                                        totalData.getString("errorDes"),
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else if (totalData.getString("errorMsg") == "DieFail") {
                                    Toast.makeText(
                                        context,
                                        totalData.getString("errorDes"),
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else {
                                    if (activity != null) {
                                        Toast.makeText(
                                            requireActivity(),
                                            "Some Volley error has occurred",
                                            Toast.LENGTH_SHORT
                                        )
                                            .show()
                                    }
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            if (activity != null) {
                                Toast.makeText(requireActivity(), e.toString(), Toast.LENGTH_LONG)
                                    .show()
                                Log.d("error", e.toString())
                            }

                        }
                    },
                    Response.ErrorListener {
                        if (activity != null) {
                            Toast.makeText(requireActivity(), it.toString(), Toast.LENGTH_LONG)
                                .show()
                            Log.d("error", it.toString())
                        }
                    }) {
                    // Same headers as the page request: the stored token, or "null" if there is
                    // none, plus the phone number from MainActivity.
                    override fun getHeaders(): MutableMap<String, String> {
                        Log.d("Token", "in Headers")
                        val headers = HashMap<String, String>()
                        headers["Content-type"] = "application/json"
                        val token = sharedPreferences.getString("token", "null")
                        headers["authorization"] = token.toString()
                        headers["phone"] = MainActivity.MobileNumberStatic
                        return headers
                    }
                }

            queue.add(jsonObjectRequest)
        } else {
            // Same offline dialog as in fetchDiePage. Nothing is queued while checkConnectivity
            // reports no connection.
            val dialog = AlertDialog.Builder(requireActivity())
            dialog.setTitle("Error")
            dialog.setMessage("Internet Connection is not found")
            dialog.setPositiveButton("Open Settings") { _, _ ->
                val settingIntent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
                startActivity(settingIntent)
                activity?.finish()
            }
            dialog.setNegativeButton("Exit") { _, _ ->
                ActivityCompat.finishAffinity(requireActivity())
            }
            dialog.create()
            dialog.show()
        }
    }


}
