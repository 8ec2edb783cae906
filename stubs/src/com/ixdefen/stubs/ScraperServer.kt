/*
 * Stand-in for the TheGamesDB and ScreenScraper web APIs: one small HTTP server on the loopback
 * address that answers the endpoints TheGamesDBApi and ScreenScraperApi call, from the catalogue
 * in stubs/catalogue.json, and serves the media files it names from stubs/media. ScreenScraper
 * users and their daily quota come from the catalogue; each jeuInfos call counts against it.
 * start() points AppModule's two base URLs at it (system properties ixdefen.thegamesdb.url and
 * ixdefen.screenscraper.url).
 */
package com.ixdefen.stubs

import com.google.gson.Gson
import com.ixdefen.data.scraper.ScreenScraperApi
import com.ixdefen.data.scraper.TheGamesDBApi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class ScraperServer(private val dir: File = File(System.getProperty("ixdefen.stubs", "stubs"))) : AutoCloseable {

    data class User(val ssid: String, val password: String, val requestsPerDay: Int)
    data class Image(val type: String, val side: String?, val filename: String)
    data class Media(val type: String, val region: String, val file: String, val format: String?)
    data class Entry(
        val id: Int, val title: String, val platform: String, val region: String, val roms: List<String>,
        val releaseDate: String, val overview: String, val genres: List<Int>, val developers: List<Int>,
        val publishers: List<Int>, val players: Int, val note: String, val images: List<Image>, val medias: List<Media>
    )
    data class Catalogue(
        val users: List<User>, val genres: Map<String, String>, val developers: Map<String, String>,
        val publishers: Map<String, String>, val games: List<Entry>
    )

    private val gson = Gson()
    private val catalogue = gson.fromJson(File(dir, "catalogue.json").readText(), Catalogue::class.java)
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val requestsToday = mutableMapOf<String, Int>()
    private var tgdbAllowance = 3000

    /** Every request the server answered, path and decoded query: what the tests read of API use. */
    val calls: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()
    val baseUrl get() = "http://127.0.0.1:${server.address.port}/"

    fun start(): ScraperServer {
        server.createContext("/") { exchange -> synchronized(this) { answer(exchange) } }
        server.start()
        System.setProperty("ixdefen.thegamesdb.url", baseUrl + "tgdb/v1/")
        System.setProperty("ixdefen.screenscraper.url", baseUrl + "ss/api2/")
        return this
    }

    override fun close() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        calls += URLDecoder.decode(exchange.requestURI.toString(), "UTF-8")
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val (status, body) = when {
            path.startsWith("/media/") -> File(dir, "media/" + path.removePrefix("/media/")).let {
                if (it.isFile) 200 to it.readBytes() else 404 to ByteArray(0)
            }
            path.startsWith("/tgdb/v1/") -> tgdb(path.removePrefix("/tgdb/v1/"), query)
            path.startsWith("/ss/api2/") -> screenScraper(path.removePrefix("/ss/api2/"), query)
            else -> 404 to ByteArray(0)
        }
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun json(value: Any) = 200 to gson.toJson(value).toByteArray()

    private fun words(text: String) = text.lowercase().split(Regex("[^a-z0-9]+")).filter { it.isNotEmpty() }.toSet()

    private fun tgdb(endpoint: String, query: Map<String, String>): Pair<Int, ByteArray> {
        tgdbAllowance--
        fun names(key: String, values: Map<String, String>) =
            json(mapOf("data" to mapOf(key to values.mapValues { (id, name) -> mapOf("id" to id.toInt(), "name" to name) })))
        return when (endpoint) {
            "Games/ByGameName" -> {
                val wanted = words(query["name"].orEmpty())
                val games = catalogue.games.filter { game ->
                    (query["filter[platform]"] == null || TheGamesDBApi.PLATFORM_IDS[game.platform] == query["filter[platform]"]) &&
                        words(game.title).intersect(wanted).isNotEmpty()
                }.map { game ->
                    mapOf("id" to game.id, "game_title" to game.title, "release_date" to game.releaseDate,
                        "overview" to game.overview, "genres" to game.genres, "developers" to game.developers,
                        "publishers" to game.publishers, "players" to game.players)
                }
                json(mapOf("data" to mapOf("games" to games), "remaining_monthly_allowance" to tgdbAllowance))
            }
            "Games/Images/GamesImages" -> {
                val ids = query["games_id"].orEmpty().split(',')
                val images = catalogue.games.filter { it.id.toString() in ids }.associate { it.id.toString() to it.images }
                json(mapOf("data" to mapOf("base_url" to mapOf("large" to baseUrl + "media/"), "images" to images),
                    "remaining_monthly_allowance" to tgdbAllowance))
            }
            "Genres" -> names("genres", catalogue.genres)
            "Developers" -> names("developers", catalogue.developers)
            "Publishers" -> names("publishers", catalogue.publishers)
            else -> 404 to ByteArray(0)
        }
    }

    private fun screenScraper(endpoint: String, query: Map<String, String>): Pair<Int, ByteArray> {
        val ssid = query["ssid"].orEmpty()
        val user = catalogue.users.firstOrNull { it.ssid == ssid }
        if (ssid.isNotEmpty() && user?.password != query["sspassword"]) return 401 to "Erreur de login".toByteArray()
        val used = requestsToday[ssid] ?: 0
        return when (endpoint) {
            "userInfos.php" -> json(mapOf("response" to mapOf("ssid" to ssid,
                "requests" to mapOf("requestsperday" to (user?.requestsPerDay ?: 0), "requeststoday" to used))))
            "jeuInfos.php" -> {
                if (user != null && used >= user.requestsPerDay) return 430 to "Quota atteint".toByteArray()
                requestsToday[ssid] = used + 1
                val game = catalogue.games.firstOrNull {
                    ScreenScraperApi.SYSTEM_IDS[it.platform]?.toString() == query["systemeid"] && query["romnom"] in it.roms
                } ?: return 404 to "Jeu non trouvé".toByteArray()
                json(mapOf("response" to mapOf("jeu" to mapOf(
                    "id" to game.id,
                    "noms" to listOf(mapOf("text" to game.title, "region" to game.region)),
                    "dates" to listOf(mapOf("text" to game.releaseDate, "region" to game.region)),
                    "developpeur" to mapOf("text" to game.developers.joinToString { catalogue.developers[it.toString()].orEmpty() }),
                    "editeur" to mapOf("text" to game.publishers.joinToString { catalogue.publishers[it.toString()].orEmpty() }),
                    "genres" to game.genres.map { mapOf("noms" to listOf(mapOf("text" to catalogue.genres[it.toString()]))) },
                    "synopsis" to listOf(mapOf("text" to game.overview, "langue" to "es")),
                    "note" to mapOf("text" to game.note),
                    "medias" to game.medias.map {
                        mapOf("type" to it.type, "url" to baseUrl + "media/" + it.file, "region" to it.region,
                            "format" to (it.format ?: it.file.substringAfterLast('.')))
                    }
                ))))
            }
            else -> 404 to ByteArray(0)
        }
    }
}
