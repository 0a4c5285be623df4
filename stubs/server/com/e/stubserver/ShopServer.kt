// A stand-in for the shop's back end, written for this project: an in-memory HTTP server seeded
// from seed.json, answering the app's endpoints in the JSON shapes of its Data* classes.
package com.e.stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.*

class User(var No: Int = 0, var FirstName: String = "", var LastName: String = "", var Email: String = "",
           var Password: String = "", var Phone: String = "", var Address: String = "", var GoogleAddress: String = "",
           var Latitude: Double = 0.0, var Longitude: Double = 0.0)
// Read-only catalogue, filled by Gson from the seed (every field must be present there).
class SubCat(val CategoryID: Int, val No: Int, val Title: String, val Title_en: String)
class Category(val No: Int, val Title: String, val Title_en: String, val MainPicture: String, val subCats: List<SubCat>)
class Merchant(val No: Int, val SubCategoryID: Int, val CompanyName: String, val Logo: String, val Phone: String,
               val Address: String, val Latitude: Double, val Longitude: Double)
class Product(val No: Int, val MerchantID: Int, val Title: String, val Title_en: String, val Details: String,
              val Details_en: String, val Price: Int, val OldPrice: Int, var QTY: Int, val Color: List<String>,
              val Size: List<String>, val images: List<String>, val HashCode: String)
class Order(var No: Int = 0, var UserID: Int = 0, var ProductID: Int = 0, var Color: String = "", var Size: String = "",
            var QTY: Int = 1, var Level: Int = 1, var NewAddress: String = "", var NewLatitude: Double = 0.0,
            var NewLongitude: Double = 0.0, var hasNewLocations: Int = 0, var Timestamp: String = "", var HashCode: String = "",
            var isRated: Int = 0)
class Review(var No: Int = 0, var ProductID: Int = 0, var Rate: Int = 0, var Comments: String = "")
class Note(var No: Int = 0, var UserID: Int = 0, var Title: String = "", var Title_en: String = "", var SubTitle: String = "",
           var SubTitle_en: String = "", var Details: String = "", var Details_en: String = "", var CustomID: String = "",
           var CustomLinkURL: String = "", var CurrentTimeStamp: String = "", var HashCode: String = "",
           var SenderID: Int = 0, var isRead: String = "0")
class Choice(val names: List<String>, val names_en: List<String>, val values: List<Int>)
class Delivery(val deliveryType: Choice, val pickupTime: Choice, val deliveryTime: Choice, val productType: Choice,
               val localWeight: Choice, val internationalWeight: Choice, val locations: JsonArray)
class Seed(val categories: List<Category>, val merchants: List<Merchant>, val products: List<Product>,
           val reviews: MutableList<Review>, val users: MutableList<User>, val orders: MutableList<Order>,
           val notifications: MutableList<Note>, val delivery: Delivery)

typealias Res = Pair<Int, Map<String, Any?>>
class Bad(val res: Res) : Exception()

class ShopServer(private val seedPath: String = "stubs/server/seed.json") {
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val rnd = SecureRandom()
    private var server: HttpServer? = null
    private lateinit var s: Seed
    private val tokens = HashMap<String, Int>()
    private val favs = ArrayList<Pair<Int, Int>>() // user No to product No
    private val deliveryOrders = ArrayList<Map<String, Any?>>()
    private val statusAr = listOf("جديد", "قيد التجهيز", "في الطريق", "تم التوصيل")
    private val statusEn = listOf("New", "Preparing", "On the way", "Delivered")

    fun start(port: Int = 0): String {
        s = gson.fromJson(File(seedPath).readText(), Seed::class.java)
        tokens.clear(); favs.clear(); deliveryOrders.clear()
        val srv = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        srv.createContext("/") { handle(it) }
        srv.start()
        server = srv
        return "http://127.0.0.1:${srv.address.port}"
    }

    fun stop() { server?.stop(0); server = null }

    private fun handle(ex: HttpExchange) {
        val (code, body) = try { synchronized(this) { route(ex) } } catch (b: Bad) { b.res } catch (e: Exception) { no(500, 500, "Server error: $e") }
        val bytes = gson.toJson(body).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** Parameters from the query string and from a form body. */
    private fun params(ex: HttpExchange): Map<String, String> {
        val p = LinkedHashMap<String, String>()
        fun dec(x: String) = URLDecoder.decode(x, "UTF-8")
        fun form(q: String?) = q?.split('&')?.filter { it.isNotEmpty() }?.forEach { kv ->
            val i = kv.indexOf('=')
            if (i < 0) p[dec(kv)] = "" else p[dec(kv.substring(0, i))] = dec(kv.substring(i + 1))
        }
        form(ex.requestURI.rawQuery)
        form(ex.requestBody.readBytes().toString(Charsets.UTF_8).trim())
        return p
    }

    private fun route(ex: HttpExchange): Res {
        val path = ex.requestURI.path.trimEnd('/')
        val post = ex.requestMethod.equals("POST", true)
        val p = params(ex)
        fun sub(prefix: String) = if (path.startsWith(prefix)) path.substring(prefix.length) else null
        when (path) {
            "/auth/client/register" -> return register(p)
            "/auth/client/login" -> return login(p)
        }
        sub("/client/Product/")?.let { return productPage(it, ex.requestHeaders.getFirst("Host") ?: "127.0.0.1") }
        val token = ex.requestHeaders.getFirst("Authorization")?.trim()?.let { if (it.startsWith("Bearer ", true)) it.substring(7).trim() else it }
        val u = tokens[token]?.let { user(it) } ?: err(401, 401, "Please log in first")
        when (path) {
            "/client/profile" -> return if (post) saveProfile(u, p) else ok("id" to u.No, "FirstName" to u.FirstName,
                "LastName" to u.LastName, "Email" to u.Email, "Phone" to u.Phone, "Address" to u.Address, "Latitude" to u.Latitude,
                "Longitude" to u.Longitude, "UserProviderName" to "email", "ZipCode" to "", "totalNotRead" to unread(u))
            "/categories" -> return ok("categories" to s.categories)
            "/client/index" -> return ok("categories" to s.categories, "news" to listOf<Any>(),
                "latestProducts" to s.products.sortedByDescending { it.No }.take(10).map { row(it) })
            "/client/order" -> return order(u, p)
            "/client/favProds" -> return favProds(u)
            "/client/myOrders" -> return orders(u) { true }
            "/client/newOrders" -> return orders(u) { it.Level < 4 }
            "/client/notification" -> {
                val list = s.notifications.filter { it.UserID == u.No }.sortedByDescending { it.No }
                val res = ok("totalNotRead" to unread(u), "notifications" to gson.toJsonTree(list))
                list.forEach { it.isRead = "1" }
                return res
            }
            "/client/delivery/load" -> return ok("data" to s.delivery)
            "/client/delivery/centerPoints" -> return centerPoints(p)
            "/client/delivery/order" -> return deliveryOrder(u, p)
        }
        sub("/client/merchant/index/")?.let { id ->
            val c = s.categories.find { it.No.toString() == id } ?: err(404, 404, "Category not found")
            return ok("sub" to c.subCats.map { sc ->
                val ms = s.merchants.filter { it.SubCategoryID == sc.No }
                mapOf("CategoryID" to c.No, "No" to sc.No, "Title" to sc.Title, "Title_en" to sc.Title_en, "merchants" to ms, "merchantsCount" to ms.size)
            })
        }
        sub("/client/products/")?.let { id ->
            val m = s.merchants.find { it.No.toString() == id } ?: err(404, 404, "Merchant not found")
            return ok("merchant" to m, "products" to s.products.filter { it.MerchantID == m.No }.map { row(it) })
        }
        sub("/client/addToFav/")?.let { id ->
            val pr = s.products.find { it.No.toString() == id } ?: err(404, 404, "Product not found")
            if (u.No to pr.No in favs) err(409, 409, "Already in your favorite list")
            favs += u.No to pr.No
            return ok()
        }
        sub("/client/deleteFav/")?.let { id ->
            if (!favs.removeIf { it.first == u.No && it.second.toString() == id }) err(404, 404, "Not in your favorite list")
            return ok()
        }
        sub("/client/order/")?.let { return orderDetails(u, it, p) }
        err(404, 404, "No such endpoint: $path")
    }

    private fun ok(vararg kv: Pair<String, Any?>): Res = 200 to (mapOf("isSuccess" to true) + kv)
    private fun no(status: Int, no: Int, en: String): Res = status to mapOf("isSuccess" to false, "Message_en" to en,
        "errors" to mapOf("errorno" to no, "message" to en, "message_en" to en))
    private fun err(status: Int, no: Int, en: String): Nothing = throw Bad(no(status, no, en))
    private fun need(status: Int, p: Map<String, String>, vararg keys: String) = keys.filter { p[it].isNullOrBlank() }
        .let { if (it.isNotEmpty()) err(status, 1, "Missing field(s): ${it.joinToString()}") }
    private fun num(p: Map<String, String>, k: String, max: Double = Double.MAX_VALUE) =
        p[k]!!.trim().toDoubleOrNull()?.takeIf { abs(it) <= max } ?: err(400, 2, "$k must be a valid number")
    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
    private fun hex(n: Int) = (1..n).map { "0123456789abcdef"[rnd.nextInt(16)] }.joinToString("")
    private fun user(no: Int) = s.users.first { it.No == no }
    private fun product(no: Int) = s.products.first { it.No == no }
    private fun merchant(p: Product) = s.merchants.first { it.No == p.MerchantID }
    private fun unread(u: User) = s.notifications.count { it.UserID == u.No && it.isRead == "0" }
    private fun notify(u: User, t: String, tEn: String, d: String, dEn: String, id: String) {
        val no = (s.notifications.maxOfOrNull { it.No } ?: 0) + 1
        s.notifications += Note(no, u.No, t, tEn, "", "", d, dEn, id, "", now(), "N%06d".format(no))
    }

    private fun register(p: Map<String, String>): Res {
        need(200, p, "name", "email", "phone", "password", "address", "lat", "long")
        val email = p["email"]!!.trim()
        val lat = p["lat"]!!.trim().toDoubleOrNull(); val lng = p["long"]!!.trim().toDoubleOrNull()
        if (lat == null || lng == null) err(200, 2, "lat and long must be numbers")
        if (s.users.any { it.Email.equals(email, true) }) err(200, 3, "This e-mail is already registered")
        val name = p["name"]!!.trim().split(Regex("\\s+"), 2)
        s.users += User((s.users.maxOfOrNull { it.No } ?: 1000) + 1, name[0], name.getOrElse(1) { "" }, email,
            p["password"]!!, p["phone"]!!.trim(), p["address"]!!.trim(), "", lat, lng)
        return ok("Message" to "تم إنشاء الحساب بنجاح", "Message_en" to "Your account has been created, you can log in now")
    }

    private fun login(p: Map<String, String>): Res {
        val u = s.users.find { it.Email.equals(p["email"]?.trim(), true) }
        if (u == null || p["password"].isNullOrEmpty() || u.Password != p["password"]) err(200, 4, "Wrong e-mail or password")
        val token = hex(32)
        tokens[token] = u.No
        return ok("token" to token, "totalNotRead" to unread(u))
    }

    private fun saveProfile(u: User, p: Map<String, String>): Res {
        need(200, p, "FirstName", "email", "phone", "address")
        val email = p["email"]!!.trim()
        if (s.users.any { it !== u && it.Email.equals(email, true) }) err(200, 3, "This e-mail is used by another account")
        u.Email = email; u.FirstName = p["FirstName"]!!.trim(); u.LastName = p["LastName"]?.trim() ?: u.LastName
        u.Phone = p["phone"]!!.trim(); u.Address = p["address"]!!.trim(); u.GoogleAddress = p["googleAddress"] ?: u.GoogleAddress
        p["Latitude"]?.trim()?.toDoubleOrNull()?.let { u.Latitude = it }
        p["Longitude"]?.trim()?.toDoubleOrNull()?.let { u.Longitude = it }
        return ok("Message" to "تم تحديث الملف الشخصي", "Message_en" to "Your profile has been updated")
    }

    /** Average rating in stars (0-5) from rates of 1-100; 0 when never rated. */
    private fun rate(no: Int) = s.reviews.filter { it.ProductID == no }.takeIf { it.isNotEmpty() }
        ?.let { r -> (r.sumOf { it.Rate } / r.size.toDouble() / 2.0).roundToInt() / 10.0 } ?: 0.0

    private fun row(p: Product): Map<String, Any?> = mapOf("No" to p.No, "Title" to p.Title, "Title_en" to p.Title_en, "Details" to p.Details,
        "Details_en" to p.Details_en, "MainPicture" to p.images.firstOrNull().orEmpty(), "Price" to p.Price.toString(),
        "OldPrice" to p.OldPrice.toString(), "QTY" to p.QTY, "Color" to p.Color, "Size" to p.Size, "rate" to rate(p.No))

    private fun productPage(id: String, host: String): Res {
        val p = s.products.find { it.No.toString() == id } ?: err(404, 404, "Product not found")
        val m = merchant(p)
        return ok("product" to mapOf("No" to p.No, "ProductTitle" to p.Title_en, "ProductDetails" to p.Details_en, "qty" to p.QTY,
            "Color" to p.Color, "Size" to p.Size, "rate" to rate(p.No), "Price" to p.Price.toString(), "Price2" to p.OldPrice.toString(),
            "HashCode" to p.HashCode, "merchantName" to m.CompanyName, "merchantAddress" to m.Address, "images" to p.images,
            "ProductSubDetails_en" to "${p.Title_en} - ${p.Price} IQD"),
            "Reviews" to s.reviews.filter { it.ProductID == p.No && it.Comments.isNotBlank() },
            "email" to mapOf("title" to p.Title_en, "shareLink" to "http://$host/client/Product/${p.No}"))
    }

    private fun favProds(u: User): Res {
        val rows = favs.filter { it.first == u.No }.map { product(it.second) }
        return ok("total" to rows.sumOf { it.Price }, "orders" to rows.map { p ->
            mapOf("BasketNo" to p.No, "BasketRowID" to "${u.No}-${p.No}", "BasketProductNo" to p.No, "BasketHashCode" to p.HashCode,
                "BasketShortTitle" to p.Title, "BasketShortTitle_en" to p.Title_en, "LinePrice" to p.Price.toString(),
                "ProductPicture" to p.images.firstOrNull().orEmpty())
        })
    }

    private fun order(u: User, p: Map<String, String>): Res {
        val keys = listOf("product_id", "color", "size", "newLocation", "new_addr", "qty", "new_lat", "new_long")
        keys.filter { it !in p }.let { if (it.isNotEmpty()) err(400, 1, "Missing field(s): ${it.joinToString()}") }
        need(400, p, "product_id", "qty")
        val pr = s.products.find { it.No.toString() == p["product_id"]!!.trim() } ?: err(400, 2, "Unknown product")
        val qty = p["qty"]!!.trim().toIntOrNull()?.takeIf { it > 0 } ?: err(400, 2, "Quantity must be a positive number")
        if (qty > pr.QTY) err(400, 2, "Only ${pr.QTY} left in stock")
        val color = p["color"]!!.trim(); val size = p["size"]!!.trim()
        if (pr.Color.isNotEmpty() && color !in pr.Color) err(400, 2, "Choose a colour: ${pr.Color.joinToString()}")
        if (pr.Size.isNotEmpty() && size !in pr.Size) err(400, 2, "Choose a size: ${pr.Size.joinToString()}")
        var lat = num(p, "new_lat", 90.0); var lng = num(p, "new_long", 180.0)
        if (lat == 0.0 && lng == 0.0) { lat = u.Latitude; lng = u.Longitude } // no place picked: the profile's
        pr.QTY -= qty
        val no = (s.orders.maxOfOrNull { it.No } ?: 0) + 1
        s.orders += Order(no, u.No, pr.No, color, size, qty, 1, p["new_addr"]!!.trim().ifEmpty { u.Address },
            lat, lng, if (p["newLocation"] == "1") 1 else 0, now(), hex(10))
        val code = "P%06d".format(no)
        notify(u, "طلب جديد", "New order", "تم استلام طلبك $code: ${pr.Title} × $qty",
            "Your order $code for $qty x ${pr.Title_en} has been received", code)
        return ok("message_en" to "Your order $code has been placed", "OrderCode" to code, "BasketNo" to no)
    }

    private fun row(o: Order) = product(o.ProductID).let { p ->
        mapOf("BasketNo" to o.No, "BasketHashCode" to o.HashCode, "BasketPrice" to p.Price * o.QTY, "BasketProductNo" to p.No,
            "BasketShortTitle" to p.Title, "BasketShortTitle_en" to p.Title_en, "DeliveryAmount" to fee(p, o.NewLatitude, o.NewLongitude),
            "Level" to o.Level, "LocationID" to p.MerchantID, "OrderCode" to "P%06d".format(o.No), "OrderPDF" to "",
            "OrderStatus" to statusAr[o.Level - 1], "OrderStatus_en" to statusEn[o.Level - 1], "OrderType" to 1,
            "ProductPicture" to p.images.firstOrNull().orEmpty(), "ProductType" to 0, "RequestDateTime" to o.Timestamp,
            "isRatable" to (o.Level == 4 && o.isRated == 0), "isRated" to o.isRated)
    }

    private fun orders(u: User, keep: (Order) -> Boolean): Res {
        val list = s.orders.filter { it.UserID == u.No && keep(it) }.sortedByDescending { it.No }
        return ok("total" to list.sumOf { product(it.ProductID).Price * it.QTY }, "orders" to list.map { row(it) })
    }

    private fun orderDetails(u: User, id: String, q: Map<String, String>): Res {
        val o = s.orders.find { it.UserID == u.No && it.No.toString() == id } ?: err(404, 404, "Order not found")
        val p = product(o.ProductID); val m = merchant(p)
        if ("rate" in q || "comment" in q) {
            val r = q["rate"]?.trim()?.toIntOrNull()?.takeIf { it in 1..100 } ?: err(400, 2, "rate must be a number from 1 to 100")
            if (o.Level != 4) err(409, 409, "Only delivered orders can be rated")
            if (o.isRated == 1) err(409, 409, "This order has already been rated")
            o.isRated = 1
            s.reviews += Review((s.reviews.maxOfOrNull { it.No } ?: 0) + 1, p.No, r, q["comment"].orEmpty().trim())
            return ok("Message" to "شكراً لتقييمك", "Message_en" to "Thank you for your rating")
        }
        return ok("order" to row(o) + mapOf("No" to o.No, "ProductID" to p.No, "QTY" to o.QTY, "Color" to o.Color, "Size" to o.Size,
            "OrderDetails" to "${o.QTY} x ${p.Title_en} ${o.Color} ${o.Size}".trim(), "LocationAmount" to p.Price * o.QTY,
            "LocationID_Name" to m.CompanyName, "LocationID_Address" to m.Address, "LocationID_Phone" to m.Phone,
            "NewAddress" to o.NewAddress, "NewLatitude" to "${o.NewLatitude}", "NewLongitude" to "${o.NewLongitude}",
            "hasNewLocations" to o.hasNewLocations, "hasDelivery" to 1, "CenterPointID" to "", "ThisUserID" to u.No,
            "Timestamp" to o.Timestamp, "merchant" to mapOf("Address" to m.Address, "CompanyName" to m.CompanyName, "Phone" to m.Phone)))
    }

    /** Great-circle distance in km (haversine). */
    private fun km(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val a = sin(Math.toRadians(lat2 - lat1) / 2).pow(2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(Math.toRadians(lng2 - lng1) / 2).pow(2)
        return 6371.0 * 2 * atan2(sqrt(a), sqrt(1 - a))
    }

    /** IQD, rounded up to 250: local 3000 + 100/km, international 25000 + 150/km; each weight step adds half. */
    private fun price(km: Double, type: Int, weightIndex: Int) =
        (ceil((if (type == 2) 25000 + 150 * km else 3000 + 100 * km) * (1 + 0.5 * weightIndex) / 250) * 250).toInt()

    private fun fee(p: Product, lat: Double, lng: Double) = merchant(p).let { price(km(it.Latitude, it.Longitude, lat, lng), 1, 0) }

    /** Distance, type, weight name and price of a delivery between the points named by k[0..3]. */
    private fun quote(p: Map<String, String>, vararg k: String): Quote {
        need(400, p, *k, "weight", "deliveryType")
        val d = km(num(p, k[0], 90.0), num(p, k[1], 180.0), num(p, k[2], 90.0), num(p, k[3], 180.0))
        val type = p["deliveryType"]!!.trim().toIntOrNull()?.takeIf { it in s.delivery.deliveryType.values } ?: err(400, 2, "Unknown delivery type")
        val w = if (type == 2) s.delivery.internationalWeight else s.delivery.localWeight
        val wi = w.values.indexOf(p["weight"]!!.trim().toIntOrNull()).takeIf { it >= 0 } ?: err(400, 2, "Unknown weight for this delivery type")
        return Quote(d, type, w.names_en[wi], price(d, type, wi))
    }

    private class Quote(val km: Double, val type: Int, val weight: String, val price: Int)

    private fun centerPoints(p: Map<String, String>): Res {
        val q = quote(p, "from_lat", "from_long", "to_lat", "to_long")
        return ok("data" to mapOf("ResultPrice" to q.price, "Weight" to q.weight,
            "ResultTitle" to (if (q.type == 2) "International delivery" else "Local delivery") + ", %.1f km".format(Locale.US, q.km),
            "isSameCity" to if (q.km <= 25) 1 else 0, "isValid" to if (q.type == 2 || q.km <= 600) 1 else 0))
    }

    private fun deliveryOrder(u: User, p: Map<String, String>): Res {
        need(400, p, "productName", "otherDetails", "receiverName", "receiverAddress", "receiverPhone", "hasPickupTime", "hasDeliveryTime", "productType")
        val price = quote(p, "senderLat", "senderLong", "receiverLat", "receiverLong").price
        val d = s.delivery
        for ((has, time, choice) in listOf(Triple("hasPickupTime", "pickupTime", d.pickupTime), Triple("hasDeliveryTime", "deliveryTime", d.deliveryTime))) {
            val v = p[has]!!.trim().toIntOrNull()?.takeIf { it in choice.values } ?: err(400, 2, "$has must be one of ${choice.values}")
            if (v == 1) need(400, p, time)
        }
        if (p["productType"]!!.trim().toIntOrNull() !in d.productType.values) err(400, 2, "Unknown product type")
        val code = "D%06d".format(deliveryOrders.size + 1)
        deliveryOrders += p + mapOf("UserID" to u.No, "OrderCode" to code, "Price" to price, "Timestamp" to now())
        notify(u, "طلب توصيل جديد", "New delivery order", "تم استلام طلب التوصيل $code إلى ${p["receiverName"]}",
            "Your delivery order $code to ${p["receiverName"]} has been received, price $price IQD", code)
        return ok("OrderCode" to code, "Price" to price, "message_en" to "Your order was added successfully")
    }
}

/** Manual run: args = [port (default 8080), seed path]. */
fun main(args: Array<String>) {
    println(ShopServer(args.getOrNull(1) ?: "stubs/server/seed.json").start(args.getOrNull(0)?.toIntOrNull() ?: 8080))
}
