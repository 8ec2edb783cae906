/*
 * Gives every row a null content type, but still reads items[index], which throws for indices
 * outside the list.
 */
package com.ixdefen.ui.screens

/**
 * Used as the `itemsIndexed` content type provider: items carry no content type,
 * the index is only checked against the list.
 */
internal class GameListItemType(private val items: List<Any>) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
