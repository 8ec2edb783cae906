package com.ixdefen.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableIntState
import com.ixdefen.domain.model.Game

/**
 * A row's focus or click: makes its game the selected one.
 */
internal class GameItemSelectAction(
    private val index: Int,
    private val viewModel: GameListViewModel,
    private val game: Game,
    private val selectedGameIndex: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        selectedGameIndex.intValue = index
        viewModel.selectGame(game)
    }
}

/**
 * A row's click: launches its game.
 */
internal class GameItemLaunchAction(
    private val viewModel: GameListViewModel,
    private val context: Context,
    private val game: Game,
) : () -> Unit {
    override fun invoke() = viewModel.launchGame(context, game)
}
