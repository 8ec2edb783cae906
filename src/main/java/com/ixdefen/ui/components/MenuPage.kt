package com.ixdefen.ui.components

/**
 * Closed set of menu pages, so a when over it can be exhaustive.
 */
sealed class MenuPage {
    object Main : MenuPage()
    object Themes : MenuPage()
    object Languages : MenuPage()
    object Profiles : MenuPage()
    object Storage : MenuPage()
}
