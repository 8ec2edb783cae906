/*
 * Wraps one scraped text value, defaulting to an empty string.
 */
package com.ixdefen.data.scraper

data class ScrapedText(val text: String = "")
