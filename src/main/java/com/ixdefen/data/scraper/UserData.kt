/*
 * Carries an ssid string and optional request counters from a user response.
 */
package com.ixdefen.data.scraper

data class UserData(
    val ssid: String = "",
    val requests: UserRequests? = null
)
