package com.ixdefen.ui.screens

import com.ixdefen.domain.model.Game
import com.ixdefen.utils.EmulatorOption

/**
 * Immutable screen state whose defaults describe an idle, empty list; each change produces a new
 * copy rather than mutating fields.
 */
data class GameListUiState(
    val games: List<Game> = emptyList(),
    val selectedGame: Game? = null,
    val isLoading: Boolean = false,
    val currentPlatformId: String = "",
    val platformIds: List<String> = emptyList(),
    /**
     * Lista de emuladores disponibles para mostrar en el selector.
     */
    val emulatorOptions: List<EmulatorOption>? = null,
    /**
     * Juego pendiente de lanzamiento.
     */
    val pendingLaunchGame: Game? = null,
    val launchError: String? = null
)
