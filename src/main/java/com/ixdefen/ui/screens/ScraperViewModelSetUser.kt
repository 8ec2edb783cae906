/*
 * Function object that forwards each user string to ScraperViewModel.setUser.
 */
package com.ixdefen.ui.screens

internal class ScraperViewModelSetUser(private val receiver: ScraperViewModel) : (String) -> Unit {
    override fun invoke(user: String) {
        receiver.setUser(user)
    }

}
