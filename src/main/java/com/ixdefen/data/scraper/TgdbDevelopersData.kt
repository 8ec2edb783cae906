/*
 * Maps string keys to developer name entries, and the map may be null.
 */
package com.ixdefen.data.scraper

data class TgdbDevelopersData(
    val developers: Map<String, TgdbNameEntry>? = null
)
