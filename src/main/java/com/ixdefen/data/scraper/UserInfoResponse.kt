/*
 * Wraps the user data object under the response property, defaulting to null.
 */
package com.ixdefen.data.scraper

data class UserInfoResponse(
    val response: UserData? = null
)
