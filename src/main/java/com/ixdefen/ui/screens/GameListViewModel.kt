/*
 * Keeps the game-list screen state in one StateFlow, fed by two repository flows: the platforms
 * that have games, collected once from init, and the games of the current platform, collected
 * again on each loadGames call. Each games snapshot picks a selected game, keeping the current one
 * across updates or moving to a game just marked favorite once the snapshot shows it as one.
 * Launching goes through EmulatorLauncher and sets the running flag on the shared
 * GlobalScanManager first, then clears it again on a choice or an error. A choice stores the
 * options and the pending game so launchWithEmulator can finish the launch, and
 * dismissLaunchDialogs clears them.
 */
package com.ixdefen.ui.screens

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixdefen.data.repository.GameRepository
import com.ixdefen.domain.model.Game
import com.ixdefen.utils.EmulatorLauncher
import com.ixdefen.utils.EmulatorOption
import com.ixdefen.utils.LaunchResult
import com.ixdefen.utils.SessionState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class GameListViewModel @Inject constructor(
    private val gameRepository: GameRepository,
    private val emulatorLauncher: EmulatorLauncher,
    val scanManager: GlobalScanManager,
    private val sessionState: SessionState,
) : ViewModel() {

    private val _uiState = MutableStateFlow(GameListUiState())
    val uiState: StateFlow<GameListUiState> = _uiState.asStateFlow()

    /**
     * Holds the one running games collection so that loadGames can replace it.
     */
    private var gamesJob: kotlinx.coroutines.Job? = null

    // ID del juego recién marcado como favorito: mientras el snapshot recibido aún
    // no lo muestre como favorito, se conserva la selección actual.
    private var justFavoritedId: Long? = null

    init {
        viewModelScope.launch {
            gameRepository.getPlatformsWithGames().collect { ids ->
                _uiState.update { it.copy(platformIds = ids) }
            }
        }
    }

    fun loadGames(platformId: String) {
        sessionState.lastPlatformId = platformId
        // Cancelling first stops an older platform's snapshots from overwriting the new platform's
        // games.
        gamesJob?.cancel()
        gamesJob = viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, currentPlatformId = platformId) }
            // Local to each collection, so every platform switch selects the first game of its
            // first snapshot.
            var firstEmission = true
            gameRepository.getGamesByPlatform(platformId).collect { games ->
                _uiState.update { state ->
                    val selected = if (firstEmission) {
                        firstEmission = false
                        games.firstOrNull()
                    } else {
                        // The id is cleared only once a snapshot lists that game as favorite;
                        // until then the else branch keeps the current selection.
                        val justFav = justFavoritedId?.let { id -> games.firstOrNull { it.id == id } }
                        when {
                            justFav?.isFavorite == true -> {
                                // Ya figura como favorito: la selección sigue en él
                                justFavoritedId = null
                                justFav
                            }
                            else -> {
                                // Juego normal: conservar selección si sigue existiendo
                                games.firstOrNull { g -> state.selectedGame?.let { it.id == g.id } ?: false }
                                    ?: games.firstOrNull()
                            }
                        }
                    }
                    state.copy(games = games, selectedGame = selected, isLoading = false)
                }
            }
        }
    }

    fun toggleFavorite(game: Game?) {
        if (game == null) return
        // Set only when marking a game as favorite, because the stored value is the negation of
        // the current flag.
        if (!game.isFavorite) justFavoritedId = game.id
        viewModelScope.launch { gameRepository.setFavorite(game.id, !game.isFavorite) }
    }

    // Devuelve el platformId desplazado delta posiciones (circular) entre las plataformas con juegos,
    // o null si no hay otro.
    fun adjacentPlatform(delta: Int): String? {
        val state = _uiState.value
        val ids = state.platformIds
        // With fewer than two platforms there is no other platform to move to.
        if (ids.size < 2) return null
        val idx = ids.indexOf(state.currentPlatformId)
        // If the current platform is not among them, for example before any load, the first
        // platform is returned.
        if (idx < 0) return ids.firstOrNull()
        // Adding ids.size keeps small negative deltas in range: with 3 ids, idx 0 and delta -1, (0
        // - 1 + 3) % 3 = 2, the last platform.
        return ids[(idx + delta + ids.size) % ids.size]
    }

    fun selectGame(game: Game) {
        // Picking another game clears the running flag.
        scanManager.setGameRunning(false)
        _uiState.update { it.copy(selectedGame = game) }
    }

    fun toggleVideo() = scanManager.toggleVideoPause()

    fun launchGame(context: Context, game: Game) {
        // The flag is set before the launch, and Success leaves it set.
        scanManager.setGameRunning(true, game.platformId)
        when (val result = emulatorLauncher.launchGame(context, game)) {
            is LaunchResult.Success -> {}
            is LaunchResult.Choice -> {
                scanManager.setGameRunning(false)
                _uiState.update { it.copy(emulatorOptions = result.options, pendingLaunchGame = game) }
            }
            is LaunchResult.Error -> {
                scanManager.setGameRunning(false)
                _uiState.update { it.copy(launchError = result.message) }
            }
        }
    }

    fun launchWithEmulator(context: Context, option: EmulatorOption) {
        // Read before dismissLaunchDialogs clears pendingLaunchGame; with no pending game nothing
        // happens.
        val game = _uiState.value.pendingLaunchGame ?: return
        dismissLaunchDialogs()
        // No platformId is passed here, so runningPlatformId stays empty.
        scanManager.setGameRunning(true)
        val result = emulatorLauncher.launchWithPackage(context, game, option.packageName)
        // Only an error resets the flag; any other result leaves it set.
        if (result is LaunchResult.Error) {
            scanManager.setGameRunning(false)
            _uiState.update { it.copy(launchError = result.message) }
        }
    }

    fun dismissLaunchDialogs() {
        _uiState.update { it.copy(emulatorOptions = null, pendingLaunchGame = null, launchError = null) }
    }
}
