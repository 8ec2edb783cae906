/*
 * Wraps developer data in a nullable data field, null by default.
 */
package com.ixdefen.data.scraper

data class TgdbDevelopersResponse(
    val data: TgdbDevelopersData? = null
)
