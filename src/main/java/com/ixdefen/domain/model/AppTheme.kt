/*
 * Lists the selectable visual themes. AppSettings defaults to ARCADE.
 */
package com.ixdefen.domain.model

enum class AppTheme {
    ARCADE, CYBERPUNK, OCEANIC, BLOOD, FOREST, GLITCH, NEON, RETRO, OLED
}
