/*
 * Enumerates the scraping sources, each carrying a lookup key and display label.
 */
package com.ixdefen.data.scraper

/**
 * Fuente de scraping, identificada por [key].
 */
enum class ScraperSource(val key: String, val label: String) {
    THEGAMESDB("thegamesdb", "TheGamesDB"),
    SCREENSCRAPER("screenscraper", "ScreenScraper");

    companion object {
        /**
         * Matches keys exactly, so fromKey("screenscraper") gives SCREENSCRAPER but
         * "ScreenScraper" or any unknown key gives THEGAMESDB.
         */
        fun fromKey(key: String): ScraperSource =
            entries.firstOrNull { it.key == key } ?: THEGAMESDB
    }
}
