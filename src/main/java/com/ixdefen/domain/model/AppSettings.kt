/*
 * Holds the user's settings as immutable values, with the defaults that apply before anything is
 * chosen.
 */
package com.ixdefen.domain.model

/**
 * A null folder URI means no folder has been picked yet. Change one field with copy().
 */
data class AppSettings(
    val romsFolderUri: String? = null,
    val mediaFolderUri: String? = null,
    val esDeFolderUri: String? = null,
    val selectedTheme: AppTheme = AppTheme.ARCADE,
    val deviceProfile: DeviceProfile = DeviceProfile.GENERIC,
    val language: String = "Español",
    val scraperSource: String = "thegamesdb",
    val ssUser: String = "",
    val ssPassword: String = "",
    val ssDevId: String = "",
    val ssDevPassword: String = "",
    val scraperMediaPath: String? = null
)
