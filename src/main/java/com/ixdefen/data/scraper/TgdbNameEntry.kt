/*
 * Id-and-name pair used by both the genre and the publisher maps, with id defaulting to 0.
 */
package com.ixdefen.data.scraper

data class TgdbNameEntry(
    val id: Int = 0,
    val name: String = ""
)
