/*
 * Turns key events on the game list into vertical navigation and game launching. Key down on up or
 * down calls startNavRepeat with a step of -1 or +1. The matching key up calls stopNavRepeat with
 * the same GameListNavJobRef, so both handlers must share that one ref instance. The launch keys
 * read selectedGameIndex when pressed, so they act on whatever row navigation last selected.
 */
package com.ixdefen.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import com.ixdefen.domain.model.Game
import kotlinx.coroutines.CoroutineScope
import android.view.KeyEvent as AndroidKeyEvent

/**
 * Used as the outer `Modifier.onKeyEvent` handler:
 * D-pad UP/DOWN start hold-to-repeat navigation on key down and stop it on key up;
 * D-pad center, Enter and A launch the selected game on key down.
 * All other keys are left unconsumed.
 */
internal class GameListKeyHandler(
    private val games: List<Game>,
    private val navJobRef: GameListNavJobRef,
    private val scope: CoroutineScope,
    private val viewModel: GameListViewModel,
    private val selectedGameIndex: MutableIntState,
    private val context: Context,
) : (KeyEvent) -> Boolean {

    /**
     * Delegating here lets the instance be passed directly wherever a (KeyEvent) -> Boolean is
     * expected.
     */
    override fun invoke(keyEvent: KeyEvent): Boolean = onKeyEvent(keyEvent)

    fun onKeyEvent(event: KeyEvent): Boolean {
        var consumed = false
        // The Android key code is read from the native event, so hardware gamepad buttons map to
        // the same cases as keyboard keys.
        when (event.nativeKeyEvent.keyCode) {
            AndroidKeyEvent.KEYCODE_DPAD_UP -> {
                when (event.type) {
                    KeyEventType.KeyDown -> {
                        startNavRepeat(navJobRef, scope, games, viewModel, selectedGameIndex, -1)
                        consumed = true
                    }

                    // Key up is consumed as well, so no parent handler sees a stray release after
                    // the repeat stops.
                    KeyEventType.KeyUp -> {
                        stopNavRepeat(navJobRef)
                        consumed = true
                    }
                    else -> {}
                }
            }
            AndroidKeyEvent.KEYCODE_DPAD_DOWN -> {
                when (event.type) {
                    KeyEventType.KeyDown -> {
                        startNavRepeat(navJobRef, scope, games, viewModel, selectedGameIndex, 1)
                        consumed = true
                    }

                    KeyEventType.KeyUp -> {
                        stopNavRepeat(navJobRef)
                        consumed = true
                    }
                    else -> {}
                }
            }
            AndroidKeyEvent.KEYCODE_ENTER,
            AndroidKeyEvent.KEYCODE_DPAD_CENTER,
            AndroidKeyEvent.KEYCODE_BUTTON_A,
                -> {
                // Launch on key down only, so a single press starts the game once.
                if (event.type == KeyEventType.KeyDown) {
                    // With getOrNull, an index outside the list (for example, index 0 on an empty
                    // list) launches nothing, but the press is still consumed.
                    games.getOrNull(selectedGameIndex.intValue)?.let { viewModel.launchGame(context, it) }
                    consumed = true
                }
            }
        }
        // Unlisted key codes and event types other than key down or key up return false and reach
        // outer handlers.
        return consumed
    }
}
