/*
 * Builds each row's stable key by passing the index and items[index] to the given key function.
 */
package com.ixdefen.ui.screens

/**
 * Used as the `itemsIndexed` key provider: applies [key] to the index and the item at it.
 */
internal class GameListItemKey(
    private val items: List<Any>,
    private val key: (Int, Any) -> Any?,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = key(index, items[index])
}
