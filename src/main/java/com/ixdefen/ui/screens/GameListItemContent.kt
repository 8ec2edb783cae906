/*
 * Renders one lazy-list row as a GameItemRow. Selection and launch are wired through action
 * objects bound to that row's index and game.
 */
package com.ixdefen.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import com.ixdefen.domain.model.Game

/**
 * Used as the `itemsIndexed` item content:
 * renders one game row, marked selected when its index is the selected game index.
 */
internal class GameListItemContent(
    private val items: List<Game>,
    private val selectedGameIndex: MutableIntState,
    private val viewModel: GameListViewModel,
    private val context: Context,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable override fun invoke(column: LazyItemScope, index: Int) {
        val game = items[index]
        // Reading selectedGameIndex.intValue during composition makes the row recompose when the
        // selected index changes.
        GameItemRow(
            game = game,
            isSelected = index == selectedGameIndex.intValue,
            onSelect = GameItemSelectAction(index, viewModel, game, selectedGameIndex),
            onLaunch = GameItemLaunchAction(viewModel, context, game),
        )
    }
}
