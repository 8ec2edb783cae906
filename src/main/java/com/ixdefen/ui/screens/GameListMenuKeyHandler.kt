/*
 * Handles screen-level gamepad actions that do not move the list selection: opening the menu,
 * toggling video, toggling a favorite and switching platform. Every action fires on key down only.
 * Favorite and platform keys are ignored while showMenu is true and left unconsumed, so the open
 * menu can receive them.
 */
package com.ixdefen.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import android.view.KeyEvent as AndroidKeyEvent

/**
 * Used as `Modifier.onKeyEvent` on the content Box, key down only:
 * D-pad left/right and L1/R1 switch platform while the menu is closed,
 * Menu/Start open the menu, X toggles video, Y toggles the selected game's favorite
 * while the menu is closed. Unhandled keys return false.
 */
internal class GameListMenuKeyHandler(
    private val viewModel: GameListViewModel,
    private val showMenu: MutableState<Boolean>,
    private val uiState: State<GameListUiState>,
    private val currentPlatformId: MutableState<String>,
) : (KeyEvent) -> Boolean {

    override fun invoke(keyEvent: KeyEvent): Boolean = onKeyEvent(keyEvent)

    fun onKeyEvent(event: KeyEvent): Boolean {
        // Key up returns false before any key code is checked, so releases of these keys always
        // pass through.
        if (event.type != KeyEventType.KeyDown) return false
        var consumed = false
        when (event.nativeKeyEvent.keyCode) {
            AndroidKeyEvent.KEYCODE_MENU,
            AndroidKeyEvent.KEYCODE_BUTTON_START,
                -> {
                    // Opening the menu is not gated on showMenu, so pressing Menu again while it
                    // is open is still consumed.
                    showMenu.value = true
                    consumed = true
                }
            AndroidKeyEvent.KEYCODE_BUTTON_X -> {
                // X is not gated on the menu state and toggles video even while the menu is
                // showing.
                viewModel.toggleVideo()
                consumed = true
            }
            AndroidKeyEvent.KEYCODE_BUTTON_Y -> {
                if (!showMenu.value) {
                    // The selected game is read from the latest uiState value at press time.
                    viewModel.toggleFavorite(uiState.value.selectedGame)
                    consumed = true
                }
            }
            AndroidKeyEvent.KEYCODE_DPAD_LEFT,
            AndroidKeyEvent.KEYCODE_BUTTON_L1,
                -> {
                if (!showMenu.value) {
                    // Left and L1 pass a step of -1; right and R1 below pass +1 for the same
                    // currentPlatformId state.
                    switchPlatform(viewModel, currentPlatformId, -1)
                    consumed = true
                }
            }
            AndroidKeyEvent.KEYCODE_DPAD_RIGHT,
            AndroidKeyEvent.KEYCODE_BUTTON_R1,
                -> {
                if (!showMenu.value) {
                    switchPlatform(viewModel, currentPlatformId, +1)
                    consumed = true
                }
            }
        }
        return consumed
    }
}
