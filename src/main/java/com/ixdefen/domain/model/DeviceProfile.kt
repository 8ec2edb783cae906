package com.ixdefen.domain.model

/**
 * Only AYN_THOR and AYANEO_POCKET_DS are flagged as dual-screen.
 */
enum class DeviceProfile(val isDualScreen: Boolean) {
    GENERIC(false),
    AYN_ODIN(false),
    AYN_THOR(true),
    AYANEO_POCKET_DS(true),
    RETROID_POCKET(false),
    STEAM_DECK(false)
}
