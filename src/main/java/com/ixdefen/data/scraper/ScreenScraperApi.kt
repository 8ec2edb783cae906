/*
 * Declares two Retrofit calls against the ScreenScraper api2 endpoints. One requests a game's info
 * for a ROM on a numbered system, and the other requests a user's account info. Each call sends
 * developer credentials, a software name and JSON output as query parameters, with defaults the
 * caller can override. The companion holds the base URL for building the Retrofit instance and a
 * table from platform keys to the numeric IDs passed as systemeid.
 */
package com.ixdefen.data.scraper

import retrofit2.http.GET
import retrofit2.http.Query

interface ScreenScraperApi {

    /**
     * Only systemId and romName have no defaults, so callers must supply both. md5 and crc default
     * to empty, size to zero and language to es. The call suspends until the body converts to
     * ScreenScraperResponse.
     */
    @GET("jeuInfos.php")
    suspend fun getGameInfo(
        @Query("devid") devId: String = "",
        @Query("devpassword") devPassword: String = "",
        @Query("softname") softName: String = "IxdeFen",
        @Query("output") output: String = "json",
        @Query("ssid") userId: String = "",
        @Query("sspassword") userPassword: String = "",
        @Query("systemeid") systemId: Int,
        @Query("romnom") romName: String,
        @Query("rommd5") md5: String = "",
        @Query("romcrc") crc: String = "",
        @Query("romtaille") romSize: Long = 0,
        @Query("langue") language: String = "es"
    ): ScreenScraperResponse

    /**
     * Unlike getGameInfo, the user id and password are required here, while the developer fields
     * still default to empty.
     */
    @GET("userInfos.php")
    suspend fun getUserInfo(
        @Query("devid") devId: String = "",
        @Query("devpassword") devPassword: String = "",
        @Query("softname") softName: String = "IxdeFen",
        @Query("output") output: String = "json",
        @Query("ssid") userId: String,
        @Query("sspassword") userPassword: String
    ): UserInfoResponse

    /**
     * In SYSTEM_IDS, mame and fbneo map to the same ID, so looking up a key from an ID is not
     * unique.
     */
    companion object {
        /**
         * Ends with a slash, which Retrofit requires for relative paths such as jeuInfos.php to
         * resolve under api2.
         */
        const val BASE_URL = "https://www.screenscraper.fr/api2/"

        /** ScreenScraper system IDs for each platform */
        val SYSTEM_IDS: Map<String, Int> = mapOf(
            "nes" to 3,
            "snes" to 4,
            "n64" to 14,
            "gamecube" to 13,
            "wii" to 16,
            "switch" to 225,
            "segacd" to 20,
            "gameboy" to 9,
            "gbc" to 10,
            "gba" to 12,
            "nds" to 15,
            "3ds" to 17,
            "megadrive" to 1,
            "mastersystem" to 2,
            "gamegear" to 21,
            "saturn" to 22,
            "dreamcast" to 23,
            "psx" to 57,
            "ps2" to 58,
            "psp" to 61,
            "neogeo" to 142,
            "neogeocd" to 70,
            "ngp" to 25,
            "ngpc" to 82,
            "atari2600" to 26,
            "atari7800" to 41,
            "atarijaguar" to 27,
            "atarilynx" to 28,
            "atari5200" to 40,
            "pcengine" to 31,
            "pcenginecd" to 114,
            "supergrafx" to 105,
            "pcfx" to 72,
            "mame" to 75,
            "fbneo" to 75,
            "cps1" to 6,
            "cps2" to 7,
            "cps3" to 8,
            "naomi" to 36,
            "atomiswave" to 53,
            "xbox" to 32,
            "xbox360" to 33,
            "ps3" to 59,
            "psvita" to 62,
            "virtualboy" to 11,
            "gameandwatch" to 52,
            "sg1000" to 109,
            "sega32x" to 19,
            "amiga" to 64,
            "amigacd32" to 130,
            "amstradcpc" to 65,
            "gx4000" to 87,
            "c64" to 66,
            "msx" to 113,
            "msx2" to 116,
            "scummvm" to 123,
            "openbor" to 214
        )

        /**
         * Credenciales del desarrollador de la app contra ScreenScraper.
         */
        const val DEV_ID = "YOUR_DEV_ID"
        const val DEV_PASSWORD = "YOUR_DEV_PASSWORD"
    }
}
