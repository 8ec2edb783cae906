/*
 * Holds one base URL string named large, empty by default.
 */
package com.ixdefen.data.scraper

data class TgdbBaseUrl(val large: String = "")
