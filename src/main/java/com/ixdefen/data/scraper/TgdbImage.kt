/*
 * One image record, where type and filename default to empty strings and side defaults to null.
 */
package com.ixdefen.data.scraper

data class TgdbImage(
    val type: String = "",
    val side: String? = null,
    val filename: String = ""
)
