/*
 * Picks one of six dark Material 3 color schemes from an AppTheme value and wraps the given
 * content in MaterialTheme with it.
 */
package com.ixdefen.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.ixdefen.domain.model.AppTheme

private val DarkColorScheme = darkColorScheme(
    primary = Color(0xFF00B4D8),
    secondary = Color(0xFF0077B6),
    tertiary = Color(0xFF03045E),
    background = Color(0xFF02040A),
    surface = Color(0xFF0A101F)
)

/**
 * Only primary and background are set here, so every other color role keeps its darkColorScheme
 * default.
 */
private val CyberpunkScheme = darkColorScheme(
    primary = Color(0xFFFDEE00),
    background = Color(0xFF2B0032)
)

private val OceanicScheme = darkColorScheme(
    primary = Color(0xFF00FEDC),
    background = Color(0xFF001219)
)

private val BloodScheme = darkColorScheme(
    primary = Color(0xFFFF0000),
    background = Color(0xFF1A0000)
)

private val ForestScheme = darkColorScheme(
    primary = Color(0xFF00FF41),
    background = Color(0xFF001A00)
)

/**
 * Unlike the other accent schemes, surface is set too, so surfaces match the black background.
 */
private val OledScheme = darkColorScheme(
    primary = Color.White,
    background = Color.Black,
    surface = Color.Black
)

@Composable
fun IxdeFenTheme(
    appTheme: AppTheme = AppTheme.ARCADE,
    content: @Composable () -> Unit
) {
    // ARCADE, the default argument, has no branch of its own and lands in else with
    // DarkColorScheme, as does any other value not listed.
    val colorScheme = when (appTheme) {
        AppTheme.CYBERPUNK -> CyberpunkScheme
        AppTheme.OCEANIC -> OceanicScheme
        AppTheme.BLOOD -> BloodScheme
        AppTheme.FOREST -> ForestScheme
        AppTheme.OLED -> OledScheme
        else -> DarkColorScheme
    }

    MaterialTheme(
        colorScheme = colorScheme,
        content = content
    )
}
