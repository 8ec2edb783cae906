/*
 * Function object that forwards each password string to ScraperViewModel.setPassword.
 */
package com.ixdefen.ui.screens

internal class ScraperViewModelSetPassword(private val receiver: ScraperViewModel) : (String) -> Unit {
    override fun invoke(password: String) {
        receiver.setPassword(password)
    }

}
