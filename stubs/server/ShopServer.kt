// Stand-in for the shop's server at https://shop.example/ (not the real one): the eight paths of
// the contract in ../shared/DESIGN.md, in memory on a loopback port, from shop-data.txt.
package shopstub

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.LocalDate
import java.util.Base64
import java.util.UUID
import javax.imageio.ImageIO
import org.json.JSONArray
import org.json.JSONObject

object ShopServer {
    class User(val password: String, val name: String, val company: String) {
        var token: String? = null
        val cart = JSONArray()
    }

    class Order(val phone: String, val head: JSONObject, val lines: JSONArray)

    val users = HashMap<String, User>()
    val dies = ArrayList<List<String>>() // code, details, left/right, miller, hole, plain, page
    val orders = ArrayList<Order>()

    /** Starts the server once and returns its port. */
    @Synchronized
    fun start(): Int {
        System.getProperty("shop.port")?.let { return it.toInt() }
        ShopServer::class.java.getResource("/shop-data.txt")!!.readText().lines()
            .filter { it.isNotBlank() && !it.startsWith("#") }.map { it.split("|") }.forEach {
                if (it[0] == "U") users[it[1]] = User(it[2], it[3], it[4]) else dies.add(it.drop(1))
            }
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            val text = exchange.requestBody.readBytes().decodeToString()
            val content = synchronized(this) {
                answer(exchange.requestURI.path.substringAfterLast('/'),
                    JSONObject(text.ifBlank { "{}" }), exchange.requestHeaders)
            }
            val bytes = JSONObject().put("content", content).toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        System.setProperty("shop.port", server.address.port.toString())
        return server.address.port
    }

    fun ok(data: Any?) = JSONObject().put("success", true).put("data", data)

    fun fail(errorMsg: String, errorDes: String) =
        JSONObject().put("success", false).put("errorMsg", errorMsg).put("errorDes", errorDes)

    /** A blank PNG, Base64-encoded; its width tells images apart. */
    fun png(width: Int): String {
        val out = ByteArrayOutputStream()
        ImageIO.write(BufferedImage(width, 10, BufferedImage.TYPE_INT_RGB), "png", out)
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }

    fun answer(path: String, body: JSONObject, headers: Headers): JSONObject {
        if (path == "login.php") {
            val user = users[body.optString("phone")]
            if (user == null || user.password != body.optString("password")) {
                return fail("LoginFail", "Wrong phone number or password")
            }
            user.token = UUID.randomUUID().toString()
            return ok(JSONObject().put("TOKEN", user.token).put("USERNAME", user.name)
                .put("COMPNAME", user.company))
        }
        val phone = headers.getFirst("phone")
        val user = users[phone]
        if (user?.token == null || user.token != headers.getFirst("authorization")) {
            return fail("TokenFail", "Session expired, please login again")
        }
        when (path) {
            "fetchPageDetails.php" -> {
                val page = body.getInt("page")
                if (page !in 1..14) return fail("PageFail", "Page $page is not in the catalogue")
                return ok(JSONObject().put("PAGE", page).put("IMAGE", png(10 * page)))
            }
            "fetchDieDetails.php" -> {
                val flags = listOf("miller", "hole", "plain").map { body.getString(it) }
                val found = JSONArray()
                dies.filter { d ->
                    d[6] == body.getInt("page").toString() &&
                        flags.indices.all { flags[it] != "Y" || d[3 + it] == "Y" }
                }.forEach { d ->
                    found.put(JSONObject().put("DIE_CODE", d[0]).put("DIE_DETAILS", d[1])
                        .put("LEFT_RIGHT_AVAIL", d[2]).put("MILLER_OPTION", d[3])
                        .put("WITH_HOLE_OPTION", d[4]).put("PLAIN_AVAIL", d[5])
                        .put("IMAGE", png(d[0].toInt())))
                }
                return if (found.length() == 0) fail("DieFail", "No die matches this search") else ok(found)
            }
            "addToCart.php" -> {
                val d = dies.find { it[0] == body.optString("dieCode") }
                val qty1 = body.optString("qty1").toIntOrNull()
                val qty2 = body.optString("qty2").toIntOrNull()
                if (d == null || qty1 == null || qty2 == null || qty1 + qty2 <= 0) {
                    return fail("CartFail", "This die can't be added to the cart")
                }
                user.cart.put(JSONObject().put("DIE_CODE", d[0].toInt()).put("DIE_DETAILS", d[1])
                    .put("QTY1", qty1).put("QTY2", qty2).put("MILLER_AVAIL", d[3])
                    .put("WITH_HOLE_AVAIL", d[4]).put("PLAIN_AVAIL", d[5]).put("IMAGE", png(d[0].toInt())))
                return ok(null)
            }
            "fetchCart.php" ->
                return if (user.cart.length() == 0) fail("CartFail", "Your cart is empty") else ok(user.cart)
            "placeOrder.php" -> {
                if (user.cart.length() == 0) return fail("CartFail", "Your cart is empty")
                val lines = JSONArray()
                var total = 0
                for (i in 0 until user.cart.length()) {
                    val line = JSONObject(user.cart.getJSONObject(i).toString())
                    line.remove("DIE_CODE")
                    line.remove("IMAGE")
                    total += line.getInt("QTY1") + line.getInt("QTY2")
                    lines.put(line)
                }
                val head = JSONObject().put("ORDER_NO", orders.size + 1)
                    .put("ORDER_DT", LocalDate.now().toString()).put("TOT_QTY", total).put("ORDER_STATUS", "U")
                orders.add(Order(phone, head, lines))
                while (user.cart.length() > 0) user.cart.remove(0)
                return ok(JSONObject().put("ORDER_NO", head.getInt("ORDER_NO")))
            }
            "fetchOrderDetails.php" -> {
                val heads = JSONArray()
                orders.filter { it.phone == phone }.forEach { heads.put(it.head) }
                return if (heads.length() == 0) fail("OrderFail", "No orders yet") else ok(heads)
            }
            "fetchOrderItems.php" -> {
                val order = orders.find { it.phone == phone && it.head.getInt("ORDER_NO") == body.optInt("orderNo") }
                return if (order == null) fail("OrderFail", "Order not found") else ok(order.lines)
            }
        }
        return fail("PathFail", "No such path: $path")
    }
}
