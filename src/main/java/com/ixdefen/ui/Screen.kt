/*
 * Names each navigation destination by a fixed route string.
 */
package com.ixdefen.ui

sealed class Screen(val route: String) {
    object Library : Screen("library")
    object Scraper : Screen("scraper")
    object Setup : Screen("setup")
    object GameList : Screen("game_list/{platformId}") {
        /**
         * Fills the placeholder, e.g. "gba" gives "game_list/gba".
         */
        fun createRoute(platformId: String) = "game_list/$platformId"
    }
}
