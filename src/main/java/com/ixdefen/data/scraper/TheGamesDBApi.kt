/*
 * Declares Retrofit suspend calls to TheGamesDB v1 for name search, image lookup and the genre,
 * publisher and developer lists, so each must be called from a coroutine. Every call sends API_KEY
 * as the apikey query unless the caller passes another. PLATFORM_IDS turns a local system key into
 * the value for searchByName's platform filter.
 */
package com.ixdefen.data.scraper

import retrofit2.http.GET
import retrofit2.http.Query

interface TheGamesDBApi {

    /**
     * When platformId is null, Retrofit leaves out the filter[platform] query, so the search is
     * not limited to one platform. The fields parameter defaults to a comma-joined list of extra
     * attributes.
     */
    @GET("Games/ByGameName")
    suspend fun searchByName(
        @Query("apikey") apiKey: String = API_KEY,
        @Query("name") name: String,
        @Query("filter[platform]") platformId: String? = null,
        @Query("fields") fields: String = "players,publishers,genres,overview,rating"
    ): TgdbSearchResponse

    @GET("Games/Images/GamesImages")
    suspend fun getImages(
        @Query("apikey") apiKey: String = API_KEY,
        @Query("games_id") gamesId: String
    ): TgdbImagesResponse

    @GET("Genres")
    suspend fun getGenres(
        @Query("apikey") apiKey: String = API_KEY
    ): TgdbGenresResponse

    @GET("Publishers")
    suspend fun getPublishers(
        @Query("apikey") apiKey: String = API_KEY
    ): TgdbPublishersResponse

    @GET("Developers")
    suspend fun getDevelopers(
        @Query("apikey") apiKey: String = API_KEY
    ): TgdbDevelopersResponse

    /**
     * Several keys share one ID: mame and fbneo, msx and msx2, dos, pc and scummvm, and pcengine
     * and supergrafx. Because of this, the map cannot be reversed to a single key. An unknown key
     * gives null from get, which fits the nullable platformId.
     */
    companion object {
        /**
         * The trailing slash is needed because Retrofit resolves relative paths such as
         * Games/ByGameName against this URL, and without it the v1 segment would be dropped.
         */
        const val BASE_URL = "https://api.thegamesdb.net/v1/"

        const val API_KEY = "YOUR_THEGAMESDB_API_KEY"

        // System ID → TheGamesDB Platform ID
        val PLATFORM_IDS = mapOf(
            "nes" to "7",
            "snes" to "6",
            "n64" to "3",
            "gamecube" to "2",
            "wii" to "9",
            "wiiu" to "38",
            "switch" to "4971",
            "gameboy" to "4",
            "gbc" to "41",
            "gba" to "5",
            "nds" to "8",
            "3ds" to "4912",
            "virtualboy" to "4918",
            "megadrive" to "36",
            "genesis" to "18",
            "mastersystem" to "35",
            "gamegear" to "20",
            "saturn" to "17",
            "dreamcast" to "16",
            "sega32x" to "33",
            "segacd" to "21",
            "sg1000" to "4949",
            "psx" to "10",
            "ps2" to "11",
            "ps3" to "12",
            "ps4" to "4919",
            "psp" to "13",
            "psvita" to "39",
            "neogeo" to "24",
            "neogeocd" to "4956",
            "ngp" to "4922",
            "ngpc" to "4923",
            "pcengine" to "34",
            "pcenginecd" to "4955",
            "xbox" to "14",
            "xbox360" to "15",
            "atari2600" to "22",
            "atari5200" to "26",
            "atari7800" to "27",
            "atarijaguar" to "28",
            "atarilynx" to "4924",
            "atari800" to "4943",
            "mame" to "23",
            "fbneo" to "23",
            "amiga" to "4911",
            "amigacd32" to "4947",
            "c64" to "40",
            "msx" to "4929",
            "msx2" to "4929",
            "amstradcpc" to "4914",
            "dos" to "1",
            "pc" to "1",
            "scummvm" to "1",
            "3do" to "25",
            "colecovision" to "31",
            "intellivision" to "32",
            "supergrafx" to "34"
        )
    }
}
